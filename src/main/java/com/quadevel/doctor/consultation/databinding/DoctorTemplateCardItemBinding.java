/*
 * Holds a template card behind a RelativeLayout root: a parent layout and two text views for a
 * shortcut name and its message.
 */
package com.quadevel.doctor.consultation.databinding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DoctorTemplateCardItemBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @NonNull
  public RelativeLayout parentLayout;

  @NonNull
  public TextView tvMessage;

  @NonNull
  public TextView tvShortcutName;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
