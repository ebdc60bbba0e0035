/*
 * Wraps a search bar whose root is a LinearLayout. bind looks up five views under a root it is
 * given: a suggesting text field, two icons, a progress bar and an inner container. It stops at
 * the first one it cannot find; otherwise it returns a binding that holds all five and the root.
 * There is no inflate method, so callers pass a view that is already inflated.
 */
package com.quadevel.eprescription.databinding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class SearchBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutoCompleteTextView actSearch;

  @NonNull
  public final ImageView imgSearchIcon;

  @NonNull
  public final ImageView ivClearSearch;

  @NonNull
  public final ProgressBar pbSearch;

  @NonNull
  public final LinearLayout searchContainerNew;

  private SearchBarBinding(@NonNull LinearLayout rootView,
      @NonNull AutoCompleteTextView actSearch, @NonNull ImageView imgSearchIcon,
      @NonNull ImageView ivClearSearch, @NonNull ProgressBar pbSearch,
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

  /**
   * Lookups run in a fixed order: act_search, img_search_icon, iv_clear_search, pb_search,
   * search_container_new. Only the first missing view is reported. For example, if both icons are
   * absent, the error names img_search_icon.
   */
  @NonNull
  public static SearchBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.ViewIds.act_search;
      AutoCompleteTextView actSearch = ViewBindings.findChildViewById(rootView, id);
      if (actSearch == null) {
        break missingId;
      }

      id = R.ViewIds.img_search_icon;
      ImageView imgSearchIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgSearchIcon == null) {
        break missingId;
      }

      id = R.ViewIds.iv_clear_search;
      ImageView ivClearSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivClearSearch == null) {
        break missingId;
      }

      id = R.ViewIds.pb_search;
      ProgressBar pbSearch = ViewBindings.findChildViewById(rootView, id);
      if (pbSearch == null) {
        break missingId;
      }

      id = R.ViewIds.search_container_new;
      LinearLayout searchContainerNew = ViewBindings.findChildViewById(rootView, id);
      if (searchContainerNew == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout; any other view type makes it throw
      // ClassCastException instead of the missing-view error.
      return new SearchBarBinding((LinearLayout) rootView, actSearch, imgSearchIcon, ivClearSearch,
          pbSearch, searchContainerNew);
    }
    // getResourceName turns the numeric id back into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
