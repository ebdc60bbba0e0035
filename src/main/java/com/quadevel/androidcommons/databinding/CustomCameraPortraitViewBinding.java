/*
 * Holds typed references to the portrait camera layout's instruction text, CameraView and infoIv
 * image. Only bind is provided, so it works on a root view the caller has already inflated. bind
 * looks the three children up by id in order and returns the holder when every one exists. On the
 * first missing view it throws an exception carrying that view's resource name. getRoot returns
 * the bound root as a LinearLayout.
 */
package com.quadevel.androidcommons.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.quadevel.androidcommons.R;

import io.fotoapparat.view.CameraView;

public final class CustomCameraPortraitViewBinding {
  /**
   * Root received by bind, narrowed to LinearLayout by the cast at the end of the lookups.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cameraInstructionPortrait;

  @NonNull
  public final CameraView cameraViewPortrait;

  @NonNull
  public final ImageView infoIv;

  private CustomCameraPortraitViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cameraInstructionPortrait, @NonNull CameraView cameraViewPortrait,
      @NonNull ImageView infoIv) {
    this.rootView = rootView;
    this.cameraInstructionPortrait = cameraInstructionPortrait;
    this.cameraViewPortrait = cameraViewPortrait;
    this.infoIv = infoIv;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomCameraPortraitViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    // Lookups run cameraInstructionPortrait, cameraViewPortrait, then infoIv. A failure breaks out
    // with id still set to the view that returned null.
    missingId: {
      id = R.id.cameraInstructionPortrait;
      TextView cameraInstructionPortrait = ViewBindings.findChildViewById(rootView, id);
      if (cameraInstructionPortrait == null) {
        break missingId;
      }

      id = R.id.cameraViewPortrait;
      CameraView cameraViewPortrait = ViewBindings.findChildViewById(rootView, id);
      if (cameraViewPortrait == null) {
        break missingId;
      }

      id = R.id.infoIv;
      ImageView infoIv = ViewBindings.findChildViewById(rootView, id);
      if (infoIv == null) {
        break missingId;
      }

      // Only reached when all three children exist. A root that is not a LinearLayout throws a
      // ClassCastException here.
      return new CustomCameraPortraitViewBinding((LinearLayout) rootView,
          cameraInstructionPortrait, cameraViewPortrait, infoIv);
    }
    // Names the missing view's resource in the thrown message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
