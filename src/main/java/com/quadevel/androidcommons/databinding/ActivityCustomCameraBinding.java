/*
 * Binds the custom camera layout to typed fields. inflate loads the layout and hands its root to
 * bind, which looks up each required child by id and builds the object only if all of them are
 * found. The landscape and portrait containers are bound by their own binding classes, so their
 * inner views are checked too. A missing view ends in a NullPointerException naming the resource,
 * and the root must be a RelativeLayout.
 */
package com.quadevel.androidcommons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.quadevel.androidcommons.R;

public final class ActivityCustomCameraBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout cameraBackground;

  @NonNull
  public final RelativeLayout cameraOptionRl;

  @NonNull
  public final ImageView ivCameraIcon;

  @NonNull
  public final ImageView ivFlash;

  @NonNull
  public final ImageView ivGalleryIcon;

  /**
   * Nested bindings for the landscape and portrait sub-layouts; reach their inner views through
   * these rather than through the root.
   */
  @NonNull
  public final CustomCameraLandscapeViewBinding landscapeViewContainer;

  @NonNull
  public final CustomCameraPortraitViewBinding portraitViewContainer;

  private ActivityCustomCameraBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout cameraBackground, @NonNull RelativeLayout cameraOptionRl,
      @NonNull ImageView ivCameraIcon, @NonNull ImageView ivFlash, @NonNull ImageView ivGalleryIcon,
      @NonNull CustomCameraLandscapeViewBinding landscapeViewContainer,
      @NonNull CustomCameraPortraitViewBinding portraitViewContainer) {
    this.rootView = rootView;
    this.cameraBackground = cameraBackground;
    this.cameraOptionRl = cameraOptionRl;
    this.ivCameraIcon = ivCameraIcon;
    this.ivFlash = ivFlash;
    this.ivGalleryIcon = ivGalleryIcon;
    this.landscapeViewContainer = landscapeViewContainer;
    this.portraitViewContainer = portraitViewContainer;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the parent only supplies layout params, then added by hand;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_custom_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomCameraBinding bind(@NonNull View rootView) {
    // Each step stores the id before its lookup, so a null result breaks out of the labeled block
    // with id still naming the missing view. For example, if ivFlash is absent, the first three
    // lookups pass, id holds R.id.ivFlash, and the message names that entry.
    int id;
    missingId: {
      id = R.id.cameraBackground;
      FrameLayout cameraBackground = ViewBindings.findChildViewById(rootView, id);
      if (cameraBackground == null) {
        break missingId;
      }

      id = R.id.cameraOptionRl;
      RelativeLayout cameraOptionRl = ViewBindings.findChildViewById(rootView, id);
      if (cameraOptionRl == null) {
        break missingId;
      }

      id = R.id.ivCameraIcon;
      ImageView ivCameraIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCameraIcon == null) {
        break missingId;
      }

      id = R.id.ivFlash;
      ImageView ivFlash = ViewBindings.findChildViewById(rootView, id);
      if (ivFlash == null) {
        break missingId;
      }

      id = R.id.ivGalleryIcon;
      ImageView ivGalleryIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivGalleryIcon == null) {
        break missingId;
      }

      id = R.id.landscapeViewContainer;
      View landscapeViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (landscapeViewContainer == null) {
        break missingId;
      }
      // If the container exists but lacks its own children, the nested bind throws with that
      // child's id instead.
      CustomCameraLandscapeViewBinding binding_landscapeViewContainer = CustomCameraLandscapeViewBinding.bind(landscapeViewContainer);

      id = R.id.portraitViewContainer;
      View portraitViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (portraitViewContainer == null) {
        break missingId;
      }
      CustomCameraPortraitViewBinding binding_portraitViewContainer = CustomCameraPortraitViewBinding.bind(portraitViewContainer);

      // Throws ClassCastException if the layout root is not a RelativeLayout.
      return new ActivityCustomCameraBinding((RelativeLayout) rootView, cameraBackground,
          cameraOptionRl, ivCameraIcon, ivFlash, ivGalleryIcon, binding_landscapeViewContainer,
          binding_portraitViewContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
