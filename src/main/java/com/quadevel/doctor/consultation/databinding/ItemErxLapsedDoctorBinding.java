/*
 * Wraps an item layout whose only exposed child is a ComposeView, so Jetpack Compose content can
 * sit inside a FrameLayout root.
 */
package com.quadevel.doctor.consultation.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;

public final class ItemErxLapsedDoctorBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @NonNull
  public ComposeView composeErxLapsed;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
