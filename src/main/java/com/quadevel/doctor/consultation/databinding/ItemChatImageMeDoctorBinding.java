/*
 * Implements ViewBinding for a RelativeLayout-rooted chat row, declaring public handles for five
 * ImageViews, four TextViews, one nested RelativeLayout and a ChatCircularProgress; getRoot
 * returns the private root as a RelativeLayout.
 */
package com.quadevel.doctor.consultation.databinding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quadevel.madura.ui.chat.ui.view.ChatCircularProgress;

public final class ItemChatImageMeDoctorBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @NonNull
  public ImageView bubble;

  @NonNull
  public TextView contents;

  @NonNull
  public TextView date;

  @NonNull
  public ImageView frame;

  @NonNull
  public ImageView iconRead;

  @NonNull
  public ImageView ivDownload;

  @NonNull
  public RelativeLayout messageImage;

  @NonNull
  public TextView name;

  @NonNull
  public ChatCircularProgress progress;

  @NonNull
  public ImageView thumbnailImage;

  @NonNull
  public TextView time;

  /**
   * Overrides the ViewBinding accessor with a narrower RelativeLayout return type, so callers get
   * the concrete root without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
