/*
 * Holds references to the ten views of layout fragment_object, found once by id so code can reach
 * them as fields. bind is the only constructor path, and both inflate overloads end in it. It
 * checks each id in field order and throws on the first missing one, so a built binding has no
 * null field. The root is a LinearLayout, as the cast in bind requires.
 */
package com.calrotor.gbr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrotor.gbr.R;

import org.osmdroid.views.MapView;

/**
 * Typed handle on layout fragment_object: the object card with its map.
 */
public final class FragmentObjectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAddTask;

  /**
   * Typed as TextView, so callers get only TextView methods for this field and the four after it.
   */
  @NonNull
  public final TextView etAddressObject;

  @NonNull
  public final TextView etNameObject;

  @NonNull
  public final TextView etObjectConsoleName;

  @NonNull
  public final TextView etObjectOccupation;

  @NonNull
  public final TextView etovdStatusName;

  /**
   * osmdroid MapView, only held here; its setup and lifecycle are up to the holder.
   */
  @NonNull
  public final MapView map;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvSendLocation;

  @NonNull
  public final TextView tvTypeSecurity;

  /**
   * Private; only bind calls it, with every view already checked non-null.
   */
  private FragmentObjectBinding(@NonNull LinearLayout rootView, @NonNull Button btnAddTask, @NonNull TextView etAddressObject, @NonNull TextView etNameObject, @NonNull TextView etObjectConsoleName, @NonNull TextView etObjectOccupation, @NonNull TextView etovdStatusName, @NonNull MapView map, @NonNull Toolbar toolbar, @NonNull TextView tvSendLocation, @NonNull TextView tvTypeSecurity) {
    this.rootView = rootView;
    this.btnAddTask = btnAddTask;
    this.etAddressObject = etAddressObject;
    this.etNameObject = etNameObject;
    this.etObjectConsoleName = etObjectConsoleName;
    this.etObjectOccupation = etObjectOccupation;
    this.etovdStatusName = etovdStatusName;
    this.map = map;
    this.toolbar = toolbar;
    this.tvSendLocation = tvSendLocation;
    this.tvTypeSecurity = tvTypeSecurity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentObjectBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for no parent and no attachment; root layout_ attributes are then not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentObjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the call returns this layout's root, and parent, when
    // given, still supplies fitting layout params.
    View root = inflater.inflate(R.layout.fragment_object, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentObjectBinding bind(@NonNull View rootView) {
    // Tracks the id being checked, so the throw after the block names the exact missing view.
    int id;
    missingId: {
      // Checks run in field order; when several views are absent only the first, here btnAddTask,
      // is reported.
      id = R.id.btnAddTask;
      Button btnAddTask = ViewBindings.findChildViewById(rootView, id);
      if (btnAddTask == null) {
        break missingId;
      }

      id = R.id.etAddressObject;
      TextView etAddressObject = ViewBindings.findChildViewById(rootView, id);
      if (etAddressObject == null) {
        break missingId;
      }

      id = R.id.etNameObject;
      TextView etNameObject = ViewBindings.findChildViewById(rootView, id);
      if (etNameObject == null) {
        break missingId;
      }

      id = R.id.etObjectConsoleName;
      TextView etObjectConsoleName = ViewBindings.findChildViewById(rootView, id);
      if (etObjectConsoleName == null) {
        break missingId;
      }

      id = R.id.etObjectOccupation;
      TextView etObjectOccupation = ViewBindings.findChildViewById(rootView, id);
      if (etObjectOccupation == null) {
        break missingId;
      }

      id = R.id.etovdStatusName;
      TextView etovdStatusName = ViewBindings.findChildViewById(rootView, id);
      if (etovdStatusName == null) {
        break missingId;
      }

      id = R.id.map;
      MapView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvSendLocation;
      TextView tvSendLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvSendLocation == null) {
        break missingId;
      }

      id = R.id.tvTypeSecurity;
      TextView tvTypeSecurity = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeSecurity == null) {
        break missingId;
      }

      // The cast fails with ClassCastException unless rootView is a LinearLayout.
      return new FragmentObjectBinding((LinearLayout) rootView, btnAddTask, etAddressObject, etNameObject, etObjectConsoleName, etObjectOccupation, etovdStatusName, map, toolbar, tvSendLocation, tvTypeSecurity);
    }
    // A missing tvSendLocation, say, yields a name ending in id/tvSendLocation.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is NullPointerException, carrying that name after the fixed text.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
