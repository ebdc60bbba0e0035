/*
 * Holds a shimmer placeholder with a ConstraintLayout root and one ConstraintLayout field,
 * parentView, and no other view references.
 */
package com.quadevel.androidcommons.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ShimmerDiscoveryPdModuleBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @NonNull
  public ConstraintLayout parentView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
