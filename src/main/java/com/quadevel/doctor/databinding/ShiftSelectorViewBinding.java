/*
 * Holds typed references to a FrameLayout root for picking a time range: from and to Spinners with
 * their label TextViews, two FrameLayout wrappers and a separate view named view2.
 */
package com.quadevel.doctor.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ShiftSelectorViewBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @NonNull
  public FrameLayout selectorToTime;

  /**
   * The from and to values live in separate Spinners. Any ordering between them is not enforced in
   * this binding.
   */
  @NonNull
  public Spinner spinnerFromTime;

  @NonNull
  public Spinner spinnerToTime;

  @NonNull
  public TextView tvFromTimeLabel;

  @NonNull
  public TextView tvToTimeLabel;

  @NonNull
  public View view2;

  @NonNull
  public FrameLayout viewFromTime;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
