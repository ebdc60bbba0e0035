/*
 * Bundles a LinearLayout root with a nested LinearLayout, an ImageView and two TextViews. getRoot
 * satisfies ViewBinding by returning the root, narrowed to LinearLayout so callers need no cast.
 */
package com.quadevel.doctor.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ConsultationAutoAcceptBannerBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  public LinearLayout linearLayout;

  @NonNull
  public ImageView imageView2;

  @NonNull
  public TextView tvBanner;

  @NonNull
  public TextView tvSubTitle;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
