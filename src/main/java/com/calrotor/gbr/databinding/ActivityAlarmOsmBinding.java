/*
 * Holds direct references to the ten views of layout activity_alarm_osm, looked up once by id.
 * Both inflate overloads build the view tree and end in bind, which is the only path to an
 * instance. bind checks each required id in field order and throws naming the first absent one, so
 * every field of a built binding is non-null.
 */
package com.calrotor.gbr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrotor.gbr.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.osmdroid.views.MapView;

/**
 * Typed handle on layout activity_alarm_osm: the alarm data, its timer, the map and the route buttons.
 */
public final class ActivityAlarmOsmBinding implements ViewBinding {
  /**
   * The layout's top view, exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Chronometer chronometer;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final FloatingActionButton fabLoop;

  @NonNull
  public final FloatingActionButton fabRoad;

  /**
   * osmdroid map view; the binding makes no calls on it, so configuring and driving it is left to
   * the holder.
   */
  @NonNull
  public final MapView map;

  @NonNull
  public final Toolbar myToolbar;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvNameObject;

  /**
   * Private, so an instance exists only after every lookup in bind has succeeded.
   */
  private ActivityAlarmOsmBinding(@NonNull LinearLayout rootView, @NonNull Chronometer chronometer, @NonNull FloatingActionButton fab, @NonNull FloatingActionButton fabLoop, @NonNull FloatingActionButton fabRoad, @NonNull MapView map, @NonNull Toolbar myToolbar, @NonNull TextView tvAddress, @NonNull TextView tvDuration, @NonNull TextView tvMessage, @NonNull TextView tvNameObject) {
    this.rootView = rootView;
    this.chronometer = chronometer;
    this.fab = fab;
    this.fabLoop = fabLoop;
    this.fabRoad = fabRoad;
    this.map = map;
    this.myToolbar = myToolbar;
    this.tvAddress = tvAddress;
    this.tvDuration = tvDuration;
    this.tvMessage = tvMessage;
    this.tvNameObject = tvNameObject;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAlarmOsmBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params; the
    // three-argument form avoids that when a parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAlarmOsmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so the root gets layout params that fit parent
    // and the call returns the root itself, not the parent.
    View root = inflater.inflate(R.layout.activity_alarm_osm, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAlarmOsmBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it still holds the id that was not found.
    int id;
    // Each failed lookup breaks out to the throw after this block; only falling through every
    // check returns a binding.
    missingId: {
      id = R.id.chronometer;
      Chronometer chronometer = ViewBindings.findChildViewById(rootView, id);
      if (chronometer == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.fabLoop;
      FloatingActionButton fabLoop = ViewBindings.findChildViewById(rootView, id);
      if (fabLoop == null) {
        break missingId;
      }

      id = R.id.fabRoad;
      FloatingActionButton fabRoad = ViewBindings.findChildViewById(rootView, id);
      if (fabRoad == null) {
        break missingId;
      }

      id = R.id.map;
      MapView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      id = R.id.myToolbar;
      Toolbar myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvNameObject;
      TextView tvNameObject = ViewBindings.findChildViewById(rootView, id);
      if (tvNameObject == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other view type makes bind fail with
      // ClassCastException.
      return new ActivityAlarmOsmBinding((LinearLayout) rootView, chronometer, fab, fabLoop, fabRoad, map, myToolbar, tvAddress, tvDuration, tvMessage, tvNameObject);
    }
    // Turns the int id into package:type/name form, so a missing map reads as ending in id/map.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
