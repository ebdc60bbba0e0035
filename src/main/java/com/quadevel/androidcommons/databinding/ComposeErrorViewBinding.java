/*
 * Binds a layout whose root is itself a single ComposeView. inflate reads compose_error_view,
 * optionally attaches it to a parent, and bind wraps the root. rootView and errorComposeView both
 * point at that same view object.
 */
package com.quadevel.androidcommons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;

import com.quadevel.androidcommons.R;

public final class ComposeErrorViewBinding implements ViewBinding {
  @NonNull
  private final ComposeView rootView;

  @NonNull
  public final ComposeView errorComposeView;

  private ComposeErrorViewBinding(@NonNull ComposeView rootView,
      @NonNull ComposeView errorComposeView) {
    this.rootView = rootView;
    this.errorComposeView = errorComposeView;
  }

  @Override
  @NonNull
  public ComposeView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComposeErrorViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComposeErrorViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and calls addView only when asked; a null parent with attachToParent true
    // fails at addView.
    View root = inflater.inflate(R.layout.compose_error_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComposeErrorViewBinding bind(@NonNull View rootView) {
    // Casting null succeeds, so without this check a null root would produce a binding whose
    // fields are both null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There is no child lookup because the root is the error view; a root of any other type throws
    // ClassCastException here.
    ComposeView errorComposeView = (ComposeView) rootView;

    return new ComposeErrorViewBinding((ComposeView) rootView, errorComposeView);
  }
}
