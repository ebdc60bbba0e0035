/*
 * Binds a LinearLayout root that holds an AutoCompleteTextView for input, a search icon, a clear
 * icon, a ProgressBar and an inner LinearLayout container. bind looks up each of the five children
 * by id, in a fixed order, and passes them to the private constructor. The first child not found
 * aborts the lookups and raises a NullPointerException whose message contains that child's
 * resource name. No inflate method is present, so callers must supply an already inflated root.
 */
package com.quadevel.doctor.databinding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;

public final class PpSearchBarBinding implements ViewBinding {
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

  private PpSearchBarBinding(@NonNull LinearLayout rootView,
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
   * The five ids are resolved in declaration order: act_search, img_search_icon, iv_clear_search,
   * pb_search, search_container_new. Each result is typed by its variable, so a view with a
   * matching id but another class throws a ClassCastException instead of the missing-view message.
   */
  @NonNull
  public static PpSearchBarBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.ViewId.act_search;
      AutoCompleteTextView actSearch = ViewBindings.findChildViewById(rootView, id);
      if (actSearch == null) {
        break missingId;
      }

      id = R.ViewId.img_search_icon;
      ImageView imgSearchIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgSearchIcon == null) {
        break missingId;
      }

      id = R.ViewId.iv_clear_search;
      ImageView ivClearSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivClearSearch == null) {
        break missingId;
      }

      id = R.ViewId.pb_search;
      ProgressBar pbSearch = ViewBindings.findChildViewById(rootView, id);
      if (pbSearch == null) {
        break missingId;
      }

      // search_container_new is searched for beneath the root, so it is a separate view from
      // rootView, unlike the root-doubling fields in other bindings here.
      id = R.ViewId.search_container_new;
      LinearLayout searchContainerNew = ViewBindings.findChildViewById(rootView, id);
      if (searchContainerNew == null) {
        break missingId;
      }

      // The root must be a LinearLayout. Otherwise this cast throws a ClassCastException, and it
      // does so only after all five children were found.
      return new PpSearchBarBinding((LinearLayout) rootView, actSearch, imgSearchIcon, ivClearSearch,
          pbSearch, searchContainerNew);
    }
    // Worked case: if act_search and img_search_icon are found but iv_clear_search is not, id
    // holds R.ViewId.iv_clear_search here. The message then ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
