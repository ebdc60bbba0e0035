/*
 * Binds the search-result row for a medicine, exposing nineteen typed child views under a
 * ConstraintLayout root: TextViews, ImageViews, a Button, a FlexboxLayout, a ConstraintLayout
 * Group and nested layouts. inflate creates the tree from R.layout.item_search_medicine and passes
 * it to bind. bind resolves the children one by one in field order and passes them to the private
 * constructor. The first missing child stops the lookups and is reported by resource name in a
 * NullPointerException, so a partial binding is never returned.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.quadevel.eprescription.R;

public final class ItemSearchMedicineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView allergyRisktv;

  @NonNull
  public final TextView availableText;

  /**
   * bind only locates this FlexboxLayout; it adds no children to it.
   */
  @NonNull
  public final FlexboxLayout flexBox;

  @NonNull
  public final ImageView imgProduct;

  @NonNull
  public final TextView insurancetv;

  @NonNull
  public final Button limitedStockButton;

  /**
   * A ConstraintLayout Group is a helper view whose visibility is applied to the views it
   * references; which views those are is set in the layout, not here.
   */
  @NonNull
  public final Group limitedStockGroup;

  @NonNull
  public final ImageView limitedStockIcon;

  @NonNull
  public final TextView limitedStockTextView;

  @NonNull
  public final LinearLayout llVisualCues;

  @NonNull
  public final TextView pregnancyRisktv;

  @NonNull
  public final TextView providertv;

  /**
   * A nested ConstraintLayout distinct from the root; bind still looks every ID up from the root,
   * not from this container.
   */
  @NonNull
  public final ConstraintLayout textContainer;

  @NonNull
  public final AppCompatTextView tvPackageItems;

  @NonNull
  public final TextView tvPpName;

  @NonNull
  public final TextView tvProductCategory;

  @NonNull
  public final TextView tvProductEstPrice;

  @NonNull
  public final TextView tvProductName;

  @NonNull
  public final LinearLayout visualCueLayout;

  /**
   * Several parameters share the type TextView, so bind must pass the arguments in exactly this
   * order; swapping two would still compile but would put views in the wrong fields.
   */
  private ItemSearchMedicineBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView allergyRisktv, @NonNull TextView availableText,
      @NonNull FlexboxLayout flexBox, @NonNull ImageView imgProduct, @NonNull TextView insurancetv,
      @NonNull Button limitedStockButton, @NonNull Group limitedStockGroup,
      @NonNull ImageView limitedStockIcon, @NonNull TextView limitedStockTextView,
      @NonNull LinearLayout llVisualCues, @NonNull TextView pregnancyRisktv,
      @NonNull TextView providertv, @NonNull ConstraintLayout textContainer,
      @NonNull AppCompatTextView tvPackageItems, @NonNull TextView tvPpName,
      @NonNull TextView tvProductCategory, @NonNull TextView tvProductEstPrice,
      @NonNull TextView tvProductName, @NonNull LinearLayout visualCueLayout) {
    this.rootView = rootView;
    this.allergyRisktv = allergyRisktv;
    this.availableText = availableText;
    this.flexBox = flexBox;
    this.imgProduct = imgProduct;
    this.insurancetv = insurancetv;
    this.limitedStockButton = limitedStockButton;
    this.limitedStockGroup = limitedStockGroup;
    this.limitedStockIcon = limitedStockIcon;
    this.limitedStockTextView = limitedStockTextView;
    this.llVisualCues = llVisualCues;
    this.pregnancyRisktv = pregnancyRisktv;
    this.providertv = providertv;
    this.textContainer = textContainer;
    this.tvPackageItems = tvPackageItems;
    this.tvPpName = tvPpName;
    this.tvProductCategory = tvProductCategory;
    this.tvProductEstPrice = tvProductEstPrice;
    this.tvProductName = tvProductName;
    this.visualCueLayout = visualCueLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchMedicineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false; when attachToParent is true the view is added
    // below, and parent must then be non-null.
    View root = inflater.inflate(R.layout.item_search_medicine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchMedicineBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first one missing is reported by its resource name.
    int id;
    // The worst failure path performs every lookup before breaking; e.g. if only visual_cue_layout
    // is absent, eighteen views are found first and the message names that last ID.
    missingId: {
      id = R.ViewIds.allergyRisktv;
      TextView allergyRisktv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (allergyRisktv == null) {
        break missingId;
      }

      id = R.ViewIds.available_text;
      TextView availableText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (availableText == null) {
        break missingId;
      }

      id = R.ViewIds.flexBox;
      FlexboxLayout flexBox = (FlexboxLayout) ViewBindings.findChildViewById(rootView, id);
      if (flexBox == null) {
        break missingId;
      }

      id = R.ViewIds.img_product;
      ImageView imgProduct = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgProduct == null) {
        break missingId;
      }

      id = R.ViewIds.insurancetv;
      TextView insurancetv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (insurancetv == null) {
        break missingId;
      }

      id = R.ViewIds.limitedStockButton;
      Button limitedStockButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (limitedStockButton == null) {
        break missingId;
      }

      id = R.ViewIds.limitedStockGroup;
      // The Group is found like any other child, so it must carry this ID in the layout, or
      // binding fails even though the group itself shows no content.
      Group limitedStockGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (limitedStockGroup == null) {
        break missingId;
      }

      id = R.ViewIds.limitedStockIcon;
      ImageView limitedStockIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (limitedStockIcon == null) {
        break missingId;
      }

      id = R.ViewIds.limitedStockTextView;
      TextView limitedStockTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (limitedStockTextView == null) {
        break missingId;
      }

      id = R.ViewIds.llVisualCues;
      LinearLayout llVisualCues = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llVisualCues == null) {
        break missingId;
      }

      id = R.ViewIds.pregnancyRisktv;
      TextView pregnancyRisktv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (pregnancyRisktv == null) {
        break missingId;
      }

      id = R.ViewIds.providertv;
      TextView providertv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (providertv == null) {
        break missingId;
      }

      id = R.ViewIds.textContainer;
      ConstraintLayout textContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      id = R.ViewIds.tvPackageItems;
      AppCompatTextView tvPackageItems = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPackageItems == null) {
        break missingId;
      }

      id = R.ViewIds.tv_pp_name;
      TextView tvPpName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPpName == null) {
        break missingId;
      }

      id = R.ViewIds.tv_product_category;
      TextView tvProductCategory = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvProductCategory == null) {
        break missingId;
      }

      id = R.ViewIds.tv_product_est_price;
      TextView tvProductEstPrice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvProductEstPrice == null) {
        break missingId;
      }

      id = R.ViewIds.tv_product_name;
      TextView tvProductName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvProductName == null) {
        break missingId;
      }

      id = R.ViewIds.visual_cue_layout;
      LinearLayout visualCueLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (visualCueLayout == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a wrong root type surfaces as
      // ClassCastException, not as the missing-view message.
      return new ItemSearchMedicineBinding((ConstraintLayout) rootView, allergyRisktv, availableText,
          flexBox, imgProduct, insurancetv, limitedStockButton, limitedStockGroup, limitedStockIcon,
          limitedStockTextView, llVisualCues, pregnancyRisktv, providertv, textContainer,
          tvPackageItems, tvPpName, tvProductCategory, tvProductEstPrice, tvProductName,
          visualCueLayout);
    }
    // getResourceName returns the full package:id/entry name, so a missing flexBox yields a
    // message ending in id/flexBox.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
