/*
 * Binds the fragment_gbr layout: a ConstraintLayout root holding a FloatingActionButton, an
 * osmdroid MapView and a RecyclerView. bind casts the root first and exposes it twice, through
 * getRoot and as clMap. It then resolves the three children in order and throws a
 * NullPointerException naming the first missing id.
 */
package com.calrotor.gbr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.calrotor.gbr.R;

import org.osmdroid.views.MapView;

public final class FragmentGbrBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind fills both from the root.
   */
  @NonNull
  public final ConstraintLayout clMap;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final MapView map;

  @NonNull
  public final RecyclerView rvAlarms;

  private FragmentGbrBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clMap,
      @NonNull FloatingActionButton fab, @NonNull MapView map, @NonNull RecyclerView rvAlarms) {
    this.rootView = rootView;
    this.clMap = clMap;
    this.fab = fab;
    this.map = map;
    this.rvAlarms = rvAlarms;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGbrBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGbrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens only here and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_gbr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGbrBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root of the wrong type fails with ClassCastException
    // even when children are also missing. That ordering differs from the other bindings, which
    // cast after their lookups.
    ConstraintLayout clMap = (ConstraintLayout) rootView;

    int id;
    // Lookups run fab, map, rvAlarms, and the first null breaks out with id still naming it. A
    // layout without map reports map and never checks rvAlarms.
    missingId: {
      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.map;
      MapView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      id = R.id.rvAlarms;
      RecyclerView rvAlarms = ViewBindings.findChildViewById(rootView, id);
      if (rvAlarms == null) {
        break missingId;
      }

      // The root is cast again here, yielding the same instance already held in clMap.
      return new FragmentGbrBinding((ConstraintLayout) rootView, clMap, fab, map, rvAlarms);
    }
    // Turns the missing id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
