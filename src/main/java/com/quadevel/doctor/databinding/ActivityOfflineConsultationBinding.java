/*
 * Binds the activity_offline_consultation layout, whose root is a RelativeLayout, to typed fields.
 * bind checks ten required children in order and wraps the included toolbar layout in a
 * ToolbarTitleBinding. It throws with the name of the first ID it cannot find, and only calls the
 * private constructor when all of them are present. inflate builds the tree from the layout
 * resource and then defers to bind, so both entry points share the same checks.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.androidcommons.widget.RoundedImageView;
import com.quadevel.doctor.R;

public final class ActivityOfflineConsultationBinding implements ViewBinding {
  /**
   * Root of the tree returned by getRoot; typed as RelativeLayout, matching the cast in bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RoundedImageView callRecipientImage;

  @NonNull
  public final TextView callRecipientName;

  @NonNull
  public final FrameLayout flToolbarContainer;

  /**
   * Binding for the included toolbar layout; its inner views are reached through this object
   * rather than as fields of this class.
   */
  @NonNull
  public final ToolbarTitleBinding inclLayoutToolbar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout patientDetailContainer;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final TextView tvDiscard;

  /**
   * ComposeView under the waiting_request_banner ID; bind requires it like the plain views.
   */
  @NonNull
  public final ComposeView waitingRequestBanner;

  private ActivityOfflineConsultationBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundedImageView callRecipientImage, @NonNull TextView callRecipientName,
      @NonNull FrameLayout flToolbarContainer, @NonNull ToolbarTitleBinding inclLayoutToolbar,
      @NonNull ImageView ivBack, @NonNull LinearLayout patientDetailContainer,
      @NonNull Toolbar toolbar, @NonNull TextView tvClose, @NonNull TextView tvDiscard,
      @NonNull ComposeView waitingRequestBanner) {
    this.rootView = rootView;
    this.callRecipientImage = callRecipientImage;
    this.callRecipientName = callRecipientName;
    this.flToolbarContainer = flToolbarContainer;
    this.inclLayoutToolbar = inclLayoutToolbar;
    this.ivBack = ivBack;
    this.patientDetailContainer = patientDetailContainer;
    this.toolbar = toolbar;
    this.tvClose = tvClose;
    this.tvDiscard = tvDiscard;
    this.waitingRequestBanner = waitingRequestBanner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOfflineConsultationBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOfflineConsultationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching is done separately so that root is always
    // this layout's root view.
    View root = inflater.inflate(R.layout.activity_offline_consultation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOfflineConsultationBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID in id first, so a break leaves the block with id naming the
    // missing view; for example, a missing tv_close breaks after tv_close is assigned and before
    // tv_discard is.
    int id;
    missingId: {
      id = R.id.call_recipient_image;
      RoundedImageView callRecipientImage = ViewBindings.findChildViewById(rootView, id);
      if (callRecipientImage == null) {
        break missingId;
      }

      id = R.id.call_recipient_name;
      TextView callRecipientName = ViewBindings.findChildViewById(rootView, id);
      if (callRecipientName == null) {
        break missingId;
      }

      id = R.id.fl_toolbar_container;
      FrameLayout flToolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (flToolbarContainer == null) {
        break missingId;
      }

      id = R.id.incl_layout_toolbar;
      // The include is found as a plain View under its include ID; ToolbarTitleBinding.bind then
      // checks the include's own children and may throw for one of those instead.
      View inclLayoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (inclLayoutToolbar == null) {
        break missingId;
      }
      ToolbarTitleBinding binding_inclLayoutToolbar = ToolbarTitleBinding.bind(inclLayoutToolbar);

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.patient_detail_container;
      LinearLayout patientDetailContainer = ViewBindings.findChildViewById(rootView, id);
      if (patientDetailContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_close;
      TextView tvClose = ViewBindings.findChildViewById(rootView, id);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.tv_discard;
      TextView tvDiscard = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscard == null) {
        break missingId;
      }

      id = R.id.waiting_request_banner;
      ComposeView waitingRequestBanner = ViewBindings.findChildViewById(rootView, id);
      if (waitingRequestBanner == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the RelativeLayout cast throws
      // ClassCastException for any other root class.
      return new ActivityOfflineConsultationBinding((RelativeLayout) rootView, callRecipientImage,
          callRecipientName, flToolbarContainer, binding_inclLayoutToolbar, ivBack,
          patientDetailContainer, toolbar, tvClose, tvDiscard, waitingRequestBanner);
    }
    // getResourceName builds the readable name used in the message; this line is reached only
    // through a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
