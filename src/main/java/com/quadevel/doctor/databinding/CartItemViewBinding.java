/*
 * Groups references to the views of a cart row under one object, with getRoot returning the stored
 * root layout as ViewBinding requires. Its fields are not final, so they can be reassigned after
 * construction.
 */
package com.quadevel.doctor.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quadevel.androidcommons.widget.RoundedImageView;

public final class CartItemViewBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @NonNull
  public RelativeLayout itemCheckoutContainer;

  @NonNull
  public RoundedImageView imageMedicine;

  @NonNull
  public RelativeLayout imageMedicineContainer;

  @NonNull
  public TextView tvMedicineName;

  @NonNull
  public TextView tvPrice;

  @NonNull
  public TextView tvProductPrice2;

  @NonNull
  public TextView tvQuantity;

  @NonNull
  public View divider;

  @NonNull
  public View unavailableMask;

  /**
   * Returns whatever rootView currently refers to, typed as RelativeLayout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
