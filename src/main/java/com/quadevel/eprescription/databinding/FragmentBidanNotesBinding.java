/*
 * Gives typed, direct references to the views of the fragment_bidan_notes layout, rooted at a
 * RelativeLayout. A caller either uses inflate, which builds the view tree and hands it to bind,
 * or calls bind on a tree it already has. bind looks up the twenty-four required child views one
 * by one. Only if all are present does it pass them to the private constructor; otherwise it
 * throws an exception naming the first missing ID. Every field is final and set once, so a binding
 * stays tied to the one view tree it was built from.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class FragmentBidanNotesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as FrameLayout, so the layout's view with this ID must be a FrameLayout or a
   * subclass; otherwise bind's typed lookup fails with a ClassCastException. The same rule holds
   * for every typed field below.
   */
  @NonNull
  public final FrameLayout addFromICD10Btn;

  @NonNull
  public final TextView addSecondaryFromICD10;

  @NonNull
  public final FrameLayout addSecondaryFromICD10Btn;

  @NonNull
  public final Button btNotesDone;

  @NonNull
  public final TextView changePrimaryDiagnosis;

  /**
   * The three EditText fields hold references to the views, not their text, so any text read
   * through them is whatever the view shows at that moment.
   */
  @NonNull
  public final EditText etAdvice;

  @NonNull
  public final EditText etDiagnosis;

  @NonNull
  public final EditText etSymptoms;

  @NonNull
  public final RelativeLayout icd10Layout;

  @NonNull
  public final RelativeLayout icdDiagnosis;

  @NonNull
  public final TextView icdPossibleDiagnosis;

  @NonNull
  public final RelativeLayout llAdvice;

  @NonNull
  public final RelativeLayout llPossibleDiagnosis;

  @NonNull
  public final RelativeLayout llSymptoms;

  @NonNull
  public final LinearLayout primaryDiagnosisCodeSelected;

  @NonNull
  public final LinearLayout secondaryDiagnosisCodeSelected;

  @NonNull
  public final TextView tvAdvice;

  @NonNull
  public final TextView tvAdviceTextCounter;

  @NonNull
  public final TextView tvDiagnosisTextCounter;

  @NonNull
  public final TextView tvNotesTnc;

  @NonNull
  public final TextView tvPossibleDiagnosis;

  @NonNull
  public final TextView tvSecondaryDiagnosis;

  @NonNull
  public final TextView tvSymptoms;

  @NonNull
  public final TextView tvSymptomsTextCounter;

  /**
   * Private, so instances come only from bind (and through it from inflate), which has already
   * found each argument before construction.
   */
  private FragmentBidanNotesBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout addFromICD10Btn,
      @NonNull TextView addSecondaryFromICD10, @NonNull FrameLayout addSecondaryFromICD10Btn,
      @NonNull Button btNotesDone, @NonNull TextView changePrimaryDiagnosis,
      @NonNull EditText etAdvice, @NonNull EditText etDiagnosis, @NonNull EditText etSymptoms,
      @NonNull RelativeLayout icd10Layout, @NonNull RelativeLayout icdDiagnosis,
      @NonNull TextView icdPossibleDiagnosis, @NonNull RelativeLayout llAdvice,
      @NonNull RelativeLayout llPossibleDiagnosis, @NonNull RelativeLayout llSymptoms,
      @NonNull LinearLayout primaryDiagnosisCodeSelected,
      @NonNull LinearLayout secondaryDiagnosisCodeSelected, @NonNull TextView tvAdvice,
      @NonNull TextView tvAdviceTextCounter, @NonNull TextView tvDiagnosisTextCounter,
      @NonNull TextView tvNotesTnc, @NonNull TextView tvPossibleDiagnosis,
      @NonNull TextView tvSecondaryDiagnosis, @NonNull TextView tvSymptoms,
      @NonNull TextView tvSymptomsTextCounter) {
    // Plain assignments with no checks; the non-null guarantee comes entirely from bind's lookups.
    this.rootView = rootView;
    this.addFromICD10Btn = addFromICD10Btn;
    this.addSecondaryFromICD10 = addSecondaryFromICD10;
    this.addSecondaryFromICD10Btn = addSecondaryFromICD10Btn;
    this.btNotesDone = btNotesDone;
    this.changePrimaryDiagnosis = changePrimaryDiagnosis;
    this.etAdvice = etAdvice;
    this.etDiagnosis = etDiagnosis;
    this.etSymptoms = etSymptoms;
    this.icd10Layout = icd10Layout;
    this.icdDiagnosis = icdDiagnosis;
    this.icdPossibleDiagnosis = icdPossibleDiagnosis;
    this.llAdvice = llAdvice;
    this.llPossibleDiagnosis = llPossibleDiagnosis;
    this.llSymptoms = llSymptoms;
    this.primaryDiagnosisCodeSelected = primaryDiagnosisCodeSelected;
    this.secondaryDiagnosisCodeSelected = secondaryDiagnosisCodeSelected;
    this.tvAdvice = tvAdvice;
    this.tvAdviceTextCounter = tvAdviceTextCounter;
    this.tvDiagnosisTextCounter = tvDiagnosisTextCounter;
    this.tvNotesTnc = tvNotesTnc;
    this.tvPossibleDiagnosis = tvPossibleDiagnosis;
    this.tvSecondaryDiagnosis = tvSecondaryDiagnosis;
    this.tvSymptoms = tvSymptoms;
    this.tvSymptomsTextCounter = tvSymptomsTextCounter;
  }

  /**
   * Returns the root that bind received, the view to use as the fragment's content; for a binding
   * built by bind it is never null.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBidanNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so inflate returns the layout's own root; with true,
    // LayoutInflater would return the parent instead and bind would search the wrong view. The
    // parent is still used to build the root's layout parameters.
    View root = inflater.inflate(R.layout.fragment_bidan_notes, parent, false);
    // When attachToParent is true a non-null parent is required, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind validates the freshly inflated tree, so if the layout lacks a required view the
    // exception surfaces from inflate.
    return bind(root);
  }

  @NonNull
  public static FragmentBidanNotesBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A break from this labeled block skips the return and falls through to the error path, with
    // id still holding the ID that was not found.
    missingId: {
      // Lookups run in this fixed order, so when several views are missing, the first one in this
      // sequence is the one reported. findChildViewById searches the children of rootView, not
      // rootView itself, and returns null when nothing matches.
      id = R.ViewIds.addFromICD10Btn;
      FrameLayout addFromICD10Btn = ViewBindings.findChildViewById(rootView, id);
      if (addFromICD10Btn == null) {
        break missingId;
      }

      id = R.ViewIds.addSecondaryFromICD10;
      TextView addSecondaryFromICD10 = ViewBindings.findChildViewById(rootView, id);
      if (addSecondaryFromICD10 == null) {
        break missingId;
      }

      id = R.ViewIds.addSecondaryFromICD10Btn;
      FrameLayout addSecondaryFromICD10Btn = ViewBindings.findChildViewById(rootView, id);
      if (addSecondaryFromICD10Btn == null) {
        break missingId;
      }

      // The resource ID is snake_case (bt_notes_done) while the field is camelCase; the lookup
      // succeeds only while the layout keeps this exact ID.
      id = R.ViewIds.bt_notes_done;
      Button btNotesDone = ViewBindings.findChildViewById(rootView, id);
      if (btNotesDone == null) {
        break missingId;
      }

      id = R.ViewIds.changePrimaryDiagnosis;
      TextView changePrimaryDiagnosis = ViewBindings.findChildViewById(rootView, id);
      if (changePrimaryDiagnosis == null) {
        break missingId;
      }

      id = R.ViewIds.et_advice;
      EditText etAdvice = ViewBindings.findChildViewById(rootView, id);
      if (etAdvice == null) {
        break missingId;
      }

      id = R.ViewIds.et_diagnosis;
      EditText etDiagnosis = ViewBindings.findChildViewById(rootView, id);
      if (etDiagnosis == null) {
        break missingId;
      }

      id = R.ViewIds.et_symptoms;
      EditText etSymptoms = ViewBindings.findChildViewById(rootView, id);
      if (etSymptoms == null) {
        break missingId;
      }

      id = R.ViewIds.icd10Layout;
      RelativeLayout icd10Layout = ViewBindings.findChildViewById(rootView, id);
      if (icd10Layout == null) {
        break missingId;
      }

      id = R.ViewIds.icd_diagnosis;
      RelativeLayout icdDiagnosis = ViewBindings.findChildViewById(rootView, id);
      if (icdDiagnosis == null) {
        break missingId;
      }

      id = R.ViewIds.icd_possible_diagnosis;
      TextView icdPossibleDiagnosis = ViewBindings.findChildViewById(rootView, id);
      if (icdPossibleDiagnosis == null) {
        break missingId;
      }

      id = R.ViewIds.ll_advice;
      RelativeLayout llAdvice = ViewBindings.findChildViewById(rootView, id);
      if (llAdvice == null) {
        break missingId;
      }

      id = R.ViewIds.ll_possible_diagnosis;
      RelativeLayout llPossibleDiagnosis = ViewBindings.findChildViewById(rootView, id);
      if (llPossibleDiagnosis == null) {
        break missingId;
      }

      id = R.ViewIds.ll_symptoms;
      RelativeLayout llSymptoms = ViewBindings.findChildViewById(rootView, id);
      if (llSymptoms == null) {
        break missingId;
      }

      id = R.ViewIds.primaryDiagnosisCodeSelected;
      LinearLayout primaryDiagnosisCodeSelected = ViewBindings.findChildViewById(rootView, id);
      if (primaryDiagnosisCodeSelected == null) {
        break missingId;
      }

      id = R.ViewIds.secondaryDiagnosisCodeSelected;
      LinearLayout secondaryDiagnosisCodeSelected = ViewBindings.findChildViewById(rootView, id);
      if (secondaryDiagnosisCodeSelected == null) {
        break missingId;
      }

      id = R.ViewIds.tv_advice;
      TextView tvAdvice = ViewBindings.findChildViewById(rootView, id);
      if (tvAdvice == null) {
        break missingId;
      }

      id = R.ViewIds.tv_advice_text_counter;
      TextView tvAdviceTextCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvAdviceTextCounter == null) {
        break missingId;
      }

      id = R.ViewIds.tv_diagnosis_text_counter;
      TextView tvDiagnosisTextCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvDiagnosisTextCounter == null) {
        break missingId;
      }

      id = R.ViewIds.tv_notes_tnc;
      TextView tvNotesTnc = ViewBindings.findChildViewById(rootView, id);
      if (tvNotesTnc == null) {
        break missingId;
      }

      id = R.ViewIds.tv_possible_diagnosis;
      TextView tvPossibleDiagnosis = ViewBindings.findChildViewById(rootView, id);
      if (tvPossibleDiagnosis == null) {
        break missingId;
      }

      id = R.ViewIds.tv_secondary_diagnosis;
      TextView tvSecondaryDiagnosis = ViewBindings.findChildViewById(rootView, id);
      if (tvSecondaryDiagnosis == null) {
        break missingId;
      }

      id = R.ViewIds.tv_symptoms;
      TextView tvSymptoms = ViewBindings.findChildViewById(rootView, id);
      if (tvSymptoms == null) {
        break missingId;
      }

      id = R.ViewIds.tv_symptoms_text_counter;
      TextView tvSymptomsTextCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvSymptomsTextCounter == null) {
        break missingId;
      }

      // Reached only when all twenty-four lookups succeeded. The cast requires the root to be a
      // RelativeLayout; any other root type throws a ClassCastException here instead of the
      // missing-view exception.
      return new FragmentBidanNotesBinding((RelativeLayout) rootView, addFromICD10Btn,
          addSecondaryFromICD10, addSecondaryFromICD10Btn, btNotesDone, changePrimaryDiagnosis,
          etAdvice, etDiagnosis, etSymptoms, icd10Layout, icdDiagnosis, icdPossibleDiagnosis,
          llAdvice, llPossibleDiagnosis, llSymptoms, primaryDiagnosisCodeSelected,
          secondaryDiagnosisCodeSelected, tvAdvice, tvAdviceTextCounter, tvDiagnosisTextCounter,
          tvNotesTnc, tvPossibleDiagnosis, tvSecondaryDiagnosis, tvSymptoms,
          tvSymptomsTextCounter);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name, so the message
    // names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as a NullPointerException whose message ends with the resource
    // name from the line above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
