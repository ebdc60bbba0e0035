/*
 * Binds a header that shows doctor and patient details in a LinearLayout root. bind looks up a
 * logo image, two nested LinearLayouts and seven TextViews by id in one fixed sequence, and
 * returns a holder only if all ten are present. Each field is final and public, so callers work on
 * the views directly. The class only locates and keeps the views; it sets no values on them.
 */
package com.quadevel.eprescription.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class LayoutDoctorAndPatientDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final LinearLayout presAcquirerContainer;

  @NonNull
  public final TextView tvDateSip;

  @NonNull
  public final TextView tvDoctorName;

  @NonNull
  public final TextView tvDoctorSip;

  @NonNull
  public final TextView tvPatientGenderAge;

  @NonNull
  public final TextView tvPatientName;

  @NonNull
  public final TextView tvSpecialistDoctor;

  @NonNull
  public final TextView tvUserProfileName;

  @NonNull
  public final LinearLayout userProfileRow;

  private LayoutDoctorAndPatientDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView logo, @NonNull LinearLayout presAcquirerContainer,
      @NonNull TextView tvDateSip, @NonNull TextView tvDoctorName, @NonNull TextView tvDoctorSip,
      @NonNull TextView tvPatientGenderAge, @NonNull TextView tvPatientName,
      @NonNull TextView tvSpecialistDoctor, @NonNull TextView tvUserProfileName,
      @NonNull LinearLayout userProfileRow) {
    this.rootView = rootView;
    this.logo = logo;
    this.presAcquirerContainer = presAcquirerContainer;
    this.tvDateSip = tvDateSip;
    this.tvDoctorName = tvDoctorName;
    this.tvDoctorSip = tvDoctorSip;
    this.tvPatientGenderAge = tvPatientGenderAge;
    this.tvPatientName = tvPatientName;
    this.tvSpecialistDoctor = tvSpecialistDoctor;
    this.tvUserProfileName = tvUserProfileName;
    this.userProfileRow = userProfileRow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDoctorAndPatientDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookup order sets which id the exception names when several are missing: logo first,
      // then pres_acquirer_container, and so on down to user_profile_row last.
      id = R.ViewIds.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // From here on the ids use underscore names while the fields do not. Each field is tied to
      // its id only by these lines, so renaming either side means updating the pairing.
      id = R.ViewIds.pres_acquirer_container;
      // A LinearLayout target means this view must be a LinearLayout or a subclass in the layout,
      // or this line throws ClassCastException.
      LinearLayout presAcquirerContainer = ViewBindings.findChildViewById(rootView, id);
      if (presAcquirerContainer == null) {
        break missingId;
      }

      id = R.ViewIds.tv_date_sip;
      TextView tvDateSip = ViewBindings.findChildViewById(rootView, id);
      if (tvDateSip == null) {
        break missingId;
      }

      id = R.ViewIds.tv_doctor_name;
      TextView tvDoctorName = ViewBindings.findChildViewById(rootView, id);
      if (tvDoctorName == null) {
        break missingId;
      }

      id = R.ViewIds.tv_doctor_sip;
      TextView tvDoctorSip = ViewBindings.findChildViewById(rootView, id);
      if (tvDoctorSip == null) {
        break missingId;
      }

      id = R.ViewIds.tv_patient_gender_age;
      TextView tvPatientGenderAge = ViewBindings.findChildViewById(rootView, id);
      if (tvPatientGenderAge == null) {
        break missingId;
      }

      id = R.ViewIds.tv_patient_name;
      TextView tvPatientName = ViewBindings.findChildViewById(rootView, id);
      if (tvPatientName == null) {
        break missingId;
      }

      id = R.ViewIds.tv_specialist_doctor;
      TextView tvSpecialistDoctor = ViewBindings.findChildViewById(rootView, id);
      if (tvSpecialistDoctor == null) {
        break missingId;
      }

      id = R.ViewIds.tv_user_profile_name;
      TextView tvUserProfileName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserProfileName == null) {
        break missingId;
      }

      id = R.ViewIds.user_profile_row;
      LinearLayout userProfileRow = ViewBindings.findChildViewById(rootView, id);
      if (userProfileRow == null) {
        break missingId;
      }

      // All ten children plus the cast root go to the constructor in its parameter order. With
      // seven TextView parameters in a row, a swapped pair would compile but attach the views to
      // the wrong fields.
      return new LayoutDoctorAndPatientDetailBinding((LinearLayout) rootView, logo,
          presAcquirerContainer, tvDateSip, tvDoctorName, tvDoctorSip, tvPatientGenderAge,
          tvPatientName, tvSpecialistDoctor, tvUserProfileName, userProfileRow);
    }
    // Reached only through a break, so id is the constant of the view that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
