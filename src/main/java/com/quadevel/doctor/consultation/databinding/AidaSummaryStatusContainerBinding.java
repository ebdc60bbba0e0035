/*
 * Declares typed, non-final fields under a FrameLayout root: an error row with an icon, text and a
 * close image, and a loading row with an indicator and text.
 */
package com.quadevel.doctor.consultation.databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quadevel.androidcommons.animations.indicator.AVLoadingIndicatorView;

public final class AidaSummaryStatusContainerBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @NonNull
  public ImageView aidaSummaryErrorClose;

  @NonNull
  public LinearLayout aidaSummaryErrorContainer;

  @NonNull
  public ImageView aidaSummaryErrorIcon;

  @NonNull
  public TextView aidaSummaryErrorText;

  @NonNull
  public LinearLayout aidaSummaryLoadingContainer;

  @NonNull
  public AVLoadingIndicatorView aidaSummaryLoadingIndicator;

  @NonNull
  public TextView aidaSummaryLoadingText;

  @NonNull
  public FrameLayout aidaSummaryStatusContainer;

  /**
   * Returns whatever rootView currently holds, as the FrameLayout root of this binding.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
