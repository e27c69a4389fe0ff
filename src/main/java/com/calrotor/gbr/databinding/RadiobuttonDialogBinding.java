/*
 * Holds the radiobutton_dialog layout, a ScrollView root that wraps one RadioGroup. bind looks up
 * only radio_group and reuses the root as the scroll view field, so callers can add buttons to
 * radioGroup and show the root.
 */
package com.calrotor.gbr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrotor.gbr.R;

public final class RadiobuttonDialogBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RadioGroup radioGroup;

  /**
   * Not a separate child: bind sets it to the root, so it is the same ScrollView that getRoot
   * returns.
   */
  @NonNull
  public final ScrollView scrollView1;

  private RadiobuttonDialogBinding(@NonNull ScrollView rootView,
      @NonNull RadioGroup radioGroup, @NonNull ScrollView scrollView1) {
    this.rootView = rootView;
    this.radioGroup = radioGroup;
    this.scrollView1 = scrollView1;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static RadiobuttonDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RadiobuttonDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here; the parent only supplies layout parameters, and adding to it below
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.radiobutton_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadiobuttonDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      // Casting here means a root that is not a ScrollView throws ClassCastException rather than
      // the missing-id exception.
      ScrollView scrollView1 = (ScrollView) rootView;

      return new RadiobuttonDialogBinding((ScrollView) rootView, radioGroup, scrollView1);
    }
    // Reached only when radio_group is not found; the message carries that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
