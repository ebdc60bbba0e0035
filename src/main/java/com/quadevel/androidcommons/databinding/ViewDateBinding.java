package com.quadevel.androidcommons.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Two text handles for a date cell: tvDayOfTheWeek and tvDayOfTheMonth.
 */
public final class ViewDateBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  public TextView tvDayOfTheWeek;

  @NonNull
  public TextView tvDayOfTheMonth;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
