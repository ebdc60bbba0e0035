/*
 * Binds the discount price view type's two text views, discountPercent and originalPrice, under a
 * LinearLayout root. inflate builds the layout, optionally attaches it, and passes the root to
 * bind. bind checks discountPercent first, then originalPrice, and returns the holder only when
 * both exist. Otherwise it throws an exception naming the first missing id. There is no getRoot
 * accessor, so callers use the two text fields.
 */
package com.quadevel.androidcommons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.quadevel.androidcommons.R;

public final class ViewTypeDiscountPriceBinding {
  /**
   * Stored from the LinearLayout cast in bind; no method here returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView discountPercent;

  @NonNull
  public final TextView originalPrice;

  private ViewTypeDiscountPriceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView discountPercent, @NonNull TextView originalPrice) {
    this.rootView = rootView;
    this.discountPercent = discountPercent;
    this.originalPrice = originalPrice;
  }

  @NonNull
  public static ViewTypeDiscountPriceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false gives bind the layout's own root. attachToParent true
    // needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.view_type_discount_price, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTypeDiscountPriceBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    // If both views are absent, the exception names discountPercent, because it is checked first
    // and the block exits there.
    missingId: {
      id = R.id.discountPercent;
      TextView discountPercent = ViewBindings.findChildViewById(rootView, id);
      if (discountPercent == null) {
        break missingId;
      }

      id = R.id.originalPrice;
      TextView originalPrice = ViewBindings.findChildViewById(rootView, id);
      if (originalPrice == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after both text views are found.
      return new ViewTypeDiscountPriceBinding((LinearLayout) rootView, discountPercent,
          originalPrice);
    }
    // Turns the failing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
