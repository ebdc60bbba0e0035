/*
 * Binds the webview screen layout, a RelativeLayout root holding a toolbar, a loading indicator
 * and a WebView, to typed fields. Two inflate overloads both end in bind. The one-argument form
 * inflates with no parent and no attaching, and the three-argument form lets the caller supply a
 * parent. bind checks the children in order and throws at the first one absent, naming its ID.
 */
package com.quadevel.flores.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.quadevel.androidcommons.animations.indicator.AVLoadingIndicatorView;
import com.quadevel.flores.R;
import com.quadevel.flores.R;

public final class FlActivityWebviewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the same view as rootView, because bind casts the root rather than looking it up
   * among the children.
   */
  @NonNull
  public final RelativeLayout activityWebview;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final AVLoadingIndicatorView webViewLoadingIndicator;

  @NonNull
  public final WebView webview;

  private FlActivityWebviewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout activityWebview, @NonNull Toolbar toolBar,
      @NonNull AVLoadingIndicatorView webViewLoadingIndicator, @NonNull WebView webview) {
    this.rootView = rootView;
    this.activityWebview = activityWebview;
    this.toolBar = toolBar;
    this.webViewLoadingIndicator = webViewLoadingIndicator;
    this.webview = webview;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has no container to generate layout params for the root, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fl_activity_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlActivityWebviewBinding bind(@NonNull View rootView) {
    // id holds the ID being looked up, so a missing view can be reported by name.
    int id;
    missingId: {
      // The root is taken directly rather than looked up by ID. The cast throws ClassCastException
      // if the root is not a RelativeLayout.
      RelativeLayout activityWebview = (RelativeLayout) rootView;

      id = R.id.tool_bar;
      Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.webViewLoadingIndicator;
      AVLoadingIndicatorView webViewLoadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (webViewLoadingIndicator == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      return new FlActivityWebviewBinding((RelativeLayout) rootView, activityWebview, toolBar,
          webViewLoadingIndicator, webview);
    }
    // id still holds the ID whose lookup returned null, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
