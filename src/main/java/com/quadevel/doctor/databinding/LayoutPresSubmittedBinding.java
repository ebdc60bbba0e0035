/*
 * Binds a layout whose FrameLayout root holds a single success-message text view. bind finds that
 * view by id and casts the root. If the view is absent, it throws NullPointerException with the
 * id's resource name.
 */
package com.quadevel.doctor.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;

public final class LayoutPresSubmittedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView successMessage;

  private LayoutPresSubmittedBinding(@NonNull FrameLayout rootView,
      @NonNull TextView successMessage) {
    this.rootView = rootView;
    this.successMessage = successMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPresSubmittedBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.ViewId.success_message;
      TextView successMessage = ViewBindings.findChildViewById(rootView, id);
      if (successMessage == null) {
        break missingId;
      }

      // The FrameLayout cast happens only after the lookup succeeds. A missing success_message is
      // therefore reported before a wrong root type would be.
      return new LayoutPresSubmittedBinding((FrameLayout) rootView, successMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
