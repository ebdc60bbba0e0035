/*
 * Inflates the doctor referral recommendation layout and binds a ConstraintLayout root to nine
 * required child views. These are copy and edit icons, a rounded doctor image, a nested
 * ConstraintLayout notes box, and five text views. bind looks up each view in a fixed order and
 * stops at the first one that is absent, throwing a NullPointerException that names its resource
 * ID. Otherwise it constructs the binding with every field non-null. The inflate overloads leave
 * attachment to their own addView call rather than to the inflater.
 */
package com.quadevel.doctor.consultation.databinding;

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

import com.quadevel.androidcommons.widget.RoundedImageView;
import com.quadevel.doctor.consultation.R;

public final class DoctorReferralRecommendationViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCopyNotes;

  /**
   * bind types this lookup as RoundedImageView, so the view under this ID has to be that class or
   * a ClassCastException follows.
   */
  @NonNull
  public final RoundedImageView ivDoctorReferralIcon;

  @NonNull
  public final ImageView ivEditNotes;

  /**
   * A ConstraintLayout nested inside the root ConstraintLayout; the generic lookup result is cast
   * to this type, so a different widget under this ID throws ClassCastException.
   */
  @NonNull
  public final ConstraintLayout llReferralNotesBox;

  @NonNull
  public final TextView tvDoctorReferralExperience;

  @NonNull
  public final TextView tvDoctorReferralName;

  @NonNull
  public final TextView tvDoctorReferralSpeciality;

  @NonNull
  public final TextView tvReferralNotesMessage;

  @NonNull
  public final TextView tvReferralNotesTitle;

  /**
   * Private; only bind constructs instances, and only after all nine lookups have succeeded.
   */
  private DoctorReferralRecommendationViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCopyNotes, @NonNull RoundedImageView ivDoctorReferralIcon,
      @NonNull ImageView ivEditNotes, @NonNull ConstraintLayout llReferralNotesBox,
      @NonNull TextView tvDoctorReferralExperience, @NonNull TextView tvDoctorReferralName,
      @NonNull TextView tvDoctorReferralSpeciality, @NonNull TextView tvReferralNotesMessage,
      @NonNull TextView tvReferralNotesTitle) {
    this.rootView = rootView;
    this.ivCopyNotes = ivCopyNotes;
    this.ivDoctorReferralIcon = ivDoctorReferralIcon;
    this.ivEditNotes = ivEditNotes;
    this.llReferralNotesBox = llReferralNotesBox;
    this.tvDoctorReferralExperience = tvDoctorReferralExperience;
    this.tvDoctorReferralName = tvDoctorReferralName;
    this.tvDoctorReferralSpeciality = tvDoctorReferralSpeciality;
    this.tvReferralNotesMessage = tvReferralNotesMessage;
    this.tvReferralNotesTitle = tvReferralNotesTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DoctorReferralRecommendationViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so nothing is attached and no parent
    // layout params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DoctorReferralRecommendationViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is the layout's own root; attachToParent true with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.doctor_referral_recommendation_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the inflated root whether or not it was added to the parent.
    return bind(root);
  }

  @NonNull
  public static DoctorReferralRecommendationViewBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so on break it names the view that was not found.
    // Example: if ivCopyNotes and ivDoctorReferralIcon exist but ivEditNotes does not, the message
    // names ivEditNotes and the remaining six lookups never run.
    missingId: {
      id = R.id.ivCopyNotes;
      ImageView ivCopyNotes = ViewBindings.findChildViewById(rootView, id);
      if (ivCopyNotes == null) {
        break missingId;
      }

      id = R.id.ivDoctorReferralIcon;
      RoundedImageView ivDoctorReferralIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDoctorReferralIcon == null) {
        break missingId;
      }

      id = R.id.ivEditNotes;
      ImageView ivEditNotes = ViewBindings.findChildViewById(rootView, id);
      if (ivEditNotes == null) {
        break missingId;
      }

      id = R.id.llReferralNotesBox;
      ConstraintLayout llReferralNotesBox = ViewBindings.findChildViewById(rootView, id);
      if (llReferralNotesBox == null) {
        break missingId;
      }

      id = R.id.tvDoctorReferralExperience;
      TextView tvDoctorReferralExperience = ViewBindings.findChildViewById(rootView, id);
      if (tvDoctorReferralExperience == null) {
        break missingId;
      }

      id = R.id.tvDoctorReferralName;
      TextView tvDoctorReferralName = ViewBindings.findChildViewById(rootView, id);
      if (tvDoctorReferralName == null) {
        break missingId;
      }

      id = R.id.tvDoctorReferralSpeciality;
      TextView tvDoctorReferralSpeciality = ViewBindings.findChildViewById(rootView, id);
      if (tvDoctorReferralSpeciality == null) {
        break missingId;
      }

      id = R.id.tvReferralNotesMessage;
      TextView tvReferralNotesMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvReferralNotesMessage == null) {
        break missingId;
      }

      id = R.id.tvReferralNotesTitle;
      TextView tvReferralNotesTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReferralNotesTitle == null) {
        break missingId;
      }

      // The cast assumes the bound view is a ConstraintLayout; another root type throws
      // ClassCastException.
      return new DoctorReferralRecommendationViewBinding((ConstraintLayout) rootView, ivCopyNotes,
          ivDoctorReferralIcon, ivEditNotes, llReferralNotesBox, tvDoctorReferralExperience,
          tvDoctorReferralName, tvDoctorReferralSpeciality, tvReferralNotesMessage,
          tvReferralNotesTitle);
    }
    // Reached only through break, because passing all nine checks returns from inside the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
