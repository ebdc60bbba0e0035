/*
 * Holds the views of a waiting-for-patients item rooted in a CardView: a rounded info icon, a
 * patient name and a subtext view. getRoot returns the stored card.
 */
package com.quadevel.doctor.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.quadevel.androidcommons.widget.RoundedImageView;

public final class ItemWaitingForPatientsBinding implements ViewBinding {
  @NonNull
  private CardView rootView;

  @NonNull
  public RoundedImageView ivInfoIcon;

  @NonNull
  public TextView tvPatientName;

  @NonNull
  public TextView tvSubtext;

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }
}
