/*
 * Binds the follow-up recommendation layout to its two text views for days and notes. Callers
 * either inflate through one of the two inflate overloads, which both end in bind, or call bind on
 * a view they already have. bind checks both children and throws if either is absent, so a
 * returned binding never has a null field.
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

public final class FollowUpRecommendationViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvFollowUpDays;

  @NonNull
  public final TextView tvFollowUpNotes;

  private FollowUpRecommendationViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvFollowUpDays, @NonNull TextView tvFollowUpNotes) {
    this.rootView = rootView;
    this.tvFollowUpDays = tvFollowUpDays;
    this.tvFollowUpNotes = tvFollowUpNotes;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FollowUpRecommendationViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent and no attach, so the inflated root's layout_ attributes have no
    // parent to produce LayoutParams from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FollowUpRecommendationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when attachToParent is true, so parent only supplies
    // LayoutParams; the view is added explicitly below, which requires a non-null parent in that
    // case.
    View root = inflater.inflate(R.layout.follow_up_recommendation_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FollowUpRecommendationViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvFollowUpDays;
      TextView tvFollowUpDays = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowUpDays == null) {
        break missingId;
      }

      id = R.id.tvFollowUpNotes;
      TextView tvFollowUpNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowUpNotes == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; another root type throws
      // ClassCastException here, after both lookups have already passed.
      return new FollowUpRecommendationViewBinding((ConstraintLayout) rootView, tvFollowUpDays,
          tvFollowUpNotes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
