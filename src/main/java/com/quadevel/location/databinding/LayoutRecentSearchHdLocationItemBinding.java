/*
 * Binds one row of the recent-search list, whose root LinearLayout also serves as the item
 * container. The only inflate overload takes a parent and an attach flag. It inflates without
 * attaching, adds the row to the parent only on request, and passes the row root to bind. bind
 * checks three children and throws a NullPointerException naming the first missing id.
 */
package com.quadevel.location.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.quadevel.location.R;

public final class LayoutRecentSearchHdLocationItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView deliveryNoteTv;

  @NonNull
  public final ImageView iconResIv;

  /**
   * Same object as the private rootView returned by getRoot.
   */
  @NonNull
  public final LinearLayout recentAddressSearchItemContainer;

  @NonNull
  public final TextView recentAddressSearchText;

  private LayoutRecentSearchHdLocationItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView deliveryNoteTv, @NonNull ImageView iconResIv,
      @NonNull LinearLayout recentAddressSearchItemContainer,
      @NonNull TextView recentAddressSearchText) {
    this.rootView = rootView;
    this.deliveryNoteTv = deliveryNoteTv;
    this.iconResIv = iconResIv;
    this.recentAddressSearchItemContainer = recentAddressSearchItemContainer;
    this.recentAddressSearchText = recentAddressSearchText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRecentSearchHdLocationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the returned view is the row root rather than the parent, which is what bind
    // needs. A non-null parent still shapes the row's layout parameters.
    View root = inflater.inflate(R.layout.layout_recent_search_hd_location_item, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRecentSearchHdLocationItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // The error message reports the underscore resource name delivery_note_tv.
      id = R.id.delivery_note_tv;
      TextView deliveryNoteTv = ViewBindings.findChildViewById(rootView, id);
      if (deliveryNoteTv == null) {
        break missingId;
      }

      id = R.id.iconResIv;
      ImageView iconResIv = ViewBindings.findChildViewById(rootView, id);
      if (iconResIv == null) {
        break missingId;
      }

      // Done between lookups, so a root that is not a LinearLayout throws a ClassCastException
      // only once delivery_note_tv and iconResIv have both been found.
      LinearLayout recentAddressSearchItemContainer = (LinearLayout) rootView;

      id = R.id.recent_address_search_text;
      TextView recentAddressSearchText = ViewBindings.findChildViewById(rootView, id);
      if (recentAddressSearchText == null) {
        break missingId;
      }

      // The cast root fills both the rootView and the recentAddressSearchItemContainer parameters.
      return new LayoutRecentSearchHdLocationItemBinding((LinearLayout) rootView, deliveryNoteTv,
          iconResIv, recentAddressSearchItemContainer, recentAddressSearchText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
