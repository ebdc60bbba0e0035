/*
 * Groups the views of a message input panel behind one binding with a LinearLayout root: send,
 * attach, template and voice-note controls plus a DoctorTemplateEditText field.
 */
package com.quadevel.doctor.consultation.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;

import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views.DoctorTemplateEditText;

public final class DoctorInputPanelBinding implements ViewBinding {
  /**
   * getRoot returns this private field; inputPanel and layoutInputPanel are separate public
   * LinearLayout references, not aliases of it.
   */
  @NonNull
  private LinearLayout rootView;

  @NonNull
  public LinearLayout bottomLayoutWrapper;

  @NonNull
  public ImageView btnSendReplica;

  @NonNull
  public ImageView bubble;

  @NonNull
  public ImageView buttonAttach;

  @NonNull
  public ImageView buttonSend;

  @NonNull
  public DoctorTemplateEditText fieldMessage;

  @NonNull
  public RelativeLayout inputFieldContainer;

  @NonNull
  public LinearLayout inputPanel;

  @NonNull
  public LinearLayout layoutInputPanel;

  @NonNull
  public ImageView templateBtn;

  @NonNull
  public LinearLayout templateWrapper;

  @NonNull
  public ComposeView voiceNoteComposer;

  @NonNull
  public ComposeView voiceNoteMic;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
