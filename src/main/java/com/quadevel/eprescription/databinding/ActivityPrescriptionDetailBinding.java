/*
 * Gives typed references to the views of the prescription-detail layout, so callers never search
 * by ID after setup. Either inflate overload builds the view tree and passes its root to bind, or
 * bind can be called on a tree inflated elsewhere. bind resolves each required child in a fixed
 * order and only then calls the private constructor. An instance is therefore either fully
 * populated or never created, and every field is final.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.androidcommons.animations.indicator.AVLoadingIndicatorView;
import com.quadevel.eprescription.R;

public final class ActivityPrescriptionDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView ivIcon;

  @NonNull
  public final AVLoadingIndicatorView loader;

  @NonNull
  public final FrameLayout loaderContainer;

  /**
   * Not looked up by ID: bind casts the root view itself, so this field and rootView always hold
   * the same object.
   */
  @NonNull
  public final RelativeLayout parentContainer;

  @NonNull
  public final Toolbar prescriptionToolBar;

  @NonNull
  public final FrameLayout subFragContainer;

  @NonNull
  public final AppCompatTextView tvDoctorNotesHeader;

  @NonNull
  public final AppCompatTextView tvSentDateTime;

  private ActivityPrescriptionDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView ivIcon, @NonNull AVLoadingIndicatorView loader,
      @NonNull FrameLayout loaderContainer, @NonNull RelativeLayout parentContainer,
      @NonNull Toolbar prescriptionToolBar, @NonNull FrameLayout subFragContainer,
      @NonNull AppCompatTextView tvDoctorNotesHeader, @NonNull AppCompatTextView tvSentDateTime) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.loader = loader;
    this.loaderContainer = loaderContainer;
    this.parentContainer = parentContainer;
    this.prescriptionToolBar = prescriptionToolBar;
    this.subFragContainer = subFragContainer;
    this.tvDoctorNotesHeader = tvDoctorNotesHeader;
    this.tvSentDateTime = tvSentDateTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrescriptionDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a container and stays unattached
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrescriptionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the root here, and attaching is done separately
    // below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_prescription_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrescriptionDetailBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks past the end of this block with id still holding the ID just
    // tried, so the code after the block names exactly that view.
    missingId: {
      id = R.ViewIds.ivIcon;
      AppCompatImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.ViewIds.loader;
      AVLoadingIndicatorView loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.ViewIds.loaderContainer;
      FrameLayout loaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (loaderContainer == null) {
        break missingId;
      }

      // The root is cast partway through the lookups. If the root is not a RelativeLayout, a
      // missing ivIcon, loader or loaderContainer is still reported, but any later problem gives
      // way to a ClassCastException here.
      RelativeLayout parentContainer = (RelativeLayout) rootView;

      id = R.ViewIds.prescriptionToolBar;
      Toolbar prescriptionToolBar = ViewBindings.findChildViewById(rootView, id);
      if (prescriptionToolBar == null) {
        break missingId;
      }

      // The resource ID is sub_frag_container while the field is subFragContainer, so an error for
      // this view names sub_frag_container.
      id = R.ViewIds.sub_frag_container;
      FrameLayout subFragContainer = ViewBindings.findChildViewById(rootView, id);
      if (subFragContainer == null) {
        break missingId;
      }

      id = R.ViewIds.tvDoctorNotesHeader;
      AppCompatTextView tvDoctorNotesHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvDoctorNotesHeader == null) {
        break missingId;
      }

      id = R.ViewIds.tvSentDateTime;
      AppCompatTextView tvSentDateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSentDateTime == null) {
        break missingId;
      }

      return new ActivityPrescriptionDetailBinding(parentContainer, ivIcon, loader, loaderContainer,
          parentContainer, prescriptionToolBar, subFragContainer, tvDoctorNotesHeader,
          tvSentDateTime);
    }
    // Converts the numeric ID to its package:type/entry resource name for the message; an ID the
    // resources do not know throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
