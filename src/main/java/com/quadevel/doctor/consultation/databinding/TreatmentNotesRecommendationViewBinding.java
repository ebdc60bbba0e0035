/*
 * Binds the views of the treatment_notes_recommendation_view layout to typed fields: inflate
 * builds the view tree from that layout and hands its root to bind, which looks up six TextView
 * children by id and only then calls the private constructor. Each field is final and set once, so
 * a binding keeps pointing at the same views for its lifetime. getRoot returns the
 * ConstraintLayout that was inflated or passed to bind.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.consultation.R;

public final class TreatmentNotesRecommendationViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView treatmentGoals;

  @NonNull
  public final TextView treatmentGoalsValue;

  @NonNull
  public final TextView treatmentMedicalHistory;

  @NonNull
  public final TextView treatmentMedicalHistoryValue;

  @NonNull
  public final TextView treatmentNotesSymptoms;

  @NonNull
  public final TextView treatmentNotesSymptomsValue;

  /**
   * Private, so instances come only from bind, which passes views it has already found; no
   * argument is checked here.
   */
  private TreatmentNotesRecommendationViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView treatmentGoals, @NonNull TextView treatmentGoalsValue,
      @NonNull TextView treatmentMedicalHistory, @NonNull TextView treatmentMedicalHistoryValue,
      @NonNull TextView treatmentNotesSymptoms, @NonNull TextView treatmentNotesSymptomsValue) {
    this.rootView = rootView;
    this.treatmentGoals = treatmentGoals;
    this.treatmentGoalsValue = treatmentGoalsValue;
    this.treatmentMedicalHistory = treatmentMedicalHistory;
    this.treatmentMedicalHistoryValue = treatmentMedicalHistoryValue;
    this.treatmentNotesSymptoms = treatmentNotesSymptoms;
    this.treatmentNotesSymptomsValue = treatmentNotesSymptomsValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Creates a detached tree: with a null parent the root's layout attributes are not resolved
   * against a container, and the caller attaches getRoot() itself.
   */
  @NonNull
  public static TreatmentNotesRecommendationViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TreatmentNotesRecommendationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the return value as the layout's own root, which bind
    // needs, rather than the parent; parent is still passed so the root gets layout params suited
    // to it, and the add below attaches it when asked.
    View root = inflater.inflate(R.layout.treatment_notes_recommendation_view, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TreatmentNotesRecommendationViewBinding bind(@NonNull View rootView) {
    // Every child view is required; the id of the first missing one is reported.
    int id;
    // Each step stores its id in id before the lookup; a null result breaks out of this block so
    // the code after it reports that id, while finding all six returns from inside the block.
    missingId: {
      id = R.ViewIds.treatmentGoals;
      TextView treatmentGoals = ViewBindings.findChildViewById(rootView, id);
      if (treatmentGoals == null) {
        break missingId;
      }

      id = R.ViewIds.treatmentGoalsValue;
      TextView treatmentGoalsValue = ViewBindings.findChildViewById(rootView, id);
      if (treatmentGoalsValue == null) {
        break missingId;
      }

      id = R.ViewIds.treatmentMedicalHistory;
      TextView treatmentMedicalHistory = ViewBindings.findChildViewById(rootView, id);
      if (treatmentMedicalHistory == null) {
        break missingId;
      }

      id = R.ViewIds.treatmentMedicalHistoryValue;
      TextView treatmentMedicalHistoryValue = ViewBindings.findChildViewById(rootView, id);
      if (treatmentMedicalHistoryValue == null) {
        break missingId;
      }

      id = R.ViewIds.treatmentNotesSymptoms;
      TextView treatmentNotesSymptoms = ViewBindings.findChildViewById(rootView, id);
      if (treatmentNotesSymptoms == null) {
        break missingId;
      }

      id = R.ViewIds.treatmentNotesSymptomsValue;
      TextView treatmentNotesSymptomsValue = ViewBindings.findChildViewById(rootView, id);
      if (treatmentNotesSymptomsValue == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout; it runs only
      // after every child was found.
      return new TreatmentNotesRecommendationViewBinding((ConstraintLayout) rootView,
          treatmentGoals, treatmentGoalsValue, treatmentMedicalHistory,
          treatmentMedicalHistoryValue, treatmentNotesSymptoms, treatmentNotesSymptomsValue);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
