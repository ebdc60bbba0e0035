/*
 * Binds the views of the doctor recommendation detail layout, whose root is a RelativeLayout, to
 * typed fields in one pass. inflate creates the tree from
 * R.layout.fragment_recommendation_doctor_detail and always delegates to bind. bind finds the nine
 * required children in declaration order and wraps two included layouts in their own bindings. A
 * missing child aborts with a NullPointerException naming its resource, so the holder is either
 * complete or never built.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;
import com.quadevel.eprescription.ui.widget.Identitycard;

/**
 * The private constructor leaves bind as the only factory, so all nine public fields are set once
 * and are never null.
 */
public final class FragmentRecommendationDoctorDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ScrollView container;

  @NonNull
  public final Identitycard icPatientInfo;

  /**
   * Binding of an included layout. It exposes that layout's inner views through its own fields
   * instead of as a plain View.
   */
  @NonNull
  public final LayoutDoctorAndPatientDetailBinding layoutDoctorAndPatientDetail;

  @NonNull
  public final Button reviseButton;

  @NonNull
  public final LinearLayout reviseLl;

  @NonNull
  public final TextView reviseUntilLabel;

  @NonNull
  public final RecyclerView rvMedicineRecommendation;

  @NonNull
  public final SectionValidityViewBinding sectionValidityView;

  @NonNull
  public final TextView tvErxInvalidMessage;

  private FragmentRecommendationDoctorDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull ScrollView container, @NonNull Identitycard icPatientInfo,
      @NonNull LayoutDoctorAndPatientDetailBinding layoutDoctorAndPatientDetail,
      @NonNull Button reviseButton, @NonNull LinearLayout reviseLl,
      @NonNull TextView reviseUntilLabel, @NonNull RecyclerView rvMedicineRecommendation,
      @NonNull SectionValidityViewBinding sectionValidityView,
      @NonNull TextView tvErxInvalidMessage) {
    this.rootView = rootView;
    this.container = container;
    this.icPatientInfo = icPatientInfo;
    this.layoutDoctorAndPatientDetail = layoutDoctorAndPatientDetail;
    this.reviseButton = reviseButton;
    this.reviseLl = reviseLl;
    this.reviseUntilLabel = reviseUntilLabel;
    this.rvMedicineRecommendation = rvMedicineRecommendation;
    this.sectionValidityView = sectionValidityView;
    this.tvErxInvalidMessage = tvErxInvalidMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecommendationDoctorDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; it is added below only when asked. A null
    // parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_recommendation_doctor_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecommendationDoctorDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported below.
    int id;
    missingId: {
      id = R.id.container;
      // The ScrollView is looked up by id below the root, so it is a descendant and not the
      // RelativeLayout root itself.
      ScrollView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.ic_patient_info;
      // Identitycard is an app-specific view, and the generic lookup casts to it here. A different
      // view class under this id fails with ClassCastException rather than counting as missing.
      Identitycard icPatientInfo = ViewBindings.findChildViewById(rootView, id);
      if (icPatientInfo == null) {
        break missingId;
      }

      id = R.id.layoutDoctorAndPatientDetail;
      View layoutDoctorAndPatientDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutDoctorAndPatientDetail == null) {
        break missingId;
      }
      // Created right after its root is found. A later missing id discards this nested binding
      // along with the other results.
      LayoutDoctorAndPatientDetailBinding binding_layoutDoctorAndPatientDetail = LayoutDoctorAndPatientDetailBinding.bind(layoutDoctorAndPatientDetail);

      id = R.id.reviseButton;
      Button reviseButton = ViewBindings.findChildViewById(rootView, id);
      if (reviseButton == null) {
        break missingId;
      }

      id = R.id.reviseLl;
      LinearLayout reviseLl = ViewBindings.findChildViewById(rootView, id);
      if (reviseLl == null) {
        break missingId;
      }

      id = R.id.reviseUntilLabel;
      TextView reviseUntilLabel = ViewBindings.findChildViewById(rootView, id);
      if (reviseUntilLabel == null) {
        break missingId;
      }

      id = R.id.rv_medicine_recommendation;
      RecyclerView rvMedicineRecommendation = ViewBindings.findChildViewById(rootView, id);
      if (rvMedicineRecommendation == null) {
        break missingId;
      }

      id = R.id.section_validity_view;
      View sectionValidityView = ViewBindings.findChildViewById(rootView, id);
      if (sectionValidityView == null) {
        break missingId;
      }
      // The validity section is an included layout, so it is wrapped the same way as the doctor
      // and patient detail above.
      SectionValidityViewBinding binding_sectionValidityView = SectionValidityViewBinding.bind(sectionValidityView);

      id = R.id.tv_erx_invalid_message;
      TextView tvErxInvalidMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvErxInvalidMessage == null) {
        break missingId;
      }

      // Only reached when all nine lookups succeeded. The cast to RelativeLayout throws
      // ClassCastException if the inflated root has another type.
      return new FragmentRecommendationDoctorDetailBinding((RelativeLayout) rootView, container,
          icPatientInfo, binding_layoutDoctorAndPatientDetail, reviseButton, reviseLl,
          reviseUntilLabel, rvMedicineRecommendation, binding_sectionValidityView,
          tvErxInvalidMessage);
    }
    // id still holds the lookup that returned null. For example, if reviseLl is absent, the checks
    // stop right after reviseButton passes, and the message names id/reviseLl.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
