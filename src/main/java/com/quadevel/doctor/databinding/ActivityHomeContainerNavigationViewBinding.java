/*
 * Wraps a view that is itself a NavigationView, with no id lookups below it. bind checks the view
 * for null, casts it, and stores the same object as both the root and navigationView.
 */
package com.quadevel.doctor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.navigation.NavigationView;

public final class ActivityHomeContainerNavigationViewBinding implements ViewBinding {
  @NonNull
  private final NavigationView rootView;

  @NonNull
  public final NavigationView navigationView;

  private ActivityHomeContainerNavigationViewBinding(@NonNull NavigationView rootView,
      @NonNull NavigationView navigationView) {
    this.rootView = rootView;
    this.navigationView = navigationView;
  }

  @Override
  @NonNull
  public NavigationView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeContainerNavigationViewBinding bind(@NonNull View rootView) {
    // Without this check, a null would pass the cast, since casting null is allowed, and would
    // produce a binding whose root is null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the included layout's root is not a NavigationView.
    NavigationView navigationView = (NavigationView) rootView;

    return new ActivityHomeContainerNavigationViewBinding((NavigationView) rootView, navigationView
        );
  }
}
