/*
 * Holds the list view and toolbar of layout fragment_objects, found once by id; bind builds it, on
 * its own or after either inflate overload, and throws on the first of the two ids missing.
 */
package com.calrotor.gbr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrotor.gbr.R;

/**
 * Typed handle on layout fragment_objects: the list of found objects.
 */
public final class FragmentObjectsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The binding sets no adapter or layout manager on this RecyclerView.
   */
  @NonNull
  public final RecyclerView rvClientObjects;

  @NonNull
  public final Toolbar toolbar;

  private FragmentObjectsBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvClientObjects, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.rvClientObjects = rvClientObjects;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentObjectsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentObjectsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment stays out of inflate so the returned view is this layout's root.
    View root = inflater.inflate(R.layout.fragment_objects, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentObjectsBinding bind(@NonNull View rootView) {
    int id;
    // Either null lookup breaks here with id still naming it.
    missingId: {
      id = R.id.rvClientObjects;
      RecyclerView rvClientObjects = ViewBindings.findChildViewById(rootView, id);
      if (rvClientObjects == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Requires rootView to be a LinearLayout, or the cast throws.
      return new FragmentObjectsBinding((LinearLayout) rootView, rvClientObjects, toolbar);
    }
    // Gives the missing id in package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
