/*
 * Holds typed references to a RelativeLayout root with a header text and a TextView used as the OK
 * control.
 */
package com.quadevel.doctor.databinding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PpMinimumOrderDialogBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @NonNull
  public TextView okBtn;

  @NonNull
  public TextView tvHeader;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
