/*
 * Collects sixteen child views of a patient identity card under a LinearLayout root into final
 * fields, so callers reach them without repeated lookups. An instance comes from inflate, which
 * builds the layout and passes its root to bind, or from calling bind directly on an existing
 * view. bind searches each id in a set order, stops at the first one not found and throws a
 * NullPointerException naming it. The private constructor runs only after all sixteen lookups
 * succeed.
 */
package com.quadevel.doctor.consultation.databinding;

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

import com.quadevel.doctor.consultation.R;

public final class OnlinePatientIdentityCardBinding implements ViewBinding {
  /**
   * Same object that bind receives, cast to LinearLayout; getRoot hands it back unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as a plain View, so the lookup accepts whatever widget carries that id.
   */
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

  @NonNull
  public final TextView tvPaymentStatus;

  @NonNull
  public final TextView tvTypingIndicator;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so no field on a built
   * instance is null.
   */
  private OnlinePatientIdentityCardBinding(@NonNull LinearLayout rootView,
      @NonNull View bottomDivider, @NonNull LinearLayout containerLayout,
      @NonNull TextView identityType, @NonNull ImageView ivInfo,
      @NonNull LinearLayout llSecondaryInfo, @NonNull TextView tvIdentityAgeBanner,
      @NonNull TextView tvIdentityAgeYears, @NonNull TextView tvIdentityGender,
      @NonNull TextView tvIdentityHeight, @NonNull TextView tvIdentityHeightBanner,
      @NonNull TextView tvIdentityName, @NonNull TextView tvIdentityPhoneNum,
      @NonNull TextView tvIdentityWeight, @NonNull TextView tvIdentityWeightBanner,
      @NonNull TextView tvPaymentStatus, @NonNull TextView tvTypingIndicator) {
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
    this.tvPaymentStatus = tvPaymentStatus;
    this.tvTypingIndicator = tvTypingIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false, because the attach path calls
   * parent.addView directly.
   */
  @NonNull
  public static OnlinePatientIdentityCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the card's own root instead of parent, which bind
    // needs; when parent is given, it still supplies the layout parameters for the root.
    View root = inflater.inflate(R.layout.online_patient_identity_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing child throws while the card is already added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static OnlinePatientIdentityCardBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: any break skips the constructor call and falls through to the throw below,
    // with id left at the last value assigned.
    missingId: {
      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      // Each step stores the id in the shared local before searching, so the error path always
      // knows which lookup failed.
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

      // For example, if ivInfo is absent, the first three lookups have already succeeded and the
      // remaining twelve are skipped.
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

      id = R.id.tvPaymentStatus;
      TextView tvPaymentStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentStatus == null) {
        break missingId;
      }

      id = R.id.tv_typing_indicator;
      TextView tvTypingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tvTypingIndicator == null) {
        break missingId;
      }

      // The cast of the root to LinearLayout happens only here, after all lookups, so a root of
      // another type fails with ClassCastException rather than with the missing-view message.
      return new OnlinePatientIdentityCardBinding((LinearLayout) rootView, bottomDivider,
          containerLayout, identityType, ivInfo, llSecondaryInfo, tvIdentityAgeBanner,
          tvIdentityAgeYears, tvIdentityGender, tvIdentityHeight, tvIdentityHeightBanner,
          tvIdentityName, tvIdentityPhoneNum, tvIdentityWeight, tvIdentityWeightBanner,
          tvPaymentStatus, tvTypingIndicator);
    }
    // getResourceName gives the full name of the failing id; for example, a missing
    // tv_typing_indicator yields a message ending in its package:id/tv_typing_indicator name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
