/*
 * Holds typed references to the lab test referral layout's two views, a frame container and a
 * toolbar. inflate creates the layout and passes it to bind. bind finds both views by ID,
 * container first, and throws a NullPointerException naming the first one that is missing.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class ActivityLabTestReferralBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout containerLabTestReferral;

  @NonNull
  public final Toolbar toolbar;

  private ActivityLabTestReferralBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout containerLabTestReferral, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.containerLabTestReferral = containerLabTestReferral;
    this.toolbar = toolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLabTestReferralBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLabTestReferralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater uses the parent only for layout parameters. The view
    // is added manually when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_lab_test_referral, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLabTestReferralBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order, and the first null breaks out of the block with id set to that view's
    // ID, which the error message then names.
    missingId: {
      id = R.id.containerLabTestReferral;
      FrameLayout containerLabTestReferral = ViewBindings.findChildViewById(rootView, id);
      if (containerLabTestReferral == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type fails this cast with a
      // ClassCastException.
      return new ActivityLabTestReferralBinding((ConstraintLayout) rootView,
          containerLabTestReferral, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
