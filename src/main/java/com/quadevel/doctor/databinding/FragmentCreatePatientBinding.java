/*
 * Binds the create-patient layout to typed fields. inflate builds the layout's view tree and hands
 * its root to bind. bind looks up 28 child views by id, one after another, and passes them with
 * the root to the private constructor. The returned object holds a final reference to each view,
 * so callers reach them directly. If any id is absent, bind stops at the first missing one and
 * throws a NullPointerException naming it, so a partly filled binding is never created.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.androidcommons.spinner.CustomSpinner;
import com.quadevel.doctor.R;

/**
 * Holds the root plus one reference per required view, all final and set once, so the set of views
 * exposed cannot change after bind returns.
 */
public final class FragmentCreatePatientBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, whose return type narrows the interface's View
   * to RelativeLayout so callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnCreate;

  @NonNull
  public final FrameLayout btnCreateView;

  @NonNull
  public final Button btnVerify;

  @NonNull
  public final FrameLayout emptyScreen;

  @NonNull
  public final AppCompatEditText etAge;

  @NonNull
  public final AppCompatEditText etName;

  /**
   * Typed as a plain EditText while the other text inputs are AppCompatEditText. The lookup's
   * generic result is cast on assignment, so the view under et_phone must be an EditText or a
   * subclass, or bind throws ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final EditText etPhone;

  @NonNull
  public final AppCompatEditText etWeight;

  @NonNull
  public final AppCompatEditText etheight;

  @NonNull
  public final RadioGroup genderRadio;

  @NonNull
  public final Spinner genderSpinner;

  @NonNull
  public final ImageView ivCall;

  @NonNull
  public final LinearLayout layoutPersonalDetails;

  @NonNull
  public final LinearLayout llRelation;

  @NonNull
  public final LinearLayout llgender;

  @NonNull
  public final RelativeLayout newContainer;

  @NonNull
  public final LinearLayout numberContainer;

  @NonNull
  public final ScrollView parentView;

  @NonNull
  public final FrameLayout pbLoading;

  @NonNull
  public final RadioButton radioFemale;

  @NonNull
  public final RadioButton radioMale;

  @NonNull
  public final CustomSpinner relationSpinner;

  @NonNull
  public final TextView tvMandatoryDetails;

  @NonNull
  public final TextView tvPatientNotFoundMsg;

  @NonNull
  public final TextView tvPersonalDetails;

  @NonNull
  public final TextView tvPhoneNumberHeader;

  @NonNull
  public final TextView tvPhoneNumberText;

  @NonNull
  public final TextView tvVerified;

  /**
   * Private, so bind is the only way to build an instance, and every argument has already been
   * checked non-null there; the constructor only stores them.
   */
  private FragmentCreatePatientBinding(@NonNull RelativeLayout rootView, @NonNull Button btnCreate,
      @NonNull FrameLayout btnCreateView, @NonNull Button btnVerify,
      @NonNull FrameLayout emptyScreen, @NonNull AppCompatEditText etAge,
      @NonNull AppCompatEditText etName, @NonNull EditText etPhone,
      @NonNull AppCompatEditText etWeight, @NonNull AppCompatEditText etheight,
      @NonNull RadioGroup genderRadio, @NonNull Spinner genderSpinner, @NonNull ImageView ivCall,
      @NonNull LinearLayout layoutPersonalDetails, @NonNull LinearLayout llRelation,
      @NonNull LinearLayout llgender, @NonNull RelativeLayout newContainer,
      @NonNull LinearLayout numberContainer, @NonNull ScrollView parentView,
      @NonNull FrameLayout pbLoading, @NonNull RadioButton radioFemale,
      @NonNull RadioButton radioMale, @NonNull CustomSpinner relationSpinner,
      @NonNull TextView tvMandatoryDetails, @NonNull TextView tvPatientNotFoundMsg,
      @NonNull TextView tvPersonalDetails, @NonNull TextView tvPhoneNumberHeader,
      @NonNull TextView tvPhoneNumberText, @NonNull TextView tvVerified) {
    this.rootView = rootView;
    this.btnCreate = btnCreate;
    this.btnCreateView = btnCreateView;
    this.btnVerify = btnVerify;
    this.emptyScreen = emptyScreen;
    this.etAge = etAge;
    this.etName = etName;
    this.etPhone = etPhone;
    this.etWeight = etWeight;
    this.etheight = etheight;
    this.genderRadio = genderRadio;
    this.genderSpinner = genderSpinner;
    this.ivCall = ivCall;
    this.layoutPersonalDetails = layoutPersonalDetails;
    this.llRelation = llRelation;
    this.llgender = llgender;
    this.newContainer = newContainer;
    this.numberContainer = numberContainer;
    this.parentView = parentView;
    this.pbLoading = pbLoading;
    this.radioFemale = radioFemale;
    this.radioMale = radioMale;
    this.relationSpinner = relationSpinner;
    this.tvMandatoryDetails = tvMandatoryDetails;
    this.tvPatientNotFoundMsg = tvPatientNotFoundMsg;
    this.tvPersonalDetails = tvPersonalDetails;
    this.tvPhoneNumberHeader = tvPhoneNumberHeader;
    this.tvPhoneNumberText = tvPhoneNumberText;
    this.tvVerified = tvVerified;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with parent supplied but attachment forced off, so the parent's LayoutParams are
   * applied to the root without adding it. inflate with attachment on would return the parent, and
   * bind must receive the layout's own root.
   */
  @NonNull
  public static FragmentCreatePatientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_create_patient, parent, false);
    // When attachToParent is true, parent must be non-null, or addView is called on null and
    // throws NullPointerException. With false, a null parent is allowed, but the root then gets no
    // parent-derived layout params.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing view is reported only after the root has already
    // been attached to parent.
    return bind(root);
  }

  /**
   * Checks each id in a fixed order and returns only when all are found; any failed check jumps
   * past the return to the error path below.
   */
  @NonNull
  public static FragmentCreatePatientBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each break leaves this block with id still set to the view not found. For example, if
    // btn_create is found but btnCreateView is not, the second break fires and the message names
    // btnCreateView, even if later views are missing too.
    missingId: {
      id = R.ViewId.btn_create;
      // findChildViewById searches the views below rootView and returns null when none carries
      // this id.
      Button btnCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnCreate == null) {
        break missingId;
      }

      id = R.ViewId.btnCreateView;
      FrameLayout btnCreateView = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateView == null) {
        break missingId;
      }

      id = R.ViewId.btnVerify;
      Button btnVerify = ViewBindings.findChildViewById(rootView, id);
      if (btnVerify == null) {
        break missingId;
      }

      id = R.ViewId.empty_screen;
      FrameLayout emptyScreen = ViewBindings.findChildViewById(rootView, id);
      if (emptyScreen == null) {
        break missingId;
      }

      id = R.ViewId.et_age;
      AppCompatEditText etAge = ViewBindings.findChildViewById(rootView, id);
      if (etAge == null) {
        break missingId;
      }

      id = R.ViewId.et_name;
      AppCompatEditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.ViewId.et_phone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.ViewId.etWeight;
      AppCompatEditText etWeight = ViewBindings.findChildViewById(rootView, id);
      if (etWeight == null) {
        break missingId;
      }

      id = R.ViewId.etheight;
      AppCompatEditText etheight = ViewBindings.findChildViewById(rootView, id);
      if (etheight == null) {
        break missingId;
      }

      // Both gender controls, the radio group here and the spinner next, are required; neither
      // lookup is optional.
      id = R.ViewId.genderRadio;
      RadioGroup genderRadio = ViewBindings.findChildViewById(rootView, id);
      if (genderRadio == null) {
        break missingId;
      }

      id = R.ViewId.genderSpinner;
      Spinner genderSpinner = ViewBindings.findChildViewById(rootView, id);
      if (genderSpinner == null) {
        break missingId;
      }

      id = R.ViewId.iv_call;
      ImageView ivCall = ViewBindings.findChildViewById(rootView, id);
      if (ivCall == null) {
        break missingId;
      }

      id = R.ViewId.layoutPersonalDetails;
      LinearLayout layoutPersonalDetails = ViewBindings.findChildViewById(rootView, id);
      if (layoutPersonalDetails == null) {
        break missingId;
      }

      id = R.ViewId.llRelation;
      LinearLayout llRelation = ViewBindings.findChildViewById(rootView, id);
      if (llRelation == null) {
        break missingId;
      }

      id = R.ViewId.llgender;
      LinearLayout llgender = ViewBindings.findChildViewById(rootView, id);
      if (llgender == null) {
        break missingId;
      }

      id = R.ViewId.new_container;
      RelativeLayout newContainer = ViewBindings.findChildViewById(rootView, id);
      if (newContainer == null) {
        break missingId;
      }

      id = R.ViewId.number_container;
      LinearLayout numberContainer = ViewBindings.findChildViewById(rootView, id);
      if (numberContainer == null) {
        break missingId;
      }

      id = R.ViewId.parentView;
      ScrollView parentView = ViewBindings.findChildViewById(rootView, id);
      if (parentView == null) {
        break missingId;
      }

      id = R.ViewId.pb_loading;
      FrameLayout pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.ViewId.radioFemale;
      RadioButton radioFemale = ViewBindings.findChildViewById(rootView, id);
      if (radioFemale == null) {
        break missingId;
      }

      id = R.ViewId.radioMale;
      RadioButton radioMale = ViewBindings.findChildViewById(rootView, id);
      if (radioMale == null) {
        break missingId;
      }

      id = R.ViewId.relation_spinner;
      CustomSpinner relationSpinner = ViewBindings.findChildViewById(rootView, id);
      if (relationSpinner == null) {
        break missingId;
      }

      id = R.ViewId.tvMandatoryDetails;
      TextView tvMandatoryDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvMandatoryDetails == null) {
        break missingId;
      }

      id = R.ViewId.tvPatientNotFoundMsg;
      TextView tvPatientNotFoundMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvPatientNotFoundMsg == null) {
        break missingId;
      }

      id = R.ViewId.tvPersonalDetails;
      TextView tvPersonalDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvPersonalDetails == null) {
        break missingId;
      }

      id = R.ViewId.tvPhoneNumberHeader;
      TextView tvPhoneNumberHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNumberHeader == null) {
        break missingId;
      }

      id = R.ViewId.tvPhoneNumberText;
      TextView tvPhoneNumberText = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNumberText == null) {
        break missingId;
      }

      id = R.ViewId.tvVerified;
      TextView tvVerified = ViewBindings.findChildViewById(rootView, id);
      if (tvVerified == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a RelativeLayout. Any other root passed to
      // bind throws ClassCastException here, after every lookup has succeeded.
      return new FragmentCreatePatientBinding((RelativeLayout) rootView, btnCreate, btnCreateView,
          btnVerify, emptyScreen, etAge, etName, etPhone, etWeight, etheight, genderRadio,
          genderSpinner, ivCall, layoutPersonalDetails, llRelation, llgender, newContainer,
          numberContainer, parentView, pbLoading, radioFemale, radioMale, relationSpinner,
          tvMandatoryDetails, tvPatientNotFoundMsg, tvPersonalDetails, tvPhoneNumberHeader,
          tvPhoneNumberText, tvVerified);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the report names
    // the view rather than giving a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps bind's @NonNull result. Nothing here catches the
    // exception, so it reaches whoever called inflate or bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
