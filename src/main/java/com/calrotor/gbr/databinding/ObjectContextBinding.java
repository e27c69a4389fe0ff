/*
 * Holds typed references to the object_context layout: a card, an image, a relative layout and
 * seven text views under a LinearLayout root. Callers inflate the layout, or pass an already
 * inflated root to bind, which looks the children up one by one and fails on the first that is
 * absent. Once built, the holder exposes each view as a final field, so no later lookups are
 * needed.
 */
package com.calrotor.gbr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrotor.gbr.R;

public final class ObjectContextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cv;

  @NonNull
  public final ImageView iv;

  /**
   * This field is not a child: bind fills it with the root itself, so it and getRoot return the
   * same LinearLayout.
   */
  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final RelativeLayout rl;

  @NonNull
  public final TextView tvContractID;

  @NonNull
  public final TextView tvContractName;

  @NonNull
  public final TextView tvContractStatusName;

  @NonNull
  public final TextView tvCoord;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvObjectID;

  @NonNull
  public final TextView tvObjectName;

  private ObjectContextBinding(@NonNull LinearLayout rootView, @NonNull CardView cv,
      @NonNull ImageView iv, @NonNull LinearLayout linearLayout, @NonNull RelativeLayout rl,
      @NonNull TextView tvContractID, @NonNull TextView tvContractName,
      @NonNull TextView tvContractStatusName, @NonNull TextView tvCoord, @NonNull TextView tvName,
      @NonNull TextView tvObjectID, @NonNull TextView tvObjectName) {
    this.rootView = rootView;
    this.cv = cv;
    this.iv = iv;
    this.linearLayout = linearLayout;
    this.rl = rl;
    this.tvContractID = tvContractID;
    this.tvContractName = tvContractName;
    this.tvContractStatusName = tvContractStatusName;
    this.tvCoord = tvCoord;
    this.tvName = tvName;
    this.tvObjectID = tvObjectID;
    this.tvObjectName = tvObjectName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ObjectContextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ObjectContextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so the parent gives only layout parameters; attaching is done
    // separately below, so bind always receives the inflated root itself.
    View root = inflater.inflate(R.layout.object_context, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it with no
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ObjectContextBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so breaking out of this block leaves id at the missing view;
    // if cv, iv and rl are found but tvContractID is not, the message names tvContractID. Lookups
    // run in the fields' declared order, so only the first absent view is reported.
    missingId: {
      id = R.id.cv;
      CardView cv = ViewBindings.findChildViewById(rootView, id);
      if (cv == null) {
        break missingId;
      }

      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      // This cast sits between the iv and rl lookups, so a root that is not a LinearLayout throws
      // ClassCastException here rather than reaching the missing-id message.
      LinearLayout linearLayout = (LinearLayout) rootView;

      id = R.id.rl;
      RelativeLayout rl = ViewBindings.findChildViewById(rootView, id);
      if (rl == null) {
        break missingId;
      }

      id = R.id.tvContractID;
      TextView tvContractID = ViewBindings.findChildViewById(rootView, id);
      if (tvContractID == null) {
        break missingId;
      }

      id = R.id.tvContractName;
      TextView tvContractName = ViewBindings.findChildViewById(rootView, id);
      if (tvContractName == null) {
        break missingId;
      }

      id = R.id.tvContractStatusName;
      TextView tvContractStatusName = ViewBindings.findChildViewById(rootView, id);
      if (tvContractStatusName == null) {
        break missingId;
      }

      id = R.id.tvCoord;
      TextView tvCoord = ViewBindings.findChildViewById(rootView, id);
      if (tvCoord == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvObjectID;
      TextView tvObjectID = ViewBindings.findChildViewById(rootView, id);
      if (tvObjectID == null) {
        break missingId;
      }

      id = R.id.tvObjectName;
      TextView tvObjectName = ViewBindings.findChildViewById(rootView, id);
      if (tvObjectName == null) {
        break missingId;
      }

      return new ObjectContextBinding((LinearLayout) rootView, cv, iv, linearLayout, rl,
          tvContractID, tvContractName, tvContractStatusName, tvCoord, tvName, tvObjectID,
          tvObjectName);
    }
    // Reached only through a break; getResourceName turns the stored integer id into its full
    // resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
