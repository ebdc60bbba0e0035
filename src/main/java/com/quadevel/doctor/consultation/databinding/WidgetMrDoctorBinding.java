/*
 * Binds the widget_mr_doctor layout, whose root is a LinearLayout, to typed fields. inflate builds
 * the tree and passes its root to bind, which finds two descendants by id and builds the binding.
 * doctorPrescriptionView is not looked up: bind takes the root view itself for it, so that field
 * and getRoot return the same object.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.androidcommons.loadingSection.LoadingLayout;
import com.quadevel.doctor.consultation.R;

public final class WidgetMrDoctorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout doctorPrescriptionView;

  @NonNull
  public final LinearLayout expandedLayout;

  @NonNull
  public final LoadingLayout medicineWidgetHeaderShimmer;

  private WidgetMrDoctorBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout doctorPrescriptionView, @NonNull LinearLayout expandedLayout,
      @NonNull LoadingLayout medicineWidgetHeaderShimmer) {
    this.rootView = rootView;
    this.doctorPrescriptionView = doctorPrescriptionView;
    this.expandedLayout = expandedLayout;
    this.medicineWidgetHeaderShimmer = medicineWidgetHeaderShimmer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Only this three-argument form is declared here; parent must be non-null when attachToParent is
   * true, since addView is called on it.
   */
  @NonNull
  public static WidgetMrDoctorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps root as the layout's own root for bind; the add below does the attaching
    // when asked.
    View root = inflater.inflate(R.layout.widget_mr_doctor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetMrDoctorBinding bind(@NonNull View rootView) {
    // Every child view is required; the id of the first missing one is reported.
    int id;
    missingId: {
      // A cast of the root, not a child lookup, so it can never be missing; a root that is not a
      // LinearLayout throws ClassCastException here, before any id is checked.
      LinearLayout doctorPrescriptionView = (LinearLayout) rootView;

      id = R.ViewIds.expandedLayout;
      LinearLayout expandedLayout = ViewBindings.findChildViewById(rootView, id);
      if (expandedLayout == null) {
        break missingId;
      }

      id = R.ViewIds.medicineWidgetHeaderShimmer;
      LoadingLayout medicineWidgetHeaderShimmer = ViewBindings.findChildViewById(rootView, id);
      if (medicineWidgetHeaderShimmer == null) {
        break missingId;
      }

      return new WidgetMrDoctorBinding((LinearLayout) rootView, doctorPrescriptionView,
          expandedLayout, medicineWidgetHeaderShimmer);
    }
    // Reached only through a break, with id holding the id of expandedLayout or
    // medicineWidgetHeaderShimmer, whichever lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
