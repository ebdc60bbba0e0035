/*
 * Implements ViewBinding for a layout rooted in a ConstraintLayout, declaring public handles to
 * two nested ConstraintLayouts, a TextView and an ImageView, and returning the private root from
 * getRoot.
 */
package com.quadevel.doctor.consultation.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemCallFailInfoBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @NonNull
  public ConstraintLayout callFailLayout;

  @NonNull
  public ConstraintLayout callInstallFailMsgLayout;

  @NonNull
  public TextView ivCallFailText;

  @NonNull
  public ImageView ivCallInfo;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
