/*
 * Wraps the offline product-search layout, rooted at a LinearLayout, in a binding that exposes its
 * search controls, progress bar, two lists, toolbar and labels as typed final fields. inflate
 * creates the tree from R.layout.fragment_offline_product_search and delegates to bind. bind
 * resolves all eleven children by id in a fixed order and builds the binding through the private
 * constructor. If any child is absent, no binding is produced, and an exception names the first
 * missing id.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class FragmentOfflineProductSearchBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which returns it typed as a LinearLayout rather than
   * a plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutoCompleteTextView actSearch;

  @NonNull
  public final ImageView imgSearchIcon;

  @NonNull
  public final ImageView ivClearSearch;

  @NonNull
  public final ImageView ivFilter;

  @NonNull
  public final ProgressBar pbSearch;

  @NonNull
  public final RecyclerView rvPrefMedicine;

  @NonNull
  public final RecyclerView rvSearchMedicine;

  @NonNull
  public final LinearLayout searchContainerNew;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvSearchResult;

  @NonNull
  public final TextView tvYourPreferredMedicines;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private FragmentOfflineProductSearchBinding(@NonNull LinearLayout rootView,
      @NonNull AutoCompleteTextView actSearch, @NonNull ImageView imgSearchIcon,
      @NonNull ImageView ivClearSearch, @NonNull ImageView ivFilter, @NonNull ProgressBar pbSearch,
      @NonNull RecyclerView rvPrefMedicine, @NonNull RecyclerView rvSearchMedicine,
      @NonNull LinearLayout searchContainerNew, @NonNull Toolbar toolbar,
      @NonNull TextView tvSearchResult, @NonNull TextView tvYourPreferredMedicines) {
    this.rootView = rootView;
    this.actSearch = actSearch;
    this.imgSearchIcon = imgSearchIcon;
    this.ivClearSearch = ivClearSearch;
    this.ivFilter = ivFilter;
    this.pbSearch = pbSearch;
    this.rvPrefMedicine = rvPrefMedicine;
    this.rvSearchMedicine = rvSearchMedicine;
    this.searchContainerNew = searchContainerNew;
    this.toolbar = toolbar;
    this.tvSearchResult = tvSearchResult;
    this.tvYourPreferredMedicines = tvYourPreferredMedicines;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false, because the root is added with
   * parent.addView rather than by the inflater.
   */
  @NonNull
  public static FragmentOfflineProductSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_offline_product_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOfflineProductSearchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in field-declaration order, and id is overwritten before each search. The
      // views found before a failing one are discarded, so no binding is ever partly filled.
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
      ImageView ivClearSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivClearSearch == null) {
        break missingId;
      }

      id = R.id.iv_filter;
      ImageView ivFilter = ViewBindings.findChildViewById(rootView, id);
      if (ivFilter == null) {
        break missingId;
      }

      id = R.id.pb_search;
      ProgressBar pbSearch = ViewBindings.findChildViewById(rootView, id);
      if (pbSearch == null) {
        break missingId;
      }

      id = R.id.rv_pref_medicine;
      RecyclerView rvPrefMedicine = ViewBindings.findChildViewById(rootView, id);
      if (rvPrefMedicine == null) {
        break missingId;
      }

      id = R.id.rv_search_medicine;
      RecyclerView rvSearchMedicine = ViewBindings.findChildViewById(rootView, id);
      if (rvSearchMedicine == null) {
        break missingId;
      }

      id = R.id.search_container_new;
      // findChildViewById searches the descendants of the root's children, so this nested
      // container and the views inside it are found alike.
      LinearLayout searchContainerNew = ViewBindings.findChildViewById(rootView, id);
      if (searchContainerNew == null) {
        break missingId;
      }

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

      id = R.id.tv_your_preferred_medicines;
      TextView tvYourPreferredMedicines = ViewBindings.findChildViewById(rootView, id);
      if (tvYourPreferredMedicines == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException even after every lookup succeeded.
      return new FragmentOfflineProductSearchBinding((LinearLayout) rootView, actSearch,
          imgSearchIcon, ivClearSearch, ivFilter, pbSearch, rvPrefMedicine, rvSearchMedicine,
          searchContainerNew, toolbar, tvSearchResult, tvYourPreferredMedicines);
    }
    // Example: if every view up to toolbar is present but tv_search_result is missing, id still
    // holds R.id.tv_search_result, getResourceName turns it into a name of the form
    // package:id/tv_search_result, and the message becomes "Missing required view with ID: "
    // followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
