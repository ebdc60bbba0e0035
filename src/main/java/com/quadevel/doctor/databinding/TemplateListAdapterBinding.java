/*
 * Holds typed references to a LinearLayout root that contains one TemplateItemView, exposed as
 * templateViewItem.
 */
package com.quadevel.doctor.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quadevel.doctor.template.presentation.detail.TemplateItemView;

public final class TemplateListAdapterBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  public TemplateItemView templateViewItem;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
