/*
 * Holds a layout's RelativeLayout root, two buttons, an image and two text views in mutable public
 * fields, with getRoot returning the stored rootView.
 */
package com.quadevel.doctor.databinding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LocationErrorViewBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @NonNull
  public Button btnEnableLocation;

  @NonNull
  public Button btnEnterLocation;

  @NonNull
  public ImageView imgLocationError;

  @NonNull
  public TextView tvLocationError;

  @NonNull
  public TextView tvOr;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
