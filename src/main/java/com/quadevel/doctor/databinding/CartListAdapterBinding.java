/*
 * Wraps a LinearLayout root and a single CartItemView reference, exposing the root through
 * getRoot. Its fields are mutable rather than final.
 */
package com.quadevel.doctor.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quadevel.doctor.apotiklite.presentation.adapter.commonviews.CartItemView;

public final class CartListAdapterBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  public CartItemView cartItem;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
