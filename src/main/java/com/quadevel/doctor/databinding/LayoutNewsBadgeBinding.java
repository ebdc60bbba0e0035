/*
 * Holds a FrameLayout root and a TextView for a badge behind the ViewBinding interface; getRoot
 * returns whatever the rootView field holds.
 */
package com.quadevel.doctor.databinding;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutNewsBadgeBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @NonNull
  public FrameLayout badgeFrameLayout;

  @NonNull
  public TextView badgeTextView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
