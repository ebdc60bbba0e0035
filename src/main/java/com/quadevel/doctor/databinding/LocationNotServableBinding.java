/*
 * Binds a RelativeLayout-rooted layout by finding a button, an image and a description text view
 * by id and taking the root itself as locationNotServable. Lookups run in a fixed order and stop
 * at the first absent view, whose resource name goes into the NullPointerException. Otherwise bind
 * returns an immutable binding holding all five references.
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

public final class LocationNotServableBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnDifferentLocAddress;

  @NonNull
  public final ImageView imgLoc;

  /**
   * Same object as rootView, exposed a second time under the root's own field name.
   */
  @NonNull
  public final RelativeLayout locationNotServable;

  @NonNull
  public final TextView tvLocDesc;

  private LocationNotServableBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnDifferentLocAddress, @NonNull ImageView imgLoc,
      @NonNull RelativeLayout locationNotServable, @NonNull TextView tvLocDesc) {
    this.rootView = rootView;
    this.btnDifferentLocAddress = btnDifferentLocAddress;
    this.imgLoc = imgLoc;
    this.locationNotServable = locationNotServable;
    this.tvLocDesc = tvLocDesc;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationNotServableBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.ViewId.btn_different_loc_address;
      Button btnDifferentLocAddress = ViewBindings.findChildViewById(rootView, id);
      if (btnDifferentLocAddress == null) {
        break missingId;
      }

      id = R.ViewId.img_loc;
      ImageView imgLoc = ViewBindings.findChildViewById(rootView, id);
      if (imgLoc == null) {
        break missingId;
      }

      // This cast runs only after btn_different_loc_address and img_loc are found and before
      // tv_loc_desc is looked up. A wrong root type is therefore reported as ClassCastException
      // ahead of a missing description.
      RelativeLayout locationNotServable = (RelativeLayout) rootView;

      id = R.ViewId.tv_loc_desc;
      TextView tvLocDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvLocDesc == null) {
        break missingId;
      }

      return new LocationNotServableBinding((RelativeLayout) rootView, btnDifferentLocAddress,
          imgLoc, locationNotServable, tvLocDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
