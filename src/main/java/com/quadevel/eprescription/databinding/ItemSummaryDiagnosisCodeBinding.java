/*
 * Holds references to three TextViews, for a diagnosis code, its description and a patient
 * description, inside the ConstraintLayout that getRoot returns as the layout's root view.
 */
package com.quadevel.eprescription.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemSummaryDiagnosisCodeBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @NonNull
  public TextView diagnosisCode;

  @NonNull
  public TextView diagnosisDescription;

  @NonNull
  public TextView notesDetailPatientDescription;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
