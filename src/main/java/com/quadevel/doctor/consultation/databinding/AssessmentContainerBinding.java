/*
 * Declares typed fields for an assessment title and note plus a last-updated row with a calendar
 * icon and date. getRoot returns the LinearLayout root field.
 */
package com.quadevel.doctor.consultation.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AssessmentContainerBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  public TextView assessmentNote;

  @NonNull
  public TextView assessmentTitle;

  @NonNull
  public ImageView calendarIcon;

  @NonNull
  public LinearLayout lastUpdateContainer;

  @NonNull
  public TextView lastUpdatedDate;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
