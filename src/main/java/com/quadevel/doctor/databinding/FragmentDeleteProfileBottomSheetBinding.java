/*
 * Binds the delete-profile bottom-sheet layout, whose root is a FrameLayout, to thirteen typed
 * fields. inflate builds the tree and calls bind. bind requires every id in a fixed order and
 * hands the found views to the private constructor. Callers reach the buttons, loading indicator,
 * bullet images and text views through the returned object's final fields. If one id is absent,
 * bind throws a NullPointerException naming the first missing one, and no object is made.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.androidcommons.animations.indicator.AVLoadingIndicatorView;
import com.quadevel.doctor.R;

public final class FragmentDeleteProfileBottomSheetBinding implements ViewBinding {
  /**
   * Private; getRoot returns it typed as FrameLayout, matching the cast made in bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final AVLoadingIndicatorView btnDeleteLoadingIndicator;

  @NonNull
  public final FrameLayout deleteBtnContainer;

  @NonNull
  public final ImageView ivBullet1;

  @NonNull
  public final ImageView ivBullet2;

  @NonNull
  public final ImageView ivBullet3;

  /**
   * Typed as a plain View, so any view class carrying this id passes the lookup, and callers get
   * only View methods unless they cast.
   */
  @NonNull
  public final View ivModal;

  @NonNull
  public final TextView tvDeleteBody1;

  @NonNull
  public final TextView tvDeleteBody2;

  @NonNull
  public final TextView tvDeleteBody3;

  @NonNull
  public final TextView tvDeleteSubtitle;

  @NonNull
  public final TextView tvHeader;

  /**
   * Private, so bind, which has already rejected every null, is the only route to an instance.
   */
  private FragmentDeleteProfileBottomSheetBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnCancel, @NonNull Button btnDelete,
      @NonNull AVLoadingIndicatorView btnDeleteLoadingIndicator,
      @NonNull FrameLayout deleteBtnContainer, @NonNull ImageView ivBullet1,
      @NonNull ImageView ivBullet2, @NonNull ImageView ivBullet3, @NonNull View ivModal,
      @NonNull TextView tvDeleteBody1, @NonNull TextView tvDeleteBody2,
      @NonNull TextView tvDeleteBody3, @NonNull TextView tvDeleteSubtitle,
      @NonNull TextView tvHeader) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnDelete = btnDelete;
    this.btnDeleteLoadingIndicator = btnDeleteLoadingIndicator;
    this.deleteBtnContainer = deleteBtnContainer;
    this.ivBullet1 = ivBullet1;
    this.ivBullet2 = ivBullet2;
    this.ivBullet3 = ivBullet3;
    this.ivModal = ivModal;
    this.tvDeleteBody1 = tvDeleteBody1;
    this.tvDeleteBody2 = tvDeleteBody2;
    this.tvDeleteBody3 = tvDeleteBody3;
    this.tvDeleteSubtitle = tvDeleteSubtitle;
    this.tvHeader = tvHeader;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeleteProfileBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is forced off so the inflater returns this layout's root, which bind needs,
    // rather than parent; parent still supplies layout params when given.
    View root = inflater.inflate(R.layout.fragment_delete_profile_bottom_sheet, parent, false);
    // Requires a non-null parent when attachToParent is true; otherwise addView throws
    // NullPointerException after inflation has already happened.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeleteProfileBottomSheetBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The order of checks decides the report. If btnCancel and tvHeader are both absent, only
    // btnCancel is named, because the first break leaves id at btnCancel's value.
    missingId: {
      id = R.ViewId.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.ViewId.btnDelete;
      Button btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.ViewId.btnDeleteLoadingIndicator;
      // The view under this id must be an AVLoadingIndicatorView or a subclass. Otherwise the
      // implicit cast on assignment throws ClassCastException rather than the missing-view error.
      AVLoadingIndicatorView btnDeleteLoadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteLoadingIndicator == null) {
        break missingId;
      }

      id = R.ViewId.deleteBtnContainer;
      FrameLayout deleteBtnContainer = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtnContainer == null) {
        break missingId;
      }

      id = R.ViewId.ivBullet1;
      ImageView ivBullet1 = ViewBindings.findChildViewById(rootView, id);
      if (ivBullet1 == null) {
        break missingId;
      }

      id = R.ViewId.ivBullet2;
      ImageView ivBullet2 = ViewBindings.findChildViewById(rootView, id);
      if (ivBullet2 == null) {
        break missingId;
      }

      id = R.ViewId.ivBullet3;
      ImageView ivBullet3 = ViewBindings.findChildViewById(rootView, id);
      if (ivBullet3 == null) {
        break missingId;
      }

      id = R.ViewId.ivModal;
      View ivModal = ViewBindings.findChildViewById(rootView, id);
      if (ivModal == null) {
        break missingId;
      }

      id = R.ViewId.tvDeleteBody1;
      TextView tvDeleteBody1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteBody1 == null) {
        break missingId;
      }

      id = R.ViewId.tvDeleteBody2;
      TextView tvDeleteBody2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteBody2 == null) {
        break missingId;
      }

      id = R.ViewId.tvDeleteBody3;
      TextView tvDeleteBody3 = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteBody3 == null) {
        break missingId;
      }

      id = R.ViewId.tvDeleteSubtitle;
      TextView tvDeleteSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteSubtitle == null) {
        break missingId;
      }

      id = R.ViewId.tvHeader;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      // Runs only when all thirteen lookups succeeded. A root that is not a FrameLayout makes the
      // cast throw ClassCastException.
      return new FragmentDeleteProfileBottomSheetBinding((FrameLayout) rootView, btnCancel,
          btnDelete, btnDeleteLoadingIndicator, deleteBtnContainer, ivBullet1, ivBullet2, ivBullet3,
          ivModal, tvDeleteBody1, tvDeleteBody2, tvDeleteBody3, tvDeleteSubtitle, tvHeader);
    }
    // getResourceName converts the id left by the failing break into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is not caught here, so the caller of inflate or bind receives it and no
    // binding exists.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
