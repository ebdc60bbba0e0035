/*
 * Pairs a root TextView, returned by getRoot, with a public TextView field text1, and defines no
 * inflate or bind factory.
 */
package com.quadevel.doctor.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class GenderSpinnerDropdownBinding implements ViewBinding {
  @NonNull
  private TextView rootView;

  @NonNull
  public TextView text1;

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }
}
