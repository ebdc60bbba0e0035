/*
 * Holds typed references to the views of the lab test referral layout, so callers do not repeat id
 * lookups. A caller either inflates the layout through inflate, which hands the new root to bind,
 * or passes an already inflated root straight to bind. bind looks up each required child in a
 * fixed order and wraps the error view in its own nested binding. It builds the instance only when
 * every lookup succeeds; otherwise it throws, naming the first absent id. All references are
 * final, so one instance stays tied to one view tree.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.quadevel.androidcommons.animations.indicator.AVLoadingIndicatorView;
import com.quadevel.eprescription.R;

public final class FragmentLabTestReferralBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same object as
   * labTestReferralMainContainer, since bind passes the cast root for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout doctorContainer;

  @NonNull
  public final View doctorViewBar;

  @NonNull
  public final FrameLayout errorContainer;

  /**
   * A nested binding rather than a raw view: bind finds the errorViewContainer view and passes it
   * to LayoutErrorViewBinding.bind, so its children are reached through this object.
   */
  @NonNull
  public final LayoutErrorViewBinding errorViewContainer;

  @NonNull
  public final ImageView ivQuadevelLogo;

  @NonNull
  public final ScrollView labTestReferralContainer;

  /**
   * Not found by id; bind assigns the root itself to this field.
   */
  @NonNull
  public final ConstraintLayout labTestReferralMainContainer;

  @NonNull
  public final ConstraintLayout notesContainer;

  @NonNull
  public final ConstraintLayout patientContainer;

  @NonNull
  public final View patientViewBar;

  @NonNull
  public final ConstraintLayout referralContainer;

  /**
   * bind only finds this list and leaves its adapter and layout manager unset.
   */
  @NonNull
  public final RecyclerView referralTestList;

  @NonNull
  public final View referralViewBar;

  @NonNull
  public final AVLoadingIndicatorView shimmerLoadingIndicator;

  @NonNull
  public final TextView tvDoctorConsultationDate;

  @NonNull
  public final TextView tvDoctorName;

  @NonNull
  public final TextView tvDoctorSip;

  @NonNull
  public final TextView tvDoctorSpecialist;

  @NonNull
  public final TextView tvNotesDesc;

  @NonNull
  public final TextView tvNotesHeader;

  @NonNull
  public final TextView tvPatientInfo;

  @NonNull
  public final TextView tvPatientName;

  @NonNull
  public final TextView tvPatientText;

  @NonNull
  public final TextView tvReferralHeader;

  @NonNull
  public final View viewBar;

  /**
   * Private, so instances come only from bind, which has already null-checked every lookup; the
   * constructor itself just stores the references.
   */
  private FragmentLabTestReferralBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout doctorContainer, @NonNull View doctorViewBar,
      @NonNull FrameLayout errorContainer, @NonNull LayoutErrorViewBinding errorViewContainer,
      @NonNull ImageView ivQuadevelLogo, @NonNull ScrollView labTestReferralContainer,
      @NonNull ConstraintLayout labTestReferralMainContainer,
      @NonNull ConstraintLayout notesContainer, @NonNull ConstraintLayout patientContainer,
      @NonNull View patientViewBar, @NonNull ConstraintLayout referralContainer,
      @NonNull RecyclerView referralTestList, @NonNull View referralViewBar,
      @NonNull AVLoadingIndicatorView shimmerLoadingIndicator,
      @NonNull TextView tvDoctorConsultationDate, @NonNull TextView tvDoctorName,
      @NonNull TextView tvDoctorSip, @NonNull TextView tvDoctorSpecialist,
      @NonNull TextView tvNotesDesc, @NonNull TextView tvNotesHeader,
      @NonNull TextView tvPatientInfo, @NonNull TextView tvPatientName,
      @NonNull TextView tvPatientText, @NonNull TextView tvReferralHeader, @NonNull View viewBar) {
    this.rootView = rootView;
    this.doctorContainer = doctorContainer;
    this.doctorViewBar = doctorViewBar;
    this.errorContainer = errorContainer;
    this.errorViewContainer = errorViewContainer;
    this.ivQuadevelLogo = ivQuadevelLogo;
    this.labTestReferralContainer = labTestReferralContainer;
    this.labTestReferralMainContainer = labTestReferralMainContainer;
    this.notesContainer = notesContainer;
    this.patientContainer = patientContainer;
    this.patientViewBar = patientViewBar;
    this.referralContainer = referralContainer;
    this.referralTestList = referralTestList;
    this.referralViewBar = referralViewBar;
    this.shimmerLoadingIndicator = shimmerLoadingIndicator;
    this.tvDoctorConsultationDate = tvDoctorConsultationDate;
    this.tvDoctorName = tvDoctorName;
    this.tvDoctorSip = tvDoctorSip;
    this.tvDoctorSpecialist = tvDoctorSpecialist;
    this.tvNotesDesc = tvNotesDesc;
    this.tvNotesHeader = tvNotesHeader;
    this.tvPatientInfo = tvPatientInfo;
    this.tvPatientName = tvPatientName;
    this.tvPatientText = tvPatientText;
    this.tvReferralHeader = tvReferralHeader;
    this.viewBar = viewBar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attaching forced off, so the parent only supplies layout parameters and the
   * inflater returns the new root rather than the parent; when attachToParent is true, parent must
   * be non-null because addView is called on it.
   */
  @NonNull
  public static FragmentLabTestReferralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_lab_test_referral, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing view throws after the root has already been
    // added to parent.
    return bind(root);
  }

  /**
   * Requires rootView to be a ConstraintLayout, since it is cast twice, and every required id to
   * exist beneath it.
   */
  @NonNull
  public static FragmentLabTestReferralBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Labelled block: each failed lookup breaks out with id still holding the id that failed,
    // which skips the return. For example, if doctorContainer and doctorViewBar are found but
    // errorContainer is not, id equals R.id.errorContainer when control reaches the throw.
    missingId: {
      id = R.id.doctorContainer;
      // findChildViewById returns null instead of throwing when no view with that id exists below
      // rootView.
      ConstraintLayout doctorContainer = ViewBindings.findChildViewById(rootView, id);
      if (doctorContainer == null) {
        break missingId;
      }

      id = R.id.doctorViewBar;
      View doctorViewBar = ViewBindings.findChildViewById(rootView, id);
      if (doctorViewBar == null) {
        break missingId;
      }

      id = R.id.errorContainer;
      FrameLayout errorContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorContainer == null) {
        break missingId;
      }

      id = R.id.errorViewContainer;
      View errorViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorViewContainer == null) {
        break missingId;
      }
      // The nested bind runs right after the raw view is found and before the remaining lookups,
      // so any exception from it surfaces before later ids are checked.
      LayoutErrorViewBinding binding_errorViewContainer = LayoutErrorViewBinding.bind(errorViewContainer);

      id = R.id.ivQuadevelLogo;
      ImageView ivQuadevelLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivQuadevelLogo == null) {
        break missingId;
      }

      id = R.id.labTestReferralContainer;
      ScrollView labTestReferralContainer = ViewBindings.findChildViewById(rootView, id);
      if (labTestReferralContainer == null) {
        break missingId;
      }

      // No lookup or null check here, because the root itself serves as this container; id keeps
      // its previous value, and the cast throws ClassCastException if the root is another layout
      // type.
      ConstraintLayout labTestReferralMainContainer = (ConstraintLayout) rootView;

      id = R.id.notesContainer;
      ConstraintLayout notesContainer = ViewBindings.findChildViewById(rootView, id);
      if (notesContainer == null) {
        break missingId;
      }

      id = R.id.patientContainer;
      ConstraintLayout patientContainer = ViewBindings.findChildViewById(rootView, id);
      if (patientContainer == null) {
        break missingId;
      }

      id = R.id.patientViewBar;
      View patientViewBar = ViewBindings.findChildViewById(rootView, id);
      if (patientViewBar == null) {
        break missingId;
      }

      id = R.id.referralContainer;
      ConstraintLayout referralContainer = ViewBindings.findChildViewById(rootView, id);
      if (referralContainer == null) {
        break missingId;
      }

      id = R.id.referralTestList;
      RecyclerView referralTestList = ViewBindings.findChildViewById(rootView, id);
      if (referralTestList == null) {
        break missingId;
      }

      id = R.id.referralViewBar;
      View referralViewBar = ViewBindings.findChildViewById(rootView, id);
      if (referralViewBar == null) {
        break missingId;
      }

      id = R.id.shimmerLoadingIndicator;
      AVLoadingIndicatorView shimmerLoadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLoadingIndicator == null) {
        break missingId;
      }

      id = R.id.tvDoctorConsultationDate;
      TextView tvDoctorConsultationDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDoctorConsultationDate == null) {
        break missingId;
      }

      id = R.id.tvDoctorName;
      TextView tvDoctorName = ViewBindings.findChildViewById(rootView, id);
      if (tvDoctorName == null) {
        break missingId;
      }

      id = R.id.tvDoctorSip;
      TextView tvDoctorSip = ViewBindings.findChildViewById(rootView, id);
      if (tvDoctorSip == null) {
        break missingId;
      }

      id = R.id.tvDoctorSpecialist;
      TextView tvDoctorSpecialist = ViewBindings.findChildViewById(rootView, id);
      if (tvDoctorSpecialist == null) {
        break missingId;
      }

      id = R.id.tvNotesDesc;
      TextView tvNotesDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvNotesDesc == null) {
        break missingId;
      }

      id = R.id.tvNotesHeader;
      TextView tvNotesHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvNotesHeader == null) {
        break missingId;
      }

      id = R.id.tvPatientInfo;
      TextView tvPatientInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvPatientInfo == null) {
        break missingId;
      }

      id = R.id.tvPatientName;
      TextView tvPatientName = ViewBindings.findChildViewById(rootView, id);
      if (tvPatientName == null) {
        break missingId;
      }

      id = R.id.tvPatientText;
      TextView tvPatientText = ViewBindings.findChildViewById(rootView, id);
      if (tvPatientText == null) {
        break missingId;
      }

      id = R.id.tvReferralHeader;
      TextView tvReferralHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvReferralHeader == null) {
        break missingId;
      }

      id = R.id.viewBar;
      View viewBar = ViewBindings.findChildViewById(rootView, id);
      if (viewBar == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; the root is cast to ConstraintLayout again for
      // the private field.
      return new FragmentLabTestReferralBinding((ConstraintLayout) rootView, doctorContainer,
          doctorViewBar, errorContainer, binding_errorViewContainer, ivQuadevelLogo,
          labTestReferralContainer, labTestReferralMainContainer, notesContainer, patientContainer,
          patientViewBar, referralContainer, referralTestList, referralViewBar,
          shimmerLoadingIndicator, tvDoctorConsultationDate, tvDoctorName, tvDoctorSip,
          tvDoctorSpecialist, tvNotesDesc, tvNotesHeader, tvPatientInfo, tvPatientName,
          tvPatientText, tvReferralHeader, viewBar);
    }
    // getResourceName turns the numeric id into its full resource name for the message, and it
    // throws Resources.NotFoundException if these resources do not know the id. The label and this
    // local share the name missingId, which is legal because labels have their own namespace.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see an absent required view as a NullPointerException, not as a resource exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
