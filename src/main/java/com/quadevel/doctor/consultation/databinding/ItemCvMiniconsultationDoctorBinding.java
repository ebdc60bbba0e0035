/*
 * Collects the views of a mini-consultation item as public fields that callers set directly. These
 * include a MiniConsultationWidget, a card, a header row with icon and title, a drop-down icon, a
 * see-more row and text, a review button and btnreview layout, and a divider. getRoot returns the
 * top LinearLayout.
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

import com.quadevel.doctor.consultation.chat.ui.views.MiniConsultationWidget;

public final class ItemCvMiniconsultationDoctorBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  public LinearLayout btnreview;

  @NonNull
  public CardView cardView;

  @NonNull
  public View divider;

  @NonNull
  public Button doctorReviewBtn;

  @NonNull
  public ImageView dropDown;

  @NonNull
  public RelativeLayout headerContainer;

  @NonNull
  public ImageView ivDoctorNotesIcon;

  @NonNull
  public LinearLayout miniDoctorPrescriptionView;

  /**
   * Typed as MiniConsultationWidget rather than a plain View, so that widget's own methods can be
   * called without a cast.
   */
  @NonNull
  public MiniConsultationWidget mrWidget;

  @NonNull
  public RelativeLayout seeMoreLayout;

  @NonNull
  public TextView tvPresHeader;

  @NonNull
  public TextView tvSeeMore;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

}
