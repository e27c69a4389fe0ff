/*
 * Wraps the simple_item_spinner layout, whose root is itself a TextView with no children, so bind
 * does no id lookups and only checks and casts the root.
 */
package com.calrotor.gbr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calrotor.gbr.R;

public final class SimpleItemSpinnerBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private SimpleItemSpinnerBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleItemSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleItemSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false; a true attachToParent then calls addView on the parent, which must not
    // be null.
    View root = inflater.inflate(R.layout.simple_item_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleItemSpinnerBinding bind(@NonNull View rootView) {
    // With no child lookups, this null check is the only failure reported by message; a non-null
    // root that is not a TextView throws ClassCastException instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SimpleItemSpinnerBinding((TextView) rootView);
  }
}
