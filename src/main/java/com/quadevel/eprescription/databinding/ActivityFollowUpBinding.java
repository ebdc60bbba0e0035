/*
 * Holds typed references to the follow-up screen's views: a done button, a notes field, a toolbar,
 * two spinners and four labels. getRoot hands back the RelativeLayout that holds them.
 */
package com.quadevel.eprescription.databinding;

import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

public final class ActivityFollowUpBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @NonNull
  public Button btFollowUpDone;

  @NonNull
  public EditText etNotes;

  @NonNull
  public Toolbar followUpToolbar;

  @NonNull
  public Spinner spFollowUpDate;

  @NonNull
  public Spinner spFollowUpPeriod;

  @NonNull
  public TextView tvAdditionalNotes;

  @NonNull
  public TextView tvDays;

  @NonNull
  public TextView tvFollowUpDate;

  @NonNull
  public TextView tvFollowUpPeriod;

  /**
   * This meets the ViewBinding contract by returning whatever RelativeLayout is currently stored
   * in rootView.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
