/*
 * Binds the item_medicine_recommendation_doctor_package layout, whose root is a ConstraintLayout.
 * The layout holds a divider, a package-details section, a RecyclerView for sub-products and a
 * connector view. inflate creates the tree and bind looks up the four children in order before
 * building the instance. The package-details view is wrapped in a
 * LayoutMedicineBasicDetailsBinding, so its contents are reached through that nested binding.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class ItemMedicineRecommendationDoctorPackageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  /**
   * A binding rather than a view, built in bind from the view under
   * R.id.layoutMedicinePackageView.
   */
  @NonNull
  public final LayoutMedicineBasicDetailsBinding layoutMedicinePackageView;

  @NonNull
  public final RecyclerView rvMedicineRecommendationWithSubProducts;

  @NonNull
  public final View viewPackageConnector;

  /**
   * Private; bind is the only path that creates an instance, and only once all four children were
   * found.
   */
  private ItemMedicineRecommendationDoctorPackageBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull LayoutMedicineBasicDetailsBinding layoutMedicinePackageView,
      @NonNull RecyclerView rvMedicineRecommendationWithSubProducts,
      @NonNull View viewPackageConnector) {
    this.rootView = rootView;
    this.divider = divider;
    this.layoutMedicinePackageView = layoutMedicinePackageView;
    this.rvMedicineRecommendationWithSubProducts = rvMedicineRecommendationWithSubProducts;
    this.viewPackageConnector = viewPackageConnector;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes false to the inflater so the returned view is the item root and not parent; attaching
   * then happens through addView, which needs a non-null parent when attachToParent is true.
   */
  @NonNull
  public static ItemMedicineRecommendationDoctorPackageBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_medicine_recommendation_doctor_package, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The first null lookup exits the labelled block with id naming that view. For example, a layout
   * lacking rvMedicineRecommendationWithSubProducts stops there, and the message ends in
   * id/rvMedicineRecommendationWithSubProducts. The final cast requires the root to be a
   * ConstraintLayout.
   */
  @NonNull
  public static ItemMedicineRecommendationDoctorPackageBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.layoutMedicinePackageView;
      View layoutMedicinePackageView = ViewBindings.findChildViewById(rootView, id);
      if (layoutMedicinePackageView == null) {
        break missingId;
      }
      LayoutMedicineBasicDetailsBinding binding_layoutMedicinePackageView = LayoutMedicineBasicDetailsBinding.bind(layoutMedicinePackageView);

      id = R.id.rvMedicineRecommendationWithSubProducts;
      RecyclerView rvMedicineRecommendationWithSubProducts = ViewBindings.findChildViewById(rootView, id);
      if (rvMedicineRecommendationWithSubProducts == null) {
        break missingId;
      }

      id = R.id.viewPackageConnector;
      View viewPackageConnector = ViewBindings.findChildViewById(rootView, id);
      if (viewPackageConnector == null) {
        break missingId;
      }

      return new ItemMedicineRecommendationDoctorPackageBinding((ConstraintLayout) rootView, divider,
          binding_layoutMedicinePackageView, rvMedicineRecommendationWithSubProducts,
          viewPackageConnector);
    }
    // Runs only after a break; it converts the recorded int id into its resource name for the
    // error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
