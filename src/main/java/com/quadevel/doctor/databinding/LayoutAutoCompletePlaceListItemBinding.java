package com.quadevel.doctor.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for one place-suggestion row: a LinearLayout root holding a single address text.
 */
public final class LayoutAutoCompletePlaceListItemBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  public TextView textSuggestedAddress;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
