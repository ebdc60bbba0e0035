/*
 * Binds a private RelativeLayout root, which getRoot returns, alongside one public, reassignable
 * DoctorTemplateCardItem reference named templateViewHolderItem.
 */
package com.quadevel.doctor.consultation.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.viewModel.DoctorTemplateCardItem;

public final class DoctorTemplateListAdapterBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @NonNull
  public DoctorTemplateCardItem templateViewHolderItem;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
