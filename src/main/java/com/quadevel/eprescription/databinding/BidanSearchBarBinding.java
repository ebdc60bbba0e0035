/*
 * Binds an already inflated search bar to typed fields: a LinearLayout holding an autocomplete
 * input, a search icon, a clear control and a progress bar. bind is the only way to get an
 * instance. It resolves the five children in a fixed order and either returns the binding or
 * throws a NullPointerException naming the first child it could not find.
 */
package com.quadevel.eprescription.databinding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class BidanSearchBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutoCompleteTextView actSearch;

  @NonNull
  public final ImageView imgSearchIcon;

  @NonNull
  public final TextView ivClearSearch;

  @NonNull
  public final ProgressBar pbSearch;

  /**
   * Found as a child by its own ID, so it is a separate view from rootView, which is the
   * LinearLayout passed to bind.
   */
  @NonNull
  public final LinearLayout searchContainerNew;

  private BidanSearchBarBinding(@NonNull LinearLayout rootView,
      @NonNull AutoCompleteTextView actSearch, @NonNull ImageView imgSearchIcon,
      @NonNull TextView ivClearSearch, @NonNull ProgressBar pbSearch,
      @NonNull LinearLayout searchContainerNew) {
    this.rootView = rootView;
    this.actSearch = actSearch;
    this.imgSearchIcon = imgSearchIcon;
    this.ivClearSearch = ivClearSearch;
    this.pbSearch = pbSearch;
    this.searchContainerNew = searchContainerNew;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BidanSearchBarBinding bind(@NonNull View rootView) {
    // Keeps the ID being looked up so a missing view can be reported by name.
    int id;
    // Breaking out leaves id on the lookup that failed, for example R.id.pb_search when the
    // progress bar is the first absent child.
    missingId: {
      id = R.id.act_search;
      AutoCompleteTextView actSearch = ViewBindings.findChildViewById(rootView, id);
      if (actSearch == null) {
        break missingId;
      }

      id = R.id.img_search_icon;
      ImageView imgSearchIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgSearchIcon == null) {
        break missingId;
      }

      id = R.id.iv_clear_search;
      TextView ivClearSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivClearSearch == null) {
        break missingId;
      }

      id = R.id.pb_search;
      ProgressBar pbSearch = ViewBindings.findChildViewById(rootView, id);
      if (pbSearch == null) {
        break missingId;
      }

      id = R.id.search_container_new;
      LinearLayout searchContainerNew = ViewBindings.findChildViewById(rootView, id);
      if (searchContainerNew == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws ClassCastException.
      return new BidanSearchBarBinding((LinearLayout) rootView, actSearch, imgSearchIcon,
          ivClearSearch, pbSearch, searchContainerNew);
    }
    // getResourceName turns the integer ID into its package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
