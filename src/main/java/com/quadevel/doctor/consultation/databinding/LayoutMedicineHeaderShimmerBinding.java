/*
 * Holds two plain View references, shimmerLine and shimmerLineOne, inside a ConstraintLayout root,
 * which getRoot returns for the ViewBinding contract.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutMedicineHeaderShimmerBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @NonNull
  public View shimmerLine;

  @NonNull
  public View shimmerLineOne;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
