/*
 * Inflates the doctor notes recommendation layout and binds its ConstraintLayout root to sixteen
 * child views: three required and thirteen nullable. bind looks up most optional views first, then
 * checks the three required ones in order, then looks up the last two optional views. Only a
 * missing required view aborts binding, with a NullPointerException that names its resource ID.
 * Callers must null-check every @Nullable field before using it.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.consultation.R;

public final class DoctorNotesRecommendationViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @Nullable
  public final TextView aidaText;

  @Nullable
  public final LinearLayout possibleDiagnosisLayout;

  @Nullable
  public final TextView possibleDiagnosisText;

  @Nullable
  public final TextView possibleDiagnosisTextValue;

  @Nullable
  public final LinearLayout secondaryDiagnosisLayout;

  @Nullable
  public final TextView secondaryDiagnosticsTitle;

  @Nullable
  public final TextView tvComments;

  @Nullable
  public final TextView tvNotesAdvice;

  @Nullable
  public final TextView tvNotesAdviceValue;

  @Nullable
  public final TextView tvNotesDiagnosis;

  @Nullable
  public final TextView tvNotesDiagnosisValue;

  /**
   * These three are non-null on every instance, because bind throws instead of constructing the
   * binding when any of them is absent.
   */
  @NonNull
  public final TextView tvNotesSymptoms;

  @NonNull
  public final TextView tvNotesSymptomsValue;

  @NonNull
  public final TextView tvWrongProfile;

  @Nullable
  public final TextView viewLessOrMore;

  /**
   * A ConstraintLayout Group is a helper view; changing its visibility applies to every view it
   * references.
   */
  @Nullable
  public final Group viewMoreViews;

  /**
   * Private; instances come only from bind, which passes the views in the same order as the fields
   * are declared.
   */
  private DoctorNotesRecommendationViewBinding(@NonNull ConstraintLayout rootView,
      @Nullable TextView aidaText, @Nullable LinearLayout possibleDiagnosisLayout,
      @Nullable TextView possibleDiagnosisText, @Nullable TextView possibleDiagnosisTextValue,
      @Nullable LinearLayout secondaryDiagnosisLayout,
      @Nullable TextView secondaryDiagnosticsTitle, @Nullable TextView tvComments,
      @Nullable TextView tvNotesAdvice, @Nullable TextView tvNotesAdviceValue,
      @Nullable TextView tvNotesDiagnosis, @Nullable TextView tvNotesDiagnosisValue,
      @NonNull TextView tvNotesSymptoms, @NonNull TextView tvNotesSymptomsValue,
      @NonNull TextView tvWrongProfile, @Nullable TextView viewLessOrMore,
      @Nullable Group viewMoreViews) {
    this.rootView = rootView;
    this.aidaText = aidaText;
    this.possibleDiagnosisLayout = possibleDiagnosisLayout;
    this.possibleDiagnosisText = possibleDiagnosisText;
    this.possibleDiagnosisTextValue = possibleDiagnosisTextValue;
    this.secondaryDiagnosisLayout = secondaryDiagnosisLayout;
    this.secondaryDiagnosticsTitle = secondaryDiagnosticsTitle;
    this.tvComments = tvComments;
    this.tvNotesAdvice = tvNotesAdvice;
    this.tvNotesAdviceValue = tvNotesAdviceValue;
    this.tvNotesDiagnosis = tvNotesDiagnosis;
    this.tvNotesDiagnosisValue = tvNotesDiagnosisValue;
    this.tvNotesSymptoms = tvNotesSymptoms;
    this.tvNotesSymptomsValue = tvNotesSymptomsValue;
    this.tvWrongProfile = tvWrongProfile;
    this.viewLessOrMore = viewLessOrMore;
    this.viewMoreViews = viewMoreViews;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DoctorNotesRecommendationViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the root is neither attached nor
    // given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DoctorNotesRecommendationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is the layout's own root view; when attachToParent is
    // true the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.doctor_notes_recommendation_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DoctorNotesRecommendationViewBinding bind(@NonNull View rootView) {
    // Only the symptoms views and tvWrongProfile are required; the others may be absent
    int id;
    // Optional lookups pass their ID inline and leave id untouched, so when the block is left by
    // break, id always holds one of the three required IDs.
    missingId: {
      TextView aidaText = ViewBindings.findChildViewById(rootView, R.id.aida_text);

      LinearLayout possibleDiagnosisLayout = ViewBindings.findChildViewById(rootView, R.id.possibleDiagnosisLayout);

      TextView possibleDiagnosisText = ViewBindings.findChildViewById(rootView, R.id.possible_diagnosis_text);

      TextView possibleDiagnosisTextValue = ViewBindings.findChildViewById(rootView, R.id.possible_diagnosis_text_value);

      LinearLayout secondaryDiagnosisLayout = ViewBindings.findChildViewById(rootView, R.id.secondaryDiagnosisLayout);

      TextView secondaryDiagnosticsTitle = ViewBindings.findChildViewById(rootView, R.id.secondaryDiagnosticsTitle);

      TextView tvComments = ViewBindings.findChildViewById(rootView, R.id.tv_comments);

      TextView tvNotesAdvice = ViewBindings.findChildViewById(rootView, R.id.tv_notes_advice);

      TextView tvNotesAdviceValue = ViewBindings.findChildViewById(rootView, R.id.tv_notes_advice_value);

      TextView tvNotesDiagnosis = ViewBindings.findChildViewById(rootView, R.id.tv_notes_diagnosis);

      TextView tvNotesDiagnosisValue = ViewBindings.findChildViewById(rootView, R.id.tv_notes_diagnosis_value);

      // Example: if tv_notes_symptoms is found but tv_notes_symptoms_value is not, id holds the
      // value view's ID at the break and the exception names that entry.
      id = R.id.tv_notes_symptoms;
      TextView tvNotesSymptoms = ViewBindings.findChildViewById(rootView, id);
      if (tvNotesSymptoms == null) {
        break missingId;
      }

      id = R.id.tv_notes_symptoms_value;
      TextView tvNotesSymptomsValue = ViewBindings.findChildViewById(rootView, id);
      if (tvNotesSymptomsValue == null) {
        break missingId;
      }

      id = R.id.tvWrongProfile;
      TextView tvWrongProfile = ViewBindings.findChildViewById(rootView, id);
      if (tvWrongProfile == null) {
        break missingId;
      }

      // These two optional lookups come after the required checks, so they never run when a
      // required view is missing.
      TextView viewLessOrMore = ViewBindings.findChildViewById(rootView, R.id.viewLessOrMore);

      Group viewMoreViews = ViewBindings.findChildViewById(rootView, R.id.viewMoreViews);

      // The cast assumes the bound view is a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new DoctorNotesRecommendationViewBinding((ConstraintLayout) rootView, aidaText,
          possibleDiagnosisLayout, possibleDiagnosisText, possibleDiagnosisTextValue,
          secondaryDiagnosisLayout, secondaryDiagnosticsTitle, tvComments, tvNotesAdvice,
          tvNotesAdviceValue, tvNotesDiagnosis, tvNotesDiagnosisValue, tvNotesSymptoms,
          tvNotesSymptomsValue, tvWrongProfile, viewLessOrMore, viewMoreViews);
    }
    // Reached only through break; getResourceName converts the required ID that failed into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
