/*
 * Binding whose root is itself a single TextView, with text1 held as a separate field of the same
 * type.
 */
package com.quadevel.doctor.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CustomGenderTextBinding implements ViewBinding {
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
