/*
 * Holds typed fields for a ConstraintLayout root and its children: a view named hook1, description
 * and title text views, a title layout and a RecyclerView. getRoot returns the root so the type
 * can serve as a ViewBinding.
 */
package com.quadevel.eprescription.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class AlternativeMedicineBottomsheetBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @NonNull
  public View hook1;

  @NonNull
  public AppCompatTextView alternativeMedicineDescTv;

  @NonNull
  public RecyclerView alternativeMedicineRv;

  @NonNull
  public LinearLayout alternativeMedicineTitleLayout;

  @NonNull
  public AppCompatTextView alternativeMedicineTitleTv;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
