/*
 * Holds typed references to the views of the item_doctor_search layout, so callers reach each
 * child without repeated lookups. Callers get an instance from inflate, which builds the layout
 * and passes its root to bind, or by calling bind directly on a root that is already inflated.
 * bind resolves each child by ID in a fixed order and throws as soon as one is absent, so a
 * returned binding has every field set. The root CardView also serves as the cardView field, and
 * getRoot returns it so the caller can place it on screen.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.androidcommons.widget.RoundedImageView;
import com.quadevel.eprescription.R;

/**
 * The private constructor forces creation through bind, so no instance can exist with an
 * unresolved view, and the final fields keep the references fixed afterwards.
 */
public final class ItemDoctorSearchBinding implements ViewBinding {
  /**
   * The inflated root; bind requires it to be a CardView, and getRoot returns it.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final RelativeLayout bottomContainer;

  @NonNull
  public final FrameLayout btnConsultContainer;

  @NonNull
  public final Button btnConsultReferral;

  /**
   * The same object as rootView, because bind casts the root instead of searching for a child with
   * this ID.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final LinearLayout doctorEducationContainer;

  @NonNull
  public final ImageView doctorEducationImage;

  @NonNull
  public final FrameLayout doctorEducationImageContainer;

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
   * Stores the views exactly as bind resolved them and does no lookup or checking of its own, so
   * callers must pass non-null views in this parameter order.
   */
  private ItemDoctorSearchBinding(@NonNull CardView rootView,
      @NonNull RelativeLayout bottomContainer, @NonNull FrameLayout btnConsultContainer,
      @NonNull Button btnConsultReferral, @NonNull CardView cardView, @NonNull View divider1,
      @NonNull View divider2, @NonNull LinearLayout doctorEducationContainer,
      @NonNull ImageView doctorEducationImage,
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
    this.divider1 = divider1;
    this.divider2 = divider2;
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

  /**
   * Returns the view that bind received, typed as CardView rather than View so callers need no
   * cast.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and false, so the root gets no layout
   * params from a container and is not attached anywhere.
   */
  @NonNull
  public static ItemDoctorSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDoctorSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attachToParent is false lets the inflater build layout params that
    // suit the parent's type, and leaves the attachment itself to the step below.
    View root = inflater.inflate(R.layout.item_doctor_search, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind checks the fresh hierarchy, so a layout without one of the required IDs throws here
    // rather than returning a partial binding.
    return bind(root);
  }

  /**
   * Works on any root that has these IDs, including one inflated elsewhere, but the root itself
   * must be a CardView or the casts below throw ClassCastException.
   */
  @NonNull
  public static ItemDoctorSearchBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      // id is updated before each lookup so that after a break it names the view that was not
      // found; for example, if divider2 is absent, id holds R.ViewIds.divider2 when control
      // reaches the error.
      id = R.ViewIds.bottomContainer;
      // findChildViewById searches beneath the root, and its generic result type is inferred from
      // the variable, so a view of the wrong class fails here with ClassCastException rather than
      // producing null.
      RelativeLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.ViewIds.btnConsultContainer;
      FrameLayout btnConsultContainer = ViewBindings.findChildViewById(rootView, id);
      if (btnConsultContainer == null) {
        break missingId;
      }

      id = R.ViewIds.btnConsultReferral;
      Button btnConsultReferral = ViewBindings.findChildViewById(rootView, id);
      if (btnConsultReferral == null) {
        break missingId;
      }

      // The root stands in for cardView instead of being looked up, so this step can never break
      // out, and a root that is not a CardView fails here with ClassCastException.
      CardView cardView = (CardView) rootView;

      id = R.ViewIds.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.ViewIds.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.ViewIds.doctorEducationContainer;
      LinearLayout doctorEducationContainer = ViewBindings.findChildViewById(rootView, id);
      if (doctorEducationContainer == null) {
        break missingId;
      }

      id = R.ViewIds.doctorEducationImage;
      ImageView doctorEducationImage = ViewBindings.findChildViewById(rootView, id);
      if (doctorEducationImage == null) {
        break missingId;
      }

      id = R.ViewIds.doctorEducationImageContainer;
      FrameLayout doctorEducationImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (doctorEducationImageContainer == null) {
        break missingId;
      }

      id = R.ViewIds.doctorImage;
      RoundedImageView doctorImage = ViewBindings.findChildViewById(rootView, id);
      if (doctorImage == null) {
        break missingId;
      }

      id = R.ViewIds.doctorImageContainer;
      FrameLayout doctorImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (doctorImageContainer == null) {
        break missingId;
      }

      id = R.ViewIds.doctorInfoContainer;
      LinearLayout doctorInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (doctorInfoContainer == null) {
        break missingId;
      }

      id = R.ViewIds.doctorInfoContainer2;
      LinearLayout doctorInfoContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (doctorInfoContainer2 == null) {
        break missingId;
      }

      id = R.ViewIds.doctorName;
      TextView doctorName = ViewBindings.findChildViewById(rootView, id);
      if (doctorName == null) {
        break missingId;
      }

      id = R.ViewIds.doctorOfficeContainer;
      LinearLayout doctorOfficeContainer = ViewBindings.findChildViewById(rootView, id);
      if (doctorOfficeContainer == null) {
        break missingId;
      }

      id = R.ViewIds.doctorOfficeImage;
      ImageView doctorOfficeImage = ViewBindings.findChildViewById(rootView, id);
      if (doctorOfficeImage == null) {
        break missingId;
      }

      id = R.ViewIds.doctorOfficeImageContainer;
      FrameLayout doctorOfficeImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (doctorOfficeImageContainer == null) {
        break missingId;
      }

      id = R.ViewIds.doctorPlaceOfEducation;
      TextView doctorPlaceOfEducation = ViewBindings.findChildViewById(rootView, id);
      if (doctorPlaceOfEducation == null) {
        break missingId;
      }

      id = R.ViewIds.doctorPlaceOfPractice;
      TextView doctorPlaceOfPractice = ViewBindings.findChildViewById(rootView, id);
      if (doctorPlaceOfPractice == null) {
        break missingId;
      }

      id = R.ViewIds.doctorSpeciality;
      TextView doctorSpeciality = ViewBindings.findChildViewById(rootView, id);
      if (doctorSpeciality == null) {
        break missingId;
      }

      // The layout ID is experience_tv, so renaming that ID in the layout XML must be matched
      // here, even though the field is named experienceTv.
      id = R.ViewIds.experience_tv;
      TextView experienceTv = ViewBindings.findChildViewById(rootView, id);
      if (experienceTv == null) {
        break missingId;
      }

      id = R.ViewIds.midContainer;
      LinearLayout midContainer = ViewBindings.findChildViewById(rootView, id);
      if (midContainer == null) {
        break missingId;
      }

      id = R.ViewIds.textToggle;
      TextView textToggle = ViewBindings.findChildViewById(rootView, id);
      if (textToggle == null) {
        break missingId;
      }

      // Looked up under top_card_next_available, which differs in form from the field
      // topCardNextAvailable, so both must stay in step with the layout XML.
      id = R.ViewIds.top_card_next_available;
      TextView topCardNextAvailable = ViewBindings.findChildViewById(rootView, id);
      if (topCardNextAvailable == null) {
        break missingId;
      }

      id = R.ViewIds.topContainer;
      LinearLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      id = R.ViewIds.viewToggle;
      ImageView viewToggle = ViewBindings.findChildViewById(rootView, id);
      if (viewToggle == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root is cast again for the rootView field,
      // so rootView and cardView refer to the same object.
      return new ItemDoctorSearchBinding((CardView) rootView, bottomContainer, btnConsultContainer,
          btnConsultReferral, cardView, divider1, divider2, doctorEducationContainer,
          doctorEducationImage, doctorEducationImageContainer, doctorImage, doctorImageContainer,
          doctorInfoContainer, doctorInfoContainer2, doctorName, doctorOfficeContainer,
          doctorOfficeImage, doctorOfficeImageContainer, doctorPlaceOfEducation,
          doctorPlaceOfPractice, doctorSpeciality, experienceTv, midContainer, textToggle,
          topCardNextAvailable, topContainer, viewToggle);
    }
    // getResourceName turns the last ID tried into its full package:type/entry name, which is the
    // first absent view in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so bind never yields a binding with absent views, and the
    // message tells which ID the layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
