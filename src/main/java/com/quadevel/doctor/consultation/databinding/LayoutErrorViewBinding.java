/*
 * Exposes an image, a message TextView and a button under a LinearLayout root, which getRoot
 * returns so a caller can place the whole error layout on a screen.
 */
package com.quadevel.doctor.consultation.databinding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutErrorViewBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  public Button btnTryAgain;

  @NonNull
  public ImageView ivDoctor;

  @NonNull
  public TextView tvErrorMessage;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
