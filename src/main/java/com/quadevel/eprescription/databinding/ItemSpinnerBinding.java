/*
 * Keeps a reference to one TextView, tvName, and returns a TextView as the root of the bound
 * layout.
 */
package com.quadevel.eprescription.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemSpinnerBinding implements ViewBinding {
  @NonNull
  private TextView rootView;

  @NonNull
  public TextView tvName;

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }
}
