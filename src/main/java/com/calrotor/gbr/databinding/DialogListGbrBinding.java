/*
 * Binds the dialog_list_gbr layout: accept and cancel buttons and a Spinner under a RelativeLayout
 * root. Either inflate overload ends in bind, which resolves the three children in order and
 * returns a binding only when all are present; otherwise it throws with the first missing id.
 */
package com.calrotor.gbr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrotor.gbr.R;

public final class DialogListGbrBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnAccept;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Spinner spinnerListGBR;

  private DialogListGbrBinding(@NonNull RelativeLayout rootView, @NonNull Button btnAccept,
      @NonNull Button btnCancel, @NonNull Spinner spinnerListGBR) {
    this.rootView = rootView;
    this.btnAccept = btnAccept;
    this.btnCancel = btnCancel;
    this.spinnerListGBR = spinnerListGBR;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogListGbrBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root detached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogListGbrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes the root's layout params, but attaching happens only in the next step and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_list_gbr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogListGbrBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each id is stored before its lookup, so a break leaves id naming the missing view. With
      // btnCancel absent, the message names btnCancel and spinnerListGBR is not checked.
      id = R.id.btnAccept;
      Button btnAccept = ViewBindings.findChildViewById(rootView, id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.spinnerListGBR;
      Spinner spinnerListGBR = ViewBindings.findChildViewById(rootView, id);
      if (spinnerListGBR == null) {
        break missingId;
      }

      // The RelativeLayout cast runs last, after the three lookups succeed.
      return new DialogListGbrBinding((RelativeLayout) rootView, btnAccept, btnCancel,
          spinnerListGBR);
    }
    // Converts the failing id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
