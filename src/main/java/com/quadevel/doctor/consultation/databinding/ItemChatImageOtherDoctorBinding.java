/*
 * Implements ViewBinding for a RelativeLayout-rooted chat row with public handles for four
 * ImageViews, four TextViews, a nested RelativeLayout, a ChatCircularProgress and one nested
 * binding; getRoot returns the private root.
 */
package com.quadevel.doctor.consultation.databinding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quadevel.madura.ui.chat.ui.view.ChatCircularProgress;

public final class ItemChatImageOtherDoctorBinding implements ViewBinding {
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

  /**
   * Holds a nested LayoutNsfwPlaceHolderBinding, not a View, so the placeholder's views are
   * reached through that object's own members.
   */
  @NonNull
  public LayoutNsfwPlaceHolderBinding imagePlaceholder;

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

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
