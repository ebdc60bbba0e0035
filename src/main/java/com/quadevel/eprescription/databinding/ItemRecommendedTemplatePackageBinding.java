/*
 * Binds the package card of a recommended template: a root ConstraintLayout that doubles as
 * clTemplatePackage, a detail container, a divider, a nested RecyclerView and five
 * AppCompatTextView labels. inflate creates the tree from
 * R.layout.item_recommended_template_package and passes the root to bind. bind checks each child
 * by ID in a fixed order and builds the binding through the private constructor. The first child
 * not found ends the lookups and is reported by resource name in a NullPointerException.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class ItemRecommendedTemplatePackageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as the root: bind assigns rootView itself to this field, so getRoot() and
   * clTemplatePackage refer to one view.
   */
  @NonNull
  public final ConstraintLayout clTemplatePackage;

  @NonNull
  public final ConstraintLayout cvPackageDetail;

  @NonNull
  public final View divider;

  /**
   * Only the list container is exposed; this binding sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView recyclerviewRecommendedTemplateMedicine;

  @NonNull
  public final AppCompatTextView tvPackage;

  @NonNull
  public final AppCompatTextView tvPackageName;

  @NonNull
  public final AppCompatTextView tvPackageQuantity;

  @NonNull
  public final AppCompatTextView tvProductName;

  @NonNull
  public final AppCompatTextView tvProductQuantity;

  private ItemRecommendedTemplatePackageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTemplatePackage, @NonNull ConstraintLayout cvPackageDetail,
      @NonNull View divider, @NonNull RecyclerView recyclerviewRecommendedTemplateMedicine,
      @NonNull AppCompatTextView tvPackage, @NonNull AppCompatTextView tvPackageName,
      @NonNull AppCompatTextView tvPackageQuantity, @NonNull AppCompatTextView tvProductName,
      @NonNull AppCompatTextView tvProductQuantity) {
    this.rootView = rootView;
    this.clTemplatePackage = clTemplatePackage;
    this.cvPackageDetail = cvPackageDetail;
    this.divider = divider;
    this.recyclerviewRecommendedTemplateMedicine = recyclerviewRecommendedTemplateMedicine;
    this.tvPackage = tvPackage;
    this.tvPackageName = tvPackageName;
    this.tvPackageQuantity = tvPackageQuantity;
    this.tvProductName = tvProductName;
    this.tvProductQuantity = tvProductQuantity;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendedTemplatePackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout params; the view is added to it below only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_recommended_template_package, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendedTemplatePackageBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first one missing is reported by its resource name.
    int id;
    missingId: {
      // The root is taken directly instead of looked up, and it is cast before any child lookup,
      // so a root that is not a ConstraintLayout throws ClassCastException before any
      // missing-child check.
      ConstraintLayout clTemplatePackage = (ConstraintLayout) rootView;

      // id is reassigned before every lookup so that a break leaves it on the failing view; e.g.
      // if tvPackageName is absent, the lookups through tvPackage succeed, the break leaves id =
      // R.ViewIds.tvPackageName, and the message names that ID.
      id = R.ViewIds.cvPackageDetail;
      ConstraintLayout cvPackageDetail = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (cvPackageDetail == null) {
        break missingId;
      }

      id = R.ViewIds.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.ViewIds.recyclerview_recommended_template_medicine;
      RecyclerView recyclerviewRecommendedTemplateMedicine = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerviewRecommendedTemplateMedicine == null) {
        break missingId;
      }

      id = R.ViewIds.tvPackage;
      AppCompatTextView tvPackage = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPackage == null) {
        break missingId;
      }

      id = R.ViewIds.tvPackageName;
      AppCompatTextView tvPackageName = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPackageName == null) {
        break missingId;
      }

      id = R.ViewIds.tvPackageQuantity;
      AppCompatTextView tvPackageQuantity = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPackageQuantity == null) {
        break missingId;
      }

      id = R.ViewIds.tvProductName;
      AppCompatTextView tvProductName = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvProductName == null) {
        break missingId;
      }

      id = R.ViewIds.tvProductQuantity;
      AppCompatTextView tvProductQuantity = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvProductQuantity == null) {
        break missingId;
      }

      // This second cast of rootView cannot fail, because the same cast already passed at the
      // start of the block.
      return new ItemRecommendedTemplatePackageBinding((ConstraintLayout) rootView,
          clTemplatePackage, cvPackageDetail, divider, recyclerviewRecommendedTemplateMedicine,
          tvPackage, tvPackageName, tvPackageQuantity, tvProductName, tvProductQuantity);
    }
    // Reached only through a break, so id always names a view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
