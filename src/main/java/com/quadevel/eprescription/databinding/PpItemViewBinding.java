package com.quadevel.eprescription.databinding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the root, checkbox and name view of one pharmacy item layout.
 */
public final class PpItemViewBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @NonNull
  public AppCompatCheckBox checkbox;

  @NonNull
  public TextView ppName;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

}
