/*
 * Binds the medicine search result item: a LinearLayout root with a product image, a text
 * container and two product text views. inflate inflates the layout and sends its root to bind.
 * bind looks up the four views in order and throws an exception naming the first one it cannot
 * find. Only a complete set of views produces a binding instance.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;

public final class ItemViewSearchMedicineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgProduct;

  @NonNull
  public final RelativeLayout textContainer;

  @NonNull
  public final TextView tvProductCategory;

  @NonNull
  public final TextView tvProductName;

  private ItemViewSearchMedicineBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgProduct, @NonNull RelativeLayout textContainer,
      @NonNull TextView tvProductCategory, @NonNull TextView tvProductName) {
    this.rootView = rootView;
    this.imgProduct = imgProduct;
    this.textContainer = textContainer;
    this.tvProductCategory = tvProductCategory;
    this.tvProductName = tvProductName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * A non-null parent is required whenever attachToParent is true, because addView is called on
   * it.
   */
  @NonNull
  public static ItemViewSearchMedicineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the root without attaching it, and attachment happens
    // only in the explicit step below.
    View root = inflater.inflate(R.layout.item_view_search_medicine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemViewSearchMedicineBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so after a break it names the view that was not found.
    int id;
    missingId: {
      id = R.ViewId.img_product;
      ImageView imgProduct = ViewBindings.findChildViewById(rootView, id);
      if (imgProduct == null) {
        break missingId;
      }

      // textContainer is bound as its own view alongside the two text views, which are looked up
      // separately from the same root.
      id = R.ViewId.textContainer;
      RelativeLayout textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      // Only reached if the image and the text container were both found. For example, a missing
      // img_product stops the search at the first lookup.
      id = R.ViewId.tvProductCategory;
      TextView tvProductCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvProductCategory == null) {
        break missingId;
      }

      id = R.ViewId.tvProductName;
      TextView tvProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvProductName == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout.
      return new ItemViewSearchMedicineBinding((LinearLayout) rootView, imgProduct, textContainer,
          tvProductCategory, tvProductName);
    }
    // Converts the numeric id to its resource name so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
