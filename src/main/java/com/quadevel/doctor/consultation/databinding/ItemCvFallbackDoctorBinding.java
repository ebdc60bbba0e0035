/*
 * Holds the views of a fallback item as public fields for callers to fill directly: a title, a
 * message, an action button and a container layout. getRoot returns its top LinearLayout.
 */
package com.quadevel.doctor.consultation.databinding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemCvFallbackDoctorBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  public Button fallbackAction;

  @NonNull
  public TextView fallbackMessage;

  @NonNull
  public TextView fallbackTitle;

  @NonNull
  public LinearLayout fallbackView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

}
