/*
 * Exposes a ConstraintLayout root through getRoot and a public toastText field, and declares no
 * constructor, inflate or bind method.
 */
package com.quadevel.eprescription.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class CustomTopToastBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @NonNull
  public TextView toastText;

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
