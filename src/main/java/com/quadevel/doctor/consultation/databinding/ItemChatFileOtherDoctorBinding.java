/*
 * Implements ViewBinding for a RelativeLayout-rooted chat row with public handles for six
 * ImageViews, five TextViews, two nested RelativeLayouts, a ChatCircularProgress and one nested
 * binding; getRoot returns the private root.
 */
package com.quadevel.doctor.consultation.databinding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quadevel.madura.ui.chat.ui.view.ChatCircularProgress;

public final class ItemChatFileOtherDoctorBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @NonNull
  public ImageView avatar;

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
  public ImageView ivDownload;

  @NonNull
  public RelativeLayout message;

  @NonNull
  public TextView name;

  @NonNull
  public ChatCircularProgress progress;

  @NonNull
  public ImageView thumbnailFile;

  @NonNull
  public TextView time;

  /**
   * A LayoutNsfwPlaceHolderBinding rather than a View, so it groups the views of a separately
   * defined layout and is used through that type's own members.
   */
  @NonNull
  public LayoutNsfwPlaceHolderBinding videoPlaceholder;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
