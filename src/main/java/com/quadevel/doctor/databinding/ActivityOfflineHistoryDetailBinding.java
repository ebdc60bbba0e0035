/*
 * Binds the activity_offline_history_detail layout, rooted at a LinearLayout, to five typed child
 * views. bind looks them up by ID in order and throws on the first one missing, while inflate
 * creates the tree and then runs bind.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.androidcommons.widget.RoundedImageView;
import com.quadevel.doctor.R;

public final class ActivityOfflineHistoryDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundedImageView callRecipientImage;

  @NonNull
  public final TextView callRecipientName;

  /**
   * FrameLayout found under the container ID; bind requires it like the other children.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final Toolbar toolbar;

  private ActivityOfflineHistoryDetailBinding(@NonNull LinearLayout rootView,
      @NonNull RoundedImageView callRecipientImage, @NonNull TextView callRecipientName,
      @NonNull FrameLayout container, @NonNull ImageView ivBack, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.callRecipientImage = callRecipientImage;
    this.callRecipientName = callRecipientName;
    this.container = container;
    this.ivBack = ivBack;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOfflineHistoryDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form with no parent, so the root is created without parent layout params and left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOfflineHistoryDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_offline_history_detail, parent, false);
    // addView is called on parent directly, so passing true for attachToParent requires a non-null
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOfflineHistoryDetailBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block is left either by returning the binding or by a break that leads to the
    // exception.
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

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // toolbar is the last check; if only it is missing, id still holds R.id.toolbar when the
      // exception message is built.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Casting to LinearLayout matches the root type that getRoot returns.
      return new ActivityOfflineHistoryDetailBinding((LinearLayout) rootView, callRecipientImage,
          callRecipientName, container, ivBack, toolbar);
    }
    // Converts the missing numeric ID into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
