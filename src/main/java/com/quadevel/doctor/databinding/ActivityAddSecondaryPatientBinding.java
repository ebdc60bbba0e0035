/*
 * Binds the views of the activity_add_secondary_patient layout, rooted at a RelativeLayout, to
 * twenty typed fields: four text inputs, a RadioGroup with two RadioButtons, two spinners, a
 * toolbar, containers and labels. inflate turns the layout into a view tree and passes its root to
 * bind, which looks up the twenty children by id in a fixed order and stops at the first one
 * absent. Only when all are present does it call the private constructor, so a binding never holds
 * a null view; getRoot returns the root passed to bind.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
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
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.androidcommons.spinner.CustomSpinner;
import com.quadevel.doctor.R;

public final class ActivityAddSecondaryPatientBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnAdd;

  @NonNull
  public final FrameLayout buttonContainer;

  @NonNull
  public final AppCompatEditText etAge;

  @NonNull
  public final AppCompatEditText etName;

  @NonNull
  public final AppCompatEditText etWeight;

  @NonNull
  public final AppCompatEditText etheight;

  @NonNull
  public final RadioGroup genderRadio;

  @NonNull
  public final Spinner genderSpinner;

  @NonNull
  public final LinearLayout layoutPersonalDetails;

  @NonNull
  public final LinearLayout llRelation;

  @NonNull
  public final LinearLayout llgender;

  @NonNull
  public final RelativeLayout newContainer;

  /**
   * Despite its name, parentView is a ScrollView found among the root's descendants, not the root
   * itself nor the parent passed to inflate.
   */
  @NonNull
  public final ScrollView parentView;

  /**
   * pbLoading is typed as a FrameLayout container, so through this field only FrameLayout and View
   * methods are available.
   */
  @NonNull
  public final FrameLayout pbLoading;

  @NonNull
  public final RadioButton radioFemale;

  @NonNull
  public final RadioButton radioMale;

  /**
   * Typed as CustomSpinner from the shared commons library, unlike genderSpinner, which is a plain
   * Spinner.
   */
  @NonNull
  public final CustomSpinner relationSpinner;

  @NonNull
  public final Toolbar toolbarAddFamily;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView tvPersonalDetails;

  /**
   * Private and called only by bind after all twenty lookups succeed; the argument order must
   * match that call, since many parameters share a type and a swapped pair would still compile.
   */
  private ActivityAddSecondaryPatientBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnAdd, @NonNull FrameLayout buttonContainer, @NonNull AppCompatEditText etAge,
      @NonNull AppCompatEditText etName, @NonNull AppCompatEditText etWeight,
      @NonNull AppCompatEditText etheight, @NonNull RadioGroup genderRadio,
      @NonNull Spinner genderSpinner, @NonNull LinearLayout layoutPersonalDetails,
      @NonNull LinearLayout llRelation, @NonNull LinearLayout llgender,
      @NonNull RelativeLayout newContainer, @NonNull ScrollView parentView,
      @NonNull FrameLayout pbLoading, @NonNull RadioButton radioFemale,
      @NonNull RadioButton radioMale, @NonNull CustomSpinner relationSpinner,
      @NonNull Toolbar toolbarAddFamily, @NonNull TextView tvHeader,
      @NonNull TextView tvPersonalDetails) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.buttonContainer = buttonContainer;
    this.etAge = etAge;
    this.etName = etName;
    this.etWeight = etWeight;
    this.etheight = etheight;
    this.genderRadio = genderRadio;
    this.genderSpinner = genderSpinner;
    this.layoutPersonalDetails = layoutPersonalDetails;
    this.llRelation = llRelation;
    this.llgender = llgender;
    this.newContainer = newContainer;
    this.parentView = parentView;
    this.pbLoading = pbLoading;
    this.radioFemale = radioFemale;
    this.radioMale = radioMale;
    this.relationSpinner = relationSpinner;
    this.toolbarAddFamily = toolbarAddFamily;
    this.tvHeader = tvHeader;
    this.tvPersonalDetails = tvPersonalDetails;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent: the root's layout attributes are not resolved against a container,
   * and the caller attaches getRoot() itself.
   */
  @NonNull
  public static ActivityAddSecondaryPatientBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddSecondaryPatientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps the return value as the layout's own RelativeLayout root, which bind
    // casts; parent is still passed so the root gets suitable layout params.
    View root = inflater.inflate(R.layout.activity_add_secondary_patient, parent, false);
    // When attachToParent is true, parent must be non-null, or addView fails on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddSecondaryPatientBinding bind(@NonNull View rootView) {
    // Every child view is required; the id of the first missing one is reported.
    int id;
    // Example: if etAge is absent, the break runs with id holding R.ViewId.etAge after btnAdd and
    // buttonContainer were found, and no later view is looked up, so only etAge is named even if
    // others are also missing.
    missingId: {
      id = R.ViewId.btnAdd;
      Button btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.ViewId.buttonContainer;
      FrameLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.ViewId.etAge;
      AppCompatEditText etAge = ViewBindings.findChildViewById(rootView, id);
      if (etAge == null) {
        break missingId;
      }

      id = R.ViewId.etName;
      AppCompatEditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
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

      // The resource entry is new_container while the field is newContainer; renaming the id in
      // the layout means updating this lookup as well.
      id = R.ViewId.new_container;
      RelativeLayout newContainer = ViewBindings.findChildViewById(rootView, id);
      if (newContainer == null) {
        break missingId;
      }

      id = R.ViewId.parentView;
      ScrollView parentView = ViewBindings.findChildViewById(rootView, id);
      if (parentView == null) {
        break missingId;
      }

      id = R.ViewId.pbLoading;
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

      id = R.ViewId.relationSpinner;
      CustomSpinner relationSpinner = ViewBindings.findChildViewById(rootView, id);
      if (relationSpinner == null) {
        break missingId;
      }

      id = R.ViewId.toolbarAddFamily;
      Toolbar toolbarAddFamily = ViewBindings.findChildViewById(rootView, id);
      if (toolbarAddFamily == null) {
        break missingId;
      }

      id = R.ViewId.tvHeader;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.ViewId.tvPersonalDetails;
      TextView tvPersonalDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvPersonalDetails == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout; it runs only after
      // all twenty children were found.
      return new ActivityAddSecondaryPatientBinding((RelativeLayout) rootView, btnAdd,
          buttonContainer, etAge, etName, etWeight, etheight, genderRadio, genderSpinner,
          layoutPersonalDetails, llRelation, llgender, newContainer, parentView, pbLoading,
          radioFemale, radioMale, relationSpinner, toolbarAddFamily, tvHeader, tvPersonalDetails);
    }
    // getResourceName turns the failing numeric id into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
