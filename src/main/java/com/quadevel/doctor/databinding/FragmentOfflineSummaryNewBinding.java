/*
 * Gives typed access to the offline-summary screen, a CoordinatorLayout root holding five
 * bottom-sheet views, seven recommendation views, a floating action button, two guidelines, an
 * ImageView, three text views, a ConstraintLayout, two LinearLayouts and an included
 * consultation-history layout held as a nested binding. inflate builds the tree and passes its
 * root to bind. bind looks up every child by id in a fixed order and leaves at the first missing
 * one with a NullPointerException naming it. Otherwise it passes all twenty-three results to the
 * private constructor. Each looked-up view is null-checked before construction, so fields set
 * through bind hold views found in that tree.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quadevel.doctor.R;
import com.quadevel.doctor.consultation.databinding.ItemCvConsultationHistoryBinding;
import com.quadevel.doctor.consultation.detail.presentation.bottomSheetViews.DoctorNotesBottomSheetView;
import com.quadevel.doctor.consultation.detail.presentation.bottomSheetViews.DoctorReferralBottomSheetView;
import com.quadevel.doctor.consultation.detail.presentation.bottomSheetViews.FollowUpBottomSheetView;
import com.quadevel.doctor.consultation.detail.presentation.bottomSheetViews.LabTestReferralBottomSheetView;
import com.quadevel.doctor.consultation.detail.presentation.bottomSheetViews.PrescriptionBottomSheetView;
import com.quadevel.doctor.consultation.recommendation.presentation.views.DoctorLabReferralNotesRecommendationView;
import com.quadevel.doctor.consultation.recommendation.presentation.views.DoctorNotesRecommendationView;
import com.quadevel.doctor.consultation.recommendation.presentation.views.DoctorReferralRecommendationView;
import com.quadevel.doctor.consultation.recommendation.presentation.views.FollowUpRecommendationView;
import com.quadevel.doctor.consultation.recommendation.presentation.views.MiniConsultationRecommendationView;
import com.quadevel.doctor.consultation.recommendation.presentation.views.PrescriptionRecommendationView;
import com.quadevel.doctor.consultation.recommendation.presentation.views.TestRecommendationView;

public final class FragmentOfflineSummaryNewBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, which returns it typed as CoordinatorLayout rather
   * than View.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The five bottom-sheet views are held by their own types, so callers reach their methods
   * without casting; bind casts each found view to that type.
   */
  @NonNull
  public final DoctorNotesBottomSheetView bsOfflineDoctorNotes;

  @NonNull
  public final DoctorReferralBottomSheetView bsOfflineDoctorReferral;

  @NonNull
  public final FollowUpBottomSheetView bsOfflineFollowUp;

  @NonNull
  public final LabTestReferralBottomSheetView bsOfflineLabTestReferral;

  @NonNull
  public final PrescriptionBottomSheetView bsOfflineMedicalRecommendation;

  /**
   * The recommendation views below are likewise stored by their concrete types; each must exist
   * under its id or bind fails.
   */
  @NonNull
  public final DoctorNotesRecommendationView doctorNotesView;

  @NonNull
  public final DoctorReferralRecommendationView doctorReferralItemView;

  @NonNull
  public final FloatingActionButton fabOfflineAddRecommendation;

  @NonNull
  public final FollowUpRecommendationView followUpItemView;

  /**
   * Both guidelines are required like any other child, so removing either from the layout makes
   * bind throw.
   */
  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  /**
   * Unlike the other fields, this holds the included layout's binding, not the view found under
   * incl_layout_history.
   */
  @NonNull
  public final ItemCvConsultationHistoryBinding inclLayoutHistory;

  @NonNull
  public final ImageView ivOfflineClose;

  @NonNull
  public final DoctorLabReferralNotesRecommendationView labReferralNotesView;

  @NonNull
  public final LinearLayout loaderLayout;

  @NonNull
  public final MiniConsultationRecommendationView miniConsultationView;

  @NonNull
  public final ConstraintLayout offlineBottomSheet;

  @NonNull
  public final LinearLayout offlineSummaryContainer;

  /**
   * Typed as TextView: bind casts the view with id pb_loading to TextView, so the layout must
   * declare it as one or as a subclass.
   */
  @NonNull
  public final TextView pbLoading;

  @NonNull
  public final PrescriptionRecommendationView prescriptionView;

  @NonNull
  public final TestRecommendationView testRecommendationItemView;

  @NonNull
  public final TextView tvOfflineAddMoreRecommendation;

  @NonNull
  public final TextView tvOfflineTermAndConditions;

  /**
   * Private, so instances come only from bind; it stores the references and performs no checks of
   * its own, relying on bind to have null-checked every looked-up view.
   */
  private FragmentOfflineSummaryNewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull DoctorNotesBottomSheetView bsOfflineDoctorNotes,
      @NonNull DoctorReferralBottomSheetView bsOfflineDoctorReferral,
      @NonNull FollowUpBottomSheetView bsOfflineFollowUp,
      @NonNull LabTestReferralBottomSheetView bsOfflineLabTestReferral,
      @NonNull PrescriptionBottomSheetView bsOfflineMedicalRecommendation,
      @NonNull DoctorNotesRecommendationView doctorNotesView,
      @NonNull DoctorReferralRecommendationView doctorReferralItemView,
      @NonNull FloatingActionButton fabOfflineAddRecommendation,
      @NonNull FollowUpRecommendationView followUpItemView, @NonNull Guideline guideline1,
      @NonNull Guideline guideline2, @NonNull ItemCvConsultationHistoryBinding inclLayoutHistory,
      @NonNull ImageView ivOfflineClose,
      @NonNull DoctorLabReferralNotesRecommendationView labReferralNotesView,
      @NonNull LinearLayout loaderLayout,
      @NonNull MiniConsultationRecommendationView miniConsultationView,
      @NonNull ConstraintLayout offlineBottomSheet,
      @NonNull LinearLayout offlineSummaryContainer, @NonNull TextView pbLoading,
      @NonNull PrescriptionRecommendationView prescriptionView,
      @NonNull TestRecommendationView testRecommendationItemView,
      @NonNull TextView tvOfflineAddMoreRecommendation,
      @NonNull TextView tvOfflineTermAndConditions) {
    this.rootView = rootView;
    this.bsOfflineDoctorNotes = bsOfflineDoctorNotes;
    this.bsOfflineDoctorReferral = bsOfflineDoctorReferral;
    this.bsOfflineFollowUp = bsOfflineFollowUp;
    this.bsOfflineLabTestReferral = bsOfflineLabTestReferral;
    this.bsOfflineMedicalRecommendation = bsOfflineMedicalRecommendation;
    this.doctorNotesView = doctorNotesView;
    this.doctorReferralItemView = doctorReferralItemView;
    this.fabOfflineAddRecommendation = fabOfflineAddRecommendation;
    this.followUpItemView = followUpItemView;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.inclLayoutHistory = inclLayoutHistory;
    this.ivOfflineClose = ivOfflineClose;
    this.labReferralNotesView = labReferralNotesView;
    this.loaderLayout = loaderLayout;
    this.miniConsultationView = miniConsultationView;
    this.offlineBottomSheet = offlineBottomSheet;
    this.offlineSummaryContainer = offlineSummaryContainer;
    this.pbLoading = pbLoading;
    this.prescriptionView = prescriptionView;
    this.testRecommendationItemView = testRecommendationItemView;
    this.tvOfflineAddMoreRecommendation = tvOfflineAddMoreRecommendation;
    this.tvOfflineTermAndConditions = tvOfflineTermAndConditions;
  }

  /**
   * Returns the view bind received, cast to CoordinatorLayout; ViewBinding expects this to be the
   * outermost view of the layout.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Each lookup follows one pattern: set id, search rootView's descendants, cast, then null-check.
   * Casting null succeeds in Java, so a missing view reaches the null check instead of failing at
   * the cast, while a view present with the wrong class throws ClassCastException.
   */
  @NonNull
  public static FragmentOfflineSummaryNewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.ViewId.bsOfflineDoctorNotes;
      // findChildViewById searches the descendants of rootView and returns null when none carries
      // this id.
      DoctorNotesBottomSheetView bsOfflineDoctorNotes = (DoctorNotesBottomSheetView) ViewBindings.findChildViewById(rootView, id);
      if (bsOfflineDoctorNotes == null) {
        break missingId;
      }

      id = R.ViewId.bsOfflineDoctorReferral;
      DoctorReferralBottomSheetView bsOfflineDoctorReferral = (DoctorReferralBottomSheetView) ViewBindings.findChildViewById(rootView, id);
      if (bsOfflineDoctorReferral == null) {
        break missingId;
      }

      id = R.ViewId.bsOfflineFollowUp;
      FollowUpBottomSheetView bsOfflineFollowUp = (FollowUpBottomSheetView) ViewBindings.findChildViewById(rootView, id);
      if (bsOfflineFollowUp == null) {
        break missingId;
      }

      id = R.ViewId.bsOfflineLabTestReferral;
      LabTestReferralBottomSheetView bsOfflineLabTestReferral = (LabTestReferralBottomSheetView) ViewBindings.findChildViewById(rootView, id);
      if (bsOfflineLabTestReferral == null) {
        break missingId;
      }

      // The id bsOfflineMedicalRecommendation is bound to a PrescriptionBottomSheetView; the field
      // name follows the id, not the class.
      id = R.ViewId.bsOfflineMedicalRecommendation;
      PrescriptionBottomSheetView bsOfflineMedicalRecommendation = (PrescriptionBottomSheetView) ViewBindings.findChildViewById(rootView, id);
      if (bsOfflineMedicalRecommendation == null) {
        break missingId;
      }

      id = R.ViewId.doctorNotesView;
      DoctorNotesRecommendationView doctorNotesView = (DoctorNotesRecommendationView) ViewBindings.findChildViewById(rootView, id);
      if (doctorNotesView == null) {
        break missingId;
      }

      // Ids mix camelCase and snake_case, while field names are camelCase in both cases, so
      // doctor_referral_item_view maps to doctorReferralItemView.
      id = R.ViewId.doctor_referral_item_view;
      DoctorReferralRecommendationView doctorReferralItemView = (DoctorReferralRecommendationView) ViewBindings.findChildViewById(rootView, id);
      if (doctorReferralItemView == null) {
        break missingId;
      }

      id = R.ViewId.fabOfflineAddRecommendation;
      FloatingActionButton fabOfflineAddRecommendation = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fabOfflineAddRecommendation == null) {
        break missingId;
      }

      id = R.ViewId.follow_up_item_view;
      FollowUpRecommendationView followUpItemView = (FollowUpRecommendationView) ViewBindings.findChildViewById(rootView, id);
      if (followUpItemView == null) {
        break missingId;
      }

      // The order of these lookups decides which id is reported: if guideline1 and pb_loading are
      // both absent, the block is left at guideline1, since it is searched earlier.
      id = R.ViewId.guideline1;
      Guideline guideline1 = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.ViewId.guideline2;
      Guideline guideline2 = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.ViewId.incl_layout_history;
      // Found as a plain View because only its binding is stored; the wrap happens right after the
      // null check.
      View inclLayoutHistory = ViewBindings.findChildViewById(rootView, id);
      if (inclLayoutHistory == null) {
        break missingId;
      }
      // This runs before the remaining lookups, so the nested binding is created even when a later
      // child turns out to be missing and bind throws.
      ItemCvConsultationHistoryBinding binding_inclLayoutHistory = ItemCvConsultationHistoryBinding.bind(inclLayoutHistory);

      id = R.ViewId.ivOfflineClose;
      ImageView ivOfflineClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivOfflineClose == null) {
        break missingId;
      }

      id = R.ViewId.labReferralNotesView;
      DoctorLabReferralNotesRecommendationView labReferralNotesView = (DoctorLabReferralNotesRecommendationView) ViewBindings.findChildViewById(rootView, id);
      if (labReferralNotesView == null) {
        break missingId;
      }

      id = R.ViewId.loaderLayout;
      LinearLayout loaderLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (loaderLayout == null) {
        break missingId;
      }

      id = R.ViewId.mini_consultation_view;
      MiniConsultationRecommendationView miniConsultationView = (MiniConsultationRecommendationView) ViewBindings.findChildViewById(rootView, id);
      if (miniConsultationView == null) {
        break missingId;
      }

      id = R.ViewId.offline_bottomSheet;
      ConstraintLayout offlineBottomSheet = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (offlineBottomSheet == null) {
        break missingId;
      }

      id = R.ViewId.offlineSummaryContainer;
      LinearLayout offlineSummaryContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (offlineSummaryContainer == null) {
        break missingId;
      }

      id = R.ViewId.pb_loading;
      TextView pbLoading = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.ViewId.prescriptionView;
      PrescriptionRecommendationView prescriptionView = (PrescriptionRecommendationView) ViewBindings.findChildViewById(rootView, id);
      if (prescriptionView == null) {
        break missingId;
      }

      id = R.ViewId.test_recommendation_item_view;
      TestRecommendationView testRecommendationItemView = (TestRecommendationView) ViewBindings.findChildViewById(rootView, id);
      if (testRecommendationItemView == null) {
        break missingId;
      }

      // The last two lookups are text views; no ids are searched after them, so a child in the
      // layout whose id is not listed here is simply not bound.
      id = R.ViewId.tvOfflineAddMoreRecommendation;
      TextView tvOfflineAddMoreRecommendation = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineAddMoreRecommendation == null) {
        break missingId;
      }

      id = R.ViewId.tv_offline_term_and_conditions;
      TextView tvOfflineTermAndConditions = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineTermAndConditions == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups succeeded; the root cast to CoordinatorLayout
      // comes last and throws ClassCastException if the layout's root is another type.
      return new FragmentOfflineSummaryNewBinding((CoordinatorLayout) rootView,
          bsOfflineDoctorNotes, bsOfflineDoctorReferral, bsOfflineFollowUp, bsOfflineLabTestReferral,
          bsOfflineMedicalRecommendation, doctorNotesView, doctorReferralItemView,
          fabOfflineAddRecommendation, followUpItemView, guideline1, guideline2,
          binding_inclLayoutHistory, ivOfflineClose, labReferralNotesView, loaderLayout,
          miniConsultationView, offlineBottomSheet, offlineSummaryContainer, pbLoading,
          prescriptionView, testRecommendationItemView, tvOfflineAddMoreRecommendation,
          tvOfflineTermAndConditions);
    }
    // id holds the first missing child's id here; getResourceName returns its package:type/entry
    // form, which is appended to the message so the failing view can be identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Builds a fresh tree on each call, so two calls give two independent bindings over separate
   * views.
   */
  @NonNull
  public static FragmentOfflineSummaryNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root rather than parent, which bind
    // needs for its root cast, while parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_offline_summary_new, parent, false);
    // Attaching is done by hand only when asked, after inflation and before bind, so the bound
    // root is already inside parent when the binding is returned.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
