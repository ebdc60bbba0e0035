/*
 * Binds the views of the item_add_medicine layout to typed fields, so callers can reach them
 * without repeated lookups. Either inflate builds the layout and passes the new root to bind, or a
 * caller hands an already inflated root straight to bind. bind finds all seventeen required child
 * views by id. It builds one instance through the private constructor only when every view is
 * present; otherwise it throws a NullPointerException naming the first missing id. The root must
 * be a ConstraintLayout, since bind casts it.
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

/**
 * Every public field is final and marked non-null; bind upholds that by refusing to construct an
 * instance when any lookup returns null.
 */
public final class ItemAddMedicineBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView allergyRisktv;

  @NonNull
  public final TextView availableText;

  @NonNull
  public final FlexboxLayout flexBox;

  @NonNull
  public final ImageView imgProduct;

  @NonNull
  public final TextView insurancetv;

  @NonNull
  public final Button limitedStockButton;

  /**
   * A ConstraintLayout Group, so changing its visibility applies to the views it references in the
   * layout rather than to a view of its own.
   */
  @NonNull
  public final Group limitedStockGroup;

  @NonNull
  public final ImageView limitedStockIcon;

  @NonNull
  public final TextView limitedStockTextView;

  @NonNull
  public final TextView pregnancyRisktv;

  @NonNull
  public final TextView providertv;

  @NonNull
  public final ConstraintLayout textContainer;

  @NonNull
  public final AppCompatTextView tvPackageItems;

  @NonNull
  public final TextView tvPpName;

  @NonNull
  public final TextView tvProductCategory;

  @NonNull
  public final TextView tvProductName;

  @NonNull
  public final LinearLayout visualCueLayout;

  /**
   * Private so that instances come only from bind, which has already checked each argument for
   * null.
   */
  private ItemAddMedicineBinding(@NonNull ConstraintLayout rootView, @NonNull TextView allergyRisktv,
      @NonNull TextView availableText, @NonNull FlexboxLayout flexBox,
      @NonNull ImageView imgProduct, @NonNull TextView insurancetv, @NonNull Button limitedStockButton,
      @NonNull Group limitedStockGroup, @NonNull ImageView limitedStockIcon,
      @NonNull TextView limitedStockTextView, @NonNull TextView pregnancyRisktv,
      @NonNull TextView providertv, @NonNull ConstraintLayout textContainer,
      @NonNull AppCompatTextView tvPackageItems, @NonNull TextView tvPpName,
      @NonNull TextView tvProductCategory, @NonNull TextView tvProductName,
      @NonNull LinearLayout visualCueLayout) {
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
    this.pregnancyRisktv = pregnancyRisktv;
    this.providertv = providertv;
    this.textContainer = textContainer;
    this.tvPackageItems = tvPackageItems;
    this.tvPpName = tvPpName;
    this.tvProductCategory = tvProductCategory;
    this.tvProductName = tvProductName;
    this.visualCueLayout = visualCueLayout;
  }

  /**
   * Returns the same root view passed to bind, typed as ConstraintLayout so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The parent supplies layout parameters during inflation even when attachToParent is false. It
   * must be non-null when attachToParent is true, because addView is then called on it.
   */
  @NonNull
  public static ItemAddMedicineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root rather than the parent,
    // which is what bind needs; attaching is done separately below.
    View root = inflater.inflate(R.layout.item_add_medicine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddMedicineBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    // The labeled block lets every failed lookup share one exit: breaking out skips the
    // constructor and lands on the exception code, with id still holding the failed lookup's id.
    missingId: {
      // The lookup order fixes which id is reported: if flexBox and imgProduct are both absent,
      // the break happens at flexBox and only that id appears in the message.
      id = R.ViewIds.allergyRisktv;
      TextView allergyRisktv = ViewBindings.findChildViewById(rootView, id);
      if (allergyRisktv == null) {
        break missingId;
      }

      id = R.ViewIds.available_text;
      TextView availableText = ViewBindings.findChildViewById(rootView, id);
      if (availableText == null) {
        break missingId;
      }

      id = R.ViewIds.flexBox;
      FlexboxLayout flexBox = ViewBindings.findChildViewById(rootView, id);
      if (flexBox == null) {
        break missingId;
      }

      id = R.ViewIds.img_product;
      ImageView imgProduct = ViewBindings.findChildViewById(rootView, id);
      if (imgProduct == null) {
        break missingId;
      }

      id = R.ViewIds.insurancetv;
      TextView insurancetv = ViewBindings.findChildViewById(rootView, id);
      if (insurancetv == null) {
        break missingId;
      }

      id = R.ViewIds.limitedStockButton;
      Button limitedStockButton = ViewBindings.findChildViewById(rootView, id);
      if (limitedStockButton == null) {
        break missingId;
      }

      id = R.ViewIds.limitedStockGroup;
      Group limitedStockGroup = ViewBindings.findChildViewById(rootView, id);
      if (limitedStockGroup == null) {
        break missingId;
      }

      id = R.ViewIds.limitedStockIcon;
      ImageView limitedStockIcon = ViewBindings.findChildViewById(rootView, id);
      if (limitedStockIcon == null) {
        break missingId;
      }

      id = R.ViewIds.limitedStockTextView;
      TextView limitedStockTextView = ViewBindings.findChildViewById(rootView, id);
      if (limitedStockTextView == null) {
        break missingId;
      }

      id = R.ViewIds.pregnancyRisktv;
      TextView pregnancyRisktv = ViewBindings.findChildViewById(rootView, id);
      if (pregnancyRisktv == null) {
        break missingId;
      }

      id = R.ViewIds.providertv;
      TextView providertv = ViewBindings.findChildViewById(rootView, id);
      if (providertv == null) {
        break missingId;
      }

      id = R.ViewIds.textContainer;
      ConstraintLayout textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      id = R.ViewIds.tvPackageItems;
      AppCompatTextView tvPackageItems = ViewBindings.findChildViewById(rootView, id);
      if (tvPackageItems == null) {
        break missingId;
      }

      id = R.ViewIds.tv_pp_name;
      TextView tvPpName = ViewBindings.findChildViewById(rootView, id);
      if (tvPpName == null) {
        break missingId;
      }

      id = R.ViewIds.tv_product_category;
      TextView tvProductCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvProductCategory == null) {
        break missingId;
      }

      id = R.ViewIds.tv_product_name;
      TextView tvProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvProductName == null) {
        break missingId;
      }

      id = R.ViewIds.visual_cue_layout;
      LinearLayout visualCueLayout = ViewBindings.findChildViewById(rootView, id);
      if (visualCueLayout == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded; the cast throws ClassCastException if
      // the root passed in is not a ConstraintLayout.
      return new ItemAddMedicineBinding((ConstraintLayout) rootView, allergyRisktv, availableText,
          flexBox, imgProduct, insurancetv, limitedStockButton, limitedStockGroup, limitedStockIcon,
          limitedStockTextView, pregnancyRisktv, providertv, textContainer, tvPackageItems, tvPpName,
          tvProductCategory, tvProductName, visualCueLayout);
    }
    // Converts the numeric id back to its full resource name, of the form package:type/entry, so
    // the message shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
