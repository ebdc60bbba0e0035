/*
 * Binds the views of the prescription detail host layout to typed fields. inflate builds the tree
 * from R.layout.fragment_prescription_detail_host and hands its root to bind, which looks up each
 * required child by id in a fixed order and builds the holder only when every one is found. Two
 * children are included sub-layouts, so bind wraps them in their own binding classes instead of
 * keeping the raw View. The first missing id stops the lookups and becomes a NullPointerException
 * naming that resource, so a caller gets either a fully populated binding or none.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.androidcommons.animations.indicator.AVLoadingIndicatorView;
import com.quadevel.eprescription.R;

/**
 * The constructor is private, so bind is the only way to create one, and that is what guarantees
 * every field is non-null.
 */
public final class FragmentPrescriptionDetailHostBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AVLoadingIndicatorView addCartBtnIndicator;

  @NonNull
  public final RelativeLayout apotikBottomLayout;

  @NonNull
  public final Button btnAddToCart;

  @NonNull
  public final LinearLayout btnAddToCartContainer;

  @NonNull
  public final Button btnNo;

  @NonNull
  public final Button btnYes;

  @NonNull
  public final RelativeLayout buttonLayout;

  /**
   * Holds the binding of the included coin balance layout rather than the View itself, so the
   * views inside that layout are reached through its fields.
   */
  @NonNull
  public final LayoutCoinBalanceBannerBinding coinsBalanceView;

  @NonNull
  public final View divider;

  /**
   * Same object as the root, because bind casts rootView here instead of looking up an id.
   */
  @NonNull
  public final LinearLayout parentContainer;

  @NonNull
  public final SectionValidityViewBinding sectionValidityView;

  @NonNull
  public final FrameLayout subFragContainer;

  @NonNull
  public final TextView tvDisclaimer;

  @NonNull
  public final TextView tvHeader;

  private FragmentPrescriptionDetailHostBinding(@NonNull LinearLayout rootView,
      @NonNull AVLoadingIndicatorView addCartBtnIndicator,
      @NonNull RelativeLayout apotikBottomLayout, @NonNull Button btnAddToCart,
      @NonNull LinearLayout btnAddToCartContainer, @NonNull Button btnNo, @NonNull Button btnYes,
      @NonNull RelativeLayout buttonLayout, @NonNull LayoutCoinBalanceBannerBinding coinsBalanceView,
      @NonNull View divider, @NonNull LinearLayout parentContainer,
      @NonNull SectionValidityViewBinding sectionValidityView,
      @NonNull FrameLayout subFragContainer, @NonNull TextView tvDisclaimer,
      @NonNull TextView tvHeader) {
    this.rootView = rootView;
    this.addCartBtnIndicator = addCartBtnIndicator;
    this.apotikBottomLayout = apotikBottomLayout;
    this.btnAddToCart = btnAddToCart;
    this.btnAddToCartContainer = btnAddToCartContainer;
    this.btnNo = btnNo;
    this.btnYes = btnYes;
    this.buttonLayout = buttonLayout;
    this.coinsBalanceView = coinsBalanceView;
    this.divider = divider;
    this.parentContainer = parentContainer;
    this.sectionValidityView = sectionValidityView;
    this.subFragContainer = subFragContainer;
    this.tvDisclaimer = tvDisclaimer;
    this.tvHeader = tvHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrescriptionDetailHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps parent in use for layout parameters while this method decides attachment
    // itself. When attachToParent is true, parent must be non-null or addView fails.
    View root = inflater.inflate(R.layout.fragment_prescription_detail_host, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrescriptionDetailHostBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported below.
    int id;
    missingId: {
      id = R.id.addCartBtnIndicator;
      // findChildViewById is generic, so the result is cast to AVLoadingIndicatorView at this
      // assignment. A view with this id but another class raises ClassCastException here rather
      // than being reported as missing.
      AVLoadingIndicatorView addCartBtnIndicator = ViewBindings.findChildViewById(rootView, id);
      if (addCartBtnIndicator == null) {
        break missingId;
      }

      id = R.id.apotik_bottom_layout;
      RelativeLayout apotikBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (apotikBottomLayout == null) {
        break missingId;
      }

      id = R.id.btn_add_to_cart;
      Button btnAddToCart = ViewBindings.findChildViewById(rootView, id);
      if (btnAddToCart == null) {
        break missingId;
      }

      id = R.id.btn_add_to_cart_container;
      LinearLayout btnAddToCartContainer = ViewBindings.findChildViewById(rootView, id);
      if (btnAddToCartContainer == null) {
        break missingId;
      }

      id = R.id.btn_no;
      Button btnNo = ViewBindings.findChildViewById(rootView, id);
      if (btnNo == null) {
        break missingId;
      }

      id = R.id.btn_yes;
      Button btnYes = ViewBindings.findChildViewById(rootView, id);
      if (btnYes == null) {
        break missingId;
      }

      id = R.id.button_layout;
      RelativeLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.coinsBalanceView;
      View coinsBalanceView = ViewBindings.findChildViewById(rootView, id);
      if (coinsBalanceView == null) {
        break missingId;
      }
      // The nested binding is built as soon as its root is found, before the remaining lookups. If
      // a later id is missing, it is discarded with everything else.
      LayoutCoinBalanceBannerBinding binding_coinsBalanceView = LayoutCoinBalanceBannerBinding.bind(coinsBalanceView);

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // No id is assigned here, so id still holds R.id.divider. Nothing can be missing at this
      // step; only the cast fails, if the root is not a LinearLayout.
      LinearLayout parentContainer = (LinearLayout) rootView;

      id = R.id.section_validity_view;
      View sectionValidityView = ViewBindings.findChildViewById(rootView, id);
      if (sectionValidityView == null) {
        break missingId;
      }
      SectionValidityViewBinding binding_sectionValidityView = SectionValidityViewBinding.bind(sectionValidityView);

      id = R.id.sub_frag_container;
      FrameLayout subFragContainer = ViewBindings.findChildViewById(rootView, id);
      if (subFragContainer == null) {
        break missingId;
      }

      id = R.id.tvDisclaimer;
      TextView tvDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (tvDisclaimer == null) {
        break missingId;
      }

      id = R.id.tv_header;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded. The root cast matches the LinearLayout
      // type that getRoot returns.
      return new FragmentPrescriptionDetailHostBinding((LinearLayout) rootView, addCartBtnIndicator,
          apotikBottomLayout, btnAddToCart, btnAddToCartContainer, btnNo, btnYes, buttonLayout,
          binding_coinsBalanceView, divider, parentContainer, binding_sectionValidityView,
          subFragContainer, tvDisclaimer, tvHeader);
    }
    // After a break, id is the view that came back null. For example, if btn_no is absent, the
    // lookups stop there and btn_yes and the rest are never checked. The message then ends with
    // the resource name for id/btn_no.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
