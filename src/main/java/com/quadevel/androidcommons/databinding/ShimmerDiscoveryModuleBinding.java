/*
 * Holds references to a shimmer placeholder module: title, caption and view-all button are typed
 * only as View, with a ConstraintLayout field parentView beside the root.
 */
package com.quadevel.androidcommons.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ShimmerDiscoveryModuleBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @NonNull
  public View tvTitle;

  @NonNull
  public View btnViewAll;

  @NonNull
  public View tvCaption;

  @NonNull
  public ConstraintLayout parentView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
