/*
 * Exposes a ConstraintLayout root through getRoot and a FrameLayout named fragmentContainer as a
 * public, non-final field.
 */
package com.quadevel.doctor.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityBlockedUserBinding implements ViewBinding {

  @NonNull
  public FrameLayout fragmentContainer;
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
