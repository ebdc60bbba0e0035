/*
 * Holds typed references to the health assessment response layout's toolbar, answer list and score
 * text. Inflate always inflates detached and passes the root to bind. Bind finds the three views
 * by id in order and throws, naming the first missing one. A returned binding therefore always has
 * all of them.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.consultation.R;

/**
 * Typed references to the views of activity_health_assessment_response under a LinearLayout
 * root: the toolbar, the total score and the list of answers.
 */
public final class ActivityHealthAssessmentResponseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar doctorNotesToolbar;

  @NonNull
  public final RecyclerView rvAssessmentList;

  @NonNull
  public final TextView tvScore;

  /**
   * Reached only from bind, once all three views are found.
   */
  private ActivityHealthAssessmentResponseBinding(@NonNull LinearLayout rootView,
      @NonNull Toolbar doctorNotesToolbar, @NonNull RecyclerView rvAssessmentList,
      @NonNull TextView tvScore) {
    this.rootView = rootView;
    this.doctorNotesToolbar = doctorNotesToolbar;
    this.rvAssessmentList = rvAssessmentList;
    this.tvScore = tvScore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHealthAssessmentResponseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHealthAssessmentResponseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; when attaching is asked for, addView below does it, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.activity_health_assessment_response, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHealthAssessmentResponseBinding bind(@NonNull View rootView) {
    int id;
    // On a missing view, break jumps past the return with id set to that view, and the code after
    // the block reports it.
    missingId: {
      id = R.ViewIds.doctorNotesToolbar;
      Toolbar doctorNotesToolbar = ViewBindings.findChildViewById(rootView, id);
      if (doctorNotesToolbar == null) {
        break missingId;
      }

      id = R.ViewIds.rv_assessment_list;
      RecyclerView rvAssessmentList = ViewBindings.findChildViewById(rootView, id);
      if (rvAssessmentList == null) {
        break missingId;
      }

      id = R.ViewIds.tvScore;
      TextView tvScore = ViewBindings.findChildViewById(rootView, id);
      if (tvScore == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new ActivityHealthAssessmentResponseBinding((LinearLayout) rootView,
          doctorNotesToolbar, rvAssessmentList, tvScore);
    }
    // Resource name of the last id tried, which is the one that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
