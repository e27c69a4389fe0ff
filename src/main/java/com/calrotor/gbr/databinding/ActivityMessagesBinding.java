/*
 * Holds references to the eleven views of layout activity_messages, looked up once by id so
 * handlers can reach them as fields. An instance is made only by bind, either directly or after
 * one of the inflate overloads builds the tree. bind checks the ids in field order and throws on
 * the first one missing, so a built binding never holds a null view.
 */
package com.calrotor.gbr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrotor.gbr.R;
import info.hoang8f.android.segmented.SegmentedGroup;

/**
 * Typed handle on layout activity_messages: the mode switch, the hour stepper and the list of panel events.
 */
public final class ActivityMessagesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton btnCustom;

  @NonNull
  public final RadioButton btnNow;

  @NonNull
  public final ImageButton ibMinus;

  @NonNull
  public final ImageButton ibPlus;

  @NonNull
  public final ProgressBar pb;

  @NonNull
  public final RecyclerView rvMessages;

  /**
   * SegmentedGroup comes from the info.hoang8f segmented library, not from the platform widgets.
   */
  @NonNull
  public final SegmentedGroup sgMode;

  /**
   * androidx SwipeRefreshLayout; its refresh listener and spinner state are left to the holder.
   */
  @NonNull
  public final SwipeRefreshLayout swipe;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvPeriod;

  @NonNull
  public final TextView tvSelectDate;

  /**
   * Private constructor; bind calls it only after all eleven lookups succeed.
   */
  private ActivityMessagesBinding(@NonNull LinearLayout rootView, @NonNull RadioButton btnCustom, @NonNull RadioButton btnNow, @NonNull ImageButton ibMinus, @NonNull ImageButton ibPlus, @NonNull ProgressBar pb, @NonNull RecyclerView rvMessages, @NonNull SegmentedGroup sgMode, @NonNull SwipeRefreshLayout swipe, @NonNull Toolbar toolbar, @NonNull TextView tvPeriod, @NonNull TextView tvSelectDate) {
    this.rootView = rootView;
    this.btnCustom = btnCustom;
    this.btnNow = btnNow;
    this.ibMinus = ibMinus;
    this.ibPlus = ibPlus;
    this.pb = pb;
    this.rvMessages = rvMessages;
    this.sgMode = sgMode;
    this.swipe = swipe;
    this.toolbar = toolbar;
    this.tvPeriod = tvPeriod;
    this.tvSelectDate = tvSelectDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout_ XML attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns this layout's root rather than parent; layout
    // params still come from parent.
    View root = inflater.inflate(R.layout.activity_messages, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMessagesBinding bind(@NonNull View rootView) {
    // Set before every lookup so the throw below can name the id that failed.
    int id;
    missingId: {
      // XML id btn_custom, bound to field btnCustom; ids with underscores are looked up by their
      // XML name.
      id = R.id.btn_custom;
      RadioButton btnCustom = ViewBindings.findChildViewById(rootView, id);
      if (btnCustom == null) {
        break missingId;
      }

      id = R.id.btn_now;
      RadioButton btnNow = ViewBindings.findChildViewById(rootView, id);
      if (btnNow == null) {
        break missingId;
      }

      id = R.id.ibMinus;
      ImageButton ibMinus = ViewBindings.findChildViewById(rootView, id);
      if (ibMinus == null) {
        break missingId;
      }

      id = R.id.ibPlus;
      ImageButton ibPlus = ViewBindings.findChildViewById(rootView, id);
      if (ibPlus == null) {
        break missingId;
      }

      id = R.id.pb;
      ProgressBar pb = ViewBindings.findChildViewById(rootView, id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.rvMessages;
      RecyclerView rvMessages = ViewBindings.findChildViewById(rootView, id);
      if (rvMessages == null) {
        break missingId;
      }

      id = R.id.sgMode;
      SegmentedGroup sgMode = ViewBindings.findChildViewById(rootView, id);
      if (sgMode == null) {
        break missingId;
      }

      // Looked up after sgMode; the order of checks only decides which id is named when several
      // are absent.
      id = R.id.swipe;
      SwipeRefreshLayout swipe = ViewBindings.findChildViewById(rootView, id);
      if (swipe == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvPeriod;
      TextView tvPeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvPeriod == null) {
        break missingId;
      }

      id = R.id.tvSelectDate;
      TextView tvSelectDate = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectDate == null) {
        break missingId;
      }

      // Needs rootView to be a LinearLayout; the cast throws ClassCastException otherwise.
      return new ActivityMessagesBinding((LinearLayout) rootView, btnCustom, btnNow, ibMinus, ibPlus, pb, rvMessages, sgMode, swipe, toolbar, tvPeriod, tvSelectDate);
    }
    // For a missing swipe view this gives a name ending in id/swipe, which is appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
