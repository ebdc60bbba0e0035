/*
 * Gathers the views of a referral card as public fields for callers to fill directly. These are a
 * call-to-action button, a RoundedImageView inside a frame, name, experience, speciality and state
 * text views, an info layout and a divider.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quadevel.androidcommons.widget.RoundedImageView;

public final class ItemCvDoctorReferralDoctorBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  public Button ctaButton;

  @NonNull
  public RoundedImageView doctorImage;

  @NonNull
  public FrameLayout doctorImageContainer;

  @NonNull
  public LinearLayout doctorInfoContainer;

  @NonNull
  public TextView doctorNameTv;

  @NonNull
  public LinearLayout doctorReferralView;

  @NonNull
  public TextView experienceTv;

  @NonNull
  public View headerDivider;

  @NonNull
  public TextView specialityTv;

  @NonNull
  public TextView tvRecommendationState;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the rootView field itself, typed as LinearLayout, with no lookup.
    return rootView;
  }

}
