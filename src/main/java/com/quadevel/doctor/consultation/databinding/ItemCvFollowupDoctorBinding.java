/*
 * Bundles a follow-up item's views as public fields: a message text, a progress bar, a
 * call-to-action button, a state label, a divider and a container layout. getRoot returns the top
 * LinearLayout.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemCvFollowupDoctorBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  public Button ctaButton;

  @NonNull
  public TextView followUpMsg;

  @NonNull
  public ProgressBar followUpProgressBar;

  @NonNull
  public LinearLayout followUpView;

  @NonNull
  public View headerDivider;

  @NonNull
  public TextView tvRecommendationStateFollowUp;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

}
