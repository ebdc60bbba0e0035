/*
 * Holds an ImageView root for getRoot alongside a public onlineConsIcon ImageView; the fields are
 * mutable and no factory method fills them.
 */
package com.quadevel.doctor.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class HomeContainerOnlineConsultationImageViewBinding implements ViewBinding {
  @NonNull
  private ImageView rootView;

  @NonNull
  public ImageView onlineConsIcon;

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }
}
