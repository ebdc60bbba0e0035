/*
 * Gives typed references to the views of the item_doctor_search_bidan layout. The two inflate
 * methods build the view tree and pass its root to bind. bind searches the tree for each required
 * child by id in a fixed order, throws naming the first one absent, and otherwise hands all
 * references to the private constructor. Apart from those final references the instance keeps no
 * state, and cardView is the root itself rather than a child.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.androidcommons.widget.RoundedImageView;
import com.quadevel.eprescription.R;

/**
 * Only bind creates instances, so every public field is non-null and refers into the single tree
 * given to bind.
 */
public final class ItemDoctorSearchBidanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout bottomContainer;

  @NonNull
  public final FrameLayout btnConsultContainer;

  @NonNull
  public final Button btnConsultReferral;

  /**
   * Filled by casting the root, so it is the same LinearLayout that getRoot returns, and changes
   * made through either affect both.
   */
  @NonNull
  public final LinearLayout cardView;

  @NonNull
  public final LinearLayout doctorEducationContainer;

  @NonNull
  public final ImageView doctorEducationImage;

  @NonNull
  public final FrameLayout doctorEducationImageContainer;

  /**
   * Typed as RoundedImageView, so the view with this id in the layout must be that class or a
   * subclass for the assignment in bind to succeed.
   */
  @NonNull
  public final RoundedImageView doctorImage;

  @NonNull
  public final FrameLayout doctorImageContainer;

  @NonNull
  public final LinearLayout doctorInfoContainer;

  @NonNull
  public final LinearLayout doctorInfoContainer2;

  @NonNull
  public final TextView doctorName;

  @NonNull
  public final LinearLayout doctorOfficeContainer;

  @NonNull
  public final ImageView doctorOfficeImage;

  @NonNull
  public final FrameLayout doctorOfficeImageContainer;

  @NonNull
  public final TextView doctorPlaceOfEducation;

  @NonNull
  public final TextView doctorPlaceOfPractice;

  @NonNull
  public final TextView doctorSpeciality;

  @NonNull
  public final TextView experienceTv;

  @NonNull
  public final LinearLayout midContainer;

  @NonNull
  public final TextView textToggle;

  @NonNull
  public final TextView topCardNextAvailable;

  @NonNull
  public final LinearLayout topContainer;

  @NonNull
  public final ImageView viewToggle;

  /**
   * Only stores references; the null checks live in bind, which is its only caller.
   */
  private ItemDoctorSearchBidanBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout bottomContainer, @NonNull FrameLayout btnConsultContainer,
      @NonNull Button btnConsultReferral, @NonNull LinearLayout cardView,
      @NonNull LinearLayout doctorEducationContainer, @NonNull ImageView doctorEducationImage,
      @NonNull FrameLayout doctorEducationImageContainer, @NonNull RoundedImageView doctorImage,
      @NonNull FrameLayout doctorImageContainer, @NonNull LinearLayout doctorInfoContainer,
      @NonNull LinearLayout doctorInfoContainer2, @NonNull TextView doctorName,
      @NonNull LinearLayout doctorOfficeContainer, @NonNull ImageView doctorOfficeImage,
      @NonNull FrameLayout doctorOfficeImageContainer,
      @NonNull TextView doctorPlaceOfEducation, @NonNull TextView doctorPlaceOfPractice,
      @NonNull TextView doctorSpeciality, @NonNull TextView experienceTv,
      @NonNull LinearLayout midContainer, @NonNull TextView textToggle,
      @NonNull TextView topCardNextAvailable, @NonNull LinearLayout topContainer,
      @NonNull ImageView viewToggle) {
    this.rootView = rootView;
    this.bottomContainer = bottomContainer;
    this.btnConsultContainer = btnConsultContainer;
    this.btnConsultReferral = btnConsultReferral;
    this.cardView = cardView;
    this.doctorEducationContainer = doctorEducationContainer;
    this.doctorEducationImage = doctorEducationImage;
    this.doctorEducationImageContainer = doctorEducationImageContainer;
    this.doctorImage = doctorImage;
    this.doctorImageContainer = doctorImageContainer;
    this.doctorInfoContainer = doctorInfoContainer;
    this.doctorInfoContainer2 = doctorInfoContainer2;
    this.doctorName = doctorName;
    this.doctorOfficeContainer = doctorOfficeContainer;
    this.doctorOfficeImage = doctorOfficeImage;
    this.doctorOfficeImageContainer = doctorOfficeImageContainer;
    this.doctorPlaceOfEducation = doctorPlaceOfEducation;
    this.doctorPlaceOfPractice = doctorPlaceOfPractice;
    this.doctorSpeciality = doctorSpeciality;
    this.experienceTv = experienceTv;
    this.midContainer = midContainer;
    this.textToggle = textToggle;
    this.topCardNextAvailable = topCardNextAvailable;
    this.topContainer = topContainer;
    this.viewToggle = viewToggle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDoctorSearchBidanBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater creates no layout parameters for the root and does not attach
    // it, so the caller must add the view to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDoctorSearchBidanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout parameters, with attach set to false. Attachment
    // therefore happens at most once, through the explicit addView below, and attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.item_doctor_search_bidan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attachment, so a missing child throws while the root is already inside
    // parent.
    return bind(root);
  }

  @NonNull
  public static ItemDoctorSearchBidanBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // Each step records its id before the search, and a null result breaks out of this block past
    // the return, leaving id set to the first absent view. If doctorName and viewToggle are both
    // absent, doctorName is reported because it is searched first.
    missingId: {
      // The result type comes from the variable, so a view with this id but another class throws
      // ClassCastException here instead of reaching the missing-view message.
      id = R.id.bottomContainer;      RelativeLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.btnConsultContainer;      FrameLayout btnConsultContainer = ViewBindings.findChildViewById(rootView, id);
      if (btnConsultContainer == null) {
        break missingId;
      }

      id = R.id.btnConsultReferral;      Button btnConsultReferral = ViewBindings.findChildViewById(rootView, id);
      if (btnConsultReferral == null) {
        break missingId;
      }

      // The root is used instead of a lookup, which requires the layout's top view to be a
      // LinearLayout. This cast runs only after the first three lookups succeed, so a wrong root
      // type shows up only then.
      LinearLayout cardView = (LinearLayout) rootView;

      id = R.id.doctorEducationContainer;      LinearLayout doctorEducationContainer = ViewBindings.findChildViewById(rootView, id);
      if (doctorEducationContainer == null) {
        break missingId;
      }

      id = R.id.doctorEducationImage;      ImageView doctorEducationImage = ViewBindings.findChildViewById(rootView, id);
      if (doctorEducationImage == null) {
        break missingId;
      }

      id = R.id.doctorEducationImageContainer;      FrameLayout doctorEducationImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (doctorEducationImageContainer == null) {
        break missingId;
      }

      id = R.id.doctorImage;      RoundedImageView doctorImage = ViewBindings.findChildViewById(rootView, id);
      if (doctorImage == null) {
        break missingId;
      }

      id = R.id.doctorImageContainer;      FrameLayout doctorImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (doctorImageContainer == null) {
        break missingId;
      }

      id = R.id.doctorInfoContainer;      LinearLayout doctorInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (doctorInfoContainer == null) {
        break missingId;
      }

      id = R.id.doctorInfoContainer2;      LinearLayout doctorInfoContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (doctorInfoContainer2 == null) {
        break missingId;
      }

      id = R.id.doctorName;      TextView doctorName = ViewBindings.findChildViewById(rootView, id);
      if (doctorName == null) {
        break missingId;
      }

      id = R.id.doctorOfficeContainer;      LinearLayout doctorOfficeContainer = ViewBindings.findChildViewById(rootView, id);
      if (doctorOfficeContainer == null) {
        break missingId;
      }

      id = R.id.doctorOfficeImage;      ImageView doctorOfficeImage = ViewBindings.findChildViewById(rootView, id);
      if (doctorOfficeImage == null) {
        break missingId;
      }

      id = R.id.doctorOfficeImageContainer;      FrameLayout doctorOfficeImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (doctorOfficeImageContainer == null) {
        break missingId;
      }

      id = R.id.doctorPlaceOfEducation;      TextView doctorPlaceOfEducation = ViewBindings.findChildViewById(rootView, id);
      if (doctorPlaceOfEducation == null) {
        break missingId;
      }

      id = R.id.doctorPlaceOfPractice;      TextView doctorPlaceOfPractice = ViewBindings.findChildViewById(rootView, id);
      if (doctorPlaceOfPractice == null) {
        break missingId;
      }

      id = R.id.doctorSpeciality;      TextView doctorSpeciality = ViewBindings.findChildViewById(rootView, id);
      if (doctorSpeciality == null) {
        break missingId;
      }

      // The id here is experience_tv while the field is experienceTv, as with
      // top_card_next_available below. The search uses the id constant, not the field name.
      id = R.id.experience_tv;      TextView experienceTv = ViewBindings.findChildViewById(rootView, id);
      if (experienceTv == null) {
        break missingId;
      }

      id = R.id.midContainer;      LinearLayout midContainer = ViewBindings.findChildViewById(rootView, id);
      if (midContainer == null) {
        break missingId;
      }

      id = R.id.textToggle;      TextView textToggle = ViewBindings.findChildViewById(rootView, id);
      if (textToggle == null) {
        break missingId;
      }

      id = R.id.top_card_next_available;      TextView topCardNextAvailable = ViewBindings.findChildViewById(rootView, id);
      if (topCardNextAvailable == null) {
        break missingId;
      }

      id = R.id.topContainer;      LinearLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      id = R.id.viewToggle;      ImageView viewToggle = ViewBindings.findChildViewById(rootView, id);
      if (viewToggle == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups found a view. rootView is cast once more for
      // the root field, giving the same object already held as cardView.
      return new ItemDoctorSearchBidanBinding((LinearLayout) rootView, bottomContainer,
          btnConsultContainer, btnConsultReferral, cardView, doctorEducationContainer,
          doctorEducationImage, doctorEducationImageContainer, doctorImage, doctorImageContainer,
          doctorInfoContainer, doctorInfoContainer2, doctorName, doctorOfficeContainer,
          doctorOfficeImage, doctorOfficeImageContainer, doctorPlaceOfEducation,
          doctorPlaceOfPractice, doctorSpeciality, experienceTv, midContainer, textToggle,
          topCardNextAvailable, topContainer, viewToggle);
    }
    // getResourceName turns the id into its full name, for example package:id/experience_tv when
    // that text view is the first one absent, which matches the name used in the layout file.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing means callers never get an instance with an unset view; the failure surfaces during
    // inflate or bind, not at a later field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
