/*
 * Holds typed references to the views of a RelativeLayout card: a RadioGroup with a RadioButton,
 * text views for pharmacy name, location, price, availability and fulfilment, and a divider view.
 */
package com.quadevel.doctor.databinding;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PpFulfilmentCardViewBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  /**
   * Kept separately from rootView, although both are typed RelativeLayout.
   */
  @NonNull
  public RelativeLayout parentView;

  @NonNull
  public RadioGroup radioGroup;

  @NonNull
  public RadioButton rbPharmacy;

  @NonNull
  public TextView tvAvailability;

  @NonNull
  public TextView tvFulfilment;

  @NonNull
  public TextView tvLocation;

  @NonNull
  public TextView tvPharmacyName;

  @NonNull
  public TextView tvPrice;

  @NonNull
  public View viewDivider;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
