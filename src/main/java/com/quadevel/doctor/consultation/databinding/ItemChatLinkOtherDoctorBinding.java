/*
 * Implements ViewBinding for a RelativeLayout-rooted chat row with public handles for four
 * TextViews, an ImageView, a nested LinearLayout and a ChatLinkPreviewView; getRoot returns the
 * private root.
 */
package com.quadevel.doctor.consultation.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quadevel.madura.ui.chat.ui.view.ChatLinkPreviewView;

public final class ItemChatLinkOtherDoctorBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @NonNull
  public ImageView avatar;

  @NonNull
  public TextView contents;

  @NonNull
  public TextView date;

  @NonNull
  public LinearLayout message;

  @NonNull
  public TextView name;

  /**
   * Declared as ChatLinkPreviewView itself rather than View, so callers use its own members
   * directly.
   */
  @NonNull
  public ChatLinkPreviewView preview;

  @NonNull
  public TextView time;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
