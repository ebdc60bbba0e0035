/*
 * Binds the coupon widget's views after the layout has been inflated straight into a
 * caller-supplied container. The container itself becomes the binding's root. inflate requires
 * that container, adds the layout's children to it, and then runs bind on the container. bind
 * searches it for the loading indicator, remove button, completed-promo container and three text
 * views. It returns a holder only when all six are found, and otherwise throws with the first
 * missing id's name. No getRoot accessor is provided, so the root stays private.
 */
package com.quadevel.androidcommons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.quadevel.androidcommons.R;
import com.quadevel.androidcommons.animations.indicator.AVLoadingIndicatorView;

public final class CouponWidgetBinding {
  /**
   * Typed as plain View, because here the root is the container the layout was inflated into, not
   * a view declared by the layout. No cast is needed in bind.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AVLoadingIndicatorView avPromoIndicator;

  @NonNull
  public final ImageView btnRemovePromo;

  @NonNull
  public final ConstraintLayout rlCompletePromoContainer;

  @NonNull
  public final TextView tvPromoApplied;

  @NonNull
  public final TextView tvPromoAppliedSuccess;

  @NonNull
  public final TextView tvPromoSuccessMessage;

  private CouponWidgetBinding(@NonNull View rootView,
      @NonNull AVLoadingIndicatorView avPromoIndicator, @NonNull ImageView btnRemovePromo,
      @NonNull ConstraintLayout rlCompletePromoContainer, @NonNull TextView tvPromoApplied,
      @NonNull TextView tvPromoAppliedSuccess, @NonNull TextView tvPromoSuccessMessage) {
    this.rootView = rootView;
    this.avPromoIndicator = avPromoIndicator;
    this.btnRemovePromo = btnRemovePromo;
    this.rlCompletePromoContainer = rlCompletePromoContainer;
    this.tvPromoApplied = tvPromoApplied;
    this.tvPromoAppliedSuccess = tvPromoAppliedSuccess;
    this.tvPromoSuccessMessage = tvPromoSuccessMessage;
  }

  @NonNull
  public static CouponWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not checked at runtime, so a null parent is rejected here with
    // the message "parent" before inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent. Its return value is not
    // needed, because bind searches parent directly. Calling this twice on the same parent adds a
    // second copy of the layout's views.
    inflater.inflate(R.layout.coupon_widget, parent);
    return bind(parent);
  }

  @NonNull
  public static CouponWidgetBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    // Six lookups in fixed order; the first null leaves its id in id and exits the block. For
    // example, a missing tvPromoApplied stops the search before tvPromoAppliedSuccess is checked.
    missingId: {
      id = R.id.avPromoIndicator;
      AVLoadingIndicatorView avPromoIndicator = ViewBindings.findChildViewById(rootView, id);
      if (avPromoIndicator == null) {
        break missingId;
      }

      id = R.id.btnRemovePromo;
      ImageView btnRemovePromo = ViewBindings.findChildViewById(rootView, id);
      if (btnRemovePromo == null) {
        break missingId;
      }

      id = R.id.rlCompletePromoContainer;
      ConstraintLayout rlCompletePromoContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlCompletePromoContainer == null) {
        break missingId;
      }

      id = R.id.tvPromoApplied;
      TextView tvPromoApplied = ViewBindings.findChildViewById(rootView, id);
      if (tvPromoApplied == null) {
        break missingId;
      }

      id = R.id.tvPromoAppliedSuccess;
      TextView tvPromoAppliedSuccess = ViewBindings.findChildViewById(rootView, id);
      if (tvPromoAppliedSuccess == null) {
        break missingId;
      }

      id = R.id.tvPromoSuccessMessage;
      TextView tvPromoSuccessMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvPromoSuccessMessage == null) {
        break missingId;
      }

      // rootView is passed through unchanged, so bind accepts any View type without a
      // ClassCastException.
      return new CouponWidgetBinding(rootView, avPromoIndicator, btnRemovePromo,
          rlCompletePromoContainer, tvPromoApplied, tvPromoAppliedSuccess, tvPromoSuccessMessage);
    }
    // Reports the resource name of the first view that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
