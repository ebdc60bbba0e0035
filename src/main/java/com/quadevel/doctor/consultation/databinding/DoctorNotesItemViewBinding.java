/*
 * Holds the views of a card for one doctor note, behind a CardView root: a header, checkbox, edit,
 * delete and MR icons, title and body text, and a send button.
 */
package com.quadevel.doctor.consultation.databinding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class DoctorNotesItemViewBinding implements ViewBinding {
  /**
   * getRoot returns this private field; doctorNotesView is a separate public CardView reference,
   * not an alias of it.
   */
  @NonNull
  private CardView rootView;

  @NonNull
  public RelativeLayout headerContainer;

  @NonNull
  public ImageView ivDoctorCheckbox;

  @NonNull
  public ImageView ivDoctorNotesDelete;

  @NonNull
  public ImageView ivDoctorNotesEdit;

  @NonNull
  public ImageView ivMRIcon;

  @NonNull
  public LinearLayout doctorNotesIconContainer;

  @NonNull
  public CardView doctorNotesView;

  @NonNull
  public TextView tvDoctorNotes;

  @NonNull
  public Button tvDoctorNotesSend;

  @NonNull
  public TextView tvDoctorNotesTitle;

  @NonNull
  public TextView tvPresHeader;

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }
}
