/*
 * Implements ViewBinding with only a TextView root that getRoot returns, with no child fields and
 * no inflate or bind.
 */
package com.quadevel.doctor.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class HomeContainerOnlineTextViewBinding implements ViewBinding {
  @NonNull
  private TextView rootView;

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }
}
