/*
 * Declares fields for the views of a form-recap item, among them a button, three
 * ConstraintLayouts, an icon and several AppCompatTextViews. It returns its LinearLayout root
 * through getRoot, as ViewBinding requires.
 */
package com.quadevel.eprescription.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemCvFormRecapBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;
  @NonNull
  public Button btnFormRecap;

  @NonNull
  public ConstraintLayout clFormRecap;

  @NonNull
  public ConstraintLayout cvFormRecap;

  @NonNull
  public ConstraintLayout headerContainer;

  @NonNull
  public AppCompatImageView ivIcon;

  @NonNull
  public LinearLayout llFormRecap;

  @NonNull
  public AppCompatTextView tvFormGroupTitle;

  @NonNull
  public AppCompatTextView tvFormRecapHeader;

  @NonNull
  public AppCompatTextView tvForms;

  @NonNull
  public AppCompatTextView tvInformation;

  @NonNull
  public AppCompatTextView tvSentDateTime;

  @NonNull
  public View viewDivider1;

  @NonNull
  public View viewWhite;

  /**
   * Returns the rootView field unchanged, typed as LinearLayout to match that field.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
