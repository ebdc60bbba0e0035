/*
 * Holds a root ConstraintLayout and a set of placeholder children for the loading state of a
 * recommended-template item. Every child field is typed as plain View, so callers can apply only
 * generic View operations such as visibility or animation to them. getRoot returns the stored
 * root.
 */
package com.quadevel.eprescription.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemRecommendedTemplateLoadingBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @NonNull
  public View buttonSelect;

  @NonNull
  public View divider;

  @NonNull
  public View textviewLabelProductName;

  @NonNull
  public View textviewLabelProductName2;

  @NonNull
  public View textviewLabelProductName3;

  @NonNull
  public View textviewLabelProductName4;

  @NonNull
  public View textviewLabelProductName5;

  @NonNull
  public View textviewLabelProductQuantity;

  @NonNull
  public View textviewLabelProductQuantity2;

  @NonNull
  public View textviewLabelProductQuantity3;

  @NonNull
  public View textviewLabelProductQuantity4;

  @NonNull
  public View textviewLabelProductQuantity5;

  @NonNull
  public View textviewTemplateName;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
