/*
 * Wraps an inflated login button layout with a LinearLayout root, giving typed access to its two
 * buttons, their frame containers and two loading indicators. Callers pass an already inflated
 * root view to bind, which looks up each child by resource ID. If every child is found, bind
 * builds the binding through the private constructor; otherwise it throws. Once built, the
 * references stay fixed in final fields, and getRoot returns the same root for attaching to a
 * window or parent.
 */
package com.quadevel.flores.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.androidcommons.animations.indicator.AVLoadingIndicatorView;
import com.quadevel.flores.R;

public final class FloresLoginButtonLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnPrimary;

  @NonNull
  public final Button btnSecondary;

  @NonNull
  public final AVLoadingIndicatorView loadingIndicator;

  @NonNull
  public final FrameLayout primaryButtonContainer;

  @NonNull
  public final AVLoadingIndicatorView primaryLoadingIndicators;

  @NonNull
  public final FrameLayout secondaryButtonContainer;

  /**
   * Private, so bind is the only way to get an instance, and every argument has already passed its
   * null check there.
   */
  private FloresLoginButtonLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnPrimary, @NonNull Button btnSecondary,
      @NonNull AVLoadingIndicatorView loadingIndicator,
      @NonNull FrameLayout primaryButtonContainer,
      @NonNull AVLoadingIndicatorView primaryLoadingIndicators,
      @NonNull FrameLayout secondaryButtonContainer) {
    this.rootView = rootView;
    this.btnPrimary = btnPrimary;
    this.btnSecondary = btnSecondary;
    this.loadingIndicator = loadingIndicator;
    this.primaryButtonContainer = primaryButtonContainer;
    this.primaryLoadingIndicators = primaryLoadingIndicators;
    this.secondaryButtonContainer = secondaryButtonContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Requires rootView to be a LinearLayout; otherwise the cast at the end throws
   * ClassCastException, and only after all six lookups have succeeded.
   */
  @NonNull
  public static FloresLoginButtonLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    // Labeled block: each lookup writes its ID into id before searching, so a break leaves id
    // naming the view that failed. For example, with btnPrimary present and btnSecondary absent,
    // id equals R.id.btnSecondary when control reaches the throw.
    missingId: {
      id = R.id.btnPrimary;
      Button btnPrimary = ViewBindings.findChildViewById(rootView, id);
      if (btnPrimary == null) {
        break missingId;
      }

      id = R.id.btnSecondary;
      Button btnSecondary = ViewBindings.findChildViewById(rootView, id);
      if (btnSecondary == null) {
        break missingId;
      }

      id = R.id.loading_indicator;
      AVLoadingIndicatorView loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.primaryButtonContainer;
      FrameLayout primaryButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (primaryButtonContainer == null) {
        break missingId;
      }

      id = R.id.primaryLoadingIndicators;
      AVLoadingIndicatorView primaryLoadingIndicators = ViewBindings.findChildViewById(rootView, id);
      if (primaryLoadingIndicators == null) {
        break missingId;
      }

      id = R.id.secondaryButtonContainer;
      FrameLayout secondaryButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButtonContainer == null) {
        break missingId;
      }

      return new FloresLoginButtonLayoutBinding((LinearLayout) rootView, btnPrimary, btnSecondary,
          loadingIndicator, primaryButtonContainer, primaryLoadingIndicators,
          secondaryButtonContainer);
    }
    // Reached only through a break. It turns the numeric ID into its full resource name so the
    // exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
