/*
 * Binds the rest_recommendation_view layout, a ConstraintLayout holding ten TextViews, and exposes
 * each one as a public final field. Callers either inflate the layout with one of the two inflate
 * overloads or bind an existing tree. Both paths end in bind, which requires all ten children and
 * returns an instance only when every lookup succeeded. Nothing here sets text or listeners; the
 * class only hands out references to the views.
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

public final class RestRecommendationViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvRestDescription;

  @NonNull
  public final TextView tvRestDescriptionValue;

  @NonNull
  public final TextView tvRestEndDate;

  @NonNull
  public final TextView tvRestEndDateValue;

  @NonNull
  public final TextView tvRestPatient;

  @NonNull
  public final TextView tvRestPatientName;

  @NonNull
  public final TextView tvRestRecommendDaysRrChat;

  @NonNull
  public final TextView tvRestRecommendTitle;

  @NonNull
  public final TextView tvRestStartDate;

  @NonNull
  public final TextView tvRestStartDateValue;

  /**
   * Private, so an instance exists only after bind has found all ten children and cast the root.
   */
  private RestRecommendationViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvRestDescription, @NonNull TextView tvRestDescriptionValue,
      @NonNull TextView tvRestEndDate, @NonNull TextView tvRestEndDateValue,
      @NonNull TextView tvRestPatient, @NonNull TextView tvRestPatientName,
      @NonNull TextView tvRestRecommendDaysRrChat, @NonNull TextView tvRestRecommendTitle,
      @NonNull TextView tvRestStartDate, @NonNull TextView tvRestStartDateValue) {
    this.rootView = rootView;
    this.tvRestDescription = tvRestDescription;
    this.tvRestDescriptionValue = tvRestDescriptionValue;
    this.tvRestEndDate = tvRestEndDate;
    this.tvRestEndDateValue = tvRestEndDateValue;
    this.tvRestPatient = tvRestPatient;
    this.tvRestPatientName = tvRestPatientName;
    this.tvRestRecommendDaysRrChat = tvRestRecommendDaysRrChat;
    this.tvRestRecommendTitle = tvRestRecommendTitle;
    this.tvRestStartDate = tvRestStartDate;
    this.tvRestStartDateValue = tvRestStartDateValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): with no parent the root's layout_ attributes have
   * nothing to apply to, and the caller must add the returned root to a container itself.
   */
  @NonNull
  public static RestRecommendationViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RestRecommendationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false means the inflater returns this layout's root even when a
    // parent is given, which is the view bind expects; a true attachToParent then needs a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.rest_recommendation_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RestRecommendationViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field declaration order, and the first null breaks out at once, so only one
    // missing id is ever reported. For example, if both end-date views are absent, the message
    // names tv_rest_end_date, because it is checked before tv_rest_end_date_value.
    missingId: {
      id = R.ViewIds.tv_rest_description;
      TextView tvRestDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvRestDescription == null) {
        break missingId;
      }

      id = R.ViewIds.tv_rest_description_value;
      TextView tvRestDescriptionValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRestDescriptionValue == null) {
        break missingId;
      }

      id = R.ViewIds.tv_rest_end_date;
      TextView tvRestEndDate = ViewBindings.findChildViewById(rootView, id);
      if (tvRestEndDate == null) {
        break missingId;
      }

      id = R.ViewIds.tv_rest_end_date_value;
      TextView tvRestEndDateValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRestEndDateValue == null) {
        break missingId;
      }

      id = R.ViewIds.tv_rest_patient;
      TextView tvRestPatient = ViewBindings.findChildViewById(rootView, id);
      if (tvRestPatient == null) {
        break missingId;
      }

      id = R.ViewIds.tv_rest_patient_name;
      TextView tvRestPatientName = ViewBindings.findChildViewById(rootView, id);
      if (tvRestPatientName == null) {
        break missingId;
      }

      id = R.ViewIds.tv_rest_recommend_days_rr_chat;
      TextView tvRestRecommendDaysRrChat = ViewBindings.findChildViewById(rootView, id);
      if (tvRestRecommendDaysRrChat == null) {
        break missingId;
      }

      id = R.ViewIds.tv_rest_recommend_title;
      TextView tvRestRecommendTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRestRecommendTitle == null) {
        break missingId;
      }

      id = R.ViewIds.tv_rest_start_date;
      TextView tvRestStartDate = ViewBindings.findChildViewById(rootView, id);
      if (tvRestStartDate == null) {
        break missingId;
      }

      id = R.ViewIds.tv_rest_start_date_value;
      TextView tvRestStartDateValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRestStartDateValue == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a ConstraintLayout fails here with
      // ClassCastException, but only after all ten children were found.
      return new RestRecommendationViewBinding((ConstraintLayout) rootView, tvRestDescription,
          tvRestDescriptionValue, tvRestEndDate, tvRestEndDateValue, tvRestPatient,
          tvRestPatientName, tvRestRecommendDaysRrChat, tvRestRecommendTitle, tvRestStartDate,
          tvRestStartDateValue);
    }
    // Reached only through a break, so id holds the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
