/*
 * Binds a date view made of two TextViews, day of week and day of month, under a LinearLayout
 * root. inflate reads view_date and optionally attaches it to a parent. bind then fills a fresh
 * instance field by field.
 */
package com.quadevel.androidcommons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quadevel.androidcommons.R;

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

  @NonNull
  public static ViewDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches with addView only when asked; a null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.view_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDateBinding bind(@NonNull View rootView) {
    // The lookups use plain findViewById with no presence check, so a missing id leaves that field
    // null rather than throwing, while a root that is not a LinearLayout throws
    // ClassCastException.
    ViewDateBinding binding = new ViewDateBinding();
    binding.rootView = (LinearLayout) rootView;
    binding.tvDayOfTheWeek = rootView.findViewById(R.id.tvDayOfTheWeek);
    binding.tvDayOfTheMonth = rootView.findViewById(R.id.tvDayOfTheMonth);
    return binding;
  }
}
