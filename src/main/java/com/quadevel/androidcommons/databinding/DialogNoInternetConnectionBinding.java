/*
 * Holds typed references to a no-internet dialog layout: its LinearLayout root, a retry button and
 * the TextView that shows the error message.
 */
package com.quadevel.androidcommons.databinding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogNoInternetConnectionBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  public Button tryAgainBtn;

  @NonNull
  public TextView errorMsgTv;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
