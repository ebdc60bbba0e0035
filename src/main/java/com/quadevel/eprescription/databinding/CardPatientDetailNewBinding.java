/*
 * Binds the card_patient_detail_new layout to typed references for fourteen of its child views.
 * inflate builds the view tree from the layout without attaching it, adds it to the parent only on
 * request, and hands the root to bind. bind looks up each child by id in a fixed order and passes
 * them all, with the root, to the private constructor. The first view not found stops the lookups,
 * and its resource name goes into a NullPointerException. A returned instance therefore always
 * holds non-null views in every field.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class CardPatientDetailNewBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts the view it receives to LinearLayout, so a root of any other
   * type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final TextView identityType;

  @NonNull
  public final ImageView ivInfo;

  @NonNull
  public final LinearLayout llSecondaryInfo;

  @NonNull
  public final TextView tvIdentityAgeBanner;

  @NonNull
  public final TextView tvIdentityAgeYears;

  @NonNull
  public final TextView tvIdentityGender;

  @NonNull
  public final TextView tvIdentityHeight;

  @NonNull
  public final TextView tvIdentityHeightBanner;

  @NonNull
  public final TextView tvIdentityName;

  @NonNull
  public final TextView tvIdentityPhoneNum;

  @NonNull
  public final TextView tvIdentityWeight;

  @NonNull
  public final TextView tvIdentityWeightBanner;

  /**
   * Private, so instances come only from bind, after every argument has been found non-null.
   */
  private CardPatientDetailNewBinding(@NonNull LinearLayout rootView, @NonNull View bottomDivider,
      @NonNull LinearLayout containerLayout, @NonNull TextView identityType,
      @NonNull ImageView ivInfo, @NonNull LinearLayout llSecondaryInfo,
      @NonNull TextView tvIdentityAgeBanner, @NonNull TextView tvIdentityAgeYears,
      @NonNull TextView tvIdentityGender, @NonNull TextView tvIdentityHeight,
      @NonNull TextView tvIdentityHeightBanner, @NonNull TextView tvIdentityName,
      @NonNull TextView tvIdentityPhoneNum, @NonNull TextView tvIdentityWeight,
      @NonNull TextView tvIdentityWeightBanner) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.containerLayout = containerLayout;
    this.identityType = identityType;
    this.ivInfo = ivInfo;
    this.llSecondaryInfo = llSecondaryInfo;
    this.tvIdentityAgeBanner = tvIdentityAgeBanner;
    this.tvIdentityAgeYears = tvIdentityAgeYears;
    this.tvIdentityGender = tvIdentityGender;
    this.tvIdentityHeight = tvIdentityHeight;
    this.tvIdentityHeightBanner = tvIdentityHeightBanner;
    this.tvIdentityName = tvIdentityName;
    this.tvIdentityPhoneNum = tvIdentityPhoneNum;
    this.tvIdentityWeight = tvIdentityWeight;
    this.tvIdentityWeightBanner = tvIdentityWeightBanner;
  }

  /**
   * Returns the same LinearLayout passed to bind, which is the view to add to a screen or list.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardPatientDetailNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params from the
    // parent while leaving the actual attach to the check below.
    View root = inflater.inflate(R.layout.card_patient_detail_new, parent, false);
    if (attachToParent) {
      // Only reached when attachToParent is true, so the caller must then pass a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardPatientDetailNewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // id is set before each lookup so that, after a break, it still holds the id that failed.
      // findChildViewById searches the descendants of rootView.
      id = R.ViewIds.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.ViewIds.container_layout;
      LinearLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.ViewIds.identity_type;
      TextView identityType = ViewBindings.findChildViewById(rootView, id);
      if (identityType == null) {
        break missingId;
      }

      id = R.ViewIds.ivInfo;
      ImageView ivInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivInfo == null) {
        break missingId;
      }

      id = R.ViewIds.ll_secondary_info;
      LinearLayout llSecondaryInfo = ViewBindings.findChildViewById(rootView, id);
      if (llSecondaryInfo == null) {
        break missingId;
      }

      id = R.ViewIds.tv_identity_age_banner;
      TextView tvIdentityAgeBanner = ViewBindings.findChildViewById(rootView, id);
      if (tvIdentityAgeBanner == null) {
        break missingId;
      }

      id = R.ViewIds.tv_identity_age_years;
      TextView tvIdentityAgeYears = ViewBindings.findChildViewById(rootView, id);
      if (tvIdentityAgeYears == null) {
        break missingId;
      }

      id = R.ViewIds.tv_identity_gender;
      TextView tvIdentityGender = ViewBindings.findChildViewById(rootView, id);
      if (tvIdentityGender == null) {
        break missingId;
      }

      id = R.ViewIds.tv_identity_height;
      TextView tvIdentityHeight = ViewBindings.findChildViewById(rootView, id);
      if (tvIdentityHeight == null) {
        break missingId;
      }

      id = R.ViewIds.tv_identity_height_banner;
      TextView tvIdentityHeightBanner = ViewBindings.findChildViewById(rootView, id);
      if (tvIdentityHeightBanner == null) {
        break missingId;
      }

      id = R.ViewIds.tv_identity_name;
      TextView tvIdentityName = ViewBindings.findChildViewById(rootView, id);
      if (tvIdentityName == null) {
        break missingId;
      }

      id = R.ViewIds.tv_identity_phone_num;
      TextView tvIdentityPhoneNum = ViewBindings.findChildViewById(rootView, id);
      if (tvIdentityPhoneNum == null) {
        break missingId;
      }

      id = R.ViewIds.tv_identity_weight;
      TextView tvIdentityWeight = ViewBindings.findChildViewById(rootView, id);
      if (tvIdentityWeight == null) {
        break missingId;
      }

      id = R.ViewIds.tv_identity_weight_banner;
      TextView tvIdentityWeightBanner = ViewBindings.findChildViewById(rootView, id);
      if (tvIdentityWeightBanner == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded; the root is cast without a check.
      return new CardPatientDetailNewBinding((LinearLayout) rootView, bottomDivider,
          containerLayout, identityType, ivInfo, llSecondaryInfo, tvIdentityAgeBanner,
          tvIdentityAgeYears, tvIdentityGender, tvIdentityHeight, tvIdentityHeightBanner,
          tvIdentityName, tvIdentityPhoneNum, tvIdentityWeight, tvIdentityWeightBanner);
    }
    // Example: if tv_identity_name is absent, the block exits at the eleventh lookup with id
    // holding that view's id, and getResourceName turns it into the package:type/entry form used
    // in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception reaches the caller of bind or inflate, so no partly bound instance is ever
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
