/*
 * Holds the views of a technical-issue bottom sheet (an error image, title, description and action
 * button) under a ConstraintLayout root, which getRoot returns.
 */
package com.quadevel.flores.databinding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class TechnicalIssueBottomsheetBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @NonNull
  public Button errorButton;

  @NonNull
  public TextView errorDesc;

  @NonNull
  public ImageView errorImage;

  @NonNull
  public TextView errorTitle;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
