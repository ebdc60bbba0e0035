/*
 * Keeps a RelativeLayout root with references to two TextViews and a nested RelativeLayout, and
 * returns the root from getRoot as the ViewBinding contract requires.
 */
package com.quadevel.doctor.databinding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ChildChatHeadBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @NonNull
  public TextView count;

  @NonNull
  public TextView icon;

  @NonNull
  public RelativeLayout user;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
