/*
 * Holds typed references to the views of a card item whose root is a CardView: a patient avatar,
 * patient name, subtext, remaining-time text and two image buttons, so callers can reach them
 * without repeated lookups.
 */
package com.quadevel.doctor.databinding;

import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.quadevel.androidcommons.widget.RoundedImageView;

public final class NewScheduleConsultationItemBinding implements ViewBinding {
  @NonNull
  private CardView rootView;

  @NonNull
  public ImageButton ibCancel;

  @NonNull
  public ImageButton ibEnterChatRoom;

  @NonNull
  public RoundedImageView ivPatientAvatar;

  @NonNull
  public TextView tvConsultationRemainingTime;

  @NonNull
  public TextView tvPatientName;

  @NonNull
  public TextView tvSubtext;

  /**
   * The CardView sits in a private field, so this is the only way callers reach the card itself.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

}
