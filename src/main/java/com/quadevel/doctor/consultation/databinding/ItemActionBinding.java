/*
 * Holds a LinearLayout root and two TextViews, tvBullet and tvContent, and returns the root from
 * getRoot as the ViewBinding interface requires.
 */
package com.quadevel.doctor.consultation.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemActionBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  public TextView tvBullet;

  @NonNull
  public TextView tvContent;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
