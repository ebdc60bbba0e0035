/*
 * Gives typed access to the views of the fragment_notes layout, whose root is a NestedScrollView.
 * Instances come only from bind, because the constructor is private. inflate builds the view tree
 * and passes its root to bind. bind finds each required child by resource id, wraps two included
 * sub-layouts in their own binding classes, and passes everything to the constructor. If any
 * required view cannot be found, bind throws instead of returning a partly filled binding, so
 * every public field of a returned instance is non-null.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.androidcommons.animations.indicator.AVLoadingIndicatorView;
import com.quadevel.eprescription.R;
import com.quadevel.eprescription.presentation.compose.PatientMediaList;

/**
 * Every field is final and set once in the constructor, so a binding holds the views of exactly
 * one inflated tree. Call bind again for a new tree rather than reusing an old instance.
 */
public final class FragmentNotesBinding implements ViewBinding {
  /**
   * The root is private and exposed only through getRoot. It is stored with the narrower
   * NestedScrollView type, which the cast in bind establishes.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final FrameLayout addFromICD10Btn;

  @NonNull
  public final TextView addSecondaryFromICD10;

  @NonNull
  public final FrameLayout addSecondaryFromICD10Btn;

  @NonNull
  public final AVLoadingIndicatorView adviceLoadingIndicator;

  /**
   * A ConstraintLayout Barrier is a helper with no drawing of its own. It takes its position from
   * the views it references, so it is bound like any other view here.
   */
  @NonNull
  public final Barrier aidaBannerBarrier;

  @NonNull
  public final TextView aidaCancelButton;

  @NonNull
  public final ImageView aidaWaitingIcon;

  @NonNull
  public final RelativeLayout assistedByAIDATag;

  @NonNull
  public final RelativeLayout assistedByAIDATagForAdvice;

  @NonNull
  public final Button btNotesDone;

  @NonNull
  public final TextView changePrimaryDiagnosis;

  @NonNull
  public final ConstraintLayout clNote;

  @NonNull
  public final ConstraintLayout clProfileSelected;

  @NonNull
  public final RelativeLayout containerPatientMedia;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final EditText etAdvice;

  @NonNull
  public final EditText etDiagnosis;

  @NonNull
  public final EditText etSymptoms;

  @NonNull
  public final ConstraintLayout icd10Layout;

  @NonNull
  public final RelativeLayout icdDiagnosis;

  @NonNull
  public final TextView icdPossibleDiagnosis;

  @NonNull
  public final ImageView iconImageView;

  @NonNull
  public final ImageView iconImageViewForAdvice;

  @NonNull
  public final ImageView imgEmptyMedia;

  @NonNull
  public final ImageView imgMediaRetry;

  @NonNull
  public final ImageView ivDoctorNotesIcon;

  /**
   * This holds the binding for an included layout rather than a view. Reach that layout's children
   * through this object's own fields.
   */
  @NonNull
  public final LayoutDcQuestionsBinding layoutDcQuestions;

  @NonNull
  public final ConstraintLayout llAdvice;

  @NonNull
  public final RelativeLayout llPossibleDiagnosis;

  @NonNull
  public final ConstraintLayout llSymptoms;

  /**
   * This uses the same custom indicator type as adviceLoadingIndicator and
   * symptomLoadingIndicator. Each is a separate instance with its own id.
   */
  @NonNull
  public final AVLoadingIndicatorView loaderPatientMedia;

  @NonNull
  public final ImageView maximumAttemptIcon;

  @NonNull
  public final ConstraintLayout maximumAttemptScreen;

  @NonNull
  public final TextView maximumAttemptText;

  @NonNull
  public final RelativeLayout patientMediaEmpty;

  @NonNull
  public final RelativeLayout patientMediaError;

  /**
   * A ConstraintLayout Group applies visibility and elevation changes to all the views it
   * references. Setting visibility on it can override visibility set directly on those members.
   */
  @NonNull
  public final Group patientMediaGroup;

  @NonNull
  public final LinearLayout primaryDiagnosisCodeSelected;

  @NonNull
  public final TextView profileVerification;

  @NonNull
  public final RadioButton rbNo;

  @NonNull
  public final RadioButton rbYes;

  /**
   * Like layoutDcQuestions, this is a nested binding built in bind from the included view with id
   * reviseReasons.
   */
  @NonNull
  public final LayoutReviseReasonsBinding reviseReasons;

  @NonNull
  public final RadioGroup rgProfileSelected;

  /**
   * The type is the project's PatientMediaList, not a platform widget. The view found at
   * rvPatientMedia in the layout must be of that class, or the assignment in bind fails.
   */
  @NonNull
  public final PatientMediaList rvPatientMedia;

  @NonNull
  public final LinearLayout secondaryDiagnosisCodeSelected;

  @NonNull
  public final TextView summariseNowBtn;

  @NonNull
  public final AVLoadingIndicatorView symptomLoadingIndicator;

  @NonNull
  public final TextView textTextView;

  @NonNull
  public final TextView textTextViewForAdvice;

  @NonNull
  public final TextView titlePateintMedia;

  @NonNull
  public final TextView titlePateintMediaLable;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView tryAgainButton;

  @NonNull
  public final TextView tvAdvice;

  @NonNull
  public final TextView tvAdviceTextCounter;

  @NonNull
  public final TextView tvDiagnosisTextCounter;

  @NonNull
  public final TextView tvEmptyMedia;

  @NonNull
  public final TextView tvErrorMedia;

  @NonNull
  public final TextView tvMediaDetail;

  @NonNull
  public final TextView tvMediaSelect;

  @NonNull
  public final TextView tvNote;

  @NonNull
  public final TextView tvNoteValue;

  @NonNull
  public final TextView tvNotesTnc;

  @NonNull
  public final TextView tvPossibleDiagnosis;

  @NonNull
  public final TextView tvProfileSelected;

  @NonNull
  public final TextView tvSecondaryDiagnosis;

  @NonNull
  public final TextView tvSymptoms;

  @NonNull
  public final TextView tvSymptomsTextCounter;

  @NonNull
  public final ConstraintLayout waitingAIDAScreen;

  @NonNull
  public final TextView waitingScreenDescriptionTextView;

  @NonNull
  public final TextView waitingScreenTitleTextView;

  @NonNull
  public final ConstraintLayout writeNotesWithAida;

  /**
   * Arguments are positional and must follow the same order as the call in bind. Many neighbouring
   * parameters share the type TextView, so swapping two of them still compiles but silently binds
   * the wrong views. Every argument has already been null-checked by bind.
   */
  private FragmentNotesBinding(@NonNull NestedScrollView rootView, @NonNull FrameLayout addFromICD10Btn,
      @NonNull TextView addSecondaryFromICD10, @NonNull FrameLayout addSecondaryFromICD10Btn,
      @NonNull AVLoadingIndicatorView adviceLoadingIndicator, @NonNull Barrier aidaBannerBarrier,
      @NonNull TextView aidaCancelButton, @NonNull ImageView aidaWaitingIcon,
      @NonNull RelativeLayout assistedByAIDATag, @NonNull RelativeLayout assistedByAIDATagForAdvice,
      @NonNull Button btNotesDone, @NonNull TextView changePrimaryDiagnosis,
      @NonNull ConstraintLayout clNote, @NonNull ConstraintLayout clProfileSelected,
      @NonNull RelativeLayout containerPatientMedia, @NonNull TextView descriptionTextView,
      @NonNull EditText etAdvice, @NonNull EditText etDiagnosis, @NonNull EditText etSymptoms,
      @NonNull ConstraintLayout icd10Layout, @NonNull RelativeLayout icdDiagnosis,
      @NonNull TextView icdPossibleDiagnosis, @NonNull ImageView iconImageView,
      @NonNull ImageView iconImageViewForAdvice, @NonNull ImageView imgEmptyMedia,
      @NonNull ImageView imgMediaRetry, @NonNull ImageView ivDoctorNotesIcon,
      @NonNull LayoutDcQuestionsBinding layoutDcQuestions, @NonNull ConstraintLayout llAdvice,
      @NonNull RelativeLayout llPossibleDiagnosis, @NonNull ConstraintLayout llSymptoms,
      @NonNull AVLoadingIndicatorView loaderPatientMedia, @NonNull ImageView maximumAttemptIcon,
      @NonNull ConstraintLayout maximumAttemptScreen, @NonNull TextView maximumAttemptText,
      @NonNull RelativeLayout patientMediaEmpty, @NonNull RelativeLayout patientMediaError,
      @NonNull Group patientMediaGroup, @NonNull LinearLayout primaryDiagnosisCodeSelected,
      @NonNull TextView profileVerification, @NonNull RadioButton rbNo,
      @NonNull RadioButton rbYes, @NonNull LayoutReviseReasonsBinding reviseReasons,
      @NonNull RadioGroup rgProfileSelected, @NonNull PatientMediaList rvPatientMedia,
      @NonNull LinearLayout secondaryDiagnosisCodeSelected, @NonNull TextView summariseNowBtn,
      @NonNull AVLoadingIndicatorView symptomLoadingIndicator, @NonNull TextView textTextView,
      @NonNull TextView textTextViewForAdvice, @NonNull TextView titlePateintMedia,
      @NonNull TextView titlePateintMediaLable, @NonNull TextView titleTextView,
      @NonNull TextView tryAgainButton, @NonNull TextView tvAdvice,
      @NonNull TextView tvAdviceTextCounter, @NonNull TextView tvDiagnosisTextCounter,
      @NonNull TextView tvEmptyMedia, @NonNull TextView tvErrorMedia, @NonNull TextView tvMediaDetail,
      @NonNull TextView tvMediaSelect, @NonNull TextView tvNote, @NonNull TextView tvNoteValue,
      @NonNull TextView tvNotesTnc, @NonNull TextView tvPossibleDiagnosis,
      @NonNull TextView tvProfileSelected, @NonNull TextView tvSecondaryDiagnosis,
      @NonNull TextView tvSymptoms, @NonNull TextView tvSymptomsTextCounter,
      @NonNull ConstraintLayout waitingAIDAScreen,
      @NonNull TextView waitingScreenDescriptionTextView,
      @NonNull TextView waitingScreenTitleTextView,
      @NonNull ConstraintLayout writeNotesWithAida) {
    // Assigns each parameter to the field of the same name, with no copying, wrapping or checking.
    // The fields therefore refer to the live views in the tree.
    this.rootView = rootView;
    this.addFromICD10Btn = addFromICD10Btn;
    this.addSecondaryFromICD10 = addSecondaryFromICD10;
    this.addSecondaryFromICD10Btn = addSecondaryFromICD10Btn;
    this.adviceLoadingIndicator = adviceLoadingIndicator;
    this.aidaBannerBarrier = aidaBannerBarrier;
    this.aidaCancelButton = aidaCancelButton;
    this.aidaWaitingIcon = aidaWaitingIcon;
    this.assistedByAIDATag = assistedByAIDATag;
    this.assistedByAIDATagForAdvice = assistedByAIDATagForAdvice;
    this.btNotesDone = btNotesDone;
    this.changePrimaryDiagnosis = changePrimaryDiagnosis;
    this.clNote = clNote;
    this.clProfileSelected = clProfileSelected;
    this.containerPatientMedia = containerPatientMedia;
    this.descriptionTextView = descriptionTextView;
    this.etAdvice = etAdvice;
    this.etDiagnosis = etDiagnosis;
    this.etSymptoms = etSymptoms;
    this.icd10Layout = icd10Layout;
    this.icdDiagnosis = icdDiagnosis;
    this.icdPossibleDiagnosis = icdPossibleDiagnosis;
    this.iconImageView = iconImageView;
    this.iconImageViewForAdvice = iconImageViewForAdvice;
    this.imgEmptyMedia = imgEmptyMedia;
    this.imgMediaRetry = imgMediaRetry;
    this.ivDoctorNotesIcon = ivDoctorNotesIcon;
    this.layoutDcQuestions = layoutDcQuestions;
    this.llAdvice = llAdvice;
    this.llPossibleDiagnosis = llPossibleDiagnosis;
    this.llSymptoms = llSymptoms;
    this.loaderPatientMedia = loaderPatientMedia;
    this.maximumAttemptIcon = maximumAttemptIcon;
    this.maximumAttemptScreen = maximumAttemptScreen;
    this.maximumAttemptText = maximumAttemptText;
    this.patientMediaEmpty = patientMediaEmpty;
    this.patientMediaError = patientMediaError;
    this.patientMediaGroup = patientMediaGroup;
    this.primaryDiagnosisCodeSelected = primaryDiagnosisCodeSelected;
    this.profileVerification = profileVerification;
    this.rbNo = rbNo;
    this.rbYes = rbYes;
    this.reviseReasons = reviseReasons;
    this.rgProfileSelected = rgProfileSelected;
    this.rvPatientMedia = rvPatientMedia;
    this.secondaryDiagnosisCodeSelected = secondaryDiagnosisCodeSelected;
    this.summariseNowBtn = summariseNowBtn;
    this.symptomLoadingIndicator = symptomLoadingIndicator;
    this.textTextView = textTextView;
    this.textTextViewForAdvice = textTextViewForAdvice;
    this.titlePateintMedia = titlePateintMedia;
    this.titlePateintMediaLable = titlePateintMediaLable;
    this.titleTextView = titleTextView;
    this.tryAgainButton = tryAgainButton;
    this.tvAdvice = tvAdvice;
    this.tvAdviceTextCounter = tvAdviceTextCounter;
    this.tvDiagnosisTextCounter = tvDiagnosisTextCounter;
    this.tvEmptyMedia = tvEmptyMedia;
    this.tvErrorMedia = tvErrorMedia;
    this.tvMediaDetail = tvMediaDetail;
    this.tvMediaSelect = tvMediaSelect;
    this.tvNote = tvNote;
    this.tvNoteValue = tvNoteValue;
    this.tvNotesTnc = tvNotesTnc;
    this.tvPossibleDiagnosis = tvPossibleDiagnosis;
    this.tvProfileSelected = tvProfileSelected;
    this.tvSecondaryDiagnosis = tvSecondaryDiagnosis;
    this.tvSymptoms = tvSymptoms;
    this.tvSymptomsTextCounter = tvSymptomsTextCounter;
    this.waitingAIDAScreen = waitingAIDAScreen;
    this.waitingScreenDescriptionTextView = waitingScreenDescriptionTextView;
    this.waitingScreenTitleTextView = waitingScreenTitleTextView;
    this.writeNotesWithAida = writeNotesWithAida;
  }

  /**
   * Returns the same root view that was passed to bind, typed as NestedScrollView rather than the
   * plain View that the ViewBinding interface requires.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is then called on it
   * directly. Passing a parent with attachToParent false still lets LayoutInflater build layout
   * params for the root from that parent without adding the root to it.
   */
  @NonNull
  public static FragmentNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes LayoutInflater return the layout's own root instead
    // of the parent. bind needs that root, since it casts it to NestedScrollView and searches
    // beneath it.
    View root = inflater.inflate(R.layout.fragment_notes, parent, false);
    // Attaching here, after inflation instead of through the inflater, keeps the return value
    // pointing at the layout root in both cases. The view is added to the parent before bind runs,
    // so a missing view throws only after the root has already been attached.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any exception from bind passes straight to the caller of inflate.
    return bind(root);
  }

  /**
   * Precondition: rootView must be a NestedScrollView, or the cast at the constructor call throws
   * ClassCastException. It must also contain a view for every id below. The lookups run in a fixed
   * order, and only the first missing id is reported even when several are absent.
   */
  @NonNull
  public static FragmentNotesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // id is updated before each lookup, so when a check fails and breaks out, it still holds the
    // id that failed. For example, if et_advice were absent, the fifteen earlier lookups succeed,
    // id becomes R.id.et_advice, the break skips everything below, and the exception message names
    // that resource.
    missingId: {
      // Each lookup searches beneath rootView and returns null when no view has that id. The
      // result type is inferred from the local variable's declared type.
      id = R.id.addFromICD10Btn;
      FrameLayout addFromICD10Btn = ViewBindings.findChildViewById(rootView, id);
      if (addFromICD10Btn == null) {
        break missingId;
      }

      id = R.id.addSecondaryFromICD10;
      TextView addSecondaryFromICD10 = ViewBindings.findChildViewById(rootView, id);
      if (addSecondaryFromICD10 == null) {
        break missingId;
      }

      id = R.id.addSecondaryFromICD10Btn;
      FrameLayout addSecondaryFromICD10Btn = ViewBindings.findChildViewById(rootView, id);
      if (addSecondaryFromICD10Btn == null) {
        break missingId;
      }

      id = R.id.adviceLoadingIndicator;
      AVLoadingIndicatorView adviceLoadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (adviceLoadingIndicator == null) {
        break missingId;
      }

      // Resource ids may be snake_case, such as aida_banner_barrier, while the local variables and
      // fields use camelCase. Keep that pairing when renaming either side.
      id = R.id.aida_banner_barrier;
      Barrier aidaBannerBarrier = ViewBindings.findChildViewById(rootView, id);
      if (aidaBannerBarrier == null) {
        break missingId;
      }

      id = R.id.aida_cancel_button;
      TextView aidaCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (aidaCancelButton == null) {
        break missingId;
      }

      id = R.id.aida_waiting_icon;
      ImageView aidaWaitingIcon = ViewBindings.findChildViewById(rootView, id);
      if (aidaWaitingIcon == null) {
        break missingId;
      }

      id = R.id.assistedByAIDATag;
      RelativeLayout assistedByAIDATag = ViewBindings.findChildViewById(rootView, id);
      if (assistedByAIDATag == null) {
        break missingId;
      }

      id = R.id.assistedByAIDATagForAdvice;
      RelativeLayout assistedByAIDATagForAdvice = ViewBindings.findChildViewById(rootView, id);
      if (assistedByAIDATagForAdvice == null) {
        break missingId;
      }

      // Here too the field name does not match the id text: bt_notes_done is bound to btNotesDone.
      // The id string, not the field name, is what must exist in the layout.
      id = R.id.bt_notes_done;
      Button btNotesDone = ViewBindings.findChildViewById(rootView, id);
      if (btNotesDone == null) {
        break missingId;
      }

      id = R.id.changePrimaryDiagnosis;
      TextView changePrimaryDiagnosis = ViewBindings.findChildViewById(rootView, id);
      if (changePrimaryDiagnosis == null) {
        break missingId;
      }

      id = R.id.clNote;
      ConstraintLayout clNote = ViewBindings.findChildViewById(rootView, id);
      if (clNote == null) {
        break missingId;
      }

      id = R.id.clProfileSelected;
      ConstraintLayout clProfileSelected = ViewBindings.findChildViewById(rootView, id);
      if (clProfileSelected == null) {
        break missingId;
      }

      id = R.id.containerPatientMedia;
      RelativeLayout containerPatientMedia = ViewBindings.findChildViewById(rootView, id);
      if (containerPatientMedia == null) {
        break missingId;
      }

      id = R.id.descriptionTextView;
      TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.et_advice;
      EditText etAdvice = ViewBindings.findChildViewById(rootView, id);
      if (etAdvice == null) {
        break missingId;
      }

      id = R.id.et_diagnosis;
      EditText etDiagnosis = ViewBindings.findChildViewById(rootView, id);
      if (etDiagnosis == null) {
        break missingId;
      }

      id = R.id.et_symptoms;
      EditText etSymptoms = ViewBindings.findChildViewById(rootView, id);
      if (etSymptoms == null) {
        break missingId;
      }

      id = R.id.icd10Layout;
      ConstraintLayout icd10Layout = ViewBindings.findChildViewById(rootView, id);
      if (icd10Layout == null) {
        break missingId;
      }

      id = R.id.icd_diagnosis;
      RelativeLayout icdDiagnosis = ViewBindings.findChildViewById(rootView, id);
      if (icdDiagnosis == null) {
        break missingId;
      }

      id = R.id.icd_possible_diagnosis;
      TextView icdPossibleDiagnosis = ViewBindings.findChildViewById(rootView, id);
      if (icdPossibleDiagnosis == null) {
        break missingId;
      }

      id = R.id.iconImageView;
      ImageView iconImageView = ViewBindings.findChildViewById(rootView, id);
      if (iconImageView == null) {
        break missingId;
      }

      id = R.id.iconImageViewForAdvice;
      ImageView iconImageViewForAdvice = ViewBindings.findChildViewById(rootView, id);
      if (iconImageViewForAdvice == null) {
        break missingId;
      }

      id = R.id.imgEmptyMedia;
      ImageView imgEmptyMedia = ViewBindings.findChildViewById(rootView, id);
      if (imgEmptyMedia == null) {
        break missingId;
      }

      id = R.id.imgMediaRetry;
      ImageView imgMediaRetry = ViewBindings.findChildViewById(rootView, id);
      if (imgMediaRetry == null) {
        break missingId;
      }

      id = R.id.ivDoctorNotesIcon;
      ImageView ivDoctorNotesIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDoctorNotesIcon == null) {
        break missingId;
      }

      // An included layout is first found as a plain View, because only its root id matters at
      // this level. The null check still applies before anything else is done with it.
      id = R.id.layoutDcQuestions;
      View layoutDcQuestions = ViewBindings.findChildViewById(rootView, id);
      if (layoutDcQuestions == null) {
        break missingId;
      }
      // The nested bind does its own checks on the included layout's children and may throw with
      // its own missing id. Because it runs partway through the sequence, such a failure surfaces
      // before any of the later lookups are tried.
      LayoutDcQuestionsBinding binding_layoutDcQuestions = LayoutDcQuestionsBinding.bind(layoutDcQuestions);

      id = R.id.ll_advice;
      ConstraintLayout llAdvice = ViewBindings.findChildViewById(rootView, id);
      if (llAdvice == null) {
        break missingId;
      }

      id = R.id.ll_possible_diagnosis;
      RelativeLayout llPossibleDiagnosis = ViewBindings.findChildViewById(rootView, id);
      if (llPossibleDiagnosis == null) {
        break missingId;
      }

      id = R.id.ll_symptoms;
      ConstraintLayout llSymptoms = ViewBindings.findChildViewById(rootView, id);
      if (llSymptoms == null) {
        break missingId;
      }

      id = R.id.loaderPatientMedia;
      AVLoadingIndicatorView loaderPatientMedia = ViewBindings.findChildViewById(rootView, id);
      if (loaderPatientMedia == null) {
        break missingId;
      }

      id = R.id.maximum_attempt_icon;
      ImageView maximumAttemptIcon = ViewBindings.findChildViewById(rootView, id);
      if (maximumAttemptIcon == null) {
        break missingId;
      }

      id = R.id.maximumAttemptScreen;
      ConstraintLayout maximumAttemptScreen = ViewBindings.findChildViewById(rootView, id);
      if (maximumAttemptScreen == null) {
        break missingId;
      }

      id = R.id.maximum_attempt_text;
      TextView maximumAttemptText = ViewBindings.findChildViewById(rootView, id);
      if (maximumAttemptText == null) {
        break missingId;
      }

      id = R.id.patientMediaEmpty;
      RelativeLayout patientMediaEmpty = ViewBindings.findChildViewById(rootView, id);
      if (patientMediaEmpty == null) {
        break missingId;
      }

      id = R.id.patient_media_error;
      RelativeLayout patientMediaError = ViewBindings.findChildViewById(rootView, id);
      if (patientMediaError == null) {
        break missingId;
      }

      // A Group found here counts as present even if the views it references are elsewhere. Only
      // the existence of the helper itself is checked.
      id = R.id.patientMediaGroup;
      Group patientMediaGroup = ViewBindings.findChildViewById(rootView, id);
      if (patientMediaGroup == null) {
        break missingId;
      }

      id = R.id.primaryDiagnosisCodeSelected;
      LinearLayout primaryDiagnosisCodeSelected = ViewBindings.findChildViewById(rootView, id);
      if (primaryDiagnosisCodeSelected == null) {
        break missingId;
      }

      id = R.id.profile_verification;
      TextView profileVerification = ViewBindings.findChildViewById(rootView, id);
      if (profileVerification == null) {
        break missingId;
      }

      id = R.id.rbNo;
      RadioButton rbNo = ViewBindings.findChildViewById(rootView, id);
      if (rbNo == null) {
        break missingId;
      }

      id = R.id.rbYes;
      RadioButton rbYes = ViewBindings.findChildViewById(rootView, id);
      if (rbYes == null) {
        break missingId;
      }

      // Same pattern as layoutDcQuestions: find the include root, null-check it, then hand it to
      // the nested binding class.
      id = R.id.reviseReasons;
      View reviseReasons = ViewBindings.findChildViewById(rootView, id);
      if (reviseReasons == null) {
        break missingId;
      }
      // The local variable is named binding_reviseReasons so it does not clash with the View
      // variable reviseReasons declared just above in the same block.
      LayoutReviseReasonsBinding binding_reviseReasons = LayoutReviseReasonsBinding.bind(reviseReasons);

      id = R.id.rgProfileSelected;
      RadioGroup rgProfileSelected = ViewBindings.findChildViewById(rootView, id);
      if (rgProfileSelected == null) {
        break missingId;
      }

      // If a view exists at rvPatientMedia but is not a PatientMediaList, the assignment throws
      // ClassCastException instead of taking the missing-id path. A type mismatch is therefore
      // reported differently from an absent view.
      id = R.id.rvPatientMedia;
      PatientMediaList rvPatientMedia = ViewBindings.findChildViewById(rootView, id);
      if (rvPatientMedia == null) {
        break missingId;
      }

      id = R.id.secondaryDiagnosisCodeSelected;
      LinearLayout secondaryDiagnosisCodeSelected = ViewBindings.findChildViewById(rootView, id);
      if (secondaryDiagnosisCodeSelected == null) {
        break missingId;
      }

      id = R.id.summarise_now_btn;
      TextView summariseNowBtn = ViewBindings.findChildViewById(rootView, id);
      if (summariseNowBtn == null) {
        break missingId;
      }

      id = R.id.symptomLoadingIndicator;
      AVLoadingIndicatorView symptomLoadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (symptomLoadingIndicator == null) {
        break missingId;
      }

      id = R.id.textTextView;
      TextView textTextView = ViewBindings.findChildViewById(rootView, id);
      if (textTextView == null) {
        break missingId;
      }

      id = R.id.textTextViewForAdvice;
      TextView textTextViewForAdvice = ViewBindings.findChildViewById(rootView, id);
      if (textTextViewForAdvice == null) {
        break missingId;
      }

      id = R.id.titlePateintMedia;
      TextView titlePateintMedia = ViewBindings.findChildViewById(rootView, id);
      if (titlePateintMedia == null) {
        break missingId;
      }

      id = R.id.titlePateintMediaLable;
      TextView titlePateintMediaLable = ViewBindings.findChildViewById(rootView, id);
      if (titlePateintMediaLable == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.try_again_button;
      TextView tryAgainButton = ViewBindings.findChildViewById(rootView, id);
      if (tryAgainButton == null) {
        break missingId;
      }

      id = R.id.tv_advice;
      TextView tvAdvice = ViewBindings.findChildViewById(rootView, id);
      if (tvAdvice == null) {
        break missingId;
      }

      id = R.id.tv_advice_text_counter;
      TextView tvAdviceTextCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvAdviceTextCounter == null) {
        break missingId;
      }

      id = R.id.tv_diagnosis_text_counter;
      TextView tvDiagnosisTextCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvDiagnosisTextCounter == null) {
        break missingId;
      }

      id = R.id.tvEmptyMedia;
      TextView tvEmptyMedia = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyMedia == null) {
        break missingId;
      }

      id = R.id.tvErrorMedia;
      TextView tvErrorMedia = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMedia == null) {
        break missingId;
      }

      id = R.id.tvMediaDetail;
      TextView tvMediaDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvMediaDetail == null) {
        break missingId;
      }

      id = R.id.tvMediaSelect;
      TextView tvMediaSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvMediaSelect == null) {
        break missingId;
      }

      id = R.id.tvNote;
      TextView tvNote = ViewBindings.findChildViewById(rootView, id);
      if (tvNote == null) {
        break missingId;
      }

      id = R.id.tvNoteValue;
      TextView tvNoteValue = ViewBindings.findChildViewById(rootView, id);
      if (tvNoteValue == null) {
        break missingId;
      }

      id = R.id.tv_notes_tnc;
      TextView tvNotesTnc = ViewBindings.findChildViewById(rootView, id);
      if (tvNotesTnc == null) {
        break missingId;
      }

      id = R.id.tv_possible_diagnosis;
      TextView tvPossibleDiagnosis = ViewBindings.findChildViewById(rootView, id);
      if (tvPossibleDiagnosis == null) {
        break missingId;
      }

      id = R.id.tvProfileSelected;
      TextView tvProfileSelected = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileSelected == null) {
        break missingId;
      }

      id = R.id.tv_secondary_diagnosis;
      TextView tvSecondaryDiagnosis = ViewBindings.findChildViewById(rootView, id);
      if (tvSecondaryDiagnosis == null) {
        break missingId;
      }

      id = R.id.tv_symptoms;
      TextView tvSymptoms = ViewBindings.findChildViewById(rootView, id);
      if (tvSymptoms == null) {
        break missingId;
      }

      id = R.id.tv_symptoms_text_counter;
      TextView tvSymptomsTextCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvSymptomsTextCounter == null) {
        break missingId;
      }

      id = R.id.waitingAIDAScreen;
      ConstraintLayout waitingAIDAScreen = ViewBindings.findChildViewById(rootView, id);
      if (waitingAIDAScreen == null) {
        break missingId;
      }

      id = R.id.waitingScreenDescriptionTextView;
      TextView waitingScreenDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (waitingScreenDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.waitingScreenTitleTextView;
      TextView waitingScreenTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (waitingScreenTitleTextView == null) {
        break missingId;
      }

      // This is the last lookup. Control reaches the return below only when all lookups in the
      // block have produced non-null views.
      id = R.id.writeNotesWithAida;
      ConstraintLayout writeNotesWithAida = ViewBindings.findChildViewById(rootView, id);
      if (writeNotesWithAida == null) {
        break missingId;
      }

      // The two included layouts are passed as their binding_ objects, not as the raw View
      // variables. The root is cast here, so a root of another type fails only after every child
      // lookup has succeeded.
      return new FragmentNotesBinding((NestedScrollView) rootView, addFromICD10Btn,
          addSecondaryFromICD10, addSecondaryFromICD10Btn, adviceLoadingIndicator,
          aidaBannerBarrier, aidaCancelButton, aidaWaitingIcon, assistedByAIDATag,
          assistedByAIDATagForAdvice, btNotesDone, changePrimaryDiagnosis, clNote, clProfileSelected,
          containerPatientMedia, descriptionTextView, etAdvice, etDiagnosis, etSymptoms, icd10Layout,
          icdDiagnosis, icdPossibleDiagnosis, iconImageView, iconImageViewForAdvice, imgEmptyMedia,
          imgMediaRetry, ivDoctorNotesIcon, binding_layoutDcQuestions, llAdvice, llPossibleDiagnosis,
          llSymptoms, loaderPatientMedia, maximumAttemptIcon, maximumAttemptScreen, maximumAttemptText,
          patientMediaEmpty, patientMediaError, patientMediaGroup, primaryDiagnosisCodeSelected,
          profileVerification, rbNo, rbYes, binding_reviseReasons, rgProfileSelected, rvPatientMedia,
          secondaryDiagnosisCodeSelected, summariseNowBtn, symptomLoadingIndicator, textTextView,
          textTextViewForAdvice, titlePateintMedia, titlePateintMediaLable, titleTextView,
          tryAgainButton, tvAdvice, tvAdviceTextCounter, tvDiagnosisTextCounter, tvEmptyMedia,
          tvErrorMedia, tvMediaDetail, tvMediaSelect, tvNote, tvNoteValue, tvNotesTnc,
          tvPossibleDiagnosis, tvProfileSelected, tvSecondaryDiagnosis, tvSymptoms,
          tvSymptomsTextCounter, waitingAIDAScreen, waitingScreenDescriptionTextView,
          waitingScreenTitleTextView, writeNotesWithAida);
    }
    // Control gets here only by a break, with id naming the view that failed. getResourceName
    // turns the integer id into its full readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means callers never need to null-check the binding or
    // its fields. It also means a layout that drops any listed id fails on the first bind instead
    // of later, when the field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
