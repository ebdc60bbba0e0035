/*
 * Binds the activity_doctor_notes layout to public final fields. Its ConstraintLayout root holds
 * frame containers, a toolbar, an Identitycard, patient name, pill and package text views, an
 * action icon, a CoordinatorLayout and an included tooltip layout. inflate builds the hierarchy
 * detached, optionally adds it to a parent, and calls bind. bind looks up sixteen children in a
 * fixed order and wraps the tooltip view in its own LayoutWrongProfileSelectionTooltipBinding
 * before calling the private constructor. Any missing id ends bind with a NullPointerException
 * naming it, so a returned binding has every reference set.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;
import com.quadevel.eprescription.ui.widget.Identitycard;

public final class ActivityDoctorNotesBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. It is typed as ConstraintLayout because bind casts
   * the root to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final Toolbar doctorNotesToolbar;

  @NonNull
  public final FrameLayout fragmentPatientDetailsDoctorNotes;

  @NonNull
  public final Identitycard identityCard;

  /**
   * Holds the nested binding built from the child view with this id, not the view itself.
   */
  @NonNull
  public final LayoutWrongProfileSelectionTooltipBinding layoutWrongProfileSelectionTooltip;

  @NonNull
  public final TextView moreText;

  @NonNull
  public final ImageView patientActionIcon;

  @NonNull
  public final FrameLayout patientDetailLayouts;

  @NonNull
  public final ConstraintLayout patientNameConstraintLayout;

  @NonNull
  public final TextView patientsAgePill;

  @NonNull
  public final TextView patientsDcPackage;

  @NonNull
  public final TextView patientsDcPackageStatus;

  @NonNull
  public final LinearLayout patientsGenderAge;

  @NonNull
  public final TextView patientsGenderPill;

  @NonNull
  public final TextView patientsName;

  @NonNull
  public final CoordinatorLayout topSnackbar;

  private ActivityDoctorNotesBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout container, @NonNull Toolbar doctorNotesToolbar,
      @NonNull FrameLayout fragmentPatientDetailsDoctorNotes, @NonNull Identitycard identityCard,
      @NonNull LayoutWrongProfileSelectionTooltipBinding layoutWrongProfileSelectionTooltip,
      @NonNull TextView moreText, @NonNull ImageView patientActionIcon,
      @NonNull FrameLayout patientDetailLayouts,
      @NonNull ConstraintLayout patientNameConstraintLayout, @NonNull TextView patientsAgePill,
      @NonNull TextView patientsDcPackage, @NonNull TextView patientsDcPackageStatus,
      @NonNull LinearLayout patientsGenderAge, @NonNull TextView patientsGenderPill,
      @NonNull TextView patientsName, @NonNull CoordinatorLayout topSnackbar) {
    // Stores the references without checks. Their non-null state rests on bind, the only caller of
    // this private constructor.
    this.rootView = rootView;
    this.container = container;
    this.doctorNotesToolbar = doctorNotesToolbar;
    this.fragmentPatientDetailsDoctorNotes = fragmentPatientDetailsDoctorNotes;
    this.identityCard = identityCard;
    this.layoutWrongProfileSelectionTooltip = layoutWrongProfileSelectionTooltip;
    this.moreText = moreText;
    this.patientActionIcon = patientActionIcon;
    this.patientDetailLayouts = patientDetailLayouts;
    this.patientNameConstraintLayout = patientNameConstraintLayout;
    this.patientsAgePill = patientsAgePill;
    this.patientsDcPackage = patientsDcPackage;
    this.patientsDcPackageStatus = patientsDcPackageStatus;
    this.patientsGenderAge = patientsGenderAge;
    this.patientsGenderPill = patientsGenderPill;
    this.patientsName = patientsName;
    this.topSnackbar = topSnackbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDoctorNotesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDoctorNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_doctor_notes, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true; the single-argument inflate avoids
      // this by passing false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDoctorNotesBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // The order of the sixteen lookups decides which id is reported when several are missing: only
    // the earliest absent one reaches the message.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.doctorNotesToolbar;
      Toolbar doctorNotesToolbar = ViewBindings.findChildViewById(rootView, id);
      if (doctorNotesToolbar == null) {
        break missingId;
      }

      id = R.id.fragmentPatientDetailsDoctorNotes;
      FrameLayout fragmentPatientDetailsDoctorNotes = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPatientDetailsDoctorNotes == null) {
        break missingId;
      }

      id = R.id.identityCard;
      // The generic lookup result is cast to Identitycard on assignment. A view of another class
      // under this id throws ClassCastException instead of breaking out.
      Identitycard identityCard = ViewBindings.findChildViewById(rootView, id);
      if (identityCard == null) {
        break missingId;
      }

      id = R.id.layoutWrongProfileSelectionTooltip;
      // Looked up as a plain View, since only its presence is checked here before it goes to the
      // nested bind.
      View layoutWrongProfileSelectionTooltip = ViewBindings.findChildViewById(rootView, id);
      if (layoutWrongProfileSelectionTooltip == null) {
        break missingId;
      }
      // Runs before moreText and every later lookup, so anything this nested bind throws also ends
      // this bind, before those views are checked.
      LayoutWrongProfileSelectionTooltipBinding binding_layoutWrongProfileSelectionTooltip = LayoutWrongProfileSelectionTooltipBinding.bind(layoutWrongProfileSelectionTooltip);

      id = R.id.moreText;
      TextView moreText = ViewBindings.findChildViewById(rootView, id);
      if (moreText == null) {
        break missingId;
      }

      id = R.id.patientActionIcon;
      ImageView patientActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (patientActionIcon == null) {
        break missingId;
      }

      id = R.id.patientDetailLayouts;
      FrameLayout patientDetailLayouts = ViewBindings.findChildViewById(rootView, id);
      if (patientDetailLayouts == null) {
        break missingId;
      }

      id = R.id.patientNameConstraintLayout;
      ConstraintLayout patientNameConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (patientNameConstraintLayout == null) {
        break missingId;
      }

      id = R.id.patientsAgePill;
      TextView patientsAgePill = ViewBindings.findChildViewById(rootView, id);
      if (patientsAgePill == null) {
        break missingId;
      }

      id = R.id.patientsDcPackage;
      TextView patientsDcPackage = ViewBindings.findChildViewById(rootView, id);
      if (patientsDcPackage == null) {
        break missingId;
      }

      id = R.id.patientsDcPackageStatus;
      TextView patientsDcPackageStatus = ViewBindings.findChildViewById(rootView, id);
      if (patientsDcPackageStatus == null) {
        break missingId;
      }

      id = R.id.patientsGenderAge;
      LinearLayout patientsGenderAge = ViewBindings.findChildViewById(rootView, id);
      if (patientsGenderAge == null) {
        break missingId;
      }

      id = R.id.patientsGenderPill;
      TextView patientsGenderPill = ViewBindings.findChildViewById(rootView, id);
      if (patientsGenderPill == null) {
        break missingId;
      }

      id = R.id.patientsName;
      TextView patientsName = ViewBindings.findChildViewById(rootView, id);
      if (patientsName == null) {
        break missingId;
      }

      id = R.id.topSnackbar;
      CoordinatorLayout topSnackbar = ViewBindings.findChildViewById(rootView, id);
      if (topSnackbar == null) {
        break missingId;
      }

      // Arguments follow the parameter order. Six TextViews, three FrameLayouts and the two
      // ConstraintLayouts each share a type, so a swap within any of those sets compiles silently.
      return new ActivityDoctorNotesBinding((ConstraintLayout) rootView, container,
          doctorNotesToolbar, fragmentPatientDetailsDoctorNotes, identityCard,
          binding_layoutWrongProfileSelectionTooltip, moreText, patientActionIcon,
          patientDetailLayouts, patientNameConstraintLayout, patientsAgePill, patientsDcPackage,
          patientsDcPackageStatus, patientsGenderAge, patientsGenderPill, patientsName, topSnackbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: with the tooltip, moreText and all later views present but patientsName absent, id
    // is R.id.patientsName at the break, and the message carries that resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
