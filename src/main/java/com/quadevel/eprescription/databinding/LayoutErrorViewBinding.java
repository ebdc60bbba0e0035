/*
 * Wraps an error panel in a LinearLayout root. bind looks up a button, an image and a message
 * TextView by id and, if all three exist, returns a holder with them in final fields. The first
 * absent view, in the order button, image, message, ends bind with a NullPointerException naming
 * its resource.
 */
package com.quadevel.eprescription.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class LayoutErrorViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnTryAgain;

  @NonNull
  public final ImageView ivDoctor;

  @NonNull
  public final TextView tvErrorMessage;

  private LayoutErrorViewBinding(@NonNull LinearLayout rootView, @NonNull Button btnTryAgain,
      @NonNull ImageView ivDoctor, @NonNull TextView tvErrorMessage) {
    this.rootView = rootView;
    this.btnTryAgain = btnTryAgain;
    this.ivDoctor = ivDoctor;
    this.tvErrorMessage = tvErrorMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutErrorViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Setting id before each lookup is what lets the throw below report the right view. If a
      // lookup ran before its id assignment, the message would name the previous id instead.
      id = R.ViewIds.btnTryAgain;
      Button btnTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (btnTryAgain == null) {
        break missingId;
      }

      id = R.ViewIds.ivDoctor;
      ImageView ivDoctor = ViewBindings.findChildViewById(rootView, id);
      if (ivDoctor == null) {
        break missingId;
      }

      id = R.ViewIds.tvErrorMessage;
      TextView tvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws ClassCastException even
      // when all three children were found.
      return new LayoutErrorViewBinding((LinearLayout) rootView, btnTryAgain, ivDoctor,
          tvErrorMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
