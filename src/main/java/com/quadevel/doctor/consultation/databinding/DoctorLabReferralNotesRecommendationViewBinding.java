/*
 * Inflates the lab referral notes recommendation layout and wraps its ConstraintLayout root
 * together with two required child views. Both inflate overloads inflate the layout without
 * attaching it, optionally add the root to the parent themselves, and hand the view to bind. bind
 * looks up each child by ID and throws a NullPointerException naming the first one it cannot find.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.consultation.R;

public final class DoctorLabReferralNotesRecommendationViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout labTestReferralPackageTestInfoLayout;

  @NonNull
  public final TextView noOfProceduresLeftTv;

  private DoctorLabReferralNotesRecommendationViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout labTestReferralPackageTestInfoLayout,
      @NonNull TextView noOfProceduresLeftTv) {
    this.rootView = rootView;
    this.labTestReferralPackageTestInfoLayout = labTestReferralPackageTestInfoLayout;
    this.noOfProceduresLeftTv = noOfProceduresLeftTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DoctorLabReferralNotesRecommendationViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so nothing is attached and no parent layout params are
    // applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DoctorLabReferralNotesRecommendationViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done below rather than by the inflater, so root stays the layout's own root
    // view and not the parent; with attachToParent true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.doctor_lab_referral_notes_recommendation_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DoctorLabReferralNotesRecommendationViewBinding bind(@NonNull View rootView) {
    int id;
    // Each required lookup stores its ID in id before the null check, so breaking out of the block
    // leaves id naming exactly the view that was missing.
    missingId: {
      id = R.id.lab_test_referral_package_test_info_layout;
      LinearLayout labTestReferralPackageTestInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (labTestReferralPackageTestInfoLayout == null) {
        break missingId;
      }

      id = R.id.no_of_procedures_left_tv;
      TextView noOfProceduresLeftTv = ViewBindings.findChildViewById(rootView, id);
      if (noOfProceduresLeftTv == null) {
        break missingId;
      }

      // The cast assumes the bound view is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new DoctorLabReferralNotesRecommendationViewBinding((ConstraintLayout) rootView,
          labTestReferralPackageTestInfoLayout, noOfProceduresLeftTv);
    }
    // Reached only through break; getResourceName turns the numeric ID into its package:type/entry
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
