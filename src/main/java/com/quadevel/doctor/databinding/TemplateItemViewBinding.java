/*
 * Holds typed references to a RelativeLayout root with edit and delete ImageViews, a top
 * LinearLayout and TextViews for a short name and a message.
 */
package com.quadevel.doctor.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TemplateItemViewBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @NonNull
  public ImageView imageDelete;

  @NonNull
  public ImageView imageEdit;

  /**
   * Stored apart from rootView, although both are typed RelativeLayout.
   */
  @NonNull
  public RelativeLayout parentView;

  @NonNull
  public LinearLayout topLayout;

  @NonNull
  public TextView tvMessage;

  @NonNull
  public TextView tvShortName;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
