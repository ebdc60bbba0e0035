/*
 * Gives typed access to a warning image, two text views and an inner LinearLayout of a cover
 * layout, with getRoot returning the LinearLayout stored in rootView.
 */
package com.quadevel.doctor.consultation.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutNsfwVideoCoverBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  public ImageView imgWarning;

  @NonNull
  public TextView message;

  @NonNull
  public TextView msgAction;

  @NonNull
  public LinearLayout nsfwVideoCover;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
