/*
 * Holds typed references to a FrameLayout root with TextViews for shift text, shift number,
 * pending status and suspended label, and an ImageView for the accepted status.
 */
package com.quadevel.doctor.databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewDoctorShiftBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @NonNull
  public ImageView ivShiftStatusAccepted;

  @NonNull
  public TextView tvShift;

  @NonNull
  public TextView tvShiftNo;

  @NonNull
  public TextView tvShiftStatusPending;

  @NonNull
  public TextView tvShiftSuspendedLabel;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
