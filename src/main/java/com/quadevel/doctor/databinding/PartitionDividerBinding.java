/*
 * Wraps a layout whose only view is the root itself, a plain View used as the divider, so bind
 * just validates the root and stores it twice.
 */
package com.quadevel.doctor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PartitionDividerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View partitionDivider;

  private PartitionDividerBinding(@NonNull View rootView, @NonNull View partitionDivider) {
    this.rootView = rootView;
    this.partitionDivider = partitionDivider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PartitionDividerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No cast or child lookup happens, so any non-null View is accepted and rootView and
    // partitionDivider hold the same object.
    View partitionDivider = rootView;

    return new PartitionDividerBinding(rootView, partitionDivider);
  }
}
