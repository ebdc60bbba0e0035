/*
 * Holds typed references to the views of a card whose root is a CardView: a patient avatar and
 * name, subtext, a timeout-duration text, two image buttons and a CircleProgressBar inside its own
 * RelativeLayout container.
 */
package com.quadevel.doctor.databinding;

import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.quadevel.androidcommons.widget.RoundedImageView;
import com.quadevel.doctor.ui.views.CircleProgressBar;

public final class NewWalkinConsultationBinding implements ViewBinding {
  @NonNull
  private CardView rootView;

  @NonNull
  public RelativeLayout containerProgressBar;

  @NonNull
  public RoundedImageView ivPatientAvatar;

  @NonNull
  public CircleProgressBar progressBar;

  @NonNull
  public TextView tvPatientName;

  /**
   * Despite the tv prefix, this field and tvReject hold ImageButtons, not TextViews.
   */
  @NonNull
  public ImageButton tvAccept;

  @NonNull
  public ImageButton tvReject;

  @NonNull
  public TextView tvSubtext;

  @NonNull
  public TextView tvTimeOutDuration;

  /**
   * The root CardView is private, so this accessor is how callers attach or show the whole card.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

}
