/*
 * Gives typed access to an avatar ImageView and three TextViews of a message item, with getRoot
 * returning the LinearLayout that holds them, as ViewBinding requires.
 */
package com.quadevel.doctor.consultation.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemHildaMessageDoctorBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  public ImageView imgHildaAvatar;

  @NonNull
  public TextView tvHildaSubTitle;

  @NonNull
  public TextView tvHildaTitle;

  @NonNull
  public TextView tvMessage;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
