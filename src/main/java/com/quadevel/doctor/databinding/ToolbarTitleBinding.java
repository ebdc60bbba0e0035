/*
 * Wraps a layout that is a single TextView, so bind stores the root as both rootView and
 * textViewTitle after a null check and a cast.
 */
package com.quadevel.doctor.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ToolbarTitleBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView textViewTitle;

  private ToolbarTitleBinding(@NonNull TextView rootView, @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarTitleBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws a ClassCastException here. A null root was already
    // rejected with a NullPointerException naming rootView.
    TextView textViewTitle = (TextView) rootView;

    return new ToolbarTitleBinding((TextView) rootView, textViewTitle);
  }
}
