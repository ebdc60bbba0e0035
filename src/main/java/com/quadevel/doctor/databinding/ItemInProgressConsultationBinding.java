/*
 * Binds the in-progress consultation list item: it inflates or takes a FrameLayout-rooted view,
 * finds its seventeen required child views by id and stores each in a public final field. inflate
 * produces the root view and passes it to bind, so both paths go through the same lookups. bind
 * checks the views one at a time in a fixed order and stops at the first one it cannot find,
 * throwing an exception that names that view's id. viewContainer is not looked up: it is the root
 * itself, so it and getRoot return the same view.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;

public final class ItemInProgressConsultationBinding implements ViewBinding {
  /**
   * Exposed through getRoot. It holds the same FrameLayout object as viewContainer.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView icConsultationFromValidation;

  @NonNull
  public final ImageView icFollowupConsultation;

  @NonNull
  public final ImageView imgLastMessageStatus;

  @NonNull
  public final ImageView ivScheduleConsultation;

  @NonNull
  public final LinearLayout layoutPatientName;

  @NonNull
  public final RelativeLayout llTextSection;

  @NonNull
  public final LinearLayout llTime;

  @NonNull
  public final TextView tvAidaAssessmentStatus;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView tvIconBadge;

  @NonNull
  public final TextView tvLastComment;

  @NonNull
  public final TextView tvPatientName;

  @NonNull
  public final TextView tvProfileMismatchStatus;

  @NonNull
  public final TextView tvTimeConsultation;

  @NonNull
  public final TextView tvTimeElapsed;

  @NonNull
  public final TextView tvTreatmentStatus;

  @NonNull
  public final TextView tvYetToBegin;

  /**
   * Not found by id; bind fills it with the root view cast to FrameLayout, so it cannot be missing
   * the way the other views can.
   */
  @NonNull
  public final FrameLayout viewContainer;

  @NonNull
  public final View viewLine;

  /**
   * Private, so bind is the only way to create an instance. Every view argument except the root
   * has already passed a null check there.
   */
  private ItemInProgressConsultationBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView icConsultationFromValidation, @NonNull ImageView icFollowupConsultation,
      @NonNull ImageView imgLastMessageStatus, @NonNull ImageView ivScheduleConsultation,
      @NonNull LinearLayout layoutPatientName, @NonNull RelativeLayout llTextSection,
      @NonNull LinearLayout llTime, @NonNull TextView tvAidaAssessmentStatus,
      @NonNull TextView tvHeader, @NonNull TextView tvIconBadge,
      @NonNull TextView tvLastComment, @NonNull TextView tvPatientName,
      @NonNull TextView tvProfileMismatchStatus, @NonNull TextView tvTimeConsultation,
      @NonNull TextView tvTimeElapsed, @NonNull TextView tvTreatmentStatus,
      @NonNull TextView tvYetToBegin, @NonNull FrameLayout viewContainer, @NonNull View viewLine) {
    this.rootView = rootView;
    this.icConsultationFromValidation = icConsultationFromValidation;
    this.icFollowupConsultation = icFollowupConsultation;
    this.imgLastMessageStatus = imgLastMessageStatus;
    this.ivScheduleConsultation = ivScheduleConsultation;
    this.layoutPatientName = layoutPatientName;
    this.llTextSection = llTextSection;
    this.llTime = llTime;
    this.tvAidaAssessmentStatus = tvAidaAssessmentStatus;
    this.tvHeader = tvHeader;
    this.tvIconBadge = tvIconBadge;
    this.tvLastComment = tvLastComment;
    this.tvPatientName = tvPatientName;
    this.tvProfileMismatchStatus = tvProfileMismatchStatus;
    this.tvTimeConsultation = tvTimeConsultation;
    this.tvTimeElapsed = tvTimeElapsed;
    this.tvTreatmentStatus = tvTreatmentStatus;
    this.tvYetToBegin = tvYetToBegin;
    this.viewContainer = viewContainer;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent is allowed only when attachToParent is false, because attaching calls
   * parent.addView.
   */
  @NonNull
  public static ItemInProgressConsultationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets layout params suited to it, but attachment is left to
    // the next step. That keeps the inflated root as the value handed to bind, not the parent.
    View root = inflater.inflate(R.layout.item_in_progress_consultation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Throws if the inflated layout lacks any required child view.
    return bind(root);
  }

  /**
   * Requires rootView to be a FrameLayout; any other type causes a ClassCastException when it is
   * cast below.
   */
  @NonNull
  public static ItemInProgressConsultationBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so after a break it still holds the id of the view that was not
    // found.
    int id;
    // Each failed lookup breaks out of this block to the error code after it, so a successful run
    // never reaches that code.
    missingId: {
      // The lookups run in field order. For example, if only tv_header is absent, the first eight
      // views are found and the break at tv_header reports that id, without checking the later
      // views.
      id = R.ViewId.ic_consultation_from_validation;
      ImageView icConsultationFromValidation = ViewBindings.findChildViewById(rootView, id);
      if (icConsultationFromValidation == null) {
        break missingId;
      }

      id = R.ViewId.ic_followup_consultation;
      ImageView icFollowupConsultation = ViewBindings.findChildViewById(rootView, id);
      if (icFollowupConsultation == null) {
        break missingId;
      }

      id = R.ViewId.img_last_message_status;
      ImageView imgLastMessageStatus = ViewBindings.findChildViewById(rootView, id);
      if (imgLastMessageStatus == null) {
        break missingId;
      }

      id = R.ViewId.iv_schedule_consultation;
      ImageView ivScheduleConsultation = ViewBindings.findChildViewById(rootView, id);
      if (ivScheduleConsultation == null) {
        break missingId;
      }

      id = R.ViewId.layout_patient_name;
      LinearLayout layoutPatientName = ViewBindings.findChildViewById(rootView, id);
      if (layoutPatientName == null) {
        break missingId;
      }

      id = R.ViewId.ll_text_section;
      RelativeLayout llTextSection = ViewBindings.findChildViewById(rootView, id);
      if (llTextSection == null) {
        break missingId;
      }

      id = R.ViewId.ll_time;
      LinearLayout llTime = ViewBindings.findChildViewById(rootView, id);
      if (llTime == null) {
        break missingId;
      }

      id = R.ViewId.tv_aida_assessment_status;
      TextView tvAidaAssessmentStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvAidaAssessmentStatus == null) {
        break missingId;
      }

      id = R.ViewId.tv_header;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.ViewId.tv_icon_badge;
      TextView tvIconBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvIconBadge == null) {
        break missingId;
      }

      id = R.ViewId.tv_last_comment;
      TextView tvLastComment = ViewBindings.findChildViewById(rootView, id);
      if (tvLastComment == null) {
        break missingId;
      }

      id = R.ViewId.tv_patient_name;
      TextView tvPatientName = ViewBindings.findChildViewById(rootView, id);
      if (tvPatientName == null) {
        break missingId;
      }

      id = R.ViewId.tv_profile_mismatch_status;
      TextView tvProfileMismatchStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileMismatchStatus == null) {
        break missingId;
      }

      id = R.ViewId.tv_time_consultation;
      TextView tvTimeConsultation = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeConsultation == null) {
        break missingId;
      }

      id = R.ViewId.tv_time_elapsed;
      TextView tvTimeElapsed = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeElapsed == null) {
        break missingId;
      }

      id = R.ViewId.tvTreatmentStatus;
      TextView tvTreatmentStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvTreatmentStatus == null) {
        break missingId;
      }

      id = R.ViewId.tv_yet_to_begin;
      TextView tvYetToBegin = ViewBindings.findChildViewById(rootView, id);
      if (tvYetToBegin == null) {
        break missingId;
      }

      // Uses the root directly with no lookup, so no null check is needed here, unlike the views
      // around it.
      FrameLayout viewContainer = (FrameLayout) rootView;

      id = R.ViewId.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // The root is cast twice, once for rootView and once as viewContainer, and the same object
      // is stored in both fields.
      return new ItemInProgressConsultationBinding((FrameLayout) rootView,
          icConsultationFromValidation, icFollowupConsultation, imgLastMessageStatus,
          ivScheduleConsultation, layoutPatientName, llTextSection, llTime,
          tvAidaAssessmentStatus, tvHeader, tvIconBadge, tvLastComment, tvPatientName,
          tvProfileMismatchStatus, tvTimeConsultation, tvTimeElapsed, tvTreatmentStatus,
          tvYetToBegin, viewContainer, viewLine);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is raised as a NullPointerException that carries the missing view's name, not as
    // a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
