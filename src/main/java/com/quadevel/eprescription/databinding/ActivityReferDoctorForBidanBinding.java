/*
 * Typed view references for the activity_refer_doctor_for_bidan layout, including a counter text
 * next to the additional-notes input. inflate creates the view tree, and bind looks up all
 * thirteen required children in declaration order. bind then either hands them to the private
 * constructor or throws, naming the first absent id. After that, callers read the public final
 * fields, and getRoot returns the RelativeLayout root.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class ActivityReferDoctorForBidanBinding implements ViewBinding {
  /**
   * Stored after bind casts the given view to RelativeLayout. A root of any other type fails there
   * with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btReferDoctorDone;

  @NonNull
  public final EditText etAdditionalNotes;

  @NonNull
  public final EditText etDoctorName;

  @NonNull
  public final EditText etDoctorPlaceOfPractice;

  @NonNull
  public final TextView manualDoctorSpecialityTv;

  @NonNull
  public final LinearLayout manualDoctorView;

  @NonNull
  public final Toolbar manualReferSpecialistToolbar;

  @NonNull
  public final TextView specialistView;

  @NonNull
  public final TextView tvAdditionalNotes;

  @NonNull
  public final TextView tvAdditionalTextCounter;

  @NonNull
  public final TextView tvDoctorSpecaility;

  @NonNull
  public final TextView tvNameOfDoctor;

  @NonNull
  public final TextView tvPlaceOfPractice;

  /**
   * Reachable only from bind, after every lookup has succeeded, so each field of an instance is
   * non-null.
   */
  private ActivityReferDoctorForBidanBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btReferDoctorDone, @NonNull EditText etAdditionalNotes,
      @NonNull EditText etDoctorName, @NonNull EditText etDoctorPlaceOfPractice,
      @NonNull TextView manualDoctorSpecialityTv, @NonNull LinearLayout manualDoctorView,
      @NonNull Toolbar manualReferSpecialistToolbar, @NonNull TextView specialistView,
      @NonNull TextView tvAdditionalNotes, @NonNull TextView tvAdditionalTextCounter,
      @NonNull TextView tvDoctorSpecaility, @NonNull TextView tvNameOfDoctor,
      @NonNull TextView tvPlaceOfPractice) {
    this.rootView = rootView;
    this.btReferDoctorDone = btReferDoctorDone;
    this.etAdditionalNotes = etAdditionalNotes;
    this.etDoctorName = etDoctorName;
    this.etDoctorPlaceOfPractice = etDoctorPlaceOfPractice;
    this.manualDoctorSpecialityTv = manualDoctorSpecialityTv;
    this.manualDoctorView = manualDoctorView;
    this.manualReferSpecialistToolbar = manualReferSpecialistToolbar;
    this.specialistView = specialistView;
    this.tvAdditionalNotes = tvAdditionalNotes;
    this.tvAdditionalTextCounter = tvAdditionalTextCounter;
    this.tvDoctorSpecaility = tvDoctorSpecaility;
    this.tvNameOfDoctor = tvNameOfDoctor;
    this.tvPlaceOfPractice = tvPlaceOfPractice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no container layout params and is not attached.
   */
  @NonNull
  public static ActivityReferDoctorForBidanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReferDoctorForBidanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets a given parent supply layout params while the attach
    // step stays explicit below.
    View root = inflater.inflate(R.layout.activity_refer_doctor_for_bidan, parent, false);
    // Calls addView on parent directly, so a true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReferDoctorForBidanBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so the failure path after the block can report exactly
    // which view was absent.
    int id;
    // A break jumps past the constructor call to the error path; only a full pass through all
    // lookups returns an instance.
    missingId: {
      // Checked in this fixed order; if several views are absent, only the first one met here is
      // reported.
      id = R.ViewIds.btReferDoctorDone;
      Button btReferDoctorDone = ViewBindings.findChildViewById(rootView, id);
      if (btReferDoctorDone == null) {
        break missingId;
      }

      id = R.ViewIds.etAdditionalNotes;
      EditText etAdditionalNotes = ViewBindings.findChildViewById(rootView, id);
      if (etAdditionalNotes == null) {
        break missingId;
      }

      id = R.ViewIds.etDoctorName;
      EditText etDoctorName = ViewBindings.findChildViewById(rootView, id);
      if (etDoctorName == null) {
        break missingId;
      }

      id = R.ViewIds.etDoctorPlaceOfPractice;
      EditText etDoctorPlaceOfPractice = ViewBindings.findChildViewById(rootView, id);
      if (etDoctorPlaceOfPractice == null) {
        break missingId;
      }

      id = R.ViewIds.manualDoctorSpecialityTv;
      TextView manualDoctorSpecialityTv = ViewBindings.findChildViewById(rootView, id);
      if (manualDoctorSpecialityTv == null) {
        break missingId;
      }

      id = R.ViewIds.manualDoctorView;
      LinearLayout manualDoctorView = ViewBindings.findChildViewById(rootView, id);
      if (manualDoctorView == null) {
        break missingId;
      }

      id = R.ViewIds.manualReferSpecialistToolbar;
      Toolbar manualReferSpecialistToolbar = ViewBindings.findChildViewById(rootView, id);
      if (manualReferSpecialistToolbar == null) {
        break missingId;
      }

      id = R.ViewIds.specialistView;
      TextView specialistView = ViewBindings.findChildViewById(rootView, id);
      if (specialistView == null) {
        break missingId;
      }

      id = R.ViewIds.tvAdditionalNotes;
      TextView tvAdditionalNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvAdditionalNotes == null) {
        break missingId;
      }

      id = R.ViewIds.tvAdditionalTextCounter;
      // Looked up and required like the other views, so the layout must contain it even though
      // nothing here sets its text.
      TextView tvAdditionalTextCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvAdditionalTextCounter == null) {
        break missingId;
      }

      id = R.ViewIds.tvDoctorSpecaility;
      TextView tvDoctorSpecaility = ViewBindings.findChildViewById(rootView, id);
      if (tvDoctorSpecaility == null) {
        break missingId;
      }

      id = R.ViewIds.tvNameOfDoctor;
      TextView tvNameOfDoctor = ViewBindings.findChildViewById(rootView, id);
      if (tvNameOfDoctor == null) {
        break missingId;
      }

      id = R.ViewIds.tvPlaceOfPractice;
      TextView tvPlaceOfPractice = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaceOfPractice == null) {
        break missingId;
      }

      return new ActivityReferDoctorForBidanBinding((RelativeLayout) rootView, btReferDoctorDone,
          etAdditionalNotes, etDoctorName, etDoctorPlaceOfPractice, manualDoctorSpecialityTv,
          manualDoctorView, manualReferSpecialistToolbar, specialistView, tvAdditionalNotes,
          tvAdditionalTextCounter, tvDoctorSpecaility, tvNameOfDoctor, tvPlaceOfPractice);
    }
    // Converts the failing id to its package:type/entry resource name for the message; an id
    // unknown to the resources makes this call throw Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
