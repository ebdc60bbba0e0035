/*
 * Holds the root RelativeLayout of one dialog, together with a button, a header row, a
 * RecyclerView list and a text view. The fields are public and not final, and getRoot returns
 * whatever rootView holds.
 */
package com.quadevel.eprescription.databinding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class PreferredPharmacyDialogBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @NonNull
  public Button btnApplyFilter;

  @NonNull
  public LinearLayout header;

  @NonNull
  public RecyclerView rvPreferredPharmacy;

  @NonNull
  public TextView tvClear;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

}
