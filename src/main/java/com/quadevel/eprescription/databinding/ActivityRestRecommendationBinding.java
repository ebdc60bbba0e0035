/*
 * Declares view references for a rest-recommendation screen: a ConstraintLayout root, a
 * FrameLayout container and a toolbar, with getRoot returning the stored root.
 */
package com.quadevel.eprescription.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityRestRecommendationBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @NonNull
  public FrameLayout container;

  @NonNull
  public Toolbar doctorNotesToolbar;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
