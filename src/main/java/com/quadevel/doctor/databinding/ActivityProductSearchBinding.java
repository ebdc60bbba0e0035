/*
 * Binds the activity_product_search layout: a LinearLayout root holding an empty-state
 * LinearLayout, a toolbar, two RecyclerViews and a search result TextView. inflate inflates the
 * layout and forwards the root to bind. bind resolves each child by id in the order the fields are
 * declared and stops at the first missing one with a NullPointerException that names its resource.
 * The constructor is private and only bind calls it, so an instance comes only from inflate or
 * bind.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;

public final class ActivityProductSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout child separate from the root; both have the LinearLayout type, but bind looks
   * this one up by id.
   */
  @NonNull
  public final LinearLayout llEmptyView;

  @NonNull
  public final Toolbar medicineDictionaryToolbar;

  @NonNull
  public final RecyclerView rvMedicineDictionary;

  @NonNull
  public final RecyclerView rvRecentSearchSuggestions;

  @NonNull
  public final TextView tvSearchResult;

  private ActivityProductSearchBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llEmptyView, @NonNull Toolbar medicineDictionaryToolbar,
      @NonNull RecyclerView rvMedicineDictionary,
      @NonNull RecyclerView rvRecentSearchSuggestions, @NonNull TextView tvSearchResult) {
    this.rootView = rootView;
    this.llEmptyView = llEmptyView;
    this.medicineDictionaryToolbar = medicineDictionaryToolbar;
    this.rvMedicineDictionary = rvMedicineDictionary;
    this.rvRecentSearchSuggestions = rvRecentSearchSuggestions;
    this.tvSearchResult = tvSearchResult;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProductSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProductSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so bind sees the layout root and not parent. Attaching follows
    // only when asked for, and then parent must not be null.
    View root = inflater.inflate(R.layout.activity_product_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProductSearchBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break out of this labeled block leaves id naming the view
    // that was not found, for example R.id.rvRecentSearchSuggestions when only that list is
    // absent.
    missingId: {
      id = R.id.llEmptyView;
      LinearLayout llEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (llEmptyView == null) {
        break missingId;
      }

      id = R.id.medicineDictionaryToolbar;
      Toolbar medicineDictionaryToolbar = ViewBindings.findChildViewById(rootView, id);
      if (medicineDictionaryToolbar == null) {
        break missingId;
      }

      id = R.id.rvMedicineDictionary;
      RecyclerView rvMedicineDictionary = ViewBindings.findChildViewById(rootView, id);
      if (rvMedicineDictionary == null) {
        break missingId;
      }

      id = R.id.rvRecentSearchSuggestions;
      RecyclerView rvRecentSearchSuggestions = ViewBindings.findChildViewById(rootView, id);
      if (rvRecentSearchSuggestions == null) {
        break missingId;
      }

      id = R.id.tv_search_result;
      TextView tvSearchResult = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchResult == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; otherwise a ClassCastException is thrown instead of
      // the missing-view error.
      return new ActivityProductSearchBinding((LinearLayout) rootView, llEmptyView,
          medicineDictionaryToolbar, rvMedicineDictionary, rvRecentSearchSuggestions,
          tvSearchResult);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
