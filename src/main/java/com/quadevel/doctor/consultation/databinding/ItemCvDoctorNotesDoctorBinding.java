/*
 * Holds typed references to the views of a doctor-notes item as public fields. These are a
 * call-to-action button, a header container, an icon, a revise image, and text views for the
 * notes, header, state, title, banner and tvWrongProfile. Callers read and update these views
 * directly instead of looking each one up by id.
 */
package com.quadevel.doctor.consultation.databinding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemCvDoctorNotesDoctorBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, unlike the public child-view fields that follow.
   */
  @NonNull
  private LinearLayout rootView;

  @NonNull
  public Button ctaButton;

  @NonNull
  public ConstraintLayout headerContainer;

  @NonNull
  public ImageView ivIcon;

  @NonNull
  public TextView newRecommendationAvailableBanner;

  @NonNull
  public ImageView reviseMenu;

  @NonNull
  public TextView tvDoctorNotes;

  @NonNull
  public TextView tvDoctorNotesHeader;

  @NonNull
  public TextView tvRecommendationState;

  @NonNull
  public TextView tvSymptomsTitle;

  @NonNull
  public TextView tvWrongProfile;

  @NonNull
  public LinearLayout doctorNotesView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the stored rootView reference as is, already typed as LinearLayout, so callers need
    // no cast.
    return rootView;
  }

}
