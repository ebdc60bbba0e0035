/*
 * Implements ViewBinding for a RelativeLayout-rooted chat row with public handles for three
 * TextViews, an ImageView, a nested LinearLayout and a ChatLinkPreviewView; getRoot returns the
 * private root typed as RelativeLayout.
 */
package com.quadevel.doctor.consultation.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quadevel.madura.ui.chat.ui.view.ChatLinkPreviewView;

public final class ItemChatLinkMeDoctorBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @NonNull
  public TextView contents;

  @NonNull
  public TextView date;

  @NonNull
  public ImageView iconRead;

  @NonNull
  public LinearLayout message;

  /**
   * Typed as the custom ChatLinkPreviewView, so its own methods need no cast.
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
