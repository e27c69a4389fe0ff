/*
 * Holds references to the toolbar and the two spinners of layout activity_authentication_test,
 * found once by id. Instances come only from bind, reached directly or through either inflate
 * overload, and bind throws on the first of the three ids it cannot find.
 */
package com.calrotor.gbr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrotor.gbr.R;

/**
 * Typed handle on layout activity_authentication_test: the employee and the rank to test.
 */
public final class ActivityAuthenticationTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar myToolbar;

  @NonNull
  public final Spinner spUsers;

  @NonNull
  public final Spinner spinnerQualites;

  /**
   * Private; reached only from bind once all three lookups are non-null.
   */
  private ActivityAuthenticationTestBinding(@NonNull LinearLayout rootView, @NonNull Toolbar myToolbar, @NonNull Spinner spUsers, @NonNull Spinner spinnerQualites) {
    this.rootView = rootView;
    this.myToolbar = myToolbar;
    this.spUsers = spUsers;
    this.spinnerQualites = spinnerQualites;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAuthenticationTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the full form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuthenticationTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of inflate so that it returns the layout's own root, which bind needs;
    // addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_authentication_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuthenticationTestBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks here with id still set to it, skipping the return.
    missingId: {
      id = R.id.myToolbar;
      Toolbar myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }

      id = R.id.spUsers;
      Spinner spUsers = ViewBindings.findChildViewById(rootView, id);
      if (spUsers == null) {
        break missingId;
      }

      id = R.id.spinnerQualites;
      Spinner spinnerQualites = ViewBindings.findChildViewById(rootView, id);
      if (spinnerQualites == null) {
        break missingId;
      }

      // Fails with ClassCastException unless rootView is a LinearLayout.
      return new ActivityAuthenticationTestBinding((LinearLayout) rootView, myToolbar, spUsers, spinnerQualites);
    }
    // Resource name of the first missing id, in package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
