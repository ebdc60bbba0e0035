package com.quadevel.androidcommons.databinding;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;

/**
 * The root is itself a ComposeView, exposed next to the errorComposeView handle.
 */
public final class ComposeErrorViewBinding implements ViewBinding {
  @NonNull
  private ComposeView rootView;

  @NonNull
  public ComposeView errorComposeView;

  @Override
  @NonNull
  public ComposeView getRoot() {
    return rootView;
  }
}
