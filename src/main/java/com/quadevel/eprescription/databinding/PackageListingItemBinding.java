/*
 * Wraps a list item layout rooted at a ConstraintLayout and exposes its text, icon, container and
 * card views as public final fields. inflate builds the tree from the layout resource and hands it
 * to bind. bind looks up each child id in field order and fills one field straight from the root.
 * It constructs the binding only when every lookup succeeds; a missing view stops the scan and
 * raises NullPointerException naming that view's resource.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

/**
 * The private constructor makes bind the single creation path, so no field is ever null once an
 * instance exists.
 */
public final class PackageListingItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView RecommendationHeader;

  @NonNull
  public final LinearLayout RecommendationHeaderLL;

  @NonNull
  public final TextView add;

  @NonNull
  public final ImageView addIcon;

  @NonNull
  public final LinearLayout addLLContainer;

  /**
   * Holds the same object as rootView, so this field and getRoot are two handles on one view.
   */
  @NonNull
  public final ConstraintLayout cardConstraintView;

  @NonNull
  public final CardView containerCard;

  @NonNull
  public final AppCompatTextView details;

  @NonNull
  public final AppCompatTextView inventoryDetails;

  @NonNull
  public final AppCompatTextView result;

  @NonNull
  public final AppCompatTextView title;

  private PackageListingItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView RecommendationHeader,
      @NonNull LinearLayout RecommendationHeaderLL, @NonNull TextView add,
      @NonNull ImageView addIcon, @NonNull LinearLayout addLLContainer,
      @NonNull ConstraintLayout cardConstraintView, @NonNull CardView containerCard,
      @NonNull AppCompatTextView details, @NonNull AppCompatTextView inventoryDetails,
      @NonNull AppCompatTextView result, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.RecommendationHeader = RecommendationHeader;
    this.RecommendationHeaderLL = RecommendationHeaderLL;
    this.add = add;
    this.addIcon = addIcon;
    this.addLLContainer = addLLContainer;
    this.cardConstraintView = cardConstraintView;
    this.containerCard = containerCard;
    this.details = details;
    this.inventoryDetails = inventoryDetails;
    this.result = result;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PackageListingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the root take its layout params from parent while
    // staying detached; attaching is done just below, only on request. When attachToParent is
    // true, parent is dereferenced, so it must be non-null then.
    View root = inflater.inflate(R.layout.package_listing_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }

    // bind runs after any attaching, so if a lookup fails the root has already been added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static PackageListingItemBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child view, keeping its id for the error.
    int id;
    missingId: {
      // Each id is set before its lookup so the error path reports the view that failed. Example:
      // if add is missing, id is R.id.add, and addIcon and everything after it are never searched.
      id = R.id.RecommendationHeader;
      AppCompatTextView RecommendationHeader = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (RecommendationHeader == null) {
        break missingId;
      }

      id = R.id.RecommendationHeaderLL;
      LinearLayout RecommendationHeaderLL = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (RecommendationHeaderLL == null) {
        break missingId;
      }

      id = R.id.add;
      TextView add = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      id = R.id.addIcon;
      ImageView addIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (addIcon == null) {
        break missingId;
      }

      id = R.id.addLLContainer;
      LinearLayout addLLContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (addLLContainer == null) {
        break missingId;
      }

      // The root fills cardConstraintView without a lookup, because findChildViewById searches
      // only below the root. id is left unchanged, so a later failure at containerCard still names
      // containerCard. If the root is not a ConstraintLayout, this cast throws ClassCastException
      // before any later lookup.
      ConstraintLayout cardConstraintView = (ConstraintLayout) rootView;

      id = R.id.containerCard;
      CardView containerCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (containerCard == null) {
        break missingId;
      }

      id = R.id.details;
      AppCompatTextView details = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      id = R.id.inventoryDetails;
      AppCompatTextView inventoryDetails = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (inventoryDetails == null) {
        break missingId;
      }

      id = R.id.result;
      AppCompatTextView result = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (result == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Arguments follow constructor parameter order. Several neighbours share a type, so swapping
      // two of them would still compile but bind the wrong views. The root cast here cannot fail
      // after the one above.
      return new PackageListingItemBinding((ConstraintLayout) rootView, RecommendationHeader,
          RecommendationHeaderLL, add, addIcon, addLLContainer, cardConstraintView, containerCard,
          details, inventoryDetails, result, title);
    }

    // Reached only via a break. getResourceName turns the saved id into a package:id/name string
    // that becomes the end of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
