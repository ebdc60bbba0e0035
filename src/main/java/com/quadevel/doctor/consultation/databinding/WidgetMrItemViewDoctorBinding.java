/*
 * Exposes a LinearLayout root through getRoot and a CheckBox plus three TextViews as public,
 * non-final fields that callers can read or reassign.
 */
package com.quadevel.doctor.consultation.databinding;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class WidgetMrItemViewDoctorBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  public CheckBox presCheckBox;

  @NonNull
  public TextView presDetail;

  @NonNull
  public TextView presName;

  @NonNull
  public TextView subscriptionDetail;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
