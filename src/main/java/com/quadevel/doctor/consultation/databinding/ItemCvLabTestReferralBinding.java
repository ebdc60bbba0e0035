/*
 * Holds a lab-test referral item's views as public fields for callers to set directly. These are
 * header and extra-procedure text views, a thumbnail, a call-to-action button, a state label, a
 * separator, four package item views and their info layout. getRoot returns a FrameLayout, so this
 * item's top container is a frame rather than a linear layout.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemCvLabTestReferralBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @NonNull
  public Button ctaButton;

  @NonNull
  public TextView extraProcedures;

  @NonNull
  public View headerSeparator;

  @NonNull
  public FrameLayout labReferralPatientView;

  @NonNull
  public ImageView labReferralThumbnail;

  @NonNull
  public TextView labTestReferralHeaderTv;

  @NonNull
  public LinearLayout labTestReferralPackageTestInfoLayout;

  @NonNull
  public View testPackageItem1;

  @NonNull
  public View testPackageItem2;

  @NonNull
  public View testPackageItem3;

  @NonNull
  public View testPackageItem4;

  @NonNull
  public TextView tvRecommendationState;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

}
