/*
 * Wraps the dialog_directions layout: an exit FloatingActionButton and a ListView under a
 * RelativeLayout root. bind resolves both children, fails with the first missing id, and exposes
 * the root twice, through getRoot and as relativeLayout.
 */
package com.calrotor.gbr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.calrotor.gbr.R;

public final class DialogDirectionsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton fabExit;

  @NonNull
  public final ListView lvDirections;

  /**
   * Same object as rootView, filled from the same cast in bind.
   */
  @NonNull
  public final RelativeLayout relativeLayout;

  private DialogDirectionsBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton fabExit, @NonNull ListView lvDirections,
      @NonNull RelativeLayout relativeLayout) {
    this.rootView = rootView;
    this.fabExit = fabExit;
    this.lvDirections = lvDirections;
    this.relativeLayout = relativeLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDirectionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDirectionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done here by hand, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_directions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDirectionsBinding bind(@NonNull View rootView) {
    int id;
    // Order decides the message: fabExit is checked before lvDirections, so a layout missing both
    // reports fabExit.
    missingId: {
      id = R.id.fabExit;
      FloatingActionButton fabExit = ViewBindings.findChildViewById(rootView, id);
      if (fabExit == null) {
        break missingId;
      }

      id = R.id.lvDirections;
      ListView lvDirections = ViewBindings.findChildViewById(rootView, id);
      if (lvDirections == null) {
        break missingId;
      }

      // findChildViewById does not match the root itself, so relativeLayout comes from the root
      // cast. A root of another type throws ClassCastException here, after both children were
      // found.
      RelativeLayout relativeLayout = (RelativeLayout) rootView;

      return new DialogDirectionsBinding((RelativeLayout) rootView, fabExit, lvDirections,
          relativeLayout);
    }
    // Reports the missing view by resource name, not by its integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
