/*
 * Implements ViewBinding for a RelativeLayout-rooted chat row with public handles for two
 * ImageViews, four TextViews and a ChatFlowLayout; getRoot returns the private root typed as
 * RelativeLayout.
 */
package com.quadevel.doctor.consultation.databinding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quadevel.madura.ui.chat.ui.view.ChatFlowLayout;

public final class ItemChatTextMeDoctorBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @NonNull
  public ImageView bubble;

  @NonNull
  public TextView contents;

  @NonNull
  public TextView date;

  @NonNull
  public ImageView iconRead;

  /**
   * Typed as the custom ChatFlowLayout, so its own members need no cast.
   */
  @NonNull
  public ChatFlowLayout message;

  @NonNull
  public TextView senderNameText;

  @NonNull
  public TextView time;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
