/*
 * Holds typed references to the views of the dialog_date_time layout: two buttons, a CalendarView,
 * a LinearLayout, a SeekBar and a TextView under a ConstraintLayout root. Both inflate overloads
 * funnel into bind, which checks six ids in order, throws naming the first one absent, and only
 * then casts the root. Nothing here sets listeners or values; callers work with the public fields
 * after binding.
 */
package com.calrotor.gbr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrotor.gbr.R;

public final class DialogDateTimeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final CalendarView dt;

  @NonNull
  public final LinearLayout llHours;

  @NonNull
  public final SeekBar sbHours;

  @NonNull
  public final TextView tvHours;

  private DialogDateTimeBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnOk, @NonNull CalendarView dt, @NonNull LinearLayout llHours,
      @NonNull SeekBar sbHours, @NonNull TextView tvHours) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.dt = dt;
    this.llHours = llHours;
    this.sbHours = sbHours;
    this.tvHours = tvHours;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDateTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDateTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView rather than by the inflater. With attachToParent true, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.dialog_date_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDateTimeBinding bind(@NonNull View rootView) {
    int id;
    // The first null lookup breaks out with id still set to that view. When both dt and tv_hours
    // are missing, only dt is reported, since it is checked first.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.dt;
      CalendarView dt = ViewBindings.findChildViewById(rootView, id);
      if (dt == null) {
        break missingId;
      }

      id = R.id.ll_hours;
      LinearLayout llHours = ViewBindings.findChildViewById(rootView, id);
      if (llHours == null) {
        break missingId;
      }

      id = R.id.sb_hours;
      SeekBar sbHours = ViewBindings.findChildViewById(rootView, id);
      if (sbHours == null) {
        break missingId;
      }

      id = R.id.tv_hours;
      TextView tvHours = ViewBindings.findChildViewById(rootView, id);
      if (tvHours == null) {
        break missingId;
      }

      // The root cast comes after all lookups, so a root that is not a ConstraintLayout but also
      // lacks a child reports the missing id instead of a ClassCastException.
      return new DialogDateTimeBinding((ConstraintLayout) rootView, btnCancel, btnOk, dt, llHours,
          sbHours, tvHours);
    }
    // Turns the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
