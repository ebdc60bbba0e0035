package com.quadevel.eprescription.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quadevel.eprescription.presentation.search.PreferredPharmacyItemView;

/**
 * Exposes its root as a LinearLayout, so callers of getRoot need no cast.
 */
public final class PharmacyListAdapterBinding implements ViewBinding {
  @NonNull
  public PreferredPharmacyItemView pharmacyViewItem;

  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
