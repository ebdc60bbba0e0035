/*
 * Holds the views of a list item rooted in a LinearLayout: a divider, a spacer and four text
 * views. getRoot returns the stored root, and the public view fields are not final.
 */
package com.quadevel.doctor.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemNewConsultationDurationBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  public View divider;

  @NonNull
  public View spaceView;

  @NonNull
  public TextView tvAppointmentsCancellationInfo;

  @NonNull
  public TextView tvBreakRequested;

  @NonNull
  public TextView tvPatientsCount;

  @NonNull
  public TextView tvTimeSlot;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
