/*
 * Binds a view the caller has already inflated and whose root is a LinearLayout. The root doubles
 * as containerEmpty, and an image and a text child are found inside it by id. If either child is
 * absent, a NullPointerException naming its resource is thrown instead of returning a binding.
 */
package com.quadevel.doctor.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;

public final class EmptyLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field holds the same object as rootView, so it and getRoot return one view.
   */
  @NonNull
  public final LinearLayout containerEmpty;

  @NonNull
  public final ImageView emptyLayoutImage;

  @NonNull
  public final TextView emptyLayoutText;

  private EmptyLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout containerEmpty,
      @NonNull ImageView emptyLayoutImage, @NonNull TextView emptyLayoutText) {
    this.rootView = rootView;
    this.containerEmpty = containerEmpty;
    this.emptyLayoutImage = emptyLayoutImage;
    this.emptyLayoutText = emptyLayoutText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id set.
    int id;
    missingId: {
      // containerEmpty is the root itself rather than a lookup, so it can never be missing. This
      // cast runs before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException first.
      LinearLayout containerEmpty = (LinearLayout) rootView;

      id = R.id.emptyLayoutImage;
      ImageView emptyLayoutImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayoutImage == null) {
        break missingId;
      }

      id = R.id.emptyLayoutText;
      TextView emptyLayoutText = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayoutText == null) {
        break missingId;
      }

      return new EmptyLayoutBinding((LinearLayout) rootView, containerEmpty, emptyLayoutImage,
          emptyLayoutText);
    }
    // Only a break reaches this line. id then holds the image or text id that was not found, and
    // getResourceName makes it readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
