/*
 * Holds references to the button, three text fields and three spinners of layout fragment_search,
 * found once by id. bind is the only way to build one, and both inflate overloads end there. It
 * checks the seven ids in field order and throws on the first one absent, so every field of a
 * built binding is non-null.
 */
package com.calrotor.gbr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrotor.gbr.R;

/**
 * Typed handle on layout fragment_search: the fields of the object search.
 */
public final class FragmentSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSearch;

  /**
   * EditText fields, so callers can read what was typed through getText.
   */
  @NonNull
  public final EditText etConsoleNumber;

  @NonNull
  public final EditText etHome;

  @NonNull
  public final EditText etNameObject;

  /**
   * The three spinners are bound but given no adapters here.
   */
  @NonNull
  public final Spinner spLocality;

  @NonNull
  public final Spinner spRegion;

  @NonNull
  public final Spinner spStreet;

  /**
   * Private; bind is its sole caller, after every lookup succeeds.
   */
  private FragmentSearchBinding(@NonNull LinearLayout rootView, @NonNull Button btnSearch, @NonNull EditText etConsoleNumber, @NonNull EditText etHome, @NonNull EditText etNameObject, @NonNull Spinner spLocality, @NonNull Spinner spRegion, @NonNull Spinner spStreet) {
    this.rootView = rootView;
    this.btnSearch = btnSearch;
    this.etConsoleNumber = etConsoleNumber;
    this.etHome = etHome;
    this.etNameObject = etNameObject;
    this.spLocality = spLocality;
    this.spRegion = spRegion;
    this.spStreet = spStreet;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so root layout_ attributes go unapplied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's root, letting bind work on it;
    // attaching is the separate addView below.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so the code after it can still name the id that failed.
    int id;
    missingId: {
      id = R.id.btnSearch;
      Button btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.etConsoleNumber;
      EditText etConsoleNumber = ViewBindings.findChildViewById(rootView, id);
      if (etConsoleNumber == null) {
        break missingId;
      }

      id = R.id.etHome;
      EditText etHome = ViewBindings.findChildViewById(rootView, id);
      if (etHome == null) {
        break missingId;
      }

      id = R.id.etNameObject;
      EditText etNameObject = ViewBindings.findChildViewById(rootView, id);
      if (etNameObject == null) {
        break missingId;
      }

      // Spinners are checked after the text fields; when several views are absent only the
      // earliest in this order is reported.
      id = R.id.spLocality;
      Spinner spLocality = ViewBindings.findChildViewById(rootView, id);
      if (spLocality == null) {
        break missingId;
      }

      id = R.id.spRegion;
      Spinner spRegion = ViewBindings.findChildViewById(rootView, id);
      if (spRegion == null) {
        break missingId;
      }

      id = R.id.spStreet;
      Spinner spStreet = ViewBindings.findChildViewById(rootView, id);
      if (spStreet == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentSearchBinding((LinearLayout) rootView, btnSearch, etConsoleNumber, etHome, etNameObject, spLocality, spRegion, spStreet);
    }
    // package:type/name form, so a missing spStreet reads as ending in id/spStreet.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
