/*
 * Implements ViewBinding for a RelativeLayout-rooted chat row with public handles for four
 * ImageViews, five TextViews, two nested LinearLayouts and one plain View; getRoot returns the
 * private root typed as RelativeLayout.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemChatReplyMeDoctorBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  /**
   * Declared only as View, so just the base View methods are available on it without a cast.
   */
  @NonNull
  public View bar;

  @NonNull
  public ImageView bubble;

  @NonNull
  public TextView contents;

  @NonNull
  public TextView date;

  @NonNull
  public ImageView icon;

  @NonNull
  public ImageView iconRead;

  @NonNull
  public LinearLayout message;

  @NonNull
  public TextView originContent;

  @NonNull
  public ImageView originImage;

  @NonNull
  public LinearLayout originMessage;

  @NonNull
  public TextView originSender;

  @NonNull
  public TextView time;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
