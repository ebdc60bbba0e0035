package com.quadevel.doctor.databinding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quadevel.androidcommons.widget.RoundedImageView;

/**
 * Exposes the drawer header views as public fields. getRoot returns the RelativeLayout held in
 * rootView.
 */
public final class DrawerHeaderBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @NonNull
  public RoundedImageView drawerProfile;

  @NonNull
  public TextView doctorFees;

  @NonNull
  public TextView doctorName;

  @NonNull
  public TextView doctorSpeciality;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
