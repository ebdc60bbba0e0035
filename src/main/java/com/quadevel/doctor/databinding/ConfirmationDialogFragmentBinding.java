/*
 * Holds a RelativeLayout root plus references to two nested layouts, two buttons and a header
 * TextView so callers reach them directly; getRoot returns the stored root.
 */
package com.quadevel.doctor.databinding;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ConfirmationDialogFragmentBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @NonNull
  public RelativeLayout bottomLayout;

  @NonNull
  public RelativeLayout buttonLayout;

  @NonNull
  public Button btnNo;

  @NonNull
  public Button btnYes;

  @NonNull
  public TextView tvHeader;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
