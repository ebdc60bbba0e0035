/*
 * Holds typed references to a RelativeLayout root with a header text and two TextViews used as
 * cancel and confirm controls.
 */
package com.quadevel.doctor.databinding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PpAbandonOrderDialogBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @NonNull
  public TextView tvCancel;

  @NonNull
  public TextView tvConfirm;

  @NonNull
  public TextView tvHeader;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
