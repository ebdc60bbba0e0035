/*
 * Binds the rest recommendation layout. Its RelativeLayout root holds the done button, the day
 * count spinner, patient and diagnosis text views, a start date error text and a nested spinner
 * item for the start date. bind looks up each child in a fixed order, and for spStartDte it wraps
 * the found view in FollowUpSpinnerItemBinding so that its inner views are reachable through that
 * object. Construction happens only after every lookup succeeds; a missing view aborts with a
 * NullPointerException carrying its resource name.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class FragmentRestRecommendationBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btNotesDone;

  @NonNull
  public final ConstraintLayout layoutRest;

  @NonNull
  public final Spinner spDayNumber;

  /**
   * Typed as a nested binding, not as a Spinner; its contents are reached through
   * FollowUpSpinnerItemBinding.
   */
  @NonNull
  public final FollowUpSpinnerItemBinding spStartDte;

  @NonNull
  public final TextView tvDayNumber;

  @NonNull
  public final TextView tvPatientName;

  @NonNull
  public final TextView tvPatientNameValue;

  @NonNull
  public final TextView tvPossibleDiagnosis;

  @NonNull
  public final TextView tvPossibleDiagnosisComment;

  @NonNull
  public final TextView tvRestStartDateError;

  @NonNull
  public final TextView tvStartDate;

  /**
   * Private, because only bind calls it, after all eleven lookups have passed; it stores the
   * twelve arguments without further checks.
   */
  private FragmentRestRecommendationBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btNotesDone, @NonNull ConstraintLayout layoutRest, @NonNull Spinner spDayNumber,
      @NonNull FollowUpSpinnerItemBinding spStartDte, @NonNull TextView tvDayNumber,
      @NonNull TextView tvPatientName, @NonNull TextView tvPatientNameValue,
      @NonNull TextView tvPossibleDiagnosis, @NonNull TextView tvPossibleDiagnosisComment,
      @NonNull TextView tvRestStartDateError, @NonNull TextView tvStartDate) {
    this.rootView = rootView;
    this.btNotesDone = btNotesDone;
    this.layoutRest = layoutRest;
    this.spDayNumber = spDayNumber;
    this.spStartDte = spStartDte;
    this.tvDayNumber = tvDayNumber;
    this.tvPatientName = tvPatientName;
    this.tvPatientNameValue = tvPatientNameValue;
    this.tvPossibleDiagnosis = tvPossibleDiagnosis;
    this.tvPossibleDiagnosisComment = tvPossibleDiagnosisComment;
    this.tvRestStartDateError = tvRestStartDateError;
    this.tvStartDate = tvStartDate;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRestRecommendationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching lets the root take layout parameters from parent
    // while inflate still returns the root rather than parent.
    View root = inflater.inflate(R.layout.fragment_rest_recommendation, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRestRecommendationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in field order, and the first null breaks out of this block with id naming the
    // failed view, so views later in the order are not searched.
    missingId: {
      id = R.id.bt_notes_done;
      Button btNotesDone = ViewBindings.findChildViewById(rootView, id);
      if (btNotesDone == null) {
        break missingId;
      }

      id = R.id.layout_rest;
      ConstraintLayout layoutRest = ViewBindings.findChildViewById(rootView, id);
      if (layoutRest == null) {
        break missingId;
      }

      id = R.id.spDayNumber;
      Spinner spDayNumber = ViewBindings.findChildViewById(rootView, id);
      if (spDayNumber == null) {
        break missingId;
      }

      id = R.id.spStartDte;
      // Found as a plain View, and the nested bind below receives it as its root.
      View spStartDte = ViewBindings.findChildViewById(rootView, id);
      if (spStartDte == null) {
        break missingId;
      }
      // Runs before tvDayNumber is searched, so any exception from the nested bind surfaces ahead
      // of later missing-id errors.
      FollowUpSpinnerItemBinding binding_spStartDte = FollowUpSpinnerItemBinding.bind(spStartDte);

      id = R.id.tvDayNumber;
      TextView tvDayNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvDayNumber == null) {
        break missingId;
      }

      id = R.id.tv_patient_name;
      TextView tvPatientName = ViewBindings.findChildViewById(rootView, id);
      if (tvPatientName == null) {
        break missingId;
      }

      id = R.id.tv_patient_name_value;
      TextView tvPatientNameValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPatientNameValue == null) {
        break missingId;
      }

      id = R.id.tvPossibleDiagnosis;
      TextView tvPossibleDiagnosis = ViewBindings.findChildViewById(rootView, id);
      if (tvPossibleDiagnosis == null) {
        break missingId;
      }

      id = R.id.tvPossibleDiagnosisComment;
      TextView tvPossibleDiagnosisComment = ViewBindings.findChildViewById(rootView, id);
      if (tvPossibleDiagnosisComment == null) {
        break missingId;
      }

      id = R.id.tv_rest_start_date_error;
      TextView tvRestStartDateError = ViewBindings.findChildViewById(rootView, id);
      if (tvRestStartDateError == null) {
        break missingId;
      }

      id = R.id.tvStartDate;
      TextView tvStartDate = ViewBindings.findChildViewById(rootView, id);
      if (tvStartDate == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout; any other root type throws ClassCastException here,
      // after all lookups have passed.
      return new FragmentRestRecommendationBinding((RelativeLayout) rootView, btNotesDone,
          layoutRest, spDayNumber, binding_spStartDte, tvDayNumber, tvPatientName,
          tvPatientNameValue, tvPossibleDiagnosis, tvPossibleDiagnosisComment, tvRestStartDateError,
          tvStartDate);
    }
    // Resolves the last attempted id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
