/*
 * Wraps a layout that consists of a single ImageView, so the root view and the badge are the same
 * object and bind needs no child lookups.
 */
package com.quadevel.doctor.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class OnlineBadgeBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView onlineBadge;

  private OnlineBadgeBinding(@NonNull ImageView rootView, @NonNull ImageView onlineBadge) {
    this.rootView = rootView;
    this.onlineBadge = onlineBadge;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  /**
   * Fails fast with a NullPointerException naming rootView when it is null. A root that is not an
   * ImageView fails the cast with a ClassCastException. Otherwise both fields end up referencing
   * the one ImageView passed in.
   */
  @NonNull
  public static OnlineBadgeBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ImageView onlineBadge = (ImageView) rootView;
    return new OnlineBadgeBinding((ImageView) rootView, onlineBadge);
  }
}
