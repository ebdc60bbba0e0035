/*
 * Wraps a layout whose root is a ShimmerLayout and exposes only that root, with no child view
 * references.
 */
package com.quadevel.androidcommons.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quadevel.androidcommons.loadingSection.ShimmerLayout;

public final class LayoutShimmerBinding implements ViewBinding {
  @NonNull
  private ShimmerLayout rootView;

  @Override
  @NonNull
  public ShimmerLayout getRoot() {
    return rootView;
  }
}
