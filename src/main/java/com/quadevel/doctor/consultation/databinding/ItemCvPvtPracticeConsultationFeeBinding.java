/*
 * Holds a consultation fee item's views as public fields: a checkbox image, an icon, a header text
 * and a container layout. getRoot returns the top LinearLayout.
 */
package com.quadevel.doctor.consultation.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemCvPvtPracticeConsultationFeeBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  public ImageView ivCheckbox;

  @NonNull
  public ImageView ivMRIcon;

  @NonNull
  public TextView tvDoctorNotesHeader;

  @NonNull
  public LinearLayout viewPvtPracticeConsultationFee;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

}
