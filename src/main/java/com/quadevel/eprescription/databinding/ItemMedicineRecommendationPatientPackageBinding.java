/*
 * Binds the item_medicine_recommendation_patient_package layout, whose root is a ConstraintLayout.
 * It holds a package name, a benefit info tag (container, icon and text), a divider, a
 * RecyclerView for the package's medicines and a connector view. inflate creates the tree and bind
 * finds the seven children in order, building the instance only when all are present. A missing
 * child raises an exception naming the first absent id.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class ItemMedicineRecommendationPatientPackageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The tag container is itself a ConstraintLayout; its icon and text are bound as separate
   * fields, found by searching from the item root.
   */
  @NonNull
  public final ConstraintLayout dcBenefitDigitalErxInfoTag;

  @NonNull
  public final ImageView dcBenefitInfoTagIcon;

  @NonNull
  public final TextView dcBenefitInfoTagText;

  @NonNull
  public final TextView dcTvPackageName;

  @NonNull
  public final View divider;

  @NonNull
  public final RecyclerView rvMedicineRecommendationWithPackage;

  @NonNull
  public final View viewPackageConnector;

  /**
   * Private; only bind creates instances, after all seven lookups succeed.
   */
  private ItemMedicineRecommendationPatientPackageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout dcBenefitDigitalErxInfoTag,
      @NonNull ImageView dcBenefitInfoTagIcon, @NonNull TextView dcBenefitInfoTagText,
      @NonNull TextView dcTvPackageName, @NonNull View divider,
      @NonNull RecyclerView rvMedicineRecommendationWithPackage,
      @NonNull View viewPackageConnector) {
    this.rootView = rootView;
    this.dcBenefitDigitalErxInfoTag = dcBenefitDigitalErxInfoTag;
    this.dcBenefitInfoTagIcon = dcBenefitInfoTagIcon;
    this.dcBenefitInfoTagText = dcBenefitInfoTagText;
    this.dcTvPackageName = dcTvPackageName;
    this.divider = divider;
    this.rvMedicineRecommendationWithPackage = rvMedicineRecommendationWithPackage;
    this.viewPackageConnector = viewPackageConnector;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses attachToRoot false so the inflater returns the item root for bind; when attachToParent is
   * true the root is added via addView, which requires a non-null parent.
   */
  @NonNull
  public static ItemMedicineRecommendationPatientPackageBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_medicine_recommendation_patient_package, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups begin with the info tag and end with the connector, and the first null exits the
   * labelled block with id set to it. For example, if the icon is found but dcBenefitInfoTagText
   * is missing, the message ends in id/dcBenefitInfoTagText. The root must be a ConstraintLayout
   * for the cast at the end.
   */
  @NonNull
  public static ItemMedicineRecommendationPatientPackageBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.dcBenefitDigitalErxInfoTag;
      ConstraintLayout dcBenefitDigitalErxInfoTag = ViewBindings.findChildViewById(rootView, id);
      if (dcBenefitDigitalErxInfoTag == null) {
        break missingId;
      }

      id = R.id.dcBenefitInfoTagIcon;
      ImageView dcBenefitInfoTagIcon = ViewBindings.findChildViewById(rootView, id);
      if (dcBenefitInfoTagIcon == null) {
        break missingId;
      }

      id = R.id.dcBenefitInfoTagText;
      TextView dcBenefitInfoTagText = ViewBindings.findChildViewById(rootView, id);
      if (dcBenefitInfoTagText == null) {
        break missingId;
      }

      id = R.id.dc_tv_package_name;
      TextView dcTvPackageName = ViewBindings.findChildViewById(rootView, id);
      if (dcTvPackageName == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.rvMedicineRecommendationWithPackage;
      RecyclerView rvMedicineRecommendationWithPackage = ViewBindings.findChildViewById(rootView, id);
      if (rvMedicineRecommendationWithPackage == null) {
        break missingId;
      }

      id = R.id.viewPackageConnector;
      View viewPackageConnector = ViewBindings.findChildViewById(rootView, id);
      if (viewPackageConnector == null) {
        break missingId;
      }

      return new ItemMedicineRecommendationPatientPackageBinding((ConstraintLayout) rootView,
          dcBenefitDigitalErxInfoTag, dcBenefitInfoTagIcon, dcBenefitInfoTagText, dcTvPackageName,
          divider, rvMedicineRecommendationWithPackage, viewPackageConnector);
    }
    // Only reached via break; converts the last assigned id into its resource name for the
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
