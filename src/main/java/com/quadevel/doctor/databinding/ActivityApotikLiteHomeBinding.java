/*
 * Binds the activity_apotik_lite_home layout, rooted at a RelativeLayout, to its three required
 * children: a FrameLayout container, a LocationErrorView and a Toolbar. inflate builds the tree
 * and hands the root to bind, which finds the children by the ids frame_container,
 * location_error_view and toolbar, in that order, and throws on the first one missing.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;
import com.quadevel.doctor.apotiklite.LocationErrorView;

public final class ActivityApotikLiteHomeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final LocationErrorView locationErrorView;

  @NonNull
  public final Toolbar toolbar;

  private ActivityApotikLiteHomeBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout frameContainer, @NonNull LocationErrorView locationErrorView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.frameContainer = frameContainer;
    this.locationErrorView = locationErrorView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, leaving the caller to attach getRoot() to a hierarchy.
   */
  @NonNull
  public static ActivityApotikLiteHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityApotikLiteHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps root as the layout's own RelativeLayout for bind; parent still supplies
    // layout params, and the add below attaches when asked.
    View root = inflater.inflate(R.layout.activity_apotik_lite_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityApotikLiteHomeBinding bind(@NonNull View rootView) {
    // Every child view is required; the id of the first missing one is reported.
    int id;
    // Lookups run in field order; with both frame_container and toolbar absent, only
    // frame_container is named in the error.
    missingId: {
      id = R.ViewId.frame_container;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.ViewId.location_error_view;
      LocationErrorView locationErrorView = ViewBindings.findChildViewById(rootView, id);
      if (locationErrorView == null) {
        break missingId;
      }

      id = R.ViewId.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout, after all three
      // children were found.
      return new ActivityApotikLiteHomeBinding((RelativeLayout) rootView, frameContainer,
          locationErrorView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
