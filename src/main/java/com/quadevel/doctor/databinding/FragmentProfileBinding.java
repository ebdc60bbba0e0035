/*
 * Binds the fragment_profile layout, a RelativeLayout root with eighteen required children. These
 * include the doctor's name, avatar, rate, experience and speciality views, two RecyclerView
 * lists, a contact button, a delete entry and an error bar. inflate builds the view tree and hands
 * it to bind. bind resolves each child by id in one fixed order and stops at the first gap with a
 * NullPointerException naming that id. Otherwise it passes all eighteen views to the private
 * constructor, so every public field of a returned binding is set.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.androidcommons.widget.RoundedImageView;
import com.quadevel.doctor.R;

public final class FragmentProfileBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView additionalInfo;

  @NonNull
  public final TextView btnContactCc;

  @NonNull
  public final TextView deleteProfile;

  @NonNull
  public final FrameLayout doctorImageContainer;

  @NonNull
  public final LinearLayout doctorInfoContainer;

  @NonNull
  public final TextView doctorName;

  @NonNull
  public final TextView education;

  @NonNull
  public final RoundedImageView imgDoctorAvatar;

  @NonNull
  public final TextView placeOfPractice;

  @NonNull
  public final TextView rateFor;

  @NonNull
  public final RecyclerView recycleEducation;

  @NonNull
  public final RecyclerView recyclePractice;

  @NonNull
  public final TextView somethingWrong;

  @NonNull
  public final RelativeLayout somethingWrongSnackBar;

  @NonNull
  public final LinearLayout topContainer;

  @NonNull
  public final TextView tvDoctorExperience;

  @NonNull
  public final TextView tvDoctorRate;

  @NonNull
  public final TextView tvDoctorSpeciality;

  /**
   * The eighteen parameters follow the field order, and bind passes its lookups in that same
   * order. Most of them are TextViews, so swapping two arguments still compiles but silently
   * crosses the fields.
   */
  private FragmentProfileBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView additionalInfo, @NonNull TextView btnContactCc,
      @NonNull TextView deleteProfile, @NonNull FrameLayout doctorImageContainer,
      @NonNull LinearLayout doctorInfoContainer, @NonNull TextView doctorName,
      @NonNull TextView education, @NonNull RoundedImageView imgDoctorAvatar,
      @NonNull TextView placeOfPractice, @NonNull TextView rateFor,
      @NonNull RecyclerView recycleEducation, @NonNull RecyclerView recyclePractice,
      @NonNull TextView somethingWrong, @NonNull RelativeLayout somethingWrongSnackBar,
      @NonNull LinearLayout topContainer, @NonNull TextView tvDoctorExperience,
      @NonNull TextView tvDoctorRate, @NonNull TextView tvDoctorSpeciality) {
    this.rootView = rootView;
    this.additionalInfo = additionalInfo;
    this.btnContactCc = btnContactCc;
    this.deleteProfile = deleteProfile;
    this.doctorImageContainer = doctorImageContainer;
    this.doctorInfoContainer = doctorInfoContainer;
    this.doctorName = doctorName;
    this.education = education;
    this.imgDoctorAvatar = imgDoctorAvatar;
    this.placeOfPractice = placeOfPractice;
    this.rateFor = rateFor;
    this.recycleEducation = recycleEducation;
    this.recyclePractice = recyclePractice;
    this.somethingWrong = somethingWrong;
    this.somethingWrongSnackBar = somethingWrongSnackBar;
    this.topContainer = topContainer;
    this.tvDoctorExperience = tvDoctorExperience;
    this.tvDoctorRate = tvDoctorRate;
    this.tvDoctorSpeciality = tvDoctorSpeciality;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params, since false keeps the new root detached here.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    // This branch calls addView on parent, so a true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
      // Lookups run top to bottom and stop at the first null. If both education and rate_for are
      // absent, the error names education, because it is checked earlier.
      id = R.ViewId.additional_info;
      TextView additionalInfo = ViewBindings.findChildViewById(rootView, id);
      if (additionalInfo == null) {
        break missingId;
      }

      id = R.ViewId.btn_contact_cc;
      TextView btnContactCc = ViewBindings.findChildViewById(rootView, id);
      if (btnContactCc == null) {
        break missingId;
      }

      id = R.ViewId.delete_profile;
      TextView deleteProfile = ViewBindings.findChildViewById(rootView, id);
      if (deleteProfile == null) {
        break missingId;
      }

      id = R.ViewId.doctorImageContainer;
      FrameLayout doctorImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (doctorImageContainer == null) {
        break missingId;
      }

      id = R.ViewId.doctorInfoContainer;
      LinearLayout doctorInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (doctorInfoContainer == null) {
        break missingId;
      }

      id = R.ViewId.doctorName;
      TextView doctorName = ViewBindings.findChildViewById(rootView, id);
      if (doctorName == null) {
        break missingId;
      }

      id = R.ViewId.education;
      TextView education = ViewBindings.findChildViewById(rootView, id);
      if (education == null) {
        break missingId;
      }

      id = R.ViewId.img_doctor_avatar;
      // findChildViewById returns the found view as the requested type. If the view at
      // img_doctor_avatar is not a RoundedImageView, this assignment throws ClassCastException
      // rather than breaking out.
      RoundedImageView imgDoctorAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imgDoctorAvatar == null) {
        break missingId;
      }

      id = R.ViewId.place_of_practice;
      TextView placeOfPractice = ViewBindings.findChildViewById(rootView, id);
      if (placeOfPractice == null) {
        break missingId;
      }

      id = R.ViewId.rate_for;
      TextView rateFor = ViewBindings.findChildViewById(rootView, id);
      if (rateFor == null) {
        break missingId;
      }

      id = R.ViewId.recycle_education;
      // Both lists are only found and stored. This binding sets no adapter or layout manager on
      // either one.
      RecyclerView recycleEducation = ViewBindings.findChildViewById(rootView, id);
      if (recycleEducation == null) {
        break missingId;
      }

      id = R.ViewId.recycle_practice;
      RecyclerView recyclePractice = ViewBindings.findChildViewById(rootView, id);
      if (recyclePractice == null) {
        break missingId;
      }

      id = R.ViewId.something_wrong;
      TextView somethingWrong = ViewBindings.findChildViewById(rootView, id);
      if (somethingWrong == null) {
        break missingId;
      }

      id = R.ViewId.something_wrong_snack_bar;
      // This lookup is separate from something_wrong, and both ids must be present for bind to
      // succeed.
      RelativeLayout somethingWrongSnackBar = ViewBindings.findChildViewById(rootView, id);
      if (somethingWrongSnackBar == null) {
        break missingId;
      }

      id = R.ViewId.topContainer;
      LinearLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      id = R.ViewId.tv_doctor_experience;
      TextView tvDoctorExperience = ViewBindings.findChildViewById(rootView, id);
      if (tvDoctorExperience == null) {
        break missingId;
      }

      id = R.ViewId.tv_doctor_rate;
      TextView tvDoctorRate = ViewBindings.findChildViewById(rootView, id);
      if (tvDoctorRate == null) {
        break missingId;
      }

      id = R.ViewId.tv_doctor_speciality;
      TextView tvDoctorSpeciality = ViewBindings.findChildViewById(rootView, id);
      if (tvDoctorSpeciality == null) {
        break missingId;
      }

      // This line is reached only after all eighteen lookups are non-null. The cast requires the
      // root to be a RelativeLayout.
      return new FragmentProfileBinding((RelativeLayout) rootView, additionalInfo, btnContactCc,
          deleteProfile, doctorImageContainer, doctorInfoContainer, doctorName, education,
          imgDoctorAvatar, placeOfPractice, rateFor, recycleEducation, recyclePractice,
          somethingWrong, somethingWrongSnackBar, topContainer, tvDoctorExperience, tvDoctorRate,
          tvDoctorSpeciality);
    }
    // This line is reached only through a break, with id still holding the first view that was not
    // found. It is turned into a resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
