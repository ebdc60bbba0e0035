/*
 * Binds the online product-search layout, rooted at a LinearLayout, to typed fields for two
 * Compose host views, a preferred-medicine list, a search-result list, the toolbar and two labels.
 * inflate builds the tree from R.layout.fragment_online_product_search and passes it to bind. bind
 * finds the seven children by id and stops at the first one that is absent. Otherwise it hands
 * them all to the private constructor, and the fields stay fixed afterwards.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class FragmentOnlineProductSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A ComposeView is an ordinary View that hosts Compose content; this binding only locates it and
   * sets no content on it.
   */
  @NonNull
  public final ComposeView prescriptionRequiredEmptyStateComposeView;

  @NonNull
  public final ComposeView productRecommendationInfoBannerComposeView;

  @NonNull
  public final RecyclerView rvPrefMedicine;

  @NonNull
  public final RecyclerView rvSearchMedicine;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvSearchResult;

  @NonNull
  public final TextView tvYourPreferredMedicines;

  private FragmentOnlineProductSearchBinding(@NonNull LinearLayout rootView,
      @NonNull ComposeView prescriptionRequiredEmptyStateComposeView,
      @NonNull ComposeView productRecommendationInfoBannerComposeView,
      @NonNull RecyclerView rvPrefMedicine, @NonNull RecyclerView rvSearchMedicine,
      @NonNull Toolbar toolbar, @NonNull TextView tvSearchResult,
      @NonNull TextView tvYourPreferredMedicines) {
    this.rootView = rootView;
    this.prescriptionRequiredEmptyStateComposeView = prescriptionRequiredEmptyStateComposeView;
    this.productRecommendationInfoBannerComposeView = productRecommendationInfoBannerComposeView;
    this.rvPrefMedicine = rvPrefMedicine;
    this.rvSearchMedicine = rvSearchMedicine;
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
   * When attachToParent is true, parent must be non-null, since the root is added by
   * parent.addView after an unattached inflate.
   */
  @NonNull
  public static FragmentOnlineProductSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_online_product_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnlineProductSearchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The check order decides which id gets reported when several are missing. For example, if
      // both ComposeViews are absent, only prescriptionRequiredEmptyStateComposeView appears in
      // the message.
      id = R.id.prescriptionRequiredEmptyStateComposeView;
      ComposeView prescriptionRequiredEmptyStateComposeView = ViewBindings.findChildViewById(rootView, id);
      if (prescriptionRequiredEmptyStateComposeView == null) {
        break missingId;
      }

      id = R.id.productRecommendationInfoBannerComposeView;
      ComposeView productRecommendationInfoBannerComposeView = ViewBindings.findChildViewById(rootView, id);
      if (productRecommendationInfoBannerComposeView == null) {
        break missingId;
      }

      // This id and the four that follow are the same R.id constants the offline search binding
      // uses, so a layout change to either screen must keep these ids present in both.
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

      // The cast assumes a LinearLayout root, so a layout whose root is another type throws
      // ClassCastException here.
      return new FragmentOnlineProductSearchBinding((LinearLayout) rootView,
          prescriptionRequiredEmptyStateComposeView, productRecommendationInfoBannerComposeView,
          rvPrefMedicine, rvSearchMedicine, toolbar, tvSearchResult, tvYourPreferredMedicines);
    }
    // Reached only through a break, so id is always the constant of the lookup that returned null,
    // and the NullPointerException carries that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
