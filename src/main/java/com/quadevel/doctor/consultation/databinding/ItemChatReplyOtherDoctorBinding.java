/*
 * Implements ViewBinding for a RelativeLayout-rooted chat row with public handles for four
 * ImageViews, six TextViews, two nested LinearLayouts and one plain View; getRoot returns the
 * private root.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemChatReplyOtherDoctorBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @NonNull
  public ImageView avatar;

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
  public LinearLayout message;

  @NonNull
  public TextView name;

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

  /**
   * Narrows the ViewBinding return type to RelativeLayout, so callers can use layout-specific
   * methods on the root without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
