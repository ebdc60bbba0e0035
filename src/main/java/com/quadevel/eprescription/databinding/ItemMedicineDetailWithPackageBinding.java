/*
 * Gives final, typed references to the views of the item_medicine_detail_with_package layout: a
 * package row with edit and remove actions and a RecyclerView of medicines. inflate builds the
 * tree, can attach it, and then calls bind. bind checks eleven required ids in order, stopping at
 * the first null and throwing a NullPointerException that names it, and casts the root to
 * ConstraintLayout only after all eleven are found.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class ItemMedicineDetailWithPackageBinding implements ViewBinding {
  /**
   * The inflated root, exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout btnRemove;

  @NonNull
  public final View dividerBottom;

  @NonNull
  public final LinearLayout ivEdit;

  @NonNull
  public final AppCompatImageView ivProductDetail;

  @NonNull
  public final LinearLayout layoutEditDeleteActions;

  @NonNull
  public final LinearLayout llPackageDetails;

  /**
   * Handed back with no adapter or layout manager set here; callers must set those themselves.
   */
  @NonNull
  public final RecyclerView rvMedicineDetail;

  @NonNull
  public final TextView tvPackageEstPrice;

  @NonNull
  public final AppCompatTextView tvPackageName;

  @NonNull
  public final AppCompatTextView tvPackageQuantity;

  @NonNull
  public final View viewSeparator;

  private ItemMedicineDetailWithPackageBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout btnRemove, @NonNull View dividerBottom, @NonNull LinearLayout ivEdit,
      @NonNull AppCompatImageView ivProductDetail, @NonNull LinearLayout layoutEditDeleteActions,
      @NonNull LinearLayout llPackageDetails, @NonNull RecyclerView rvMedicineDetail,
      @NonNull TextView tvPackageEstPrice, @NonNull AppCompatTextView tvPackageName,
      @NonNull AppCompatTextView tvPackageQuantity, @NonNull View viewSeparator) {
    this.rootView = rootView;
    this.btnRemove = btnRemove;
    this.dividerBottom = dividerBottom;
    this.ivEdit = ivEdit;
    this.ivProductDetail = ivProductDetail;
    this.layoutEditDeleteActions = layoutEditDeleteActions;
    this.llPackageDetails = llPackageDetails;
    this.rvMedicineDetail = rvMedicineDetail;
    this.tvPackageEstPrice = tvPackageEstPrice;
    this.tvPackageName = tvPackageName;
    this.tvPackageQuantity = tvPackageQuantity;
    this.viewSeparator = viewSeparator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * As in the other binding, parent must be non-null when attachToParent is true.
   */
  @NonNull
  public static ItemMedicineDetailWithPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params but is not attached here; attaching happens on the next
    // line, so the returned binding always wraps the row root.
    View root = inflater.inflate(R.layout.item_medicine_detail_with_package, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout, or the cast when building the instance throws
   * ClassCastException.
   */
  @NonNull
  public static ItemMedicineDetailWithPackageBinding bind(@NonNull View rootView) {
    int id;
    // Each check breaks out of this block on null, leaving id set to the failing lookup. If
    // dividerBottom is missing, id still holds R.ViewIds.dividerBottom when the throw below runs.
    missingId: {
      id = R.ViewIds.btn_remove;
      LinearLayout btnRemove = ViewBindings.findChildViewById(rootView, id);
      // The ids are checked one at a time, so only the first missing view is reported even when
      // several are absent.
      if (btnRemove == null) {
        break missingId;
      }

      id = R.ViewIds.dividerBottom;
      View dividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (dividerBottom == null) {
        break missingId;
      }

      id = R.ViewIds.iv_edit;
      LinearLayout ivEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.ViewIds.iv_product_detail;
      AppCompatImageView ivProductDetail = ViewBindings.findChildViewById(rootView, id);
      if (ivProductDetail == null) {
        break missingId;
      }

      id = R.ViewIds.layoutEditDeleteActions;
      LinearLayout layoutEditDeleteActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutEditDeleteActions == null) {
        break missingId;
      }

      id = R.ViewIds.llPackageDetails;
      LinearLayout llPackageDetails = ViewBindings.findChildViewById(rootView, id);
      if (llPackageDetails == null) {
        break missingId;
      }

      id = R.ViewIds.rvMedicineDetail;
      RecyclerView rvMedicineDetail = ViewBindings.findChildViewById(rootView, id);
      if (rvMedicineDetail == null) {
        break missingId;
      }

      id = R.ViewIds.tvPackageEstPrice;
      TextView tvPackageEstPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPackageEstPrice == null) {
        break missingId;
      }

      id = R.ViewIds.tvPackageName;
      AppCompatTextView tvPackageName = ViewBindings.findChildViewById(rootView, id);
      if (tvPackageName == null) {
        break missingId;
      }

      id = R.ViewIds.tvPackageQuantity;
      AppCompatTextView tvPackageQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvPackageQuantity == null) {
        break missingId;
      }

      id = R.ViewIds.viewSeparator;
      View viewSeparator = ViewBindings.findChildViewById(rootView, id);
      if (viewSeparator == null) {
        break missingId;
      }

      // This is reached only after every lookup is non-null, so each field is set.
      return new ItemMedicineDetailWithPackageBinding((ConstraintLayout) rootView, btnRemove,
          dividerBottom, ivEdit, ivProductDetail, layoutEditDeleteActions, llPackageDetails,
          rvMedicineDetail, tvPackageEstPrice, tvPackageName, tvPackageQuantity, viewSeparator);
    }
    // The resource name makes the message identify the missing view, and the same exception is
    // thrown for any of the eleven ids.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
