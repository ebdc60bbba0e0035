/*
 * Holds typed references to a close image and a tooltip text view under a ConstraintLayout root,
 * built only by the static bind, which looks each child up by id and throws naming the first view
 * it cannot find.
 */
package com.quadevel.eprescription.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

/**
 * The private constructor leaves bind as the only way to create an instance, so both fields are
 * non-null once the object exists.
 */
public final class LayoutWrongProfileSelectionTooltipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final TextView tvTooltip;

  private LayoutWrongProfileSelectionTooltipBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivClose, @NonNull TextView tvTooltip) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.tvTooltip = tvTooltip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWrongProfileSelectionTooltipBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child view, keeping its id for the error.
    int id;
    missingId: {
      id = R.id.ivClose;
      // Lookups run in field order. If ivClose is absent, id still holds R.id.ivClose and
      // tvTooltip is never searched.
      AppCompatImageView ivClose = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tvTooltip;
      TextView tvTooltip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTooltip == null) {
        break missingId;
      }

      return new LayoutWrongProfileSelectionTooltipBinding((ConstraintLayout) rootView, ivClose,
          tvTooltip);
    }

    // Reached only through a break. Example: with tvTooltip absent, id is R.id.tvTooltip, and
    // getResourceName gives a package:id/tvTooltip style name that ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
