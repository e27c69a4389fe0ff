/*
 * bind treats the root view itself as the CardView and finds three text views by id below it,
 * returning a binding only when all three exist and throwing NullPointerException with the first
 * missing id's resource name otherwise. The inflate overloads build item_message and hand its root
 * to bind. rootView and cv hold the same object, and all fields are final and set once.
 */
package com.calrotor.gbr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrotor.gbr.R;

/**
 * Typed handle on layout item_message, one panel event. cv is the root itself.
 */
public final class ItemMessageBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cv;

  @NonNull
  public final TextView tvDatetime;

  @NonNull
  public final TextView tvLevel;

  @NonNull
  public final TextView tvMessage;

  private ItemMessageBinding(@NonNull CardView rootView, @NonNull CardView cv, @NonNull TextView tvDatetime, @NonNull TextView tvLevel, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.cv = cv;
    this.tvDatetime = tvDatetime;
    this.tvLevel = tvLevel;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, leaving the caller to add the view, as a list
    // adapter would.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the return value so bind can cast it;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageBinding bind(@NonNull View rootView) {
    // The cast comes before any lookup, so a root that is not a CardView fails with
    // ClassCastException before the text views are searched.
    CardView cv = (CardView) rootView;

    // Each lookup stores its id first, so on a break id names the first missing view, e.g.
    // R.id.tvLevel when only tvDatetime exists.
    int id;
    missingId: {
      id = R.id.tvDatetime;
      TextView tvDatetime = ViewBindings.findChildViewById(rootView, id);
      if (tvDatetime == null) {
        break missingId;
      }

      id = R.id.tvLevel;
      TextView tvLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvLevel == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      return new ItemMessageBinding((CardView) rootView, cv, tvDatetime, tvLevel, tvMessage);
    }
    // Builds the error message from the resource name of the id left by the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
