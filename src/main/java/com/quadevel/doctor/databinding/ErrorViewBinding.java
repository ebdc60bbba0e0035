/*
 * Binds a view the caller has already inflated, with a RelativeLayout root, exposing its image,
 * message text and refresh button. bind looks up these three children by id in that order, and
 * throws a NullPointerException naming the first absent one instead of returning a binding.
 */
package com.quadevel.doctor.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;

public final class ErrorViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView errorMsgImage;

  @NonNull
  public final TextView errorMsgTv;

  @NonNull
  public final Button errorRefreshBtn;

  private ErrorViewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView errorMsgImage,
      @NonNull TextView errorMsgTv, @NonNull Button errorRefreshBtn) {
    this.rootView = rootView;
    this.errorMsgImage = errorMsgImage;
    this.errorMsgTv = errorMsgTv;
    this.errorRefreshBtn = errorRefreshBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id set.
    int id;
    // Lookups stop at the first null. For example, if errorMsgTv is absent, bind never searches
    // for errorRefreshBtn, and the exception names errorMsgTv.
    missingId: {
      id = R.id.errorMsgImage;
      ImageView errorMsgImage = ViewBindings.findChildViewById(rootView, id);
      if (errorMsgImage == null) {
        break missingId;
      }

      id = R.id.errorMsgTv;
      TextView errorMsgTv = ViewBindings.findChildViewById(rootView, id);
      if (errorMsgTv == null) {
        break missingId;
      }

      id = R.id.errorRefreshBtn;
      Button errorRefreshBtn = ViewBindings.findChildViewById(rootView, id);
      if (errorRefreshBtn == null) {
        break missingId;
      }

      // This cast happens only after all three children have been found, and throws
      // ClassCastException if the root is not a RelativeLayout.
      return new ErrorViewBinding((RelativeLayout) rootView, errorMsgImage, errorMsgTv,
          errorRefreshBtn);
    }
    // getResourceName converts the id left in place by the break into its package:id/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
