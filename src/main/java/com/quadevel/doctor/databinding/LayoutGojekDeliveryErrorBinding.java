/*
 * Binds a delivery error layout whose root is a RelativeLayout holding two buttons and two text
 * views. bind checks btn_no, btn_yes, tv_desc and tv_sorry in that order and throws on the first
 * missing one. Otherwise it passes them, with the root, to the private constructor, and getRoot
 * then returns that root.
 */
package com.quadevel.doctor.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R.ViewId;

public final class LayoutGojekDeliveryErrorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnNo;

  @NonNull
  public final Button btnYes;

  /**
   * Refers to the same RelativeLayout object as rootView, not to a separate child.
   */
  @NonNull
  public final RelativeLayout gojekFailure;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvSorry;

  private LayoutGojekDeliveryErrorBinding(@NonNull RelativeLayout rootView, @NonNull Button btnNo,
      @NonNull Button btnYes, @NonNull RelativeLayout gojekFailure, @NonNull TextView tvDesc,
      @NonNull TextView tvSorry) {
    this.rootView = rootView;
    this.btnNo = btnNo;
    this.btnYes = btnYes;
    this.gojekFailure = gojekFailure;
    this.tvDesc = tvDesc;
    this.tvSorry = tvSorry;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGojekDeliveryErrorBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // with its id set, so the error below can name it.
    int id;
    missingId: {
      // btn_no is checked first, so a layout missing both buttons reports btn_no.
      id = ViewId.btn_no;
      Button btnNo = ViewBindings.findChildViewById(rootView, id);
      if (btnNo == null) {
        break missingId;
      }

      id = ViewId.btn_yes;
      Button btnYes = ViewBindings.findChildViewById(rootView, id);
      if (btnYes == null) {
        break missingId;
      }

      // No lookup happens here: the root itself fills this field, so this step can never break out
      // of the block. A root that is not a RelativeLayout throws ClassCastException at this point,
      // after the buttons but before the text views are checked.
      RelativeLayout gojekFailure = (RelativeLayout) rootView;

      id = ViewId.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = ViewId.tv_sorry;
      TextView tvSorry = ViewBindings.findChildViewById(rootView, id);
      if (tvSorry == null) {
        break missingId;
      }

      return new LayoutGojekDeliveryErrorBinding((RelativeLayout) rootView, btnNo, btnYes,
          gojekFailure, tvDesc, tvSorry);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
