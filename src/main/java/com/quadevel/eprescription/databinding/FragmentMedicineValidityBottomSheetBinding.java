/*
 * Gives typed access to the OK button and the two option lists of the medicine validity bottom
 * sheet layout, whose root is a LinearLayout. inflate creates the tree and delegates to bind,
 * which resolves button_ok, rv_expired_date_options and rv_redeem_count_options in that order and
 * throws, naming the first one that is absent.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class FragmentMedicineValidityBottomSheetBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonOk;

  @NonNull
  public final RecyclerView rvExpiredDateOptions;

  @NonNull
  public final RecyclerView rvRedeemCountOptions;

  private FragmentMedicineValidityBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonOk, @NonNull RecyclerView rvExpiredDateOptions,
      @NonNull RecyclerView rvRedeemCountOptions) {
    this.rootView = rootView;
    this.buttonOk = buttonOk;
    this.rvExpiredDateOptions = rvExpiredDateOptions;
    this.rvRedeemCountOptions = rvRedeemCountOptions;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMedicineValidityBottomSheetBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout parameters; attaching happens separately below, so the
    // caller's flag is honoured while inflate still returns the root instead of the parent.
    View root = inflater.inflate(R.layout.fragment_medicine_validity_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMedicineValidityBottomSheetBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break leaves id at the failed lookup; with the button present but rv_expired_date_options
    // absent, the message names rv_expired_date_options and rv_redeem_count_options is never
    // searched.
    missingId: {
      id = R.id.button_ok;
      Button buttonOk = ViewBindings.findChildViewById(rootView, id);
      if (buttonOk == null) {
        break missingId;
      }

      id = R.id.rv_expired_date_options;
      RecyclerView rvExpiredDateOptions = ViewBindings.findChildViewById(rootView, id);
      if (rvExpiredDateOptions == null) {
        break missingId;
      }

      id = R.id.rv_redeem_count_options;
      RecyclerView rvRedeemCountOptions = ViewBindings.findChildViewById(rootView, id);
      if (rvRedeemCountOptions == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout.
      return new FragmentMedicineValidityBottomSheetBinding((LinearLayout) rootView, buttonOk,
          rvExpiredDateOptions, rvRedeemCountOptions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
