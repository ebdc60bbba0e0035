/*
 * Implements ViewBinding for a RelativeLayout-rooted chat row, declaring public handles for six
 * ImageViews, four TextViews, two nested RelativeLayouts and a ChatCircularProgress; getRoot
 * returns the private root typed as RelativeLayout.
 */
package com.quadevel.doctor.consultation.databinding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quadevel.madura.ui.chat.ui.view.ChatCircularProgress;

public final class ItemChatFileMeDoctorBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @NonNull
  public ImageView bubble;

  @NonNull
  public TextView date;

  @NonNull
  public RelativeLayout file;

  @NonNull
  public TextView fileName;

  @NonNull
  public TextView fileType;

  @NonNull
  public ImageView frame;

  @NonNull
  public ImageView icFile;

  @NonNull
  public ImageView iconRead;

  @NonNull
  public ImageView ivDownload;

  @NonNull
  public RelativeLayout message;

  /**
   * Typed as the custom ChatCircularProgress rather than a framework widget, so its own methods
   * are callable without a cast.
   */
  @NonNull
  public ChatCircularProgress progress;

  @NonNull
  public ImageView thumbnailFile;

  @NonNull
  public TextView time;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
