/*
 * Binds an already-inflated layout tree to typed fields, with no inflate step, so the caller must
 * supply the root. bind looks up three children by id and treats the root itself as
 * preferredPharmacyFailure. It then either returns a binding or throws NullPointerException naming
 * the first id not found.
 */
package com.quadevel.doctor.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;

public final class LayoutPreferredPharmacyFailureBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnOk;

  /**
   * Refers to the same RelativeLayout as rootView, not a separate child.
   */
  @NonNull
  public final RelativeLayout preferredPharmacyFailure;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvSorry;

  private LayoutPreferredPharmacyFailureBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnOk, @NonNull RelativeLayout preferredPharmacyFailure,
      @NonNull TextView tvDesc, @NonNull TextView tvSorry) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.preferredPharmacyFailure = preferredPharmacyFailure;
    this.tvDesc = tvDesc;
    this.tvSorry = tvSorry;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPreferredPharmacyFailureBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.ViewId.btn_ok;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      // This cast sits between the lookups and needs no id. A root of another type fails here with
      // ClassCastException after btnOk has already been found.
      RelativeLayout preferredPharmacyFailure = (RelativeLayout) rootView;

      id = R.ViewId.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.ViewId.tv_sorry;
      TextView tvSorry = ViewBindings.findChildViewById(rootView, id);
      if (tvSorry == null) {
        break missingId;
      }

      return new LayoutPreferredPharmacyFailureBinding((RelativeLayout) rootView, btnOk,
          preferredPharmacyFailure, tvDesc, tvSorry);
    }
    // For example, if tv_desc is absent, id still holds R.ViewId.tv_desc, and its resource name
    // goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
