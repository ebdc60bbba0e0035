/*
 * Holds references to a layout's RelativeLayout root, an image and two text views in mutable
 * public fields, with getRoot returning the stored rootView.
 */
package com.quadevel.doctor.databinding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutPreferredPharmacySuccessBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @NonNull
  public ImageView ivSuccess;

  @NonNull
  public RelativeLayout preferredPharmacySuccess;

  @NonNull
  public TextView tvSuccess;

  @NonNull
  public TextView tvSuccessDesc;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
