/*
 * Holds the info icon and the title and description texts of one lab referral package item, under
 * a ConstraintLayout root. inflate produces the tree and calls bind, which finds ivPackageInfo,
 * tvPackageDesc and tvPackageTitle in that order. If one is absent, bind throws with that view's
 * resource name instead of building the object.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class ItemLabReferralPackageBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivPackageInfo;

  @NonNull
  public final TextView tvPackageDesc;

  @NonNull
  public final TextView tvPackageTitle;

  private ItemLabReferralPackageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivPackageInfo, @NonNull TextView tvPackageDesc,
      @NonNull TextView tvPackageTitle) {
    this.rootView = rootView;
    this.ivPackageInfo = ivPackageInfo;
    this.tvPackageDesc = tvPackageDesc;
    this.tvPackageTitle = tvPackageTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLabReferralPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so parent only contributes layout parameters; a true attachToParent then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_lab_referral_package, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLabReferralPackageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Breaking out keeps id at the failed lookup: if ivPackageInfo is missing, the message names
    // it even when both text views exist, since they are never searched.
    missingId: {
      id = R.id.ivPackageInfo;
      ImageView ivPackageInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivPackageInfo == null) {
        break missingId;
      }

      id = R.id.tvPackageDesc;
      TextView tvPackageDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvPackageDesc == null) {
        break missingId;
      }

      id = R.id.tvPackageTitle;
      TextView tvPackageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPackageTitle == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root for the cast.
      return new ItemLabReferralPackageBinding((ConstraintLayout) rootView, ivPackageInfo,
          tvPackageDesc, tvPackageTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
