/*
 * Wraps the views of the recommended-template item layout so callers reach each widget through a
 * typed field instead of repeated lookups. inflate builds the view tree from
 * R.layout.item_recommended_template and hands the root to bind. bind finds each required child by
 * ID, wraps the included other-products layout in its own binding, and passes everything to the
 * private constructor. Every field is set once there, so a returned binding never holds a null
 * view.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class ItemRecommendedTemplateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView allergicWarningTv;

  @NonNull
  public final LinearLayout allergyAvailabilityReviewBanner;

  @NonNull
  public final Button buttonSelect;

  @NonNull
  public final View divider;

  /**
   * A child binding rather than a raw View: bind passes the included layout's root to that class's
   * bind, so its inner views are reached through this field's own fields.
   */
  @NonNull
  public final LayoutRecommendedTemplateOtherProductsBinding layoutOtherProducts;

  @NonNull
  public final TextView priceSensitivityReplacementTv;

  @NonNull
  public final RecyclerView rvPackage;

  @NonNull
  public final ImageView templateLimitedStockIcon;

  @NonNull
  public final TextView templateLimitedStockTextView;

  @NonNull
  public final AppCompatTextView textviewTemplateName;

  private ItemRecommendedTemplateBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView allergicWarningTv, @NonNull LinearLayout allergyAvailabilityReviewBanner,
      @NonNull Button buttonSelect, @NonNull View divider,
      @NonNull LayoutRecommendedTemplateOtherProductsBinding layoutOtherProducts,
      @NonNull TextView priceSensitivityReplacementTv, @NonNull RecyclerView rvPackage,
      @NonNull ImageView templateLimitedStockIcon, @NonNull TextView templateLimitedStockTextView,
      @NonNull AppCompatTextView textviewTemplateName) {
    this.rootView = rootView;
    this.allergicWarningTv = allergicWarningTv;
    this.allergyAvailabilityReviewBanner = allergyAvailabilityReviewBanner;
    this.buttonSelect = buttonSelect;
    this.divider = divider;
    this.layoutOtherProducts = layoutOtherProducts;
    this.priceSensitivityReplacementTv = priceSensitivityReplacementTv;
    this.rvPackage = rvPackage;
    this.templateLimitedStockIcon = templateLimitedStockIcon;
    this.templateLimitedStockTextView = templateLimitedStockTextView;
    this.textviewTemplateName = textviewTemplateName;
  }

  /**
   * Narrows ViewBinding's View return type to ConstraintLayout, so callers can use layout-specific
   * methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendedTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false; a given parent only supplies layout params here,
    // and attaching happens just below when requested.
    View root = inflater.inflate(R.layout.item_recommended_template, parent, false);
    // With attachToParent true, parent must be non-null despite its @Nullable mark, because
    // addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendedTemplateBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first one missing is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the failing ID; a
    // full run returns from inside the block and never reaches the throw.
    missingId: {
      // Lookups run in field order, so when several views are absent the first in this order is
      // reported; e.g. with both divider and rvPackage gone, the message names divider.
      id = R.ViewIds.allergic_warning_tv;
      TextView allergicWarningTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (allergicWarningTv == null) {
        break missingId;
      }

      id = R.ViewIds.allergy_availability_review_banner;
      LinearLayout allergyAvailabilityReviewBanner = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (allergyAvailabilityReviewBanner == null) {
        break missingId;
      }

      id = R.ViewIds.button_select;
      Button buttonSelect = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonSelect == null) {
        break missingId;
      }

      id = R.ViewIds.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.ViewIds.layoutOtherProducts;
      View layoutOtherProducts = ViewBindings.findChildViewById(rootView, id);
      if (layoutOtherProducts == null) {
        break missingId;
      }
      // The nested binding is built before the remaining lookups, so its own checks on the
      // included layout run even if a later view of this layout is missing.
      LayoutRecommendedTemplateOtherProductsBinding binding_layoutOtherProducts = LayoutRecommendedTemplateOtherProductsBinding.bind(layoutOtherProducts);

      id = R.ViewIds.price_sensitivity_replacement_tv;
      TextView priceSensitivityReplacementTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (priceSensitivityReplacementTv == null) {
        break missingId;
      }

      id = R.ViewIds.rvPackage;
      RecyclerView rvPackage = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvPackage == null) {
        break missingId;
      }

      id = R.ViewIds.template_limitedStockIcon;
      ImageView templateLimitedStockIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (templateLimitedStockIcon == null) {
        break missingId;
      }

      id = R.ViewIds.template_limitedStockTextView;
      TextView templateLimitedStockTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (templateLimitedStockTextView == null) {
        break missingId;
      }

      id = R.ViewIds.textview_template_name;
      AppCompatTextView textviewTemplateName = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textviewTemplateName == null) {
        break missingId;
      }

      // The root is cast only here, after all children were found, so a root that is not a
      // ConstraintLayout fails with ClassCastException rather than the missing-view message.
      return new ItemRecommendedTemplateBinding((ConstraintLayout) rootView, allergicWarningTv,
          allergyAvailabilityReviewBanner, buttonSelect, divider, binding_layoutOtherProducts,
          priceSensitivityReplacementTv, rvPackage, templateLimitedStockIcon,
          templateLimitedStockTextView, textviewTemplateName);
    }
    // getResourceName turns the numeric ID into its package:type/entry form, so a missing divider
    // yields a message ending in id/divider.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
