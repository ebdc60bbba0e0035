/*
 * Holds typed fields for a LinearLayout root, a container layout and a name TextView; getRoot
 * returns the root so the type works as a ViewBinding.
 */
package com.quadevel.eprescription.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActorSpinnerBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  public LinearLayout layoutContainer;

  @NonNull
  public TextView tvName;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
