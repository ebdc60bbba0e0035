/*
 * Declares typed, non-final fields for a bottom input panel: LinearLayout wrappers, attach and
 * send ImageViews, a template button and wrapper, and a DoctorTemplateEditText message field.
 * Every field except bottomLayoutWrapper ends in Dummy. getRoot returns the rootView field as a
 * LinearLayout.
 */
package com.quadevel.doctor.consultation.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views.DoctorTemplateEditText;

public final class DisabledInputPanelBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  public LinearLayout bottomLayoutWrapper;

  @NonNull
  public ImageView buttonAttachDummy;

  @NonNull
  public ImageView buttonSendDummy;

  @NonNull
  public DoctorTemplateEditText fieldMessageDummy;

  @NonNull
  public LinearLayout inputPanelDummy;

  @NonNull
  public LinearLayout layoutInputPanelDummy;

  @NonNull
  public ImageView templateBtnDummy;

  @NonNull
  public LinearLayout templateWrapperDummy;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
