/*
 * Implements ViewBinding for a layout rooted in a LinearLayout, declaring public handles for two
 * ImageViews, a nested LinearLayout and five TextViews; getRoot returns the private root with its
 * LinearLayout type, so callers need no cast.
 */
package com.quadevel.doctor.consultation.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemCareAiMealPlanDoctorCardBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  public ImageView imgHildaAvatar;

  @NonNull
  public ImageView ivFileIcon;

  @NonNull
  public LinearLayout layoutPdfCard;

  @NonNull
  public TextView tvFileInfo;

  @NonNull
  public TextView tvFileName;

  @NonNull
  public TextView tvHildaSubTitle;

  @NonNull
  public TextView tvHildaTitle;

  @NonNull
  public TextView tvMessage;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
