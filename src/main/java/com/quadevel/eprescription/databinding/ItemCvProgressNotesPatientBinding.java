/*
 * Holds typed references to the views of the item_cv_progress_notes_patient layout, so callers
 * reach them without repeated id searches. Either inflate method builds the view tree from that
 * layout and passes its root to bind. bind looks up each required child by id, stops at the first
 * one that is absent and reports it by resource name; otherwise it passes all references to the
 * private constructor. The instance keeps no state beyond these final references, so it stays tied
 * to the one tree it was bound to.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

/**
 * Instances come only from bind, because the constructor is private, and each public field is
 * fixed at bind time and never reassigned.
 */
public final class ItemCvProgressNotesPatientBinding implements ViewBinding {
  /**
   * Root of the bound tree; it is the same object as progressNotesForPatientView, since both hold
   * the view passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnProgressNotes;

  @NonNull
  public final ConstraintLayout clProgressNotes;

  @NonNull
  public final ConstraintLayout clProgressNotesCanNotBeViewed;

  @NonNull
  public final ConstraintLayout cvProgressNotes;

  @NonNull
  public final ConstraintLayout headerContainer;

  @NonNull
  public final AppCompatImageView ivIcon;

  @NonNull
  public final AppCompatImageView ivInfo;

  /**
   * This is not a separate child: bind fills it with the root view cast to LinearLayout, so it and
   * getRoot return the same instance.
   */
  @NonNull
  public final LinearLayout progressNotesForPatientView;

  @NonNull
  public final AppCompatTextView tvConsultedWith;

  @NonNull
  public final AppCompatTextView tvConsultedWithHeader;

  @NonNull
  public final AppCompatTextView tvFollowedUp;

  @NonNull
  public final AppCompatTextView tvFollowedUpHeader;

  @NonNull
  public final AppCompatTextView tvLastConsultation;

  @NonNull
  public final AppCompatTextView tvLastConsultationHeader;

  @NonNull
  public final AppCompatTextView tvLatestDiagnosis;

  @NonNull
  public final AppCompatTextView tvLatestDiagnosisHeader;

  @NonNull
  public final AppCompatTextView tvProgressNotesCanNotBeViewed;

  @NonNull
  public final AppCompatTextView tvProgressNotesHeader;

  @NonNull
  public final AppCompatTextView tvSentDateTime;

  @NonNull
  public final View viewDivider1;

  @NonNull
  public final View viewWhite;

  /**
   * Only stores its arguments; the non-null checks have already been done in bind, which is its
   * only caller.
   */
  private ItemCvProgressNotesPatientBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnProgressNotes, @NonNull ConstraintLayout clProgressNotes,
      @NonNull ConstraintLayout clProgressNotesCanNotBeViewed,
      @NonNull ConstraintLayout cvProgressNotes, @NonNull ConstraintLayout headerContainer,
      @NonNull AppCompatImageView ivIcon, @NonNull AppCompatImageView ivInfo,
      @NonNull LinearLayout progressNotesForPatientView,
      @NonNull AppCompatTextView tvConsultedWith,
      @NonNull AppCompatTextView tvConsultedWithHeader,
      @NonNull AppCompatTextView tvFollowedUp, @NonNull AppCompatTextView tvFollowedUpHeader,
      @NonNull AppCompatTextView tvLastConsultation,
      @NonNull AppCompatTextView tvLastConsultationHeader,
      @NonNull AppCompatTextView tvLatestDiagnosis,
      @NonNull AppCompatTextView tvLatestDiagnosisHeader,
      @NonNull AppCompatTextView tvProgressNotesCanNotBeViewed,
      @NonNull AppCompatTextView tvProgressNotesHeader, @NonNull AppCompatTextView tvSentDateTime,
      @NonNull View viewDivider1, @NonNull View viewWhite) {
    this.rootView = rootView;
    this.btnProgressNotes = btnProgressNotes;
    this.clProgressNotes = clProgressNotes;
    this.clProgressNotesCanNotBeViewed = clProgressNotesCanNotBeViewed;
    this.cvProgressNotes = cvProgressNotes;
    this.headerContainer = headerContainer;
    this.ivIcon = ivIcon;
    this.ivInfo = ivInfo;
    this.progressNotesForPatientView = progressNotesForPatientView;
    this.tvConsultedWith = tvConsultedWith;
    this.tvConsultedWithHeader = tvConsultedWithHeader;
    this.tvFollowedUp = tvFollowedUp;
    this.tvFollowedUpHeader = tvFollowedUpHeader;
    this.tvLastConsultation = tvLastConsultation;
    this.tvLastConsultationHeader = tvLastConsultationHeader;
    this.tvLatestDiagnosis = tvLatestDiagnosis;
    this.tvLatestDiagnosisHeader = tvLatestDiagnosisHeader;
    this.tvProgressNotesCanNotBeViewed = tvProgressNotesCanNotBeViewed;
    this.tvProgressNotesHeader = tvProgressNotesHeader;
    this.tvSentDateTime = tvSentDateTime;
    this.viewDivider1 = viewDivider1;
    this.viewWhite = viewWhite;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCvProgressNotesPatientBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater builds no layout parameters for the root and does not attach
    // it, so the caller must add the view to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCvProgressNotesPatientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters that match it. The
    // false keeps the view detached until the explicit addView below, so attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.item_cv_progress_notes_patient, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attachment, so a missing child throws even though the root has already
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static ItemCvProgressNotesPatientBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // Each step stores its id before searching, and any null result breaks out of this labeled
    // block past the return. Execution then falls through to the error below, with id naming the
    // first absent view in this order.
    missingId: {
      // The lookup's result type comes from the variable, so a view with this id but another class
      // throws ClassCastException here instead of reaching the missing-view message.
      id = R.id.btnProgressNotes;      Button btnProgressNotes = ViewBindings.findChildViewById(rootView, id);
      if (btnProgressNotes == null) {
        break missingId;
      }

      id = R.id.clProgressNotes;      ConstraintLayout clProgressNotes = ViewBindings.findChildViewById(rootView, id);
      if (clProgressNotes == null) {
        break missingId;
      }

      id = R.id.clProgressNotesCanNotBeViewed;      ConstraintLayout clProgressNotesCanNotBeViewed = ViewBindings.findChildViewById(rootView, id);
      if (clProgressNotesCanNotBeViewed == null) {
        break missingId;
      }

      id = R.id.cvProgressNotes;      ConstraintLayout cvProgressNotes = ViewBindings.findChildViewById(rootView, id);
      if (cvProgressNotes == null) {
        break missingId;
      }

      id = R.id.headerContainer;      ConstraintLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.ivIcon;      AppCompatImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ivInfo;      AppCompatImageView ivInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivInfo == null) {
        break missingId;
      }

      // The root itself is used here instead of a lookup, which requires the layout's top view to
      // be a LinearLayout. Any other root type throws ClassCastException, and this cast runs only
      // after the seven lookups above succeed.
      LinearLayout progressNotesForPatientView = (LinearLayout) rootView;

      id = R.id.tvConsultedWith;      AppCompatTextView tvConsultedWith = ViewBindings.findChildViewById(rootView, id);
      if (tvConsultedWith == null) {
        break missingId;
      }

      id = R.id.tvConsultedWithHeader;      AppCompatTextView tvConsultedWithHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvConsultedWithHeader == null) {
        break missingId;
      }

      id = R.id.tvFollowedUp;      AppCompatTextView tvFollowedUp = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowedUp == null) {
        break missingId;
      }

      id = R.id.tvFollowedUpHeader;      AppCompatTextView tvFollowedUpHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowedUpHeader == null) {
        break missingId;
      }

      id = R.id.tvLastConsultation;      AppCompatTextView tvLastConsultation = ViewBindings.findChildViewById(rootView, id);
      if (tvLastConsultation == null) {
        break missingId;
      }

      id = R.id.tvLastConsultationHeader;      AppCompatTextView tvLastConsultationHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvLastConsultationHeader == null) {
        break missingId;
      }

      id = R.id.tvLatestDiagnosis;      AppCompatTextView tvLatestDiagnosis = ViewBindings.findChildViewById(rootView, id);
      if (tvLatestDiagnosis == null) {
        break missingId;
      }

      id = R.id.tvLatestDiagnosisHeader;      AppCompatTextView tvLatestDiagnosisHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvLatestDiagnosisHeader == null) {
        break missingId;
      }

      id = R.id.tvProgressNotesCanNotBeViewed;      AppCompatTextView tvProgressNotesCanNotBeViewed = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressNotesCanNotBeViewed == null) {
        break missingId;
      }

      id = R.id.tvProgressNotesHeader;      AppCompatTextView tvProgressNotesHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressNotesHeader == null) {
        break missingId;
      }

      id = R.id.tvSentDateTime;      AppCompatTextView tvSentDateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSentDateTime == null) {
        break missingId;
      }

      id = R.id.viewDivider1;      View viewDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider1 == null) {
        break missingId;
      }

      id = R.id.viewWhite;      View viewWhite = ViewBindings.findChildViewById(rootView, id);
      if (viewWhite == null) {
        break missingId;
      }

      // Reached only when all twenty lookups found a view. rootView is cast again for the root
      // field, giving the same object as progressNotesForPatientView.
      return new ItemCvProgressNotesPatientBinding((LinearLayout) rootView, btnProgressNotes,
          clProgressNotes, clProgressNotesCanNotBeViewed, cvProgressNotes, headerContainer, ivIcon,
          ivInfo, progressNotesForPatientView, tvConsultedWith, tvConsultedWithHeader, tvFollowedUp,
          tvFollowedUpHeader, tvLastConsultation, tvLastConsultationHeader, tvLatestDiagnosis,
          tvLatestDiagnosisHeader, tvProgressNotesCanNotBeViewed, tvProgressNotesHeader,
          tvSentDateTime, viewDivider1, viewWhite);
    }
    // Turns the numeric id into its full resource name. For example, if tvConsultedWith and
    // tvFollowedUp are both absent, the block breaks at tvConsultedWith first, so the message
    // names package:id/tvConsultedWith.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means callers never receive a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
