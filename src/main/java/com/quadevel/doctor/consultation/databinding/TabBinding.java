package com.quadevel.doctor.consultation.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Unlike the other bindings, these fields are non-final and the class declares no bind or inflate
 * method.
 */
public final class TabBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  public ImageView icon;

  @NonNull
  public TextView label;

  @NonNull
  public View rightDivider;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
