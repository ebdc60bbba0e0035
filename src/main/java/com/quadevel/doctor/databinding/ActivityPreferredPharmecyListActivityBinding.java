/*
 * Holds typed references to the views of the activity_preferred_pharmecy_list_activity layout, so
 * callers skip repeated id lookups. Callers get an instance from inflate, which inflates the
 * layout and hands its root to bind, or they call bind directly on a root that is already
 * inflated. bind looks up each required child by id in a fixed order and wraps the three included
 * layouts and the search bar in their own binding classes. It throws on the first id it cannot
 * find. The instance keeps the root as a FrameLayout and exposes each child as a final public
 * field.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;

public final class ActivityPreferredPharmecyListActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout bottomSheet;

  @NonNull
  public final View divider;

  /**
   * This field and the next two include fields hold binding objects built by each layout's own
   * bind call, not the included views, so their children are reached through these objects.
   */
  @NonNull
  public final EmptyLayoutBinding inclLayoutEmpty;

  @NonNull
  public final LayoutPreferredPharmacyFailureBinding inclLayoutPharmacyFailure;

  @NonNull
  public final LayoutSearchPpFailureBinding inclLayoutPpFailure;

  @NonNull
  public final RecyclerView ppRecyclerView;

  /**
   * Hosts Compose content rather than a classic progress widget; this binding only finds it and
   * sets no content.
   */
  @NonNull
  public final ComposeView progressBarView;

  @NonNull
  public final RecyclerView rvSearch;

  @NonNull
  public final PpSearchBarBinding searchBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvSearchResult;

  private ActivityPreferredPharmecyListActivityBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout bottomSheet, @NonNull View divider,
      @NonNull EmptyLayoutBinding inclLayoutEmpty,
      @NonNull LayoutPreferredPharmacyFailureBinding inclLayoutPharmacyFailure,
      @NonNull LayoutSearchPpFailureBinding inclLayoutPpFailure,
      @NonNull RecyclerView ppRecyclerView, @NonNull ComposeView progressBarView,
      @NonNull RecyclerView rvSearch, @NonNull PpSearchBarBinding searchBar,
      @NonNull Toolbar toolbar, @NonNull TextView tvSearchResult) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.divider = divider;
    this.inclLayoutEmpty = inclLayoutEmpty;
    this.inclLayoutPharmacyFailure = inclLayoutPharmacyFailure;
    this.inclLayoutPpFailure = inclLayoutPpFailure;
    this.ppRecyclerView = ppRecyclerView;
    this.progressBarView = progressBarView;
    this.rvSearch = rvSearch;
    this.searchBar = searchBar;
    this.toolbar = toolbar;
    this.tvSearchResult = tvSearchResult;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreferredPharmecyListActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the root gets no layout params from a parent and the
    // caller must place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreferredPharmecyListActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to the inflater lets parent supply layout params without attaching. Any
    // attaching is done on the next lines, so bind always gets the layout's own root and not the
    // parent.
    View root = inflater.inflate(R.layout.activity_preferred_pharmecy_list_activity, parent, false);
    // A true attachToParent requires a non-null parent, since parent.addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreferredPharmecyListActivityBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so when a break leaves the block, the code
    // after it can name the exact view that was missing.
    int id;
    missingId: {
      // The root itself is the bottomSheet view, so no lookup is made for it; the cast throws
      // ClassCastException if the root is not a FrameLayout.
      FrameLayout bottomSheet = (FrameLayout) rootView;

      id = R.id.divider;
      // findChildViewById searches below the root; a null result means the inflated layout lacks
      // this id.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.incl_layout_empty;
      View inclLayoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (inclLayoutEmpty == null) {
        break missingId;
      }
      // Binding the included layout can itself throw if that layout lacks one of its own required
      // views.
      EmptyLayoutBinding binding_inclLayoutEmpty = EmptyLayoutBinding.bind(inclLayoutEmpty);

      id = R.id.incl_layout_pharmacy_failure;
      View inclLayoutPharmacyFailure = ViewBindings.findChildViewById(rootView, id);
      if (inclLayoutPharmacyFailure == null) {
        break missingId;
      }
      LayoutPreferredPharmacyFailureBinding binding_inclLayoutPharmacyFailure = LayoutPreferredPharmacyFailureBinding.bind(inclLayoutPharmacyFailure);

      id = R.id.incl_layout_pp_failure;
      View inclLayoutPpFailure = ViewBindings.findChildViewById(rootView, id);
      if (inclLayoutPpFailure == null) {
        break missingId;
      }
      LayoutSearchPpFailureBinding binding_inclLayoutPpFailure = LayoutSearchPpFailureBinding.bind(inclLayoutPpFailure);

      id = R.id.pp_recycler_view;
      RecyclerView ppRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (ppRecyclerView == null) {
        break missingId;
      }

      id = R.id.progress_bar_view;
      ComposeView progressBarView = ViewBindings.findChildViewById(rootView, id);
      if (progressBarView == null) {
        break missingId;
      }

      id = R.id.rvSearch;
      RecyclerView rvSearch = ViewBindings.findChildViewById(rootView, id);
      if (rvSearch == null) {
        break missingId;
      }

      id = R.id.searchBar;
      View searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }
      PpSearchBarBinding binding_searchBar = PpSearchBarBinding.bind(searchBar);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_search_result;
      TextView tvSearchResult = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchResult == null) {
        break missingId;
      }

      // Reached only when every lookup has succeeded; the root is cast again to match the field
      // type.
      return new ActivityPreferredPharmecyListActivityBinding((FrameLayout) rootView, bottomSheet,
          divider, binding_inclLayoutEmpty, binding_inclLayoutPharmacyFailure,
          binding_inclLayoutPpFailure, ppRecyclerView, progressBarView, rvSearch,
          binding_searchBar, toolbar, tvSearchResult);
    }
    // Example: if rvSearch is absent, id still equals R.id.rvSearch, so the message names that
    // resource in its package:id/rvSearch form. Lookups after the failing one never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
