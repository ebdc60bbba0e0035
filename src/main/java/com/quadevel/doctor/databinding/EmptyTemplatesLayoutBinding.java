/*
 * Wraps an existing LinearLayout root that has no child views to look up, exposing it both through
 * getRoot and through emptyTemplatesLayout.
 */
package com.quadevel.doctor.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class EmptyTemplatesLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout emptyTemplatesLayout;

  private EmptyTemplatesLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout emptyTemplatesLayout) {
    this.rootView = rootView;
    this.emptyTemplatesLayout = emptyTemplatesLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyTemplatesLayoutBinding bind(@NonNull View rootView) {
    // A null root fails here with the message "rootView" instead of failing later at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This field is the root view itself, so both fields refer to one object.
    LinearLayout emptyTemplatesLayout = (LinearLayout) rootView;

    return new EmptyTemplatesLayoutBinding((LinearLayout) rootView, emptyTemplatesLayout);
  }
}
