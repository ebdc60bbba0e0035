/*
 * Gathers a response item's views as public fields: a contents text view, an arrow image, a
 * RoundedImageView, a ChatFlowLayout named message and a container. Both the root returned by
 * getRoot and followUpView are RelativeLayouts rather than LinearLayouts.
 */
package com.quadevel.doctor.consultation.databinding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quadevel.androidcommons.widget.RoundedImageView;
import com.quadevel.madura.ui.chat.ui.view.ChatFlowLayout;

public final class ItemCvHealthAssessmentResponseBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @NonNull
  public TextView contents;

  @NonNull
  public ImageView ivArrowRight;

  @NonNull
  public RoundedImageView ivAssessment;

  @NonNull
  public ChatFlowLayout message;

  @NonNull
  public RelativeLayout followUpView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

}
