/*
 * Gives typed access to a button, two images, two text views and an inner LinearLayout of an item
 * layout whose root is also a LinearLayout.
 */
package com.quadevel.doctor.consultation.databinding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemCvTestRecommendationBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  public Button ctaButton;

  @NonNull
  public ImageView ivCheckbox;

  @NonNull
  public ImageView ivMRIcon;

  @NonNull
  public TextView tvRecommendationState;

  @NonNull
  public TextView tvTestRecommendationNotesHeader;

  @NonNull
  public LinearLayout viewTestRecommendation;

  /**
   * Returns the rootView field, not viewTestRecommendation, even though both are LinearLayouts.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
