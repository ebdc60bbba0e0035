/*
 * Holds references to an assessment item's header and date text views, an image view, a progress
 * bar and a container layout, for callers to update directly. getRoot returns the top
 * LinearLayout.
 */
package com.quadevel.doctor.consultation.databinding;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

public final class ItemCvHealthAssessmentBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  public TextView assessmentHeader;

  @NonNull
  public ProgressBar followUpProgressBar;

  @NonNull
  public LinearLayout followUpView;

  @NonNull
  public AppCompatImageView ivAssessment;

  @NonNull
  public TextView tvRecommendationDate;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

}
