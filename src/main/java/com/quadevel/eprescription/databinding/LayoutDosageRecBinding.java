/*
 * Binds a row with a toggle and two TextViews in a ConstraintLayout root. bind checks the toggle
 * and both labels by id. It exposes them, plus the root under a second name, through final fields.
 * If any of the three children is missing, it throws a NullPointerException naming the first one
 * absent.
 */
package com.quadevel.eprescription.databinding;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class LayoutDosageRecBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ToggleButton cbDosageRec;

  @NonNull
  public final ConstraintLayout layoutDosageRecLayout;

  @NonNull
  public final TextView tvDosageRecTitle;

  @NonNull
  public final TextView tvDosageRecValue;

  private LayoutDosageRecBinding(@NonNull ConstraintLayout rootView,
      @NonNull ToggleButton cbDosageRec, @NonNull ConstraintLayout layoutDosageRecLayout,
      @NonNull TextView tvDosageRecTitle, @NonNull TextView tvDosageRecValue) {
    this.rootView = rootView;
    this.cbDosageRec = cbDosageRec;
    this.layoutDosageRecLayout = layoutDosageRecLayout;
    this.tvDosageRecTitle = tvDosageRecTitle;
    this.tvDosageRecValue = tvDosageRecValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDosageRecBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.ViewIds.cbDosageRec;
      // The ToggleButton type is enforced by the assignment, so a view of any other class with
      // this id throws ClassCastException here.
      ToggleButton cbDosageRec = ViewBindings.findChildViewById(rootView, id);
      if (cbDosageRec == null) {
        break missingId;
      }

      // layoutDosageRecLayout is the cast root, not a lookup, so it equals rootView. Because the
      // cast comes after the first lookup, a root that is not a ConstraintLayout throws
      // ClassCastException only once cbDosageRec has been found.
      ConstraintLayout layoutDosageRecLayout = (ConstraintLayout) rootView;

      id = R.ViewIds.tvDosageRecTitle;
      TextView tvDosageRecTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDosageRecTitle == null) {
        break missingId;
      }

      id = R.ViewIds.tvDosageRecValue;
      TextView tvDosageRecValue = ViewBindings.findChildViewById(rootView, id);
      if (tvDosageRecValue == null) {
        break missingId;
      }

      return new LayoutDosageRecBinding((ConstraintLayout) rootView, cbDosageRec, layoutDosageRecLayout, tvDosageRecTitle, tvDosageRecValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
