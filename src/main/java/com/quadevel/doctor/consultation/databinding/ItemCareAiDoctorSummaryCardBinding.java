/*
 * Implements ViewBinding for a layout rooted in a CardView, with a single public TextView handle;
 * getRoot returns the private root typed as CardView.
 */
package com.quadevel.doctor.consultation.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class ItemCareAiDoctorSummaryCardBinding implements ViewBinding {
  @NonNull
  private CardView rootView;

  @NonNull
  public TextView tvDoctorSummaryContent;

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }
}
