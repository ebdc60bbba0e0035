/*
 * Holds typed references to a RelativeLayout root with a message TextView, a TextView used as an
 * OK button and an inner RelativeLayout named lytSlowNetworkSnackBar.
 */
package com.quadevel.doctor.databinding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SnackBarSlowNetworkBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @NonNull
  public TextView btnSlowNetworkOk;

  @NonNull
  public RelativeLayout lytSlowNetworkSnackBar;

  @NonNull
  public TextView slowNetworkMessage;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
