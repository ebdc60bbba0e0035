/*
 * Finds each child view of the fragment_recommendation_summary layout by id once and keeps them in
 * final fields, so a screen can reach them without its own lookups. inflate builds the view tree
 * from the layout resource, optionally adds it to a parent, and hands it to bind. bind resolves
 * the ids in a fixed order and wraps the included empty-summary layout in its own binding. It
 * calls the private constructor only when every view is found; otherwise the first absent id is
 * turned into its resource name and thrown as a NullPointerException.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quadevel.doctor.consultation.R;
import com.quadevel.doctor.consultation.recommendation.presentation.views.DoctorLabReferralNotesRecommendationView;
import com.quadevel.doctor.consultation.recommendation.presentation.views.DoctorNotesRecommendationView;
import com.quadevel.doctor.consultation.recommendation.presentation.views.DoctorReferralRecommendationView;
import com.quadevel.doctor.consultation.recommendation.presentation.views.FollowUpRecommendationView;
import com.quadevel.doctor.consultation.recommendation.presentation.views.HealthAssessmentRequestView;
import com.quadevel.doctor.consultation.recommendation.presentation.views.MiniConsultationRecommendationView;
import com.quadevel.doctor.consultation.recommendation.presentation.views.PrescriptionRecommendationView;
import com.quadevel.doctor.consultation.recommendation.presentation.views.ProductRecommendationView;
import com.quadevel.doctor.consultation.recommendation.presentation.views.PvtPracticeConsultationFeeView;
import com.quadevel.doctor.consultation.recommendation.presentation.views.RestRecommendationView;
import com.quadevel.doctor.consultation.recommendation.presentation.views.TestRecommendationView;

public final class FragmentRecommendationSummaryBinding implements ViewBinding {
  /**
   * Exposed through getRoot; bind fills it by casting the same view it also stores in
   * SummaryFragment, so both fields always refer to one CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Unlike every other field it is not found by id: bind takes it straight from the root passed
   * in, so no missing-view check ever covers it.
   */
  @NonNull
  public final CoordinatorLayout SummaryFragment;

  @NonNull
  public final ComposeView aidaComposeView1;

  @NonNull
  public final ComposeView aidaComposeView2;

  @NonNull
  public final ComposeView aidaConsentBottomSheet;

  /**
   * Declared as plain View, so whatever view class the layout puts under this id is accepted
   * without a cast failure.
   */
  @NonNull
  public final View aidaDocDividerView;

  @NonNull
  public final TextView aidaDocHeaderText;

  @NonNull
  public final ImageView aidaDocIcon;

  @NonNull
  public final TextView aidaDocMessageText;

  @NonNull
  public final ComposeView aidaEmptyDocument;

  @NonNull
  public final ComposeView aidaGenerationCard;

  @NonNull
  public final LinearLayout aidaSuggestedLinearLayout;

  @NonNull
  public final LinearLayout allViewLayout;

  @NonNull
  public final ComposeView chipsComposeView;

  @NonNull
  public final ComposeView composeDialogHost;

  @NonNull
  public final TextView docsByYou;

  @NonNull
  public final DoctorLabReferralNotesRecommendationView doctorLabReferralNotesView;

  @NonNull
  public final DoctorNotesRecommendationView doctorNotesView;

  /**
   * A second DoctorNotesRecommendationView found under its own id, separate from doctorNotesView;
   * content set on one does not appear on the other, and the same split holds for the other
   * ForAida fields.
   */
  @NonNull
  public final DoctorNotesRecommendationView doctorNotesViewForAida;

  @NonNull
  public final DoctorReferralRecommendationView doctorReferralItemView;

  @NonNull
  public final DoctorReferralRecommendationView doctorReferralItemViewForAida;

  /**
   * A nested binding rather than a view: bind finds the included layout's root by id and hands it
   * to EmptySummaryScreenBinding.bind, so that layout's children are reached through this object.
   */
  @NonNull
  public final EmptySummaryScreenBinding emptySummaryScreenLayout;

  @NonNull
  public final FloatingActionButton fabAddRecommendation;

  /**
   * A separate button from fabAddRecommendation with its own id; bind requires both to exist, and
   * nothing in this class switches between them.
   */
  @NonNull
  public final FloatingActionButton fabAddRecommendationDisabled;

  @NonNull
  public final FollowUpRecommendationView followUpItemView;

  @NonNull
  public final HealthAssessmentRequestView healthAssessmentItemView;

  @NonNull
  public final LinearLayout loaderLayout;

  @NonNull
  public final MiniConsultationRecommendationView miniConsultationView;

  /**
   * Typed as TextView, so the view under the pb_loading id must be a TextView or a subclass of it;
   * anything else fails the cast in bind.
   */
  @NonNull
  public final TextView pbLoading;

  @NonNull
  public final PrescriptionRecommendationView prescriptionView;

  @NonNull
  public final PrescriptionRecommendationView prescriptionViewForAida;

  @NonNull
  public final ProductRecommendationView productRecommendationItemView;

  @NonNull
  public final PvtPracticeConsultationFeeView pvtPracticeConsultationFeeItemView;

  @NonNull
  public final RestRecommendationView restLetterItemView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final ConstraintLayout summaryContainer;

  @NonNull
  public final TestRecommendationView testRecommendationItemView;

  /**
   * Only the list view is held; nothing in this class sets an adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView treatmentNotesRecyclerView;

  @NonNull
  public final TextView tvTermAndConditionsOnline;

  @NonNull
  public final View validationSummaryDocDivider;

  /**
   * Private, so the only path to an instance runs through bind, which passes each argument only
   * after finding it non-null; the constructor itself stores the references without checks.
   */
  private FragmentRecommendationSummaryBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout SummaryFragment, @NonNull ComposeView aidaComposeView1,
      @NonNull ComposeView aidaComposeView2, @NonNull ComposeView aidaConsentBottomSheet,
      @NonNull View aidaDocDividerView, @NonNull TextView aidaDocHeaderText,
      @NonNull ImageView aidaDocIcon, @NonNull TextView aidaDocMessageText,
      @NonNull ComposeView aidaEmptyDocument, @NonNull ComposeView aidaGenerationCard,
      @NonNull LinearLayout aidaSuggestedLinearLayout, @NonNull LinearLayout allViewLayout,
      @NonNull ComposeView chipsComposeView, @NonNull ComposeView composeDialogHost,
      @NonNull TextView docsByYou,
      @NonNull DoctorLabReferralNotesRecommendationView doctorLabReferralNotesView,
      @NonNull DoctorNotesRecommendationView doctorNotesView,
      @NonNull DoctorNotesRecommendationView doctorNotesViewForAida,
      @NonNull DoctorReferralRecommendationView doctorReferralItemView,
      @NonNull DoctorReferralRecommendationView doctorReferralItemViewForAida,
      @NonNull EmptySummaryScreenBinding emptySummaryScreenLayout,
      @NonNull FloatingActionButton fabAddRecommendation,
      @NonNull FloatingActionButton fabAddRecommendationDisabled,
      @NonNull FollowUpRecommendationView followUpItemView,
      @NonNull HealthAssessmentRequestView healthAssessmentItemView,
      @NonNull LinearLayout loaderLayout,
      @NonNull MiniConsultationRecommendationView miniConsultationView, @NonNull TextView pbLoading,
      @NonNull PrescriptionRecommendationView prescriptionView,
      @NonNull PrescriptionRecommendationView prescriptionViewForAida,
      @NonNull ProductRecommendationView productRecommendationItemView,
      @NonNull PvtPracticeConsultationFeeView pvtPracticeConsultationFeeItemView,
      @NonNull RestRecommendationView restLetterItemView, @NonNull NestedScrollView scrollView,
      @NonNull ConstraintLayout summaryContainer,
      @NonNull TestRecommendationView testRecommendationItemView,
      @NonNull RecyclerView treatmentNotesRecyclerView,
      @NonNull TextView tvTermAndConditionsOnline, @NonNull View validationSummaryDocDivider) {
    this.rootView = rootView;
    this.SummaryFragment = SummaryFragment;
    this.aidaComposeView1 = aidaComposeView1;
    this.aidaComposeView2 = aidaComposeView2;
    this.aidaConsentBottomSheet = aidaConsentBottomSheet;
    this.aidaDocDividerView = aidaDocDividerView;
    this.aidaDocHeaderText = aidaDocHeaderText;
    this.aidaDocIcon = aidaDocIcon;
    this.aidaDocMessageText = aidaDocMessageText;
    this.aidaEmptyDocument = aidaEmptyDocument;
    this.aidaGenerationCard = aidaGenerationCard;
    this.aidaSuggestedLinearLayout = aidaSuggestedLinearLayout;
    this.allViewLayout = allViewLayout;
    this.chipsComposeView = chipsComposeView;
    this.composeDialogHost = composeDialogHost;
    this.docsByYou = docsByYou;
    this.doctorLabReferralNotesView = doctorLabReferralNotesView;
    this.doctorNotesView = doctorNotesView;
    this.doctorNotesViewForAida = doctorNotesViewForAida;
    this.doctorReferralItemView = doctorReferralItemView;
    this.doctorReferralItemViewForAida = doctorReferralItemViewForAida;
    this.emptySummaryScreenLayout = emptySummaryScreenLayout;
    this.fabAddRecommendation = fabAddRecommendation;
    this.fabAddRecommendationDisabled = fabAddRecommendationDisabled;
    this.followUpItemView = followUpItemView;
    this.healthAssessmentItemView = healthAssessmentItemView;
    this.loaderLayout = loaderLayout;
    this.miniConsultationView = miniConsultationView;
    this.pbLoading = pbLoading;
    this.prescriptionView = prescriptionView;
    this.prescriptionViewForAida = prescriptionViewForAida;
    this.productRecommendationItemView = productRecommendationItemView;
    this.pvtPracticeConsultationFeeItemView = pvtPracticeConsultationFeeItemView;
    this.restLetterItemView = restLetterItemView;
    this.scrollView = scrollView;
    this.summaryContainer = summaryContainer;
    this.testRecommendationItemView = testRecommendationItemView;
    this.treatmentNotesRecyclerView = treatmentNotesRecyclerView;
    this.tvTermAndConditionsOnline = tvTermAndConditionsOnline;
    this.validationSummaryDocDivider = validationSummaryDocDivider;
  }

  /**
   * Returns the same object that SummaryFragment holds.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false; with true and a null parent, the addView
   * call throws NullPointerException before any binding is made.
   */
  @NonNull
  public static FragmentRecommendationSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params from it, while false keeps the new tree
    // detached, so the flag below alone decides whether it is attached.
    View root = inflater.inflate(R.layout.fragment_recommendation_summary, parent, false);
    if (attachToParent) {
      // The view joins parent before bind runs, so if bind then throws for a missing id, the tree
      // is already in parent's hierarchy.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecommendationSummaryBinding bind(@NonNull View rootView) {
    // This cast comes before any lookup, so a root of another type fails with ClassCastException
    // instead of the missing-view message.
    CoordinatorLayout SummaryFragment = (CoordinatorLayout) rootView;
    // Declared outside the labeled block so the code after it can read the last id tried; a full
    // match returns from inside the block and never reaches that code.
    int id;
    // Any missing child view leaves this block with its id still set.
    missingId: {
      // Lookups run in this fixed order and stop at the first null, so only one absent view is
      // ever reported: if aidaComposeView2 and docsByYou were both missing, the message names
      // aidaComposeView2 and docsByYou is never checked.
      id = R.id.aidaComposeView1;
      // findChildViewById searches the views below rootView, not rootView itself, and returns the
      // match cast to the variable's type, so a view of the wrong class under this id throws
      // ClassCastException here rather than breaking out.
      ComposeView aidaComposeView1 = ViewBindings.findChildViewById(rootView, id);
      if (aidaComposeView1 == null) {
        break missingId;
      }

      id = R.id.aidaComposeView2;
      ComposeView aidaComposeView2 = ViewBindings.findChildViewById(rootView, id);
      if (aidaComposeView2 == null) {
        break missingId;
      }

      id = R.id.aidaConsentBottomSheet;
      ComposeView aidaConsentBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (aidaConsentBottomSheet == null) {
        break missingId;
      }

      // Some ids are snake_case while the fields are camelCase, as with aida_doc_divider_view
      // here; the R.id reference must match the layout's spelling, while the field name follows
      // its own.
      id = R.id.aida_doc_divider_view;
      View aidaDocDividerView = ViewBindings.findChildViewById(rootView, id);
      if (aidaDocDividerView == null) {
        break missingId;
      }

      id = R.id.aida_doc_header_text;
      TextView aidaDocHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (aidaDocHeaderText == null) {
        break missingId;
      }

      id = R.id.aida_doc_icon;
      ImageView aidaDocIcon = ViewBindings.findChildViewById(rootView, id);
      if (aidaDocIcon == null) {
        break missingId;
      }

      id = R.id.aida_doc_message_text;
      TextView aidaDocMessageText = ViewBindings.findChildViewById(rootView, id);
      if (aidaDocMessageText == null) {
        break missingId;
      }

      id = R.id.aidaEmptyDocument;
      ComposeView aidaEmptyDocument = ViewBindings.findChildViewById(rootView, id);
      if (aidaEmptyDocument == null) {
        break missingId;
      }

      id = R.id.aida_generation_card;
      ComposeView aidaGenerationCard = ViewBindings.findChildViewById(rootView, id);
      if (aidaGenerationCard == null) {
        break missingId;
      }

      id = R.id.aidaSuggestedLinearLayout;
      LinearLayout aidaSuggestedLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (aidaSuggestedLinearLayout == null) {
        break missingId;
      }

      id = R.id.all_view_layout;
      LinearLayout allViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (allViewLayout == null) {
        break missingId;
      }

      id = R.id.chipsComposeView;
      ComposeView chipsComposeView = ViewBindings.findChildViewById(rootView, id);
      if (chipsComposeView == null) {
        break missingId;
      }

      id = R.id.composeDialogHost;
      ComposeView composeDialogHost = ViewBindings.findChildViewById(rootView, id);
      if (composeDialogHost == null) {
        break missingId;
      }

      id = R.id.docsByYou;
      TextView docsByYou = ViewBindings.findChildViewById(rootView, id);
      if (docsByYou == null) {
        break missingId;
      }

      id = R.id.doctorLabReferralNotesView;
      DoctorLabReferralNotesRecommendationView doctorLabReferralNotesView = ViewBindings.findChildViewById(rootView, id);
      if (doctorLabReferralNotesView == null) {
        break missingId;
      }

      id = R.id.doctorNotesView;
      DoctorNotesRecommendationView doctorNotesView = ViewBindings.findChildViewById(rootView, id);
      if (doctorNotesView == null) {
        break missingId;
      }

      id = R.id.doctorNotesViewForAida;
      DoctorNotesRecommendationView doctorNotesViewForAida = ViewBindings.findChildViewById(rootView, id);
      if (doctorNotesViewForAida == null) {
        break missingId;
      }

      id = R.id.doctor_referral_item_view;
      DoctorReferralRecommendationView doctorReferralItemView = ViewBindings.findChildViewById(rootView, id);
      if (doctorReferralItemView == null) {
        break missingId;
      }

      id = R.id.doctorReferralItemViewForAida;
      DoctorReferralRecommendationView doctorReferralItemViewForAida = ViewBindings.findChildViewById(rootView, id);
      if (doctorReferralItemViewForAida == null) {
        break missingId;
      }

      id = R.id.empty_summary_screen_layout;
      // Looked up as a plain View because its children are resolved by the nested binding, not by
      // this method.
      View emptySummaryScreenLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptySummaryScreenLayout == null) {
        break missingId;
      }
      // Resolving the included layout's children is left to EmptySummaryScreenBinding.bind;
      // anything it throws leaves this method before the remaining lookups below run.
      EmptySummaryScreenBinding binding_emptySummaryScreenLayout = EmptySummaryScreenBinding.bind(emptySummaryScreenLayout);

      id = R.id.fabAddRecommendation;
      FloatingActionButton fabAddRecommendation = ViewBindings.findChildViewById(rootView, id);
      if (fabAddRecommendation == null) {
        break missingId;
      }

      id = R.id.fabAddRecommendationDisabled;
      FloatingActionButton fabAddRecommendationDisabled = ViewBindings.findChildViewById(rootView, id);
      if (fabAddRecommendationDisabled == null) {
        break missingId;
      }

      id = R.id.follow_up_item_view;
      FollowUpRecommendationView followUpItemView = ViewBindings.findChildViewById(rootView, id);
      if (followUpItemView == null) {
        break missingId;
      }

      id = R.id.health_assessment_item_view;
      HealthAssessmentRequestView healthAssessmentItemView = ViewBindings.findChildViewById(rootView, id);
      if (healthAssessmentItemView == null) {
        break missingId;
      }

      id = R.id.loaderLayout;
      LinearLayout loaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (loaderLayout == null) {
        break missingId;
      }

      id = R.id.mini_consultation_view;
      MiniConsultationRecommendationView miniConsultationView = ViewBindings.findChildViewById(rootView, id);
      if (miniConsultationView == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      TextView pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.prescriptionView;
      PrescriptionRecommendationView prescriptionView = ViewBindings.findChildViewById(rootView, id);
      if (prescriptionView == null) {
        break missingId;
      }

      id = R.id.prescriptionViewForAida;
      PrescriptionRecommendationView prescriptionViewForAida = ViewBindings.findChildViewById(rootView, id);
      if (prescriptionViewForAida == null) {
        break missingId;
      }

      id = R.id.product_recommendation_item_view;
      ProductRecommendationView productRecommendationItemView = ViewBindings.findChildViewById(rootView, id);
      if (productRecommendationItemView == null) {
        break missingId;
      }

      id = R.id.pvt_practice_consultation_fee_item_view;
      PvtPracticeConsultationFeeView pvtPracticeConsultationFeeItemView = ViewBindings.findChildViewById(rootView, id);
      if (pvtPracticeConsultationFeeItemView == null) {
        break missingId;
      }

      id = R.id.rest_letter_item_view;
      RestRecommendationView restLetterItemView = ViewBindings.findChildViewById(rootView, id);
      if (restLetterItemView == null) {
        break missingId;
      }

      // Like every lookup here, this one searches the whole tree below the root, so scrollView and
      // summaryContainer are found whether they sit directly under it or deeper.
      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.summaryContainer;
      ConstraintLayout summaryContainer = ViewBindings.findChildViewById(rootView, id);
      if (summaryContainer == null) {
        break missingId;
      }

      id = R.id.test_recommendation_item_view;
      TestRecommendationView testRecommendationItemView = ViewBindings.findChildViewById(rootView, id);
      if (testRecommendationItemView == null) {
        break missingId;
      }

      id = R.id.treatmentNotesRecyclerView;
      RecyclerView treatmentNotesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (treatmentNotesRecyclerView == null) {
        break missingId;
      }

      id = R.id.tv_term_and_conditions_online;
      TextView tvTermAndConditionsOnline = ViewBindings.findChildViewById(rootView, id);
      if (tvTermAndConditionsOnline == null) {
        break missingId;
      }

      // Last check; the binding is built only when every lookup above has returned non-null.
      id = R.id.validation_summary_doc_divider;
      View validationSummaryDocDivider = ViewBindings.findChildViewById(rootView, id);
      if (validationSummaryDocDivider == null) {
        break missingId;
      }

      // The root is cast again here; it is the same object as SummaryFragment, so getRoot and that
      // field return one view.
      return new FragmentRecommendationSummaryBinding((CoordinatorLayout) rootView,
          SummaryFragment, aidaComposeView1, aidaComposeView2, aidaConsentBottomSheet,
          aidaDocDividerView, aidaDocHeaderText, aidaDocIcon, aidaDocMessageText, aidaEmptyDocument,
          aidaGenerationCard, aidaSuggestedLinearLayout, allViewLayout, chipsComposeView,
          composeDialogHost, docsByYou, doctorLabReferralNotesView, doctorNotesView,
          doctorNotesViewForAida, doctorReferralItemView, doctorReferralItemViewForAida,
          binding_emptySummaryScreenLayout, fabAddRecommendation, fabAddRecommendationDisabled,
          followUpItemView, healthAssessmentItemView, loaderLayout, miniConsultationView, pbLoading,
          prescriptionView, prescriptionViewForAida, productRecommendationItemView,
          pvtPracticeConsultationFeeItemView, restLetterItemView, scrollView, summaryContainer,
          testRecommendationItemView, treatmentNotesRecyclerView, tvTermAndConditionsOnline,
          validationSummaryDocDivider);
    }
    // Turns the numeric id back into its resource name for the message, for example a name ending
    // in id/docsByYou when that view is absent; getResourceName throws Resources.NotFoundException
    // for an id it cannot name.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException here signals an absent view, not a null dereference; only the message
    // tells the two apart.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
