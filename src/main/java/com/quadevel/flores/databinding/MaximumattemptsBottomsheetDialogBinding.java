/*
 * Exposes the views of the maximum-attempts bottom sheet: a close control, a first button with its
 * icon, a hook view, primary and secondary button containers, and header and info texts. It
 * declares only these fields and getRoot, which returns the stored ConstraintLayout root.
 */
package com.quadevel.flores.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class MaximumattemptsBottomsheetDialogBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @NonNull
  public TextView closeButton;

  @NonNull
  public TextView firstButton;

  @NonNull
  public ImageView firstButtonIcon;

  @NonNull
  public View hook;

  @NonNull
  public LinearLayout primaryButtonBottomsheetContainer;

  @NonNull
  public LinearLayout secondaryButtonBottomsheetContainer;

  @NonNull
  public TextView tvHeader;

  @NonNull
  public TextView tvtextinfo;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
