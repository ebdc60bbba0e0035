/*
 * Holds typed references to the views of one layout: several text views, a phone number edit text,
 * a country code container with a flag image, two ConstraintLayout groups, a plain View and a
 * nested login button binding. getRoot returns the private ConstraintLayout root. Every other
 * field is public and non-final, so any code can reassign it.
 */
package com.quadevel.flores.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ChangePhoneNumberBottomsheetBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @NonNull
  public TextView changeNumber;

  @NonNull
  public LinearLayout countryCodeContainer;

  @NonNull
  public TextView errorMessage;

  @NonNull
  public AppCompatEditText evPhoneNumber;

  @NonNull
  public TextView existingNumber;

  @NonNull
  public TextView existingPhone;

  @NonNull
  public ConstraintLayout existingPhoneLayout;

  @NonNull
  public View hook;

  @NonNull
  public ImageView ivCountryFlagIcon;

  /**
   * A nested binding rather than a view, so its child views are reached through that object.
   */
  @NonNull
  public FloresLoginButtonLayoutBinding loginButtonLayout;

  @NonNull
  public TextView newNumber;

  @NonNull
  public ConstraintLayout newPhoneLayout;

  @NonNull
  public TextView numberDesc;

  @NonNull
  public TextView tvCountryCode;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
