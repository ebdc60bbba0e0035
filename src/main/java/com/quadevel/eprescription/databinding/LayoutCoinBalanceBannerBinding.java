/*
 * Binds a banner made of an image and three TextViews inside a ConstraintLayout root. bind finds
 * each child by id in a fixed order. Only when all four exist does it return a holder whose final
 * fields expose them. Only bind is provided, so the view must already be inflated.
 */
package com.quadevel.eprescription.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class LayoutCoinBalanceBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCoinBalanceBanner;

  @NonNull
  public final TextView tvCoinAmount;

  @NonNull
  public final TextView tvCoinBalanceDesc;

  @NonNull
  public final TextView tvCoinBalanceTitle;

  private LayoutCoinBalanceBannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCoinBalanceBanner, @NonNull TextView tvCoinAmount,
      @NonNull TextView tvCoinBalanceDesc, @NonNull TextView tvCoinBalanceTitle) {
    this.rootView = rootView;
    this.ivCoinBalanceBanner = ivCoinBalanceBanner;
    this.tvCoinAmount = tvCoinAmount;
    this.tvCoinBalanceDesc = tvCoinBalanceDesc;
    this.tvCoinBalanceTitle = tvCoinBalanceTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCoinBalanceBannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in the order image, amount, description, title. If several are missing, only
      // the first in this order is reported, because the first null breaks out at once.
      id = R.ViewIds.ivCoinBalanceBanner;
      ImageView ivCoinBalanceBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivCoinBalanceBanner == null) {
        break missingId;
      }

      id = R.ViewIds.tvCoinAmount;
      // The TextView type comes from the assignment target. A view with this id of an incompatible
      // class would throw ClassCastException here rather than produce null.
      TextView tvCoinAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvCoinAmount == null) {
        break missingId;
      }

      id = R.ViewIds.tvCoinBalanceDesc;
      TextView tvCoinBalanceDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvCoinBalanceDesc == null) {
        break missingId;
      }

      id = R.ViewIds.tvCoinBalanceTitle;
      TextView tvCoinBalanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCoinBalanceTitle == null) {
        break missingId;
      }

      return new LayoutCoinBalanceBannerBinding((ConstraintLayout) rootView, ivCoinBalanceBanner,
          tvCoinAmount, tvCoinBalanceDesc, tvCoinBalanceTitle);
    }
    // getResourceName gives the full package:type/entry name of the id, so the message names the
    // exact child that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
