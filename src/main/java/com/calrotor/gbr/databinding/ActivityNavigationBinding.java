/*
 * Holds references to the toolbar, tab strip and pager of layout activity_navigation, found once
 * by id. bind is the single way to build it and is used by both inflate overloads; it throws on
 * the first of the three views it cannot find.
 */
package com.calrotor.gbr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrotor.gbr.R;
import com.calrotor.gbr.rcViewPager;
import com.google.android.material.tabs.TabLayout;

/**
 * Typed handle on layout activity_navigation: the toolbar, the tabs and the pager under them.
 */
public final class ActivityNavigationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar myToolbar;

  /**
   * Typed as the app's own rcViewPager, so the layout must use that class at this id or the
   * assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final rcViewPager pager1;

  @NonNull
  public final TabLayout tabLayout;

  private ActivityNavigationBinding(@NonNull LinearLayout rootView, @NonNull Toolbar myToolbar, @NonNull rcViewPager pager1, @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.myToolbar = myToolbar;
    this.pager1 = pager1;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the root's layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, so the returned view is this layout's root, which bind
    // expects.
    View root = inflater.inflate(R.layout.activity_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNavigationBinding bind(@NonNull View rootView) {
    int id;
    // On a null lookup, control breaks past the return with id naming that view.
    missingId: {
      id = R.id.myToolbar;
      Toolbar myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }

      id = R.id.pager1;
      rcViewPager pager1 = ViewBindings.findChildViewById(rootView, id);
      if (pager1 == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // rootView has to be a LinearLayout for this cast to succeed.
      return new ActivityNavigationBinding((LinearLayout) rootView, myToolbar, pager1, tabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
