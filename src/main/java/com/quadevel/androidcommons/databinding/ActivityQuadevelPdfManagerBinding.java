/*
 * Binds the PDF manager layout to typed fields. inflate reads the layout, optionally attaches it
 * to a parent, then hands the root to bind. bind looks up each child by id and builds the binding
 * only when every lookup succeeds. A root that is not a RelativeLayout fails at the cast in bind.
 */
package com.quadevel.androidcommons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.androidcommons.R;

/**
 * Typed handles to the views of activity_quadevel_pdf_manager. The root is a RelativeLayout, and
 * both child views are required.
 */
public final class ActivityQuadevelPdfManagerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ComposeView composeViewContainer;

  @NonNull
  public final FrameLayout errorContainer;

  private ActivityQuadevelPdfManagerBinding(@NonNull RelativeLayout rootView,
      @NonNull ComposeView composeViewContainer, @NonNull FrameLayout errorContainer) {
    this.rootView = rootView;
    this.composeViewContainer = composeViewContainer;
    this.errorContainer = errorContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQuadevelPdfManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQuadevelPdfManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the call returns the layout's own root rather than the
    // parent, and the addView below does the attaching; with attachToParent true, a null parent
    // throws NullPointerException there.
    View root = inflater.inflate(R.layout.activity_quadevel_pdf_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQuadevelPdfManagerBinding bind(@NonNull View rootView) {
    // Falls through to the error below with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in this order, so if both views are absent the error names
      // composeViewContainer.
      id = R.id.composeViewContainer;
      ComposeView composeViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (composeViewContainer == null) {
        break missingId;
      }

      id = R.id.errorContainer;
      FrameLayout errorContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorContainer == null) {
        break missingId;
      }

      return new ActivityQuadevelPdfManagerBinding((RelativeLayout) rootView, composeViewContainer,
          errorContainer);
    }
    // Turns the numeric id into its resource name, of the form package:type/entry, so the message
    // names the view rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
