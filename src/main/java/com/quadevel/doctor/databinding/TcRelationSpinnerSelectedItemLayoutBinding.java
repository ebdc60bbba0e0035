/*
 * Holds a TextView root and selectedRelationTv, a field of the same TextView type, for a layout
 * made of a single text view.
 */
package com.quadevel.doctor.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TcRelationSpinnerSelectedItemLayoutBinding implements ViewBinding {
  @NonNull
  private TextView rootView;

  @NonNull
  public TextView selectedRelationTv;

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }
}
