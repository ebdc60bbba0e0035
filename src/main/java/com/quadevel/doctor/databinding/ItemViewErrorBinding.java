/*
 * Binds the error and retry item: a FrameLayout root with a retry button layout, a loading
 * indicator, a progress container and a tap-to-retry text. inflate builds the view tree and passes
 * its root to bind. bind finds the four views in a fixed order, and the first one that is missing
 * ends the search with an exception naming its id. The caller then works with the returned public
 * fields.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.androidcommons.animations.indicator.AVLoadingIndicatorView;
import com.quadevel.doctor.R;

public final class ItemViewErrorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout buttonRetry;

  @NonNull
  public final AVLoadingIndicatorView loadingIndicator;

  @NonNull
  public final LinearLayout progressBar;

  @NonNull
  public final TextView tvTapToRetry;

  private ItemViewErrorBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout buttonRetry,
      @NonNull AVLoadingIndicatorView loadingIndicator, @NonNull LinearLayout progressBar,
      @NonNull TextView tvTapToRetry) {
    this.rootView = rootView;
    this.buttonRetry = buttonRetry;
    this.loadingIndicator = loadingIndicator;
    this.progressBar = progressBar;
    this.tvTapToRetry = tvTapToRetry;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, a null parent fails at parent.addView.
   */
  @NonNull
  public static ItemViewErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent for layout params but not attached here. The following
    // step adds it only when asked, and bind always receives the inflated root.
    View root = inflater.inflate(R.layout.item_view_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemViewErrorBinding bind(@NonNull View rootView) {
    // Keeps the id of the lookup in progress so the error path can report it.
    int id;
    missingId: {
      id = R.ViewId.button_retry;
      LinearLayout buttonRetry = ViewBindings.findChildViewById(rootView, id);
      if (buttonRetry == null) {
        break missingId;
      }

      // loadingIndicator is a custom view type. The lookup returns it typed as the declared
      // variable, and the cast happens inside the library call.
      id = R.ViewId.loading_indicator;
      AVLoadingIndicatorView loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      // Although named progressBar, this view is expected to be a LinearLayout, and the code binds
      // it as one.
      id = R.ViewId.progressBar;
      LinearLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.ViewId.tvTapToRetry;
      TextView tvTapToRetry = ViewBindings.findChildViewById(rootView, id);
      if (tvTapToRetry == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast throws a ClassCastException.
      return new ItemViewErrorBinding((FrameLayout) rootView, buttonRetry, loadingIndicator,
          progressBar, tvTapToRetry);
    }
    // Only the first missing id is reported, because the break skips every lookup after it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
