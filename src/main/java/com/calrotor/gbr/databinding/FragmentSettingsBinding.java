/*
 * bind looks up five buttons and a switch by id below a root view and, only when every one is
 * found, wraps them with the root cast to ScrollView in one immutable binding; otherwise it throws
 * NullPointerException naming the first id it could not find. Both inflate overloads build the
 * fragment_settings layout and pass its root to bind, so every path ends in the same checks.
 * Fields are public and final, set once by the private constructor, and getRoot hands the root to
 * the caller to display.
 */
package com.calrotor.gbr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrotor.gbr.R;

/**
 * Typed handle on layout fragment_settings: the switch and buttons of the third tab.
 */
public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnExit;

  @NonNull
  public final Button btnFcmTest;

  @NonNull
  public final Button btnPermissions;

  @NonNull
  public final Button btnQuiz;

  @NonNull
  public final Button btnSettings;

  @NonNull
  public final SwitchCompat neverSleep;

  private FragmentSettingsBinding(@NonNull ScrollView rootView, @NonNull Button btnExit, @NonNull Button btnFcmTest, @NonNull Button btnPermissions, @NonNull Button btnQuiz, @NonNull Button btnSettings, @NonNull SwitchCompat neverSleep) {
    this.rootView = rootView;
    this.btnExit = btnExit;
    this.btnFcmTest = btnFcmTest;
    this.btnPermissions = btnPermissions;
    this.btnQuiz = btnQuiz;
    this.btnSettings = btnSettings;
    this.neverSleep = neverSleep;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root rather than the parent,
    // which bind needs for its cast; attaching is done by hand below, so attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so when the block breaks it still holds the id of the first
    // view not found, e.g. a layout without btnQuiz leaves R.id.btnQuiz here.
    int id;
    missingId: {
      id = R.id.btnExit;
      Button btnExit = ViewBindings.findChildViewById(rootView, id);
      if (btnExit == null) {
        break missingId;
      }

      id = R.id.btnFcmTest;
      Button btnFcmTest = ViewBindings.findChildViewById(rootView, id);
      if (btnFcmTest == null) {
        break missingId;
      }

      id = R.id.btnPermissions;
      Button btnPermissions = ViewBindings.findChildViewById(rootView, id);
      if (btnPermissions == null) {
        break missingId;
      }

      id = R.id.btnQuiz;
      Button btnQuiz = ViewBindings.findChildViewById(rootView, id);
      if (btnQuiz == null) {
        break missingId;
      }

      id = R.id.btnSettings;
      Button btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.neverSleep;
      SwitchCompat neverSleep = ViewBindings.findChildViewById(rootView, id);
      if (neverSleep == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; a root that is not a ScrollView fails here
      // with ClassCastException instead of the NullPointerException below.
      return new FragmentSettingsBinding((ScrollView) rootView, btnExit, btnFcmTest, btnPermissions, btnQuiz, btnSettings, neverSleep);
    }
    // getResourceName turns the numeric id into its resource name so the message says which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
