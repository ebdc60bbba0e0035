/*
 * Implements ViewBinding for a CardView-rooted layout with public handles for three TextViews and
 * one ImageView; getRoot returns the private root typed as CardView, so callers need no cast.
 */
package com.quadevel.doctor.consultation.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class ItemCvConsultationSummaryDoctorBinding implements ViewBinding {
  @NonNull
  private CardView rootView;

  @NonNull
  public TextView btnSummaryExapnd;

  @NonNull
  public ImageView ivSummaryIcon;

  @NonNull
  public TextView tvSummaryContent;

  @NonNull
  public TextView tvSummaryTitle;

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }
}
