/*
 * Holds typed references to the views of a recommendation item, including a nested
 * RestRecommendationViewBinding, under a LinearLayout root that is exposed through the ViewBinding
 * interface.
 */
package com.quadevel.doctor.consultation.databinding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemCvRestRecommendationBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  public Button ctaButtonRRChat;

  @NonNull
  public LinearLayout doctorNotesView;

  @NonNull
  public ImageView ivMRIcon;

  @NonNull
  public TextView newRecommendationAvailableBannerRR;

  @NonNull
  public RestRecommendationViewBinding restRecommendationContentView;

  @NonNull
  public ImageView reviseMenuRR;

  @NonNull
  public TextView tvDoctorNotesHeader;

  @NonNull
  public TextView tvRecommendationStateRR;

  /**
   * Narrows the View return type of ViewBinding.getRoot to LinearLayout, so callers get the
   * concrete root type without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
