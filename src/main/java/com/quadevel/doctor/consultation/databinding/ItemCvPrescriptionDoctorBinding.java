/*
 * Keeps the views of a prescription item in public fields. These are an MRWidget, a card, a header
 * row with icon, title, revise menu and new-recommendation banner, a state label, a drop-down, a
 * see-more row, a btnreview layout, a chat button and two dividers. Callers set them directly, and
 * getRoot returns the top LinearLayout.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.quadevel.doctor.consultation.chat.ui.views.MRWidget;

public final class ItemCvPrescriptionDoctorBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  public LinearLayout btnreview;

  @NonNull
  public CardView cardView;

  @NonNull
  public Button ctaButtonPrescriptionChat;

  @NonNull
  public View divider;

  @NonNull
  public LinearLayout doctorPrescriptionView;

  @NonNull
  public ImageView dropDown;

  @NonNull
  public LinearLayout headerContainer;

  @NonNull
  public View headerDivider;

  @NonNull
  public ImageView ivMRIcon;

  /**
   * Typed as MRWidget, the same class the product recommendation binding holds, so it is driven
   * through that class's methods without a cast.
   */
  @NonNull
  public MRWidget mrWidget;

  @NonNull
  public TextView newRecommendationAvailableBannerPrescription;

  @NonNull
  public ImageView reviseMenuPrescription;

  @NonNull
  public RelativeLayout seeMoreLayout;

  @NonNull
  public TextView tvPresHeader;

  @NonNull
  public TextView tvRecommendationStatePrescription;

  @NonNull
  public TextView tvSeeMore;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

}
