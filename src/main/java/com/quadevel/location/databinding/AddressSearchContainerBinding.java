/*
 * Binds the search bar layout. Its root LinearLayout is the container, so no child lookup is
 * needed for it. bind is the only entry point and is called by
 * LayoutSearchAddressBottomSheetBinding on its addressSearchContainer child. bind checks three
 * children and throws a NullPointerException naming the first missing id.
 */
package com.quadevel.location.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.quadevel.location.R;

public final class AddressSearchContainerBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout addressSearchContainer;

  @NonNull
  public final EditText addressSearchTv;

  @NonNull
  public final ImageView clearSearchIv;

  @NonNull
  public final ImageView searchIV;

  private AddressSearchContainerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout addressSearchContainer, @NonNull EditText addressSearchTv,
      @NonNull ImageView clearSearchIv, @NonNull ImageView searchIV) {
    this.rootView = rootView;
    this.addressSearchContainer = addressSearchContainer;
    this.addressSearchTv = addressSearchTv;
    this.clearSearchIv = clearSearchIv;
    this.searchIV = searchIV;
  }

  @NonNull
  public static AddressSearchContainerBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Cast before any lookup, so a root of another type throws a ClassCastException before any
      // id is checked.
      LinearLayout addressSearchContainer = (LinearLayout) rootView;

      id = R.id.addressSearchTv;
      EditText addressSearchTv = ViewBindings.findChildViewById(rootView, id);
      if (addressSearchTv == null) {
        break missingId;
      }

      id = R.id.clearSearchIv;
      ImageView clearSearchIv = ViewBindings.findChildViewById(rootView, id);
      if (clearSearchIv == null) {
        break missingId;
      }

      id = R.id.searchIV;
      ImageView searchIV = ViewBindings.findChildViewById(rootView, id);
      if (searchIV == null) {
        break missingId;
      }

      // rootView is cast again here, so both fields point at the same view.
      return new AddressSearchContainerBinding((LinearLayout) rootView, addressSearchContainer,
          addressSearchTv, clearSearchIv, searchIV);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
