/*
 * Binds a questions section held in a ConstraintLayout. bind takes the root as the question
 * container, then looks up two RecyclerViews, two AppCompatTextView headings and two plain
 * TextViews by id. Only when all six are found does it build the holder, whose final public fields
 * give direct access to each view. The first absent view ends bind with a NullPointerException
 * that names its resource id. The lists are exposed as bare RecyclerViews, so their adapters and
 * layout managers are set by whoever uses the binding.
 */
package com.quadevel.eprescription.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

/**
 * Instances come only from bind, since the constructor is private. All fields are final, so a
 * binding always refers to the views it was created with.
 */
public final class LayoutDcQuestionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clQuestion1;

  @NonNull
  public final RecyclerView rvPatientConditionAfterInitialAssessment;

  @NonNull
  public final RecyclerView rvPatientCurrentCondition;

  @NonNull
  public final AppCompatTextView tvPatientConditionAfterInitialAssessment;

  @NonNull
  public final TextView tvPatientConditionAfterInitialAssessmentMandatory;

  @NonNull
  public final AppCompatTextView tvPatientCurrentCondition;

  @NonNull
  public final TextView tvPatientCurrentConditionMandatory;

  private LayoutDcQuestionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clQuestion1,
      @NonNull RecyclerView rvPatientConditionAfterInitialAssessment,
      @NonNull RecyclerView rvPatientCurrentCondition,
      @NonNull AppCompatTextView tvPatientConditionAfterInitialAssessment,
      @NonNull TextView tvPatientConditionAfterInitialAssessmentMandatory,
      @NonNull AppCompatTextView tvPatientCurrentCondition,
      @NonNull TextView tvPatientCurrentConditionMandatory) {
    this.rootView = rootView;
    this.clQuestion1 = clQuestion1;
    this.rvPatientConditionAfterInitialAssessment = rvPatientConditionAfterInitialAssessment;
    this.rvPatientCurrentCondition = rvPatientCurrentCondition;
    this.tvPatientConditionAfterInitialAssessment = tvPatientConditionAfterInitialAssessment;
    this.tvPatientConditionAfterInitialAssessmentMandatory = tvPatientConditionAfterInitialAssessmentMandatory;
    this.tvPatientCurrentCondition = tvPatientCurrentCondition;
    this.tvPatientCurrentConditionMandatory = tvPatientCurrentConditionMandatory;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDcQuestionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // clQuestion1 is the root itself, not a child, so it is taken by cast instead of lookup and
      // is the same object as rootView. A root of another type throws ClassCastException before
      // any id is checked.
      ConstraintLayout clQuestion1 = (ConstraintLayout) rootView;

      // Lookups go in this order: both RecyclerViews, then the after-assessment heading and its
      // Mandatory label, then the current-condition pair. The first missing view in this order is
      // the one reported.
      id = R.ViewIds.rvPatientConditionAfterInitialAssessment;
      RecyclerView rvPatientConditionAfterInitialAssessment = ViewBindings.findChildViewById(rootView, id);
      if (rvPatientConditionAfterInitialAssessment == null) {
        break missingId;
      }

      id = R.ViewIds.rvPatientCurrentCondition;
      RecyclerView rvPatientCurrentCondition = ViewBindings.findChildViewById(rootView, id);
      if (rvPatientCurrentCondition == null) {
        break missingId;
      }

      id = R.ViewIds.tvPatientConditionAfterInitialAssessment;
      // Declaring the target as AppCompatTextView makes the implicit cast stricter than TextView.
      // A plain TextView with this id would throw ClassCastException here instead of taking the
      // missing-view path.
      AppCompatTextView tvPatientConditionAfterInitialAssessment = ViewBindings.findChildViewById(rootView, id);
      if (tvPatientConditionAfterInitialAssessment == null) {
        break missingId;
      }

      id = R.ViewIds.tvPatientConditionAfterInitialAssessmentMandatory;
      TextView tvPatientConditionAfterInitialAssessmentMandatory = ViewBindings.findChildViewById(rootView, id);
      if (tvPatientConditionAfterInitialAssessmentMandatory == null) {
        break missingId;
      }

      id = R.ViewIds.tvPatientCurrentCondition;
      AppCompatTextView tvPatientCurrentCondition = ViewBindings.findChildViewById(rootView, id);
      if (tvPatientCurrentCondition == null) {
        break missingId;
      }

      id = R.ViewIds.tvPatientCurrentConditionMandatory;
      TextView tvPatientCurrentConditionMandatory = ViewBindings.findChildViewById(rootView, id);
      if (tvPatientCurrentConditionMandatory == null) {
        break missingId;
      }

      // Arguments must follow the private constructor's parameter order exactly. Several share the
      // types RecyclerView and TextView, so a swap would compile yet bind the wrong views.
      return new LayoutDcQuestionsBinding((ConstraintLayout) rootView, clQuestion1, rvPatientConditionAfterInitialAssessment, rvPatientCurrentCondition, tvPatientConditionAfterInitialAssessment, tvPatientConditionAfterInitialAssessmentMandatory, tvPatientCurrentCondition, tvPatientCurrentConditionMandatory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
