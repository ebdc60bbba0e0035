/*
 * Implements ViewBinding for a FrameLayout-rooted layout whose only public member is a nested
 * LayoutNsfwVideoCoverBinding rather than a View; getRoot returns the private FrameLayout.
 */
package com.quadevel.doctor.consultation.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemChatVideoOtherDoctorBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @NonNull
  public LayoutNsfwVideoCoverBinding videoPlaceholder;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
