/*
 * Holds a LinearLayout root together with a button, an image and a text view, and getRoot returns
 * the stored root; the fields are not final, so they can be reassigned after construction.
 */
package com.quadevel.doctor.databinding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityFraudUserBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  public Button btContactSupport;

  @NonNull
  public ImageView ivDoctor;

  @NonNull
  public TextView tvErrorMessage;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
