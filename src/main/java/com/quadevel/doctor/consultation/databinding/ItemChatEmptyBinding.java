/*
 * Implements ViewBinding for a FrameLayout-rooted layout; its one public handle, message, is typed
 * only as View, so only View methods are available on it without a cast.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemChatEmptyBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @NonNull
  public View message;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
