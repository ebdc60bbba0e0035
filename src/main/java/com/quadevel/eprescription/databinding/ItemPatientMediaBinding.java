/*
 * Holds a card root plus a label text, a selection checkbox, a patient image, an overlay text and
 * a selection layout, with getRoot returning the card.
 */
package com.quadevel.eprescription.databinding;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class ItemPatientMediaBinding implements ViewBinding {
  @NonNull
  private CardView rootView;

  @NonNull
  public TextView cbMediaLabel;

  @NonNull
  public CheckBox cbMediaSelect;

  @NonNull
  public ImageView imgPatient;

  @NonNull
  public TextView overlayTextView;

  @NonNull
  public RelativeLayout rlMediaSelect;

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }
}
