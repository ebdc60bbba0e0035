/*
 * Connects the activity_treatment_notes layout to typed, non-null view fields. inflate builds the
 * view tree and hands it to bind. bind looks up each required child by resource ID and either
 * returns a binding holding all seven children plus the root, or throws an exception naming the
 * first ID it could not find. Callers then read the public fields and give getRoot() to whatever
 * hosts the screen.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;
import com.quadevel.eprescription.ui.widget.Identitycard;

public final class ActivityTreatmentNotesBinding implements ViewBinding {
  /**
   * Root of the inflated layout; it must be a ConstraintLayout because bind casts the view it is
   * given to this type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ComposeView composeViewTreatmentNotes;

  @NonNull
  public final Toolbar doctorNotesToolbar;

  @NonNull
  public final Identitycard identityCard;

  @NonNull
  public final ImageView patientActionIcon;

  @NonNull
  public final ConstraintLayout patientNameConstraintLayout;

  @NonNull
  public final TextView patientsGenderAge;

  @NonNull
  public final TextView patientsName;

  private ActivityTreatmentNotesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComposeView composeViewTreatmentNotes, @NonNull Toolbar doctorNotesToolbar,
      @NonNull Identitycard identityCard, @NonNull ImageView patientActionIcon,
      @NonNull ConstraintLayout patientNameConstraintLayout, @NonNull TextView patientsGenderAge,
      @NonNull TextView patientsName) {
    this.rootView = rootView;
    this.composeViewTreatmentNotes = composeViewTreatmentNotes;
    this.doctorNotesToolbar = doctorNotesToolbar;
    this.identityCard = identityCard;
    this.patientActionIcon = patientActionIcon;
    this.patientNameConstraintLayout = patientNameConstraintLayout;
    this.patientsGenderAge = patientsGenderAge;
    this.patientsName = patientsName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTreatmentNotesBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and is not attached
    // to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTreatmentNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root's layout params are generated from it, and attachment is
    // done separately below; a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_treatment_notes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTreatmentNotesBinding bind(@NonNull View rootView) {
    // Keeps the ID being looked up so a missing view can be reported by name.
    int id;
    // Each lookup that finds nothing breaks out of this labeled block, so reaching the return at
    // its end means all seven children were found. The lookups run in a fixed order, so when
    // several views are absent only the first one is reported.
    missingId: {
      id = R.id.composeViewTreatmentNotes;
      ComposeView composeViewTreatmentNotes = ViewBindings.findChildViewById(rootView, id);
      if (composeViewTreatmentNotes == null) {
        break missingId;
      }

      id = R.id.doctorNotesToolbar;
      Toolbar doctorNotesToolbar = ViewBindings.findChildViewById(rootView, id);
      if (doctorNotesToolbar == null) {
        break missingId;
      }

      id = R.id.identityCard;
      Identitycard identityCard = ViewBindings.findChildViewById(rootView, id);
      if (identityCard == null) {
        break missingId;
      }

      id = R.id.patientActionIcon;
      ImageView patientActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (patientActionIcon == null) {
        break missingId;
      }

      id = R.id.patientNameConstraintLayout;
      ConstraintLayout patientNameConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (patientNameConstraintLayout == null) {
        break missingId;
      }

      id = R.id.patientsGenderAge;
      TextView patientsGenderAge = ViewBindings.findChildViewById(rootView, id);
      if (patientsGenderAge == null) {
        break missingId;
      }

      id = R.id.patientsName;
      TextView patientsName = ViewBindings.findChildViewById(rootView, id);
      if (patientsName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, even when every
      // child was found.
      return new ActivityTreatmentNotesBinding((ConstraintLayout) rootView,
          composeViewTreatmentNotes, doctorNotesToolbar, identityCard, patientActionIcon,
          patientNameConstraintLayout, patientsGenderAge, patientsName);
    }
    // id still holds the ID of the failed lookup. For example, if only the toolbar is absent, the
    // message ends with the resource name for R.id.doctorNotesToolbar, in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
