/*
 * Binds one row of the country list, a RelativeLayout holding a country code image and two text
 * views, to typed fields. inflate builds the row, and bind resolves its children and throws with
 * the missing ID's name if any is absent.
 */
package com.quadevel.flores.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.quadevel.flores.R;
import com.quadevel.flores.R;

public final class FlSupportCountryViewHolderBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCountryCode;

  /**
   * Same view as rootView, because bind casts the root instead of looking it up.
   */
  @NonNull
  public final RelativeLayout parentView;

  @NonNull
  public final TextView tvCountry;

  @NonNull
  public final TextView tvCountryCode;

  private FlSupportCountryViewHolderBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivCountryCode, @NonNull RelativeLayout parentView,
      @NonNull TextView tvCountry, @NonNull TextView tvCountryCode) {
    this.rootView = rootView;
    this.ivCountryCode = ivCountryCode;
    this.parentView = parentView;
    this.tvCountry = tvCountry;
    this.tvCountryCode = tvCountryCode;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlSupportCountryViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attachToParent is false gives the row layout params from that
    // parent without adding it to the parent.
    View root = inflater.inflate(R.layout.fl_support_country_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlSupportCountryViewHolderBinding bind(@NonNull View rootView) {
    // id holds the ID being looked up, so a missing view can be reported by name.
    int id;
    // Lookups run in the order iv_country_code, tv_country, tv_country_code. parentView needs no
    // lookup since it is the root, so it can never be the reported missing ID.
    missingId: {
      id = R.id.iv_country_code;
      ImageView ivCountryCode = ViewBindings.findChildViewById(rootView, id);
      if (ivCountryCode == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout, before the text views are
      // searched.
      RelativeLayout parentView = (RelativeLayout) rootView;

      id = R.id.tv_country;
      TextView tvCountry = ViewBindings.findChildViewById(rootView, id);
      if (tvCountry == null) {
        break missingId;
      }

      id = R.id.tv_country_code;
      TextView tvCountryCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCountryCode == null) {
        break missingId;
      }

      return new FlSupportCountryViewHolderBinding((RelativeLayout) rootView, ivCountryCode,
          parentView, tvCountry, tvCountryCode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
