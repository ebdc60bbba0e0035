/*
 * Holds a patient info item's text views for name, age, gender, height and weight, plus
 * tvPatientAgePh and a container layout, all for callers to fill directly. getRoot returns the top
 * LinearLayout.
 */
package com.quadevel.doctor.consultation.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemCvPatientInfoBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  public LinearLayout patientInfoView;

  @NonNull
  public TextView tvPatientAge;

  @NonNull
  public TextView tvPatientAgePh;

  @NonNull
  public TextView tvPatientGender;

  @NonNull
  public TextView tvPatientHeight;

  @NonNull
  public TextView tvPatientName;

  @NonNull
  public TextView tvPatientWeight;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

}
