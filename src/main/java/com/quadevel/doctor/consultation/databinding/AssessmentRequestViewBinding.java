/*
 * Binds the assessment_request_view layout, a ConstraintLayout with title and note TextViews, to
 * two typed final fields. The inflate overloads end in bind. bind looks up both views before
 * building the object and throws NullPointerException naming the first absent ID.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.consultation.R;

public final class AssessmentRequestViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvAssessmentNote;

  @NonNull
  public final TextView tvAssessmentTitle;

  private AssessmentRequestViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvAssessmentNote, @NonNull TextView tvAssessmentTitle) {
    this.rootView = rootView;
    this.tvAssessmentNote = tvAssessmentNote;
    this.tvAssessmentTitle = tvAssessmentTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AssessmentRequestViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with a null parent, so the root receives no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssessmentRequestViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so bind gets the layout's own root. The addView below does the
    // attaching and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.assessment_request_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssessmentRequestViewBinding bind(@NonNull View rootView) {
    int id;
    // The note is looked up before the title, so a layout missing both reports the note's ID.
    missingId: {
      id = R.ViewIds.tv_assessment_note;
      TextView tvAssessmentNote = ViewBindings.findChildViewById(rootView, id);
      if (tvAssessmentNote == null) {
        break missingId;
      }

      id = R.ViewIds.tv_assessment_title;
      TextView tvAssessmentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAssessmentTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound tree's root is not a ConstraintLayout.
      return new AssessmentRequestViewBinding((ConstraintLayout) rootView, tvAssessmentNote,
          tvAssessmentTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
