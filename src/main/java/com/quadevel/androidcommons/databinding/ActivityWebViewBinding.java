/*
 * Groups typed references to a web view screen: a toolbar, an error area held as a nested
 * no-internet dialog binding, a loading indicator, and the WebView inside its own container.
 */
package com.quadevel.androidcommons.databinding;

import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.quadevel.androidcommons.animations.indicator.AVLoadingIndicatorView;

public final class ActivityWebViewBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @NonNull
  public Toolbar toolbar;

  /**
   * The error area is a whole nested binding, so its retry button and message text are reached
   * through this field.
   */
  @NonNull
  public DialogNoInternetConnectionBinding errorContainer;

  @NonNull
  public AVLoadingIndicatorView loadingIndicator;

  @NonNull
  public RelativeLayout webviewContainer;

  @NonNull
  public WebView webview;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
