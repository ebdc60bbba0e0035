/*
 * Binds a delivery success layout whose RelativeLayout root holds an image and two text views.
 * bind takes the root itself as one field, then looks up iv_success, tv_success and
 * tv_success_desc in order. It throws on the first missing id and otherwise builds the binding
 * through the private constructor.
 */
package com.quadevel.doctor.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R.ViewId;

public final class LayoutGojekDeliverySuceessBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same object as rootView; it is the cast root, not a looked-up child.
   */
  @NonNull
  public final RelativeLayout gojekSuccess;

  @NonNull
  public final ImageView ivSuccess;

  @NonNull
  public final TextView tvSuccess;

  @NonNull
  public final TextView tvSuccessDesc;

  private LayoutGojekDeliverySuceessBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout gojekSuccess, @NonNull ImageView ivSuccess,
      @NonNull TextView tvSuccess, @NonNull TextView tvSuccessDesc) {
    this.rootView = rootView;
    this.gojekSuccess = gojekSuccess;
    this.ivSuccess = ivSuccess;
    this.tvSuccess = tvSuccess;
    this.tvSuccessDesc = tvSuccessDesc;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGojekDeliverySuceessBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // with its id set, so the error below can name it.
    int id;
    missingId: {
      // Taken first and without a lookup, so the cast is the first step that can fail: a root that
      // is not a RelativeLayout throws ClassCastException before any id is checked, and id is
      // never read on that path.
      RelativeLayout gojekSuccess = (RelativeLayout) rootView;

      id = ViewId.iv_success;
      ImageView ivSuccess = ViewBindings.findChildViewById(rootView, id);
      if (ivSuccess == null) {
        break missingId;
      }

      id = ViewId.tv_success;
      TextView tvSuccess = ViewBindings.findChildViewById(rootView, id);
      if (tvSuccess == null) {
        break missingId;
      }

      id = ViewId.tv_success_desc;
      TextView tvSuccessDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvSuccessDesc == null) {
        break missingId;
      }

      return new LayoutGojekDeliverySuceessBinding((RelativeLayout) rootView, gojekSuccess,
          ivSuccess, tvSuccess, tvSuccessDesc);
    }
    // id is definitely assigned here, since each break follows its own id assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
