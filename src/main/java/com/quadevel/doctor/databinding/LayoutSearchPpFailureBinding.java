/*
 * Binds a layout with a single required image view, whose ConstraintLayout root is also exposed as
 * layoutSearchFailure. bind either returns the binding or throws NullPointerException naming the
 * missing image id.
 */
package com.quadevel.doctor.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;

public final class LayoutSearchPpFailureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivEmptySearch;

  /**
   * Same object as rootView, taken from the root cast rather than from a child lookup.
   */
  @NonNull
  public final ConstraintLayout layoutSearchFailure;

  private LayoutSearchPpFailureBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivEmptySearch, @NonNull ConstraintLayout layoutSearchFailure) {
    this.rootView = rootView;
    this.ivEmptySearch = ivEmptySearch;
    this.layoutSearchFailure = layoutSearchFailure;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchPpFailureBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // This is the only lookup, so when bind throws, the message always names this id.
      id = R.ViewId.ivEmptySearch;
      ImageView ivEmptySearch = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptySearch == null) {
        break missingId;
      }

      // The cast comes after the lookup, so a wrong root type shows up as ClassCastException only
      // when the image view exists.
      ConstraintLayout layoutSearchFailure = (ConstraintLayout) rootView;

      return new LayoutSearchPpFailureBinding((ConstraintLayout) rootView, ivEmptySearch,
          layoutSearchFailure);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
