/*
 * Declares mutable fields for a ConstraintLayout root and its addShift ImageButton, divider View,
 * llShiftView LinearLayout and tvDate TextView; getRoot returns the root field, and nothing in
 * this class assigns any of them.
 */
package com.quadevel.doctor.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemDayShiftsBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @NonNull
  public ImageButton addShift;

  @NonNull
  public View divider;

  @NonNull
  public LinearLayout llShiftView;

  @NonNull
  public TextView tvDate;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
