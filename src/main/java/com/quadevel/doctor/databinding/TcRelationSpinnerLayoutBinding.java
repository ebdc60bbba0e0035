/*
 * Holds typed references to a LinearLayout root with a dropdown container, name and relation
 * TextViews and a divider view between them.
 */
package com.quadevel.doctor.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TcRelationSpinnerLayoutBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  public LinearLayout dropdownViewContainer;

  @NonNull
  public TextView nameTv;

  @NonNull
  public View relationDivider;

  @NonNull
  public TextView relationTv;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
