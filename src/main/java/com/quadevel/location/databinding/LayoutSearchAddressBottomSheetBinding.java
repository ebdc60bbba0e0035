/*
 * Binds the address search bottom sheet, whose root is a CoordinatorLayout. It holds two
 * RecyclerViews, text buttons, and a nested AddressSearchContainerBinding for the search bar.
 * inflate builds the tree without attaching, adds it to the parent only on request, and hands the
 * root to bind. bind checks the children in order and throws a NullPointerException naming the
 * first missing id. A missing view inside the nested search bar is reported by that binding's own
 * bind.
 */
package com.quadevel.location.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.quadevel.location.R;
import com.quadevel.location.R;

public final class LayoutSearchAddressBottomSheetBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Built from the child with id addressSearchContainer. Its fields give direct access to the
   * search EditText and icons.
   */
  @NonNull
  public final AddressSearchContainerBinding addressSearchContainer;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final RecyclerView recentSearchRv;

  @NonNull
  public final RecyclerView searchSuggestionRv;

  @NonNull
  public final TextView selectOnMapTv;

  private LayoutSearchAddressBottomSheetBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AddressSearchContainerBinding addressSearchContainer,
      @NonNull TextView cancelButton, @NonNull RecyclerView recentSearchRv,
      @NonNull RecyclerView searchSuggestionRv, @NonNull TextView selectOnMapTv) {
    this.rootView = rootView;
    this.addressSearchContainer = addressSearchContainer;
    this.cancelButton = cancelButton;
    this.recentSearchRv = recentSearchRv;
    this.searchSuggestionRv = searchSuggestionRv;
    this.selectOnMapTv = selectOnMapTv;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchAddressBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the returned view is the sheet root rather than the parent, which is what bind
    // needs.
    View root = inflater.inflate(R.layout.layout_search_address_bottom_sheet, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchAddressBottomSheetBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.addressSearchContainer;
      View addressSearchContainer = ViewBindings.findChildViewById(rootView, id);
      if (addressSearchContainer == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups. A missing addressSearchTv inside the
      // search bar therefore surfaces before a missing cancel_button here.
      AddressSearchContainerBinding binding_addressSearchContainer = AddressSearchContainerBinding.bind(addressSearchContainer);

      id = R.id.cancel_button;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.recentSearchRv;
      RecyclerView recentSearchRv = ViewBindings.findChildViewById(rootView, id);
      if (recentSearchRv == null) {
        break missingId;
      }

      id = R.id.searchSuggestionRv;
      RecyclerView searchSuggestionRv = ViewBindings.findChildViewById(rootView, id);
      if (searchSuggestionRv == null) {
        break missingId;
      }

      id = R.id.selectOnMapTv;
      TextView selectOnMapTv = ViewBindings.findChildViewById(rootView, id);
      if (selectOnMapTv == null) {
        break missingId;
      }

      // The root is cast only after every child is found. A root that is not a CoordinatorLayout
      // throws a ClassCastException here.
      return new LayoutSearchAddressBottomSheetBinding((CoordinatorLayout) rootView,
          binding_addressSearchContainer, cancelButton, recentSearchRv, searchSuggestionRv,
          selectOnMapTv);
    }
    // Reached only through a break, with id holding the failed lookup's id, turned into its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
