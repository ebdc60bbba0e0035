/*
 * Wraps a patient detail layout rooted at a LinearLayout and exposes 39 descendant views as public
 * final fields of their concrete widget types. Callers get it either from inflate, which builds
 * the tree from the layout resource and then delegates, or from bind on an existing tree. bind
 * resolves every id in one fixed order and constructs the object only after all lookups succeed,
 * so a caller never sees a partly filled binding. On the first absent id it throws
 * NullPointerException carrying that id's resource name.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;
import com.quadevel.eprescription.presentation.compose.PatientMediaList;

/**
 * Implements ViewBinding, so generic code can reach the root through getRoot without knowing this
 * field set. The private constructor leaves bind as the only way to create an instance.
 */
public final class PatientDetailFragmentBinding implements ViewBinding {
  /**
   * Kept private and typed as LinearLayout. bind casts the bound view to this type, so binding any
   * other root type throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout allergiesLayout;

  @NonNull
  public final TextView allergiesResult;

  @NonNull
  public final TextView allergyText;

  @NonNull
  public final LinearLayout bmiLayout;

  @NonNull
  public final LinearLayout breastfeedingLayout;

  @NonNull
  public final TextView breastfeedingStatus;

  /**
   * The only field typed as Button. Its lookup casts to Button, so the layout element with this id
   * must be a Button or a subclass.
   */
  @NonNull
  public final Button btnViewFormRecap;

  @NonNull
  public final LinearLayout chronicConditionsLayout;

  @NonNull
  public final TextView chronicConditionsResult;

  @NonNull
  public final TextView chronicConditionsText;

  /**
   * A ComposeView that hosts Compose content inside this view tree. The binding only stores the
   * reference and sets no content on it; the caller must supply any composition.
   */
  @NonNull
  public final ComposeView composeViewProgramBenefits;

  @NonNull
  public final TextView consultationBrief;

  @NonNull
  public final TextView consultationBriefDescription;

  @NonNull
  public final LinearLayout consultationBriefLL;

  /**
   * Typed as TextView rather than Button, so the layout element needs only to be a TextView. A
   * Button there would also cast fine, since Button extends TextView.
   */
  @NonNull
  public final TextView editButton;

  @NonNull
  public final LinearLayout gerdMaleLayout;

  @NonNull
  public final TextView patientAge;

  @NonNull
  public final TextView patientBmiResult;

  @NonNull
  public final TextView patientBmiText;

  @NonNull
  public final TextView patientGender;

  @NonNull
  public final TextView patientGerd;

  @NonNull
  public final TextView patientGerdMale;

  @NonNull
  public final TextView patientHeight;

  @NonNull
  public final TextView patientPregnancy;

  @NonNull
  public final TextView patientPregnancyResult;

  @NonNull
  public final TextView patientWeight;

  @NonNull
  public final TextView patientsDcCategoryDetails;

  @NonNull
  public final TextView patientsDcPackageDetails;

  @NonNull
  public final TextView patientsMedia;

  @NonNull
  public final LinearLayout patientsMediaLL;

  @NonNull
  public final LinearLayout patientsMediaLayout;

  @NonNull
  public final TextView patientsName;

  @NonNull
  public final TextView patientsProfile;

  @NonNull
  public final LinearLayout pregnantLayout;

  @NonNull
  public final LinearLayout programBenefitsLayout;

  @NonNull
  public final LinearLayout programBenefitsLayoutTitle;

  @NonNull
  public final TextView programBenefitsText;

  /**
   * Typed by the project class PatientMediaList, so the layout must declare that class or a
   * subclass for this id. Nothing here configures it.
   */
  @NonNull
  public final PatientMediaList rvPatientImagesProfileSpinner;

  @NonNull
  public final TextView updatedAt;

  /**
   * Only stores references and performs no lookups or checks. It relies on bind to pass non-null
   * views in exactly this parameter order.
   */
  private PatientDetailFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout allergiesLayout, @NonNull TextView allergiesResult,
      @NonNull TextView allergyText, @NonNull LinearLayout bmiLayout,
      @NonNull LinearLayout breastfeedingLayout, @NonNull TextView breastfeedingStatus,
      @NonNull Button btnViewFormRecap, @NonNull LinearLayout chronicConditionsLayout,
      @NonNull TextView chronicConditionsResult, @NonNull TextView chronicConditionsText,
      @NonNull ComposeView composeViewProgramBenefits, @NonNull TextView consultationBrief,
      @NonNull TextView consultationBriefDescription, @NonNull LinearLayout consultationBriefLL,
      @NonNull TextView editButton, @NonNull LinearLayout gerdMaleLayout,
      @NonNull TextView patientAge, @NonNull TextView patientBmiResult,
      @NonNull TextView patientBmiText, @NonNull TextView patientGender,
      @NonNull TextView patientGerd, @NonNull TextView patientGerdMale,
      @NonNull TextView patientHeight, @NonNull TextView patientPregnancy,
      @NonNull TextView patientPregnancyResult, @NonNull TextView patientWeight,
      @NonNull TextView patientsDcCategoryDetails, @NonNull TextView patientsDcPackageDetails,
      @NonNull TextView patientsMedia, @NonNull LinearLayout patientsMediaLL,
      @NonNull LinearLayout patientsMediaLayout, @NonNull TextView patientsName,
      @NonNull TextView patientsProfile, @NonNull LinearLayout pregnantLayout,
      @NonNull LinearLayout programBenefitsLayout, @NonNull LinearLayout programBenefitsLayoutTitle,
      @NonNull TextView programBenefitsText, @NonNull PatientMediaList rvPatientImagesProfileSpinner,
      @NonNull TextView updatedAt) {
    this.rootView = rootView;
    this.allergiesLayout = allergiesLayout;
    this.allergiesResult = allergiesResult;
    this.allergyText = allergyText;
    this.bmiLayout = bmiLayout;
    this.breastfeedingLayout = breastfeedingLayout;
    this.breastfeedingStatus = breastfeedingStatus;
    this.btnViewFormRecap = btnViewFormRecap;
    this.chronicConditionsLayout = chronicConditionsLayout;
    this.chronicConditionsResult = chronicConditionsResult;
    this.chronicConditionsText = chronicConditionsText;
    this.composeViewProgramBenefits = composeViewProgramBenefits;
    this.consultationBrief = consultationBrief;
    this.consultationBriefDescription = consultationBriefDescription;
    this.consultationBriefLL = consultationBriefLL;
    this.editButton = editButton;
    this.gerdMaleLayout = gerdMaleLayout;
    this.patientAge = patientAge;
    this.patientBmiResult = patientBmiResult;
    this.patientBmiText = patientBmiText;
    this.patientGender = patientGender;
    this.patientGerd = patientGerd;
    this.patientGerdMale = patientGerdMale;
    this.patientHeight = patientHeight;
    this.patientPregnancy = patientPregnancy;
    this.patientPregnancyResult = patientPregnancyResult;
    this.patientWeight = patientWeight;
    this.patientsDcCategoryDetails = patientsDcCategoryDetails;
    this.patientsDcPackageDetails = patientsDcPackageDetails;
    this.patientsMedia = patientsMedia;
    this.patientsMediaLL = patientsMediaLL;
    this.patientsMediaLayout = patientsMediaLayout;
    this.patientsName = patientsName;
    this.patientsProfile = patientsProfile;
    this.pregnantLayout = pregnantLayout;
    this.programBenefitsLayout = programBenefitsLayout;
    this.programBenefitsLayoutTitle = programBenefitsLayoutTitle;
    this.programBenefitsText = programBenefitsText;
    this.rvPatientImagesProfileSpinner = rvPatientImagesProfileSpinner;
    this.updatedAt = updatedAt;
  }

  /**
   * Returns the very object passed to bind, not a copy, so changes made through it affect the live
   * view tree.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PatientDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the root resolve its layout params against parent
    // while staying detached; attaching is done separately just below.
    View root = inflater.inflate(R.layout.patient_detail_fragment, parent, false);
    if (attachToParent) {
      // parent is annotated Nullable but is dereferenced here, so a caller passing attachToParent
      // true must supply a non-null parent.
      parent.addView(root);
    }

    // bind runs after any attaching, so a lookup failure throws while the root is already a child
    // of parent.
    return bind(root);
  }

  @NonNull
  public static PatientDetailFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child view, keeping its id for the error.
    int id;
    missingId: {
      // Each failed lookup breaks to one shared error path, while id remembers which lookup
      // failed. Each assignment to id must come before its lookup, or the message would name the
      // wrong view.
      id = R.id.allergiesLayout;
      // findChildViewById searches the subtrees below rootView, not rootView itself. The result is
      // cast to LinearLayout, so a widget of another type throws ClassCastException instead of
      // reaching the null check.
      LinearLayout allergiesLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (allergiesLayout == null) {
        break missingId;
      }

      id = R.id.allergiesResult;
      TextView allergiesResult = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (allergiesResult == null) {
        break missingId;
      }

      id = R.id.allergyText;
      TextView allergyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (allergyText == null) {
        break missingId;
      }

      id = R.id.bmiLayout;
      LinearLayout bmiLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bmiLayout == null) {
        break missingId;
      }

      id = R.id.breastfeedingLayout;
      LinearLayout breastfeedingLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (breastfeedingLayout == null) {
        break missingId;
      }

      id = R.id.breastfeedingStatus;
      TextView breastfeedingStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (breastfeedingStatus == null) {
        break missingId;
      }

      // Lookups follow field declaration order, and the first absent id stops the scan. Example:
      // if both breastfeedingStatus and updatedAt are missing, only breastfeedingStatus is
      // reported, because the scan never reaches updatedAt.
      id = R.id.btnViewFormRecap;
      Button btnViewFormRecap = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnViewFormRecap == null) {
        break missingId;
      }

      id = R.id.chronicConditionsLayout;
      LinearLayout chronicConditionsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (chronicConditionsLayout == null) {
        break missingId;
      }

      id = R.id.chronicConditionsResult;
      TextView chronicConditionsResult = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (chronicConditionsResult == null) {
        break missingId;
      }

      id = R.id.chronicConditionsText;
      TextView chronicConditionsText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (chronicConditionsText == null) {
        break missingId;
      }

      id = R.id.composeViewProgramBenefits;
      // Found like any other view; no composition is started by the lookup.
      ComposeView composeViewProgramBenefits = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (composeViewProgramBenefits == null) {
        break missingId;
      }

      id = R.id.consultationBrief;
      TextView consultationBrief = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (consultationBrief == null) {
        break missingId;
      }

      id = R.id.consultationBriefDescription;
      TextView consultationBriefDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (consultationBriefDescription == null) {
        break missingId;
      }

      id = R.id.consultationBriefLL;
      LinearLayout consultationBriefLL = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (consultationBriefLL == null) {
        break missingId;
      }

      id = R.id.editButton;
      // Cast to TextView to match the field type, so an element of any TextView subclass is
      // accepted here.
      TextView editButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.gerdMaleLayout;
      LinearLayout gerdMaleLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (gerdMaleLayout == null) {
        break missingId;
      }

      // From this point, each successful lookup only adds a local variable. Nothing is stored
      // until the constructor call below, so an early break leaves no half-built object behind.
      id = R.id.patientAge;
      TextView patientAge = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (patientAge == null) {
        break missingId;
      }

      id = R.id.patientBmiResult;
      TextView patientBmiResult = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (patientBmiResult == null) {
        break missingId;
      }

      id = R.id.patientBmiText;
      TextView patientBmiText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (patientBmiText == null) {
        break missingId;
      }

      id = R.id.patientGender;
      TextView patientGender = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (patientGender == null) {
        break missingId;
      }

      id = R.id.patientGerd;
      TextView patientGerd = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (patientGerd == null) {
        break missingId;
      }

      id = R.id.patientGerdMale;
      TextView patientGerdMale = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (patientGerdMale == null) {
        break missingId;
      }

      id = R.id.patientHeight;
      TextView patientHeight = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (patientHeight == null) {
        break missingId;
      }

      id = R.id.patientPregnancy;
      TextView patientPregnancy = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (patientPregnancy == null) {
        break missingId;
      }

      id = R.id.patientPregnancyResult;
      TextView patientPregnancyResult = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (patientPregnancyResult == null) {
        break missingId;
      }

      id = R.id.patientWeight;
      TextView patientWeight = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (patientWeight == null) {
        break missingId;
      }

      // The order in which these TextView lookups run decides which missing id is reported. It
      // does not affect which field gets which view, since each local is matched to its field by
      // the constructor call.
      id = R.id.patientsDcCategoryDetails;
      TextView patientsDcCategoryDetails = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (patientsDcCategoryDetails == null) {
        break missingId;
      }

      id = R.id.patientsDcPackageDetails;
      TextView patientsDcPackageDetails = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (patientsDcPackageDetails == null) {
        break missingId;
      }

      id = R.id.patientsMedia;
      TextView patientsMedia = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (patientsMedia == null) {
        break missingId;
      }

      id = R.id.patientsMediaLL;
      LinearLayout patientsMediaLL = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (patientsMediaLL == null) {
        break missingId;
      }

      id = R.id.patientsMediaLayout;
      LinearLayout patientsMediaLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (patientsMediaLayout == null) {
        break missingId;
      }

      id = R.id.patientsName;
      TextView patientsName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (patientsName == null) {
        break missingId;
      }

      id = R.id.patientsProfile;
      TextView patientsProfile = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (patientsProfile == null) {
        break missingId;
      }

      id = R.id.pregnantLayout;
      LinearLayout pregnantLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (pregnantLayout == null) {
        break missingId;
      }

      id = R.id.programBenefitsLayout;
      LinearLayout programBenefitsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (programBenefitsLayout == null) {
        break missingId;
      }

      id = R.id.programBenefitsLayoutTitle;
      LinearLayout programBenefitsLayoutTitle = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (programBenefitsLayoutTitle == null) {
        break missingId;
      }

      id = R.id.programBenefitsText;
      TextView programBenefitsText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (programBenefitsText == null) {
        break missingId;
      }

      id = R.id.rvPatientImagesProfileSpinner;
      // The runtime cast to PatientMediaList is checked here. A plain view or any other type with
      // this id throws ClassCastException rather than giving a null result.
      PatientMediaList rvPatientImagesProfileSpinner = (PatientMediaList) ViewBindings.findChildViewById(rootView, id);
      if (rvPatientImagesProfileSpinner == null) {
        break missingId;
      }

      id = R.id.updatedAt;
      // The last lookup; passing its null check means all 39 views were found.
      TextView updatedAt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (updatedAt == null) {
        break missingId;
      }

      // Arguments go in constructor parameter order. Many neighbours are TextViews, for example
      // patientGerd and patientGerdMale, so swapping two would still compile but bind the wrong
      // views. The root cast here fails only if the bound view is not a LinearLayout.
      return new PatientDetailFragmentBinding((LinearLayout) rootView, allergiesLayout,
          allergiesResult, allergyText, bmiLayout, breastfeedingLayout, breastfeedingStatus,
          btnViewFormRecap, chronicConditionsLayout, chronicConditionsResult,
          chronicConditionsText, composeViewProgramBenefits, consultationBrief,
          consultationBriefDescription, consultationBriefLL, editButton, gerdMaleLayout,
          patientAge, patientBmiResult, patientBmiText, patientGender, patientGerd,
          patientGerdMale, patientHeight, patientPregnancy, patientPregnancyResult,
          patientWeight, patientsDcCategoryDetails, patientsDcPackageDetails, patientsMedia,
          patientsMediaLL, patientsMediaLayout, patientsName, patientsProfile, pregnantLayout,
          programBenefitsLayout, programBenefitsLayoutTitle, programBenefitsText,
          rvPatientImagesProfileSpinner, updatedAt);
    }

    // Reached only via a break, with id holding the failed lookup's id. getResourceName returns a
    // package:type/entry string, so a missing pregnantLayout yields a message ending in
    // id/pregnantLayout after its package prefix.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException marks an absent required view. The concatenated resource name is the
    // only way a caller can tell which lookup failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
