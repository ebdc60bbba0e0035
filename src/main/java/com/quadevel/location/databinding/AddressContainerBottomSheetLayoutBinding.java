/*
 * Gives typed access to the children of the address bottom sheet layout, whose root is a
 * LoadingLayout. It has no inflate method. bind is called on a view that is already in a tree, as
 * ActivityHdLocationMapBinding.bind does for its selectedAddressContainer child. bind checks eight
 * children in a fixed order and throws a NullPointerException naming the first missing id.
 */
package com.quadevel.location.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.quadevel.androidcommons.animations.indicator.AVLoadingIndicatorView;
import com.quadevel.androidcommons.loadingSection.LoadingLayout;
import com.quadevel.location.R;

public final class AddressContainerBottomSheetLayoutBinding {
  @NonNull
  private final LoadingLayout rootView;

  @NonNull
  public final LinearLayout addressInfoContainer;

  @NonNull
  public final TextView addressNotesTv;

  @NonNull
  public final Button confirmAddressBtn;

  @NonNull
  public final TextView fullAddressTv;

  @NonNull
  public final AVLoadingIndicatorView loadingIndicator;

  @NonNull
  public final TextView premisesNameTv;

  @NonNull
  public final ImageView searchAddressIv;

  @NonNull
  public final TextView searchButton;

  /**
   * Private, so bind's lookups are the only way to get an instance.
   */
  private AddressContainerBottomSheetLayoutBinding(@NonNull LoadingLayout rootView,
      @NonNull LinearLayout addressInfoContainer, @NonNull TextView addressNotesTv,
      @NonNull Button confirmAddressBtn, @NonNull TextView fullAddressTv,
      @NonNull AVLoadingIndicatorView loadingIndicator, @NonNull TextView premisesNameTv,
      @NonNull ImageView searchAddressIv, @NonNull TextView searchButton) {
    this.rootView = rootView;
    this.addressInfoContainer = addressInfoContainer;
    this.addressNotesTv = addressNotesTv;
    this.confirmAddressBtn = confirmAddressBtn;
    this.fullAddressTv = fullAddressTv;
    this.loadingIndicator = loadingIndicator;
    this.premisesNameTv = premisesNameTv;
    this.searchAddressIv = searchAddressIv;
    this.searchButton = searchButton;
  }

  @NonNull
  public LoadingLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddressContainerBottomSheetLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.addressInfoContainer;
      LinearLayout addressInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (addressInfoContainer == null) {
        break missingId;
      }

      id = R.id.addressNotesTv;
      TextView addressNotesTv = ViewBindings.findChildViewById(rootView, id);
      if (addressNotesTv == null) {
        break missingId;
      }

      id = R.id.confirmAddressBtn;
      Button confirmAddressBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmAddressBtn == null) {
        break missingId;
      }

      id = R.id.fullAddressTv;
      TextView fullAddressTv = ViewBindings.findChildViewById(rootView, id);
      if (fullAddressTv == null) {
        break missingId;
      }

      // The resource is named loading_indicator, and the error message uses that name, not the
      // field name loadingIndicator.
      id = R.id.loading_indicator;
      AVLoadingIndicatorView loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.premisesNameTv;
      TextView premisesNameTv = ViewBindings.findChildViewById(rootView, id);
      if (premisesNameTv == null) {
        break missingId;
      }

      id = R.id.searchAddressIv;
      ImageView searchAddressIv = ViewBindings.findChildViewById(rootView, id);
      if (searchAddressIv == null) {
        break missingId;
      }

      id = R.id.searchButton;
      // Held as a TextView, so any TextView subclass with this id passes the lookup.
      TextView searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      return new AddressContainerBottomSheetLayoutBinding((LoadingLayout) rootView,
          addressInfoContainer, addressNotesTv, confirmAddressBtn, fullAddressTv, loadingIndicator,
          premisesNameTv, searchAddressIv, searchButton);
    }
    // Reached only through a break, with id holding the failed lookup's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
