/*
 * Binds the card_bidan_patient_detail layout to typed fields: a LinearLayout card of name,
 * identity, age, gender, height, weight and phone text views with an info icon, a secondary-info
 * row and a divider. inflate builds the tree and hands it to bind, which resolves all fourteen
 * children by ID in a fixed order. If every lookup succeeds, the binding holds them along with the
 * root. Otherwise the first absent child stops the search and its resource name is thrown in a
 * NullPointerException.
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

/**
 * All fields are final and set only by the private constructor, so bind is where every binding is
 * created, and each field it holds is non-null.
 */
public final class CardBidanPatientDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed only as View, so any view class with this ID satisfies the lookup.
   */
  @NonNull
  public final View bottomDivider;

  /**
   * Found among the root's children by its own ID, so it is distinct from rootView even though
   * both are LinearLayouts.
   */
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

  private CardBidanPatientDetailBinding(@NonNull LinearLayout rootView,
      @NonNull View bottomDivider, @NonNull LinearLayout containerLayout,
      @NonNull TextView identityType, @NonNull ImageView ivInfo,
      @NonNull LinearLayout llSecondaryInfo, @NonNull TextView tvIdentityAgeBanner,
      @NonNull TextView tvIdentityAgeYears, @NonNull TextView tvIdentityGender,
      @NonNull TextView tvIdentityHeight, @NonNull TextView tvIdentityHeightBanner,
      @NonNull TextView tvIdentityName, @NonNull TextView tvIdentityPhoneNum,
      @NonNull TextView tvIdentityWeight, @NonNull TextView tvIdentityWeightBanner) {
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

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardBidanPatientDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. The root is added with addView afterwards when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.card_bidan_patient_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardBidanPatientDetailBinding bind(@NonNull View rootView) {
    // Keeps the ID being looked up so a missing view can be reported by name.
    int id;
    // Each null lookup breaks out of this block and skips the constructor. Control reaches the
    // return only when all fourteen lookups succeed.
    missingId: {
      // Lookups follow field order, so when both the divider and the name view are absent, only
      // bottom_divider is reported.
      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.container_layout;
      LinearLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.identity_type;
      TextView identityType = ViewBindings.findChildViewById(rootView, id);
      if (identityType == null) {
        break missingId;
      }

      id = R.id.ivInfo;
      ImageView ivInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivInfo == null) {
        break missingId;
      }

      id = R.id.ll_secondary_info;
      LinearLayout llSecondaryInfo = ViewBindings.findChildViewById(rootView, id);
      if (llSecondaryInfo == null) {
        break missingId;
      }

      id = R.id.tv_identity_age_banner;
      TextView tvIdentityAgeBanner = ViewBindings.findChildViewById(rootView, id);
      if (tvIdentityAgeBanner == null) {
        break missingId;
      }

      id = R.id.tv_identity_age_years;
      TextView tvIdentityAgeYears = ViewBindings.findChildViewById(rootView, id);
      if (tvIdentityAgeYears == null) {
        break missingId;
      }

      id = R.id.tv_identity_gender;
      TextView tvIdentityGender = ViewBindings.findChildViewById(rootView, id);
      if (tvIdentityGender == null) {
        break missingId;
      }

      id = R.id.tv_identity_height;
      TextView tvIdentityHeight = ViewBindings.findChildViewById(rootView, id);
      if (tvIdentityHeight == null) {
        break missingId;
      }

      id = R.id.tv_identity_height_banner;
      TextView tvIdentityHeightBanner = ViewBindings.findChildViewById(rootView, id);
      if (tvIdentityHeightBanner == null) {
        break missingId;
      }

      id = R.id.tv_identity_name;
      TextView tvIdentityName = ViewBindings.findChildViewById(rootView, id);
      if (tvIdentityName == null) {
        break missingId;
      }

      id = R.id.tv_identity_phone_num;
      TextView tvIdentityPhoneNum = ViewBindings.findChildViewById(rootView, id);
      if (tvIdentityPhoneNum == null) {
        break missingId;
      }

      id = R.id.tv_identity_weight;
      TextView tvIdentityWeight = ViewBindings.findChildViewById(rootView, id);
      if (tvIdentityWeight == null) {
        break missingId;
      }

      id = R.id.tv_identity_weight_banner;
      TextView tvIdentityWeightBanner = ViewBindings.findChildViewById(rootView, id);
      if (tvIdentityWeightBanner == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other type throws ClassCastException
      // here even after every child was found.
      return new CardBidanPatientDetailBinding((LinearLayout) rootView, bottomDivider,
          containerLayout, identityType, ivInfo, llSecondaryInfo, tvIdentityAgeBanner,
          tvIdentityAgeYears, tvIdentityGender, tvIdentityHeight, tvIdentityHeightBanner,
          tvIdentityName, tvIdentityPhoneNum, tvIdentityWeight, tvIdentityWeightBanner);
    }
    // id still holds the failing lookup's value, for example R.id.tv_identity_phone_num when only
    // the phone number view is absent. getResourceName gives its full package:id/entry name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
