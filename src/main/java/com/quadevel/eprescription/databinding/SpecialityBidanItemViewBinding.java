/*
 * Creates or wraps a list row whose root is a ConstraintLayout holding an arrow icon and a name
 * text view. inflate builds the row detached, optionally adds it to a parent, and hands it to
 * bind. bind finds both children or throws naming the first missing one.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class SpecialityBidanItemViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivArrowRight;

  @NonNull
  public final TextView tvSpecialityName;

  private SpecialityBidanItemViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivArrowRight, @NonNull TextView tvSpecialityName) {
    this.rootView = rootView;
    this.ivArrowRight = ivArrowRight;
    this.tvSpecialityName = tvSpecialityName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpecialityBidanItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot false still lets the parent supply the root's layout parameters but
    // leaves the row detached, so attaching is a separate, explicit step.
    View root = inflater.inflate(R.layout.speciality_bidan_item_view, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpecialityBidanItemViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The arrow icon is checked first. If both children are missing, the message names
      // ivArrowRight.
      id = R.ViewIds.ivArrowRight;
      ImageView ivArrowRight = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowRight == null) {
        break missingId;
      }

      id = R.ViewIds.tvSpecialityName;
      TextView tvSpecialityName = ViewBindings.findChildViewById(rootView, id);
      if (tvSpecialityName == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws a ClassCastException.
      return new SpecialityBidanItemViewBinding((ConstraintLayout) rootView, ivArrowRight, tvSpecialityName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
