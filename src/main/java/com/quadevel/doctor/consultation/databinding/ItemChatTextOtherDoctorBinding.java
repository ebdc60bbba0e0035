/*
 * Implements ViewBinding for a RelativeLayout-rooted chat row with public handles for one
 * ImageView, four TextViews and a ChatFlowLayout; getRoot returns the private root.
 */
package com.quadevel.doctor.consultation.databinding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quadevel.madura.ui.chat.ui.view.ChatFlowLayout;

public final class ItemChatTextOtherDoctorBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @NonNull
  public ImageView bubble;

  @NonNull
  public TextView contents;

  @NonNull
  public TextView date;

  @NonNull
  public ChatFlowLayout message;

  @NonNull
  public TextView senderNameText;

  @NonNull
  public TextView time;

  /**
   * Overrides the ViewBinding accessor with the narrower RelativeLayout type, so callers need no
   * cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
