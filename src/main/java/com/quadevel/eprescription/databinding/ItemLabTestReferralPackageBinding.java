/*
 * Exposes a ConstraintLayout root and two TextView fields through the ViewBinding interface, with
 * getRoot returning the stored root.
 */
package com.quadevel.eprescription.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemLabTestReferralPackageBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @NonNull
  public TextView tvPackageTestTitle;

  @NonNull
  public TextView tvPackageTestType;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
