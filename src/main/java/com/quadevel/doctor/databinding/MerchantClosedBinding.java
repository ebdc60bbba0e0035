/*
 * Binds a RelativeLayout-rooted layout holding a button, an image and a description text view, and
 * exposes the root a second time as pharmacyClosed. bind looks the children up in a fixed order
 * and throws NullPointerException naming the first id it cannot find.
 */
package com.quadevel.doctor.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;

public final class MerchantClosedBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnDifferentAddress;

  @NonNull
  public final ImageView imgLoc;

  @NonNull
  public final RelativeLayout pharmacyClosed;

  @NonNull
  public final TextView tvDesc;

  private MerchantClosedBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnDifferentAddress, @NonNull ImageView imgLoc,
      @NonNull RelativeLayout pharmacyClosed, @NonNull TextView tvDesc) {
    this.rootView = rootView;
    this.btnDifferentAddress = btnDifferentAddress;
    this.imgLoc = imgLoc;
    this.pharmacyClosed = pharmacyClosed;
    this.tvDesc = tvDesc;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MerchantClosedBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.ViewId.btn_different_address;
      Button btnDifferentAddress = ViewBindings.findChildViewById(rootView, id);
      if (btnDifferentAddress == null) {
        break missingId;
      }

      // The img_loc id resource is also used by the location-not-servable binding. Each lookup
      // searches only below this rootView, so the two layouts do not interfere.
      id = R.ViewId.img_loc;
      ImageView imgLoc = ViewBindings.findChildViewById(rootView, id);
      if (imgLoc == null) {
        break missingId;
      }

      RelativeLayout pharmacyClosed = (RelativeLayout) rootView;

      id = R.ViewId.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      return new MerchantClosedBinding((RelativeLayout) rootView, btnDifferentAddress, imgLoc,
          pharmacyClosed, tvDesc);
    }
    // For example, with the button and image present but tv_desc absent, id still holds
    // R.ViewId.tv_desc when the block is left, and that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
