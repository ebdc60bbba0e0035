/*
 * Binds the bottom_sheet_add_recommendation layout, a NestedScrollView root, to sixteen typed
 * final fields: the ConstraintLayout bottomSheet, eleven custom views named bs*, a
 * PrescriptionBottomSheetView, a close ImageView, a constraint Flow and a TextView. inflate turns
 * the layout into views and passes the root to bind; bind can also wrap an existing tree. bind
 * fetches each field by ID in declaration order. It constructs the binding only after all sixteen
 * are found, so every public field is non-null on a built instance.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.consultation.R;
import com.quadevel.doctor.consultation.detail.presentation.bottomSheetViews.AssessmentBottomSheetView;
import com.quadevel.doctor.consultation.detail.presentation.bottomSheetViews.DoctorNotesBottomSheetView;
import com.quadevel.doctor.consultation.detail.presentation.bottomSheetViews.DoctorReferralBottomSheetView;
import com.quadevel.doctor.consultation.detail.presentation.bottomSheetViews.FollowUpBottomSheetView;
import com.quadevel.doctor.consultation.detail.presentation.bottomSheetViews.InviteMedicalPersonnelBottomSheetView;
import com.quadevel.doctor.consultation.detail.presentation.bottomSheetViews.LabTestReferralBottomSheetView;
import com.quadevel.doctor.consultation.detail.presentation.bottomSheetViews.PrescriptionBottomSheetView;
import com.quadevel.doctor.consultation.detail.presentation.bottomSheetViews.ProductRecommendationBottomSheetView;
import com.quadevel.doctor.consultation.detail.presentation.bottomSheetViews.PvtPracticeBottomSheetView;
import com.quadevel.doctor.consultation.detail.presentation.bottomSheetViews.RestRecommendationBottomSheetView;
import com.quadevel.doctor.consultation.detail.presentation.bottomSheetViews.TestRecommendationBottomSheetView;
import com.quadevel.doctor.consultation.detail.presentation.bottomSheetViews.TreatmentNotesBottomSheetView;

public final class BottomSheetAddRecommendationBinding implements ViewBinding {
  /**
   * This is the layout's root. bind casts the passed view to NestedScrollView, so another root
   * type throws ClassCastException.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * The sheet's inner container, found by ID beneath the scroll root rather than being the root
   * itself.
   */
  @NonNull
  public final ConstraintLayout bottomSheet;

  @NonNull
  public final AssessmentBottomSheetView bsAssessment;

  @NonNull
  public final DoctorNotesBottomSheetView bsDoctorNotes;

  @NonNull
  public final DoctorReferralBottomSheetView bsDoctorReferral;

  @NonNull
  public final FollowUpBottomSheetView bsFollowUp;

  @NonNull
  public final InviteMedicalPersonnelBottomSheetView bsInviteMedicalPersonnel;

  @NonNull
  public final LabTestReferralBottomSheetView bsLabTestReferral;

  @NonNull
  public final ProductRecommendationBottomSheetView bsProductRecommendation;

  @NonNull
  public final PvtPracticeBottomSheetView bsPvtPractice;

  @NonNull
  public final RestRecommendationBottomSheetView bsRestLetter;

  @NonNull
  public final TestRecommendationBottomSheetView bsTestLetter;

  @NonNull
  public final TreatmentNotesBottomSheetView bsTreatmentNotes;

  /**
   * Close control. bind treats it as required like the sheet views, so a layout without it cannot
   * be bound.
   */
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final PrescriptionBottomSheetView medicalRecommendation;

  /**
   * Flow is a ConstraintLayout helper that arranges the sibling views it references. It is still a
   * View with its own ID, so bind finds it like the other fields.
   */
  @NonNull
  public final Flow recommendationFlow;

  @NonNull
  public final TextView tvAddMoreRecommendation;

  /**
   * Private, so instances come only from bind, which guarantees each argument was found. Arguments
   * map one-to-one onto the fields in the same order.
   */
  private BottomSheetAddRecommendationBinding(@NonNull NestedScrollView rootView,
      @NonNull ConstraintLayout bottomSheet, @NonNull AssessmentBottomSheetView bsAssessment,
      @NonNull DoctorNotesBottomSheetView bsDoctorNotes,
      @NonNull DoctorReferralBottomSheetView bsDoctorReferral,
      @NonNull FollowUpBottomSheetView bsFollowUp,
      @NonNull InviteMedicalPersonnelBottomSheetView bsInviteMedicalPersonnel,
      @NonNull LabTestReferralBottomSheetView bsLabTestReferral,
      @NonNull ProductRecommendationBottomSheetView bsProductRecommendation,
      @NonNull PvtPracticeBottomSheetView bsPvtPractice,
      @NonNull RestRecommendationBottomSheetView bsRestLetter,
      @NonNull TestRecommendationBottomSheetView bsTestLetter,
      @NonNull TreatmentNotesBottomSheetView bsTreatmentNotes, @NonNull ImageView ivClose,
      @NonNull PrescriptionBottomSheetView medicalRecommendation,
      @NonNull Flow recommendationFlow, @NonNull TextView tvAddMoreRecommendation) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.bsAssessment = bsAssessment;
    this.bsDoctorNotes = bsDoctorNotes;
    this.bsDoctorReferral = bsDoctorReferral;
    this.bsFollowUp = bsFollowUp;
    this.bsInviteMedicalPersonnel = bsInviteMedicalPersonnel;
    this.bsLabTestReferral = bsLabTestReferral;
    this.bsProductRecommendation = bsProductRecommendation;
    this.bsPvtPractice = bsPvtPractice;
    this.bsRestLetter = bsRestLetter;
    this.bsTestLetter = bsTestLetter;
    this.bsTreatmentNotes = bsTreatmentNotes;
    this.ivClose = ivClose;
    this.medicalRecommendation = medicalRecommendation;
    this.recommendationFlow = recommendationFlow;
    this.tvAddMoreRecommendation = tvAddMoreRecommendation;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetAddRecommendationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when attachToParent is true, so the returned view is the
    // layout's NestedScrollView and not parent. The parent only supplies layout params.
    View root = inflater.inflate(R.layout.bottom_sheet_add_recommendation, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException.
    // Adding happens before bind, so a later bind failure leaves the root already attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetAddRecommendationBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup break straight to the error path while id keeps the
    // ID that was being searched. Each lookup overwrites id just before it runs, so the message
    // always names the failing view and never an earlier one.
    missingId: {
      // bottomSheet is checked first, so a layout lacking it fails here before any bs* lookup.
      id = R.ViewIds.bottomSheet;
      ConstraintLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.ViewIds.bsAssessment;
      // findChildViewById is generic, so the type comes from this local variable. A view with the
      // right ID but a different class throws ClassCastException at this assignment rather than
      // producing a missing-ID error.
      AssessmentBottomSheetView bsAssessment = ViewBindings.findChildViewById(rootView, id);
      if (bsAssessment == null) {
        break missingId;
      }

      id = R.ViewIds.bsDoctorNotes;
      DoctorNotesBottomSheetView bsDoctorNotes = ViewBindings.findChildViewById(rootView, id);
      if (bsDoctorNotes == null) {
        break missingId;
      }

      id = R.ViewIds.bsDoctorReferral;
      DoctorReferralBottomSheetView bsDoctorReferral = ViewBindings.findChildViewById(rootView, id);
      if (bsDoctorReferral == null) {
        break missingId;
      }

      id = R.ViewIds.bsFollowUp;
      FollowUpBottomSheetView bsFollowUp = ViewBindings.findChildViewById(rootView, id);
      if (bsFollowUp == null) {
        break missingId;
      }

      id = R.ViewIds.bsInviteMedicalPersonnel;
      InviteMedicalPersonnelBottomSheetView bsInviteMedicalPersonnel = ViewBindings.findChildViewById(rootView, id);
      if (bsInviteMedicalPersonnel == null) {
        break missingId;
      }

      id = R.ViewIds.bsLabTestReferral;
      LabTestReferralBottomSheetView bsLabTestReferral = ViewBindings.findChildViewById(rootView, id);
      if (bsLabTestReferral == null) {
        break missingId;
      }

      id = R.ViewIds.bsProductRecommendation;
      ProductRecommendationBottomSheetView bsProductRecommendation = ViewBindings.findChildViewById(rootView, id);
      if (bsProductRecommendation == null) {
        break missingId;
      }

      id = R.ViewIds.bsPvtPractice;
      PvtPracticeBottomSheetView bsPvtPractice = ViewBindings.findChildViewById(rootView, id);
      if (bsPvtPractice == null) {
        break missingId;
      }

      id = R.ViewIds.bsRestLetter;
      RestRecommendationBottomSheetView bsRestLetter = ViewBindings.findChildViewById(rootView, id);
      if (bsRestLetter == null) {
        break missingId;
      }

      id = R.ViewIds.bsTestLetter;
      TestRecommendationBottomSheetView bsTestLetter = ViewBindings.findChildViewById(rootView, id);
      if (bsTestLetter == null) {
        break missingId;
      }

      id = R.ViewIds.bsTreatmentNotes;
      TreatmentNotesBottomSheetView bsTreatmentNotes = ViewBindings.findChildViewById(rootView, id);
      if (bsTreatmentNotes == null) {
        break missingId;
      }

      id = R.ViewIds.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.ViewIds.medicalRecommendation;
      PrescriptionBottomSheetView medicalRecommendation = ViewBindings.findChildViewById(rootView, id);
      if (medicalRecommendation == null) {
        break missingId;
      }

      id = R.ViewIds.recommendationFlow;
      Flow recommendationFlow = ViewBindings.findChildViewById(rootView, id);
      if (recommendationFlow == null) {
        break missingId;
      }

      id = R.ViewIds.tvAddMoreRecommendation;
      TextView tvAddMoreRecommendation = ViewBindings.findChildViewById(rootView, id);
      if (tvAddMoreRecommendation == null) {
        break missingId;
      }

      // The cast to NestedScrollView happens only after all sixteen lookups succeed, so a missing
      // ID is reported before a wrong root type.
      return new BottomSheetAddRecommendationBinding((NestedScrollView) rootView, bottomSheet,
          bsAssessment, bsDoctorNotes, bsDoctorReferral, bsFollowUp, bsInviteMedicalPersonnel,
          bsLabTestReferral, bsProductRecommendation, bsPvtPractice, bsRestLetter, bsTestLetter,
          bsTreatmentNotes, ivClose, medicalRecommendation, recommendationFlow,
          tvAddMoreRecommendation);
    }
    // Example: a layout with every view except bsFollowUp breaks after the fifth lookup with id
    // still set to R.ViewIds.bsFollowUp. getResourceName turns that into a package:id/bsFollowUp
    // style name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
