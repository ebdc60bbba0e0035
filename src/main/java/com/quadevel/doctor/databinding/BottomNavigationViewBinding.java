/*
 * Pairs a BottomNavigationView with the ViewBinding interface: getRoot returns the private
 * rootView field, and bottomNavigationView is a separate public, non-final field.
 */
package com.quadevel.doctor.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class BottomNavigationViewBinding implements ViewBinding {
  @NonNull
  private BottomNavigationView rootView;

  @NonNull
  public BottomNavigationView bottomNavigationView;

  @Override
  @NonNull
  public BottomNavigationView getRoot() {
    return rootView;
  }
}
