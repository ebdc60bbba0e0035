/*
 * Binds the activity_treatment_notes_detail layout to typed fields for its Compose host and
 * toolbar. inflate creates the view tree and delegates to bind. bind checks both children by ID,
 * Compose view first, and throws an exception naming the first one that is absent. Otherwise it
 * returns a binding whose getRoot yields the inflated root.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class ActivityTreatmentNotesDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ComposeView composeViewTreatmentNotes;

  @NonNull
  public final Toolbar doctorNotesToolbar;

  private ActivityTreatmentNotesDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComposeView composeViewTreatmentNotes, @NonNull Toolbar doctorNotesToolbar) {
    this.rootView = rootView;
    this.composeViewTreatmentNotes = composeViewTreatmentNotes;
    this.doctorNotesToolbar = doctorNotesToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTreatmentNotesDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTreatmentNotesDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here, and attaching happens in the step below; a true
    // attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_treatment_notes_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTreatmentNotesDetailBinding bind(@NonNull View rootView) {
    // Keeps the ID being looked up so a missing view can be reported by name.
    int id;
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

      // Requires the root to be a ConstraintLayout; otherwise this cast throws after both lookups
      // have succeeded.
      return new ActivityTreatmentNotesDetailBinding((ConstraintLayout) rootView,
          composeViewTreatmentNotes, doctorNotesToolbar);
    }
    // id names whichever lookup broke out of the block, for example R.id.doctorNotesToolbar when
    // only the toolbar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
