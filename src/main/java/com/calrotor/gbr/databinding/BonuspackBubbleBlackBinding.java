/*
 * Binds the views of the bonuspack_bubble_black layout into one object whose public fields hold
 * each required child view. Callers either inflate the layout through one of the inflate
 * overloads, which both end in bind, or hand an already inflated view straight to bind. bind looks
 * up six child ids in a fixed order and throws on the first one that is absent. The root itself
 * doubles as llInfoWindow, so getRoot and llInfoWindow refer to one LinearLayout.
 */
package com.calrotor.gbr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrotor.gbr.R;

public final class BonuspackBubbleBlackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnManual;

  @NonNull
  public final TextView bubbleDescription;

  @NonNull
  public final ImageView bubbleImage;

  @NonNull
  public final Button bubbleMoreinfo;

  @NonNull
  public final TextView bubbleSubdescription;

  @NonNull
  public final TextView bubbleTitle;

  @NonNull
  public final LinearLayout llInfoWindow;

  private BonuspackBubbleBlackBinding(@NonNull LinearLayout rootView, @NonNull Button btnManual,
      @NonNull TextView bubbleDescription, @NonNull ImageView bubbleImage,
      @NonNull Button bubbleMoreinfo, @NonNull TextView bubbleSubdescription,
      @NonNull TextView bubbleTitle, @NonNull LinearLayout llInfoWindow) {
    this.rootView = rootView;
    this.btnManual = btnManual;
    this.bubbleDescription = bubbleDescription;
    this.bubbleImage = bubbleImage;
    this.bubbleMoreinfo = bubbleMoreinfo;
    this.bubbleSubdescription = bubbleSubdescription;
    this.bubbleTitle = bubbleTitle;
    this.llInfoWindow = llInfoWindow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BonuspackBubbleBlackBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is not attached and gets no layout params derived
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BonuspackBubbleBlackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params for parent while leaving the
    // attach to the next step. That step happens only when asked, and attachToParent true with a
    // null parent throws on addView.
    View root = inflater.inflate(R.layout.bonuspack_bubble_black, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BonuspackBubbleBlackBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the first missing
    // view. For example, a layout lacking bubble_title reaches the throw with id =
    // R.id.bubble_title after the five earlier lookups succeed.
    missingId: {
      id = R.id.btn_manual;
      Button btnManual = ViewBindings.findChildViewById(rootView, id);
      if (btnManual == null) {
        break missingId;
      }

      id = R.id.bubble_description;
      TextView bubbleDescription = ViewBindings.findChildViewById(rootView, id);
      if (bubbleDescription == null) {
        break missingId;
      }

      id = R.id.bubble_image;
      ImageView bubbleImage = ViewBindings.findChildViewById(rootView, id);
      if (bubbleImage == null) {
        break missingId;
      }

      id = R.id.bubble_moreinfo;
      Button bubbleMoreinfo = ViewBindings.findChildViewById(rootView, id);
      if (bubbleMoreinfo == null) {
        break missingId;
      }

      id = R.id.bubble_subdescription;
      TextView bubbleSubdescription = ViewBindings.findChildViewById(rootView, id);
      if (bubbleSubdescription == null) {
        break missingId;
      }

      id = R.id.bubble_title;
      TextView bubbleTitle = ViewBindings.findChildViewById(rootView, id);
      if (bubbleTitle == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the info window container is taken from
      // the root itself. A root that is not a LinearLayout fails here with ClassCastException.
      LinearLayout llInfoWindow = (LinearLayout) rootView;

      return new BonuspackBubbleBlackBinding((LinearLayout) rootView, btnManual, bubbleDescription,
          bubbleImage, bubbleMoreinfo, bubbleSubdescription, bubbleTitle, llInfoWindow);
    }
    // getResourceName gives the full package:type/entry name, so the message identifies which
    // layout id is absent rather than printing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
