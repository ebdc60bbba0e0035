/*
 * Collects typed references to the views in the activity_doctor_notes_detail layout so callers
 * avoid repeated findViewById lookups. The static inflate overloads build the view tree and pass
 * it to bind. bind resolves each id under the root in a fixed order and only then calls the
 * private constructor, so an instance exists only when every expected view was found. The first id
 * that cannot be resolved ends binding with a NullPointerException naming that id's resource, and
 * the root must be a ConstraintLayout, which getRoot returns.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.quadevel.androidcommons.animations.indicator.AVLoadingIndicatorView;
import com.quadevel.eprescription.R;
import com.quadevel.eprescription.presentation.compose.PatientMediaList;

/**
 * Every field is final and set once in the constructor, so a binding reflects exactly the tree it
 * was bound to; if the layout is inflated again, a new binding has to be created for the new tree.
 */
public final class ActivityDoctorNotesDetailBinding implements ViewBinding {
  /**
   * Kept private and reachable only through getRoot; bind fills it by casting the incoming root
   * view to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Field names are the camel-case form of the layout ids, e.g. advice_label_tv becomes
   * adviceLabelTv, while ids already written in camel case such as reviseLL or patientMediaLabel
   * keep their spelling.
   */
  @NonNull
  public final MaterialTextView adviceLabelTv;

  @NonNull
  public final MaterialTextView adviceValueTv;

  @NonNull
  public final ConstraintLayout aidaHelpedBannerContainer;

  @NonNull
  public final ImageView backButtonIv;

  /**
   * Typed as MaterialTextView, so the view under this id must be a MaterialTextView or a subclass;
   * any other widget type makes the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final MaterialTextView conditionAfterTreatmentContainer;

  @NonNull
  public final View conditionAfterTreatmentSeparator;

  @NonNull
  public final MaterialTextView conditionAfterTreatmentTv;

  @NonNull
  public final ScrollView container;

  /**
   * Also typed as MaterialTextView, so the same type rule as conditionAfterTreatmentContainer
   * applies.
   */
  @NonNull
  public final MaterialTextView currentAcneConditionContainer;

  @NonNull
  public final View currentAcneConditionSeparator;

  @NonNull
  public final MaterialTextView currentAcneConditionTv;

  /**
   * Guidelines are bound like any other view because they carry ids; removing one from the layout
   * makes bind fail for the whole screen even though a Guideline draws nothing.
   */
  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final ImageView infoImg;

  @NonNull
  public final MaterialTextView patientMediaLabel;

  @NonNull
  public final LinearLayout possibleDiagnosisContainer;

  @NonNull
  public final MaterialTextView possibleDiagnosisLabelTv;

  @NonNull
  public final View possibleDiagnosisSeparator;

  @NonNull
  public final Button reviseButton;

  @NonNull
  public final LinearLayout reviseLL;

  @NonNull
  public final TextView reviseUntilLabel;

  /**
   * Held as PatientMediaList, so the layout must declare that class or a subclass under this id
   * for the cast in bind to succeed.
   */
  @NonNull
  public final PatientMediaList rvPatientImages;

  @NonNull
  public final LinearLayout secondaryDiagnosisContainer;

  @NonNull
  public final MaterialTextView secondaryDiagnosisLabelTv;

  @NonNull
  public final View secondaryDiagnosisSeparator;

  @NonNull
  public final MaterialTextView sentOnDateTv;

  /**
   * Typed as AVLoadingIndicatorView, so a different indicator widget under this id fails the cast
   * in bind.
   */
  @NonNull
  public final AVLoadingIndicatorView shimmerLoadingIndicator;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final MaterialTextView symptomsLabelTv;

  @NonNull
  public final View symptomsSeparator;

  @NonNull
  public final MaterialTextView symptomsValueTv;

  @NonNull
  public final ConstraintLayout toolbarLayout;

  @NonNull
  public final MaterialTextView tvConditionImprovement;

  @NonNull
  public final MaterialTextView tvConditionImprovementValue;

  @NonNull
  public final MaterialTextView tvCurrentCondition;

  @NonNull
  public final MaterialTextView tvCurrentConditionValue;

  @NonNull
  public final View viewConditionImprovementSeparator;

  @NonNull
  public final View viewCurrentConditionSeparator;

  /**
   * Bound from the ids view_separator and view_separator2; the underscores are dropped in the
   * field names, so search the layout by the id rather than the field name.
   */
  @NonNull
  public final View viewSeparator;

  @NonNull
  public final View viewSeparator2;

  /**
   * Private, so bind is the only way to get an instance, and bind has already null-checked every
   * argument. Parameters follow field declaration order; adding a view means adding a parameter,
   * an assignment here and a matching lookup in bind.
   */
  private ActivityDoctorNotesDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialTextView adviceLabelTv, @NonNull MaterialTextView adviceValueTv,
      @NonNull ConstraintLayout aidaHelpedBannerContainer, @NonNull ImageView backButtonIv,
      @NonNull MaterialTextView conditionAfterTreatmentContainer,
      @NonNull View conditionAfterTreatmentSeparator,
      @NonNull MaterialTextView conditionAfterTreatmentTv, @NonNull ScrollView container,
      @NonNull MaterialTextView currentAcneConditionContainer,
      @NonNull View currentAcneConditionSeparator, @NonNull MaterialTextView currentAcneConditionTv,
      @NonNull Guideline endGuideline, @NonNull ImageView infoImg,
      @NonNull MaterialTextView patientMediaLabel,
      @NonNull LinearLayout possibleDiagnosisContainer,
      @NonNull MaterialTextView possibleDiagnosisLabelTv, @NonNull View possibleDiagnosisSeparator,
      @NonNull Button reviseButton, @NonNull LinearLayout reviseLL,
      @NonNull TextView reviseUntilLabel, @NonNull PatientMediaList rvPatientImages,
      @NonNull LinearLayout secondaryDiagnosisContainer,
      @NonNull MaterialTextView secondaryDiagnosisLabelTv,
      @NonNull View secondaryDiagnosisSeparator, @NonNull MaterialTextView sentOnDateTv,
      @NonNull AVLoadingIndicatorView shimmerLoadingIndicator, @NonNull Guideline startGuideline,
      @NonNull MaterialTextView symptomsLabelTv, @NonNull View symptomsSeparator,
      @NonNull MaterialTextView symptomsValueTv, @NonNull ConstraintLayout toolbarLayout,
      @NonNull MaterialTextView tvConditionImprovement,
      @NonNull MaterialTextView tvConditionImprovementValue,
      @NonNull MaterialTextView tvCurrentCondition,
      @NonNull MaterialTextView tvCurrentConditionValue,
      @NonNull View viewConditionImprovementSeparator,
      @NonNull View viewCurrentConditionSeparator, @NonNull View viewSeparator,
      @NonNull View viewSeparator2) {
    this.rootView = rootView;
    this.adviceLabelTv = adviceLabelTv;
    this.adviceValueTv = adviceValueTv;
    this.aidaHelpedBannerContainer = aidaHelpedBannerContainer;
    this.backButtonIv = backButtonIv;
    this.conditionAfterTreatmentContainer = conditionAfterTreatmentContainer;
    this.conditionAfterTreatmentSeparator = conditionAfterTreatmentSeparator;
    this.conditionAfterTreatmentTv = conditionAfterTreatmentTv;
    this.container = container;
    this.currentAcneConditionContainer = currentAcneConditionContainer;
    this.currentAcneConditionSeparator = currentAcneConditionSeparator;
    this.currentAcneConditionTv = currentAcneConditionTv;
    this.endGuideline = endGuideline;
    this.infoImg = infoImg;
    this.patientMediaLabel = patientMediaLabel;
    this.possibleDiagnosisContainer = possibleDiagnosisContainer;
    this.possibleDiagnosisLabelTv = possibleDiagnosisLabelTv;
    this.possibleDiagnosisSeparator = possibleDiagnosisSeparator;
    this.reviseButton = reviseButton;
    this.reviseLL = reviseLL;
    this.reviseUntilLabel = reviseUntilLabel;
    this.rvPatientImages = rvPatientImages;
    this.secondaryDiagnosisContainer = secondaryDiagnosisContainer;
    this.secondaryDiagnosisLabelTv = secondaryDiagnosisLabelTv;
    this.secondaryDiagnosisSeparator = secondaryDiagnosisSeparator;
    this.sentOnDateTv = sentOnDateTv;
    this.shimmerLoadingIndicator = shimmerLoadingIndicator;
    this.startGuideline = startGuideline;
    this.symptomsLabelTv = symptomsLabelTv;
    this.symptomsSeparator = symptomsSeparator;
    this.symptomsValueTv = symptomsValueTv;
    this.toolbarLayout = toolbarLayout;
    this.tvConditionImprovement = tvConditionImprovement;
    this.tvConditionImprovementValue = tvConditionImprovementValue;
    this.tvCurrentCondition = tvCurrentCondition;
    this.tvCurrentConditionValue = tvCurrentConditionValue;
    this.viewConditionImprovementSeparator = viewConditionImprovementSeparator;
    this.viewCurrentConditionSeparator = viewCurrentConditionSeparator;
    this.viewSeparator = viewSeparator;
    this.viewSeparator2 = viewSeparator2;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower ConstraintLayout return type, which Java's
   * covariant returns allow, so callers can use ConstraintLayout methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout_ attributes on the root are not turned into LayoutParams,
   * and the caller has to attach getRoot to a window or parent itself.
   */
  @NonNull
  public static ActivityDoctorNotesDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Hands parent to LayoutInflater.inflate but always with attachToRoot false, so the root gets
   * LayoutParams generated from parent while the actual attachment stays under this method's
   * control.
   */
  @NonNull
  public static ActivityDoctorNotesDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_doctor_notes_detail, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly; when attachToParent is false, a null parent is accepted.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so when attachToParent is true, the returned binding's root is
    // already a child of parent.
    return bind(root);
  }

  /**
   * Inflates nothing and only looks views up in the given tree, so it can bind a tree inflated
   * elsewhere; each call creates a new binding object.
   */
  @NonNull
  public static ActivityDoctorNotesDetailBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id kept for the error message.
    int id;
    // The return at the end of this block is the only exit on success, so the statements after the
    // block run only when some lookup has failed.
    missingId: {
      // id is written before each lookup, and lookups stop at the first miss. With both
      // advice_label_tv and advice_value_tv absent, only advice_label_tv is reported, because it
      // is checked first.
      id = R.ViewIds.advice_label_tv;
      // findChildViewById searches the views below rootView, not rootView itself; its generic
      // result is cast to the declared type, so a view of the wrong class under this id throws
      // ClassCastException here rather than the missing-view error.
      MaterialTextView adviceLabelTv = ViewBindings.findChildViewById(rootView, id);
      if (adviceLabelTv == null) {
        break missingId;
      }

      id = R.ViewIds.advice_value_tv;
      MaterialTextView adviceValueTv = ViewBindings.findChildViewById(rootView, id);
      if (adviceValueTv == null) {
        break missingId;
      }

      id = R.ViewIds.aida_helped_banner_container;
      ConstraintLayout aidaHelpedBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (aidaHelpedBannerContainer == null) {
        break missingId;
      }

      id = R.ViewIds.back_button_iv;
      ImageView backButtonIv = ViewBindings.findChildViewById(rootView, id);
      if (backButtonIv == null) {
        break missingId;
      }

      id = R.ViewIds.condition_after_treatment_container;
      MaterialTextView conditionAfterTreatmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (conditionAfterTreatmentContainer == null) {
        break missingId;
      }

      id = R.ViewIds.condition_after_treatment_separator;
      View conditionAfterTreatmentSeparator = ViewBindings.findChildViewById(rootView, id);
      if (conditionAfterTreatmentSeparator == null) {
        break missingId;
      }

      id = R.ViewIds.condition_after_treatment_tv;
      MaterialTextView conditionAfterTreatmentTv = ViewBindings.findChildViewById(rootView, id);
      if (conditionAfterTreatmentTv == null) {
        break missingId;
      }

      id = R.ViewIds.container;
      ScrollView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.ViewIds.current_acne_condition_container;
      MaterialTextView currentAcneConditionContainer = ViewBindings.findChildViewById(rootView, id);
      if (currentAcneConditionContainer == null) {
        break missingId;
      }

      id = R.ViewIds.current_acne_condition_separator;
      View currentAcneConditionSeparator = ViewBindings.findChildViewById(rootView, id);
      if (currentAcneConditionSeparator == null) {
        break missingId;
      }

      id = R.ViewIds.current_acne_condition_tv;
      MaterialTextView currentAcneConditionTv = ViewBindings.findChildViewById(rootView, id);
      if (currentAcneConditionTv == null) {
        break missingId;
      }

      id = R.ViewIds.end_guideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.ViewIds.info_img;
      ImageView infoImg = ViewBindings.findChildViewById(rootView, id);
      if (infoImg == null) {
        break missingId;
      }

      id = R.ViewIds.patientMediaLabel;
      MaterialTextView patientMediaLabel = ViewBindings.findChildViewById(rootView, id);
      if (patientMediaLabel == null) {
        break missingId;
      }

      id = R.ViewIds.possible_diagnosis_container;
      LinearLayout possibleDiagnosisContainer = ViewBindings.findChildViewById(rootView, id);
      if (possibleDiagnosisContainer == null) {
        break missingId;
      }

      id = R.ViewIds.possible_diagnosis_label_tv;
      MaterialTextView possibleDiagnosisLabelTv = ViewBindings.findChildViewById(rootView, id);
      if (possibleDiagnosisLabelTv == null) {
        break missingId;
      }

      id = R.ViewIds.possible_diagnosis_separator;
      View possibleDiagnosisSeparator = ViewBindings.findChildViewById(rootView, id);
      if (possibleDiagnosisSeparator == null) {
        break missingId;
      }

      id = R.ViewIds.reviseButton;
      Button reviseButton = ViewBindings.findChildViewById(rootView, id);
      if (reviseButton == null) {
        break missingId;
      }

      id = R.ViewIds.reviseLL;
      LinearLayout reviseLL = ViewBindings.findChildViewById(rootView, id);
      if (reviseLL == null) {
        break missingId;
      }

      id = R.ViewIds.reviseUntilLabel;
      TextView reviseUntilLabel = ViewBindings.findChildViewById(rootView, id);
      if (reviseUntilLabel == null) {
        break missingId;
      }

      id = R.ViewIds.rvPatientImages;
      PatientMediaList rvPatientImages = ViewBindings.findChildViewById(rootView, id);
      if (rvPatientImages == null) {
        break missingId;
      }

      id = R.ViewIds.secondary_diagnosis_container;
      LinearLayout secondaryDiagnosisContainer = ViewBindings.findChildViewById(rootView, id);
      if (secondaryDiagnosisContainer == null) {
        break missingId;
      }

      id = R.ViewIds.secondary_diagnosis_label_tv;
      MaterialTextView secondaryDiagnosisLabelTv = ViewBindings.findChildViewById(rootView, id);
      if (secondaryDiagnosisLabelTv == null) {
        break missingId;
      }

      id = R.ViewIds.secondary_diagnosis_separator;
      View secondaryDiagnosisSeparator = ViewBindings.findChildViewById(rootView, id);
      if (secondaryDiagnosisSeparator == null) {
        break missingId;
      }

      id = R.ViewIds.sent_on_date_tv;
      MaterialTextView sentOnDateTv = ViewBindings.findChildViewById(rootView, id);
      if (sentOnDateTv == null) {
        break missingId;
      }

      id = R.ViewIds.shimmerLoadingIndicator;
      AVLoadingIndicatorView shimmerLoadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLoadingIndicator == null) {
        break missingId;
      }

      id = R.ViewIds.start_guideline;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = R.ViewIds.symptoms_label_tv;
      MaterialTextView symptomsLabelTv = ViewBindings.findChildViewById(rootView, id);
      if (symptomsLabelTv == null) {
        break missingId;
      }

      id = R.ViewIds.symptoms_separator;
      View symptomsSeparator = ViewBindings.findChildViewById(rootView, id);
      if (symptomsSeparator == null) {
        break missingId;
      }

      id = R.ViewIds.symptoms_value_tv;
      MaterialTextView symptomsValueTv = ViewBindings.findChildViewById(rootView, id);
      if (symptomsValueTv == null) {
        break missingId;
      }

      id = R.ViewIds.toolbar_layout;
      ConstraintLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.ViewIds.tvConditionImprovement;
      MaterialTextView tvConditionImprovement = ViewBindings.findChildViewById(rootView, id);
      if (tvConditionImprovement == null) {
        break missingId;
      }

      id = R.ViewIds.tvConditionImprovementValue;
      MaterialTextView tvConditionImprovementValue = ViewBindings.findChildViewById(rootView, id);
      if (tvConditionImprovementValue == null) {
        break missingId;
      }

      id = R.ViewIds.tvCurrentCondition;
      MaterialTextView tvCurrentCondition = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentCondition == null) {
        break missingId;
      }

      id = R.ViewIds.tvCurrentConditionValue;
      MaterialTextView tvCurrentConditionValue = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentConditionValue == null) {
        break missingId;
      }

      id = R.ViewIds.viewConditionImprovementSeparator;
      View viewConditionImprovementSeparator = ViewBindings.findChildViewById(rootView, id);
      if (viewConditionImprovementSeparator == null) {
        break missingId;
      }

      id = R.ViewIds.viewCurrentConditionSeparator;
      View viewCurrentConditionSeparator = ViewBindings.findChildViewById(rootView, id);
      if (viewCurrentConditionSeparator == null) {
        break missingId;
      }

      id = R.ViewIds.view_separator;
      View viewSeparator = ViewBindings.findChildViewById(rootView, id);
      if (viewSeparator == null) {
        break missingId;
      }

      // Last lookup; once it passes, every local is non-null, which meets the constructor's
      // @NonNull parameters.
      id = R.ViewIds.view_separator2;
      View viewSeparator2 = ViewBindings.findChildViewById(rootView, id);
      if (viewSeparator2 == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout only after all lookups have succeeded, so a root of
      // another type fails with ClassCastException, not with the missing-view message.
      return new ActivityDoctorNotesDetailBinding((ConstraintLayout) rootView, adviceLabelTv,
          adviceValueTv, aidaHelpedBannerContainer, backButtonIv, conditionAfterTreatmentContainer,
          conditionAfterTreatmentSeparator, conditionAfterTreatmentTv, container,
          currentAcneConditionContainer, currentAcneConditionSeparator, currentAcneConditionTv,
          endGuideline, infoImg, patientMediaLabel, possibleDiagnosisContainer,
          possibleDiagnosisLabelTv, possibleDiagnosisSeparator, reviseButton, reviseLL,
          reviseUntilLabel, rvPatientImages, secondaryDiagnosisContainer,
          secondaryDiagnosisLabelTv, secondaryDiagnosisSeparator, sentOnDateTv,
          shimmerLoadingIndicator, startGuideline, symptomsLabelTv, symptomsSeparator,
          symptomsValueTv, toolbarLayout, tvConditionImprovement, tvConditionImprovementValue,
          tvCurrentCondition, tvCurrentConditionValue, viewConditionImprovementSeparator,
          viewCurrentConditionSeparator, viewSeparator, viewSeparator2);
    }
    // getResourceName turns the numeric id into its full package:type/entry resource name, so the
    // message names the view instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing-view case surfaces as a NullPointerException even though nothing was
    // dereferenced, so code that wants to handle it has to catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
