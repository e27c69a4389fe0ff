/*
 * Holds typed references to the list_directions layout: an image view and two text views under a
 * ConstraintLayout root. Either inflate overload inflates the layout and passes its root to bind,
 * which finds each child by id and returns the holder.
 */
package com.calrotor.gbr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrotor.gbr.R;

public final class ListDirectionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView vimg;

  @NonNull
  public final TextView vtext1;

  @NonNull
  public final TextView vtext2;

  private ListDirectionsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView vimg,
      @NonNull TextView vtext1, @NonNull TextView vtext2) {
    this.rootView = rootView;
    this.vimg = vimg;
    this.vtext1 = vtext1;
    this.vtext2 = vtext2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListDirectionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListDirectionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, even when a parent is given: the parent only supplies layout
    // parameters, and attaching is done below, so bind receives the same root either way.
    View root = inflater.inflate(R.layout.list_directions, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListDirectionsBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so breaking out leaves id at the first view not
    // found; if vimg exists but vtext1 does not, the message names vtext1.
    missingId: {
      id = R.id.vimg;
      ImageView vimg = ViewBindings.findChildViewById(rootView, id);
      if (vimg == null) {
        break missingId;
      }

      id = R.id.vtext1;
      TextView vtext1 = ViewBindings.findChildViewById(rootView, id);
      if (vtext1 == null) {
        break missingId;
      }

      id = R.id.vtext2;
      TextView vtext2 = ViewBindings.findChildViewById(rootView, id);
      if (vtext2 == null) {
        break missingId;
      }

      return new ListDirectionsBinding((ConstraintLayout) rootView, vimg, vtext1, vtext2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
