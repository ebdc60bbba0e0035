/*
 * Holds typed references to a LinearLayout root that contains one PPFulfilmentCardView, exposed as
 * ppViewItem.
 */
package com.quadevel.doctor.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quadevel.doctor.ui.views.PPFulfilmentCardView;

public final class PpListAdapterBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  public PPFulfilmentCardView ppViewItem;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
