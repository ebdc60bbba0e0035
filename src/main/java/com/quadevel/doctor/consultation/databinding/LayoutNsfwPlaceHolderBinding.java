/*
 * Holds two images, two text views and an inner ConstraintLayout of a placeholder layout; getRoot
 * returns the rootView field, also a ConstraintLayout, as the ViewBinding root.
 */
package com.quadevel.doctor.consultation.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutNsfwPlaceHolderBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @NonNull
  public ImageView imgView;

  @NonNull
  public ImageView imgWarning;

  @NonNull
  public TextView message;

  @NonNull
  public TextView msgAction;

  @NonNull
  public ConstraintLayout nsfwPlaceHolder;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
