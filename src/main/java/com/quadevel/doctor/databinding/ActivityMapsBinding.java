/*
 * Binds the activity_maps layout to typed fields. inflate builds the view tree from the layout
 * resource and then calls bind. bind finds each required child by resource ID and wraps four
 * included sub-layouts in their own binding objects, and the private constructor only stores what
 * bind found. Every path ends in bind, so a returned instance has all its fields set. If the
 * layout lacks any expected ID, bind throws instead of returning a partly filled binding.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;
import com.quadevel.doctor.consultation.util.DelayAutoCompleteTextView;

public final class ActivityMapsBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and exposed through getRoot as the ViewBinding
   * interface requires.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout addressSearchContainer;

  /**
   * Nested binding for an included layout, built by calling that binding's own bind on the
   * include's root view, so the include's inner views are reached through this object.
   */
  @NonNull
  public final LayoutGojekDeliveryErrorBinding inclLayoutDeliveryError;

  @NonNull
  public final MerchantClosedBinding inclLayoutMerchantClosed;

  @NonNull
  public final LocationNotServableBinding inclLayoutNotServable;

  @NonNull
  public final LayoutPreferredPharmacyFailureBinding inclLayoutPharmacyFailure;

  @NonNull
  public final ImageView ivBackSearch;

  @NonNull
  public final ImageView ivClearMapSearch;

  @NonNull
  public final ProgressBar loadingPb;

  @NonNull
  public final Button mapConfirmButton;

  @NonNull
  public final DelayAutoCompleteTextView mapSearchPlace;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvDiscard;

  /**
   * Private, so instances come only from bind, after each argument has passed its null check.
   */
  private ActivityMapsBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout addressSearchContainer,
      @NonNull LayoutGojekDeliveryErrorBinding inclLayoutDeliveryError,
      @NonNull MerchantClosedBinding inclLayoutMerchantClosed,
      @NonNull LocationNotServableBinding inclLayoutNotServable,
      @NonNull LayoutPreferredPharmacyFailureBinding inclLayoutPharmacyFailure,
      @NonNull ImageView ivBackSearch, @NonNull ImageView ivClearMapSearch,
      @NonNull ProgressBar loadingPb, @NonNull Button mapConfirmButton,
      @NonNull DelayAutoCompleteTextView mapSearchPlace, @NonNull Toolbar toolbar,
      @NonNull TextView tvDiscard) {
    this.rootView = rootView;
    this.addressSearchContainer = addressSearchContainer;
    this.inclLayoutDeliveryError = inclLayoutDeliveryError;
    this.inclLayoutMerchantClosed = inclLayoutMerchantClosed;
    this.inclLayoutNotServable = inclLayoutNotServable;
    this.inclLayoutPharmacyFailure = inclLayoutPharmacyFailure;
    this.ivBackSearch = ivBackSearch;
    this.ivClearMapSearch = ivClearMapSearch;
    this.loadingPb = loadingPb;
    this.mapConfirmButton = mapConfirmButton;
    this.mapSearchPlace = mapSearchPlace;
    this.toolbar = toolbar;
    this.tvDiscard = tvDiscard;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMapsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMapsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so LayoutInflater can create layout params that match it, but attaching
    // is left false and done by hand below, so root is always the layout's own root rather than
    // the parent.
    View root = inflater.inflate(R.layout.activity_maps, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMapsBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress; each step sets it before searching, so after a break
    // it names the first view that was not found.
    int id;
    // A break out of this labelled block skips the constructor and falls through to the exception;
    // the block only ends normally through its return.
    missingId: {
      id = R.id.address_search_container;
      // findChildViewById searches below the root, not the root itself, and its generic result is
      // cast to the declared type, so a view of another class under this ID throws
      // ClassCastException.
      LinearLayout addressSearchContainer = ViewBindings.findChildViewById(rootView, id);
      if (addressSearchContainer == null) {
        break missingId;
      }

      id = R.id.incl_layout_delivery_error;
      View inclLayoutDeliveryError = ViewBindings.findChildViewById(rootView, id);
      if (inclLayoutDeliveryError == null) {
        break missingId;
      }
      // The nested bind runs its own required-ID checks and throws if the included layout lacks
      // one of its views.
      LayoutGojekDeliveryErrorBinding binding_inclLayoutDeliveryError = LayoutGojekDeliveryErrorBinding.bind(inclLayoutDeliveryError);

      id = R.id.incl_layout_merchant_closed;
      View inclLayoutMerchantClosed = ViewBindings.findChildViewById(rootView, id);
      if (inclLayoutMerchantClosed == null) {
        break missingId;
      }
      MerchantClosedBinding binding_inclLayoutMerchantClosed = MerchantClosedBinding.bind(inclLayoutMerchantClosed);

      id = R.id.incl_layout_not_servable;
      View inclLayoutNotServable = ViewBindings.findChildViewById(rootView, id);
      if (inclLayoutNotServable == null) {
        break missingId;
      }
      LocationNotServableBinding binding_inclLayoutNotServable = LocationNotServableBinding.bind(inclLayoutNotServable);

      id = R.id.incl_layout_pharmacy_failure;
      View inclLayoutPharmacyFailure = ViewBindings.findChildViewById(rootView, id);
      if (inclLayoutPharmacyFailure == null) {
        break missingId;
      }
      LayoutPreferredPharmacyFailureBinding binding_inclLayoutPharmacyFailure = LayoutPreferredPharmacyFailureBinding.bind(inclLayoutPharmacyFailure);

      id = R.id.iv_back_search;
      ImageView ivBackSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivBackSearch == null) {
        break missingId;
      }

      id = R.id.iv_clear_map_search;
      ImageView ivClearMapSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivClearMapSearch == null) {
        break missingId;
      }

      id = R.id.loading_pb;
      ProgressBar loadingPb = ViewBindings.findChildViewById(rootView, id);
      if (loadingPb == null) {
        break missingId;
      }

      id = R.id.map_confirm_button;
      Button mapConfirmButton = ViewBindings.findChildViewById(rootView, id);
      if (mapConfirmButton == null) {
        break missingId;
      }

      id = R.id.map_search_place;
      DelayAutoCompleteTextView mapSearchPlace = ViewBindings.findChildViewById(rootView, id);
      if (mapSearchPlace == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_discard;
      TextView tvDiscard = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscard == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout; any other root class throws
      // ClassCastException here.
      return new ActivityMapsBinding((FrameLayout) rootView, addressSearchContainer,
          binding_inclLayoutDeliveryError, binding_inclLayoutMerchantClosed,
          binding_inclLayoutNotServable, binding_inclLayoutPharmacyFailure, ivBackSearch,
          ivClearMapSearch, loadingPb, mapConfirmButton, mapSearchPlace, toolbar, tvDiscard);
    }
    // getResourceName turns the numeric ID into a readable name of the form package:id/entry, for
    // example ending in id/toolbar when the toolbar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown although nothing was dereferenced, so callers handling a
    // missing view must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
