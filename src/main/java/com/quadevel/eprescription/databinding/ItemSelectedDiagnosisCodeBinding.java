/*
 * Holds public references to five views of a list row, two TextViews for a code and its
 * description, a remove button and a titled patient description, and returns the row's
 * ConstraintLayout root from getRoot.
 */
package com.quadevel.eprescription.databinding;

import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemSelectedDiagnosisCodeBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @NonNull
  public TextView code;

  @NonNull
  public TextView description;

  @NonNull
  public Button removeButton;

  @NonNull
  public TextView patientDescription;

  @NonNull
  public TextView patientDescriptionTitle;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
