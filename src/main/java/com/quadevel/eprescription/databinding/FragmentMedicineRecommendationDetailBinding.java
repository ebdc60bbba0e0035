/*
 * Binds the inflated medicine-recommendation detail layout, whose root is a ScrollView, to typed
 * references for a nested doctor-and-patient section, a RecyclerView and a message TextView.
 * Callers get an instance from inflate, which builds the view tree and passes its root to bind, or
 * they call bind on a view they already hold. bind looks up each required child once, and the
 * fields then stay fixed for the binding's life.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class FragmentMedicineRecommendationDetailBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Holds the included section's own binding rather than its raw view, so that section's children
   * are reached through it.
   */
  @NonNull
  public final LayoutDoctorAndPatientDetailBinding layoutDoctorAndPatientDetail;

  @NonNull
  public final RecyclerView rvMedicineRecommendation;

  @NonNull
  public final TextView tvRecommendationMessage;

  private FragmentMedicineRecommendationDetailBinding(@NonNull ScrollView rootView,
      @NonNull LayoutDoctorAndPatientDetailBinding layoutDoctorAndPatientDetail,
      @NonNull RecyclerView rvMedicineRecommendation, @NonNull TextView tvRecommendationMessage) {
    this.rootView = rootView;
    this.layoutDoctorAndPatientDetail = layoutDoctorAndPatientDetail;
    this.rvMedicineRecommendation = rvMedicineRecommendation;
    this.tvRecommendationMessage = tvRecommendationMessage;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Always inflates without attaching and adds the root afterwards, so when attachToParent is true
   * parent must be non-null or addView throws a NullPointerException; when it is false, parent
   * only supplies layout parameters.
   */
  @NonNull
  public static FragmentMedicineRecommendationDetailBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_medicine_recommendation_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMedicineRecommendationDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.layoutDoctorAndPatientDetail;
      View layoutDoctorAndPatientDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutDoctorAndPatientDetail == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so any failure inside the nested bind surfaces before
      // rv_medicine_recommendation is checked.
      LayoutDoctorAndPatientDetailBinding binding_layoutDoctorAndPatientDetail = LayoutDoctorAndPatientDetailBinding.bind(layoutDoctorAndPatientDetail);

      id = R.id.rv_medicine_recommendation;
      RecyclerView rvMedicineRecommendation = ViewBindings.findChildViewById(rootView, id);
      if (rvMedicineRecommendation == null) {
        break missingId;
      }

      id = R.id.tv_recommendation_message;
      TextView tvRecommendationMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendationMessage == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ScrollView; any other root type throws
      // ClassCastException here even when every child was found.
      return new FragmentMedicineRecommendationDetailBinding((ScrollView) rootView,
          binding_layoutDoctorAndPatientDetail, rvMedicineRecommendation, tvRecommendationMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
