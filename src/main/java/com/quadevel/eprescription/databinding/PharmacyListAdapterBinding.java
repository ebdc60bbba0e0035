/*
 * Wraps a LinearLayout-rooted layout holding one PreferredPharmacyItemView, created through
 * inflate or bind. bind looks up that single child and throws NullPointerException naming its id
 * when it is absent.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;
import com.quadevel.eprescription.presentation.search.PreferredPharmacyItemView;

public final class PharmacyListAdapterBinding implements ViewBinding {
  @NonNull
  public final PreferredPharmacyItemView pharmacyViewItem;

  @NonNull
  private final LinearLayout rootView;

  private PharmacyListAdapterBinding(@NonNull LinearLayout rootView,
      @NonNull PreferredPharmacyItemView pharmacyViewItem) {
    this.rootView = rootView;
    this.pharmacyViewItem = pharmacyViewItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PharmacyListAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root layout params without attaching it;
    // attaching follows only on request, and then parent must be non-null.
    View root = inflater.inflate(R.layout.pharmacy_list_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PharmacyListAdapterBinding bind(@NonNull View rootView) {
    // The id is read from R.ViewIds as written, and bind uses whatever int it holds for both the
    // lookup and the error message.
    int id = R.ViewIds.pharmacy_view_item;
    // The generic findChildViewById takes its result type from this assignment, so a widget of
    // another type throws ClassCastException here rather than giving null.
    PreferredPharmacyItemView pharmacyViewItem = ViewBindings.findChildViewById(rootView, id);
    if (pharmacyViewItem == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root must be a LinearLayout, or this cast throws ClassCastException.
    return new PharmacyListAdapterBinding((LinearLayout) rootView, pharmacyViewItem);
  }
}
