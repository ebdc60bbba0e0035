/*
 * Holds typed references to the landscape camera layout's instruction text, CameraView and the
 * FrameLayout named test. Only bind is offered, so the caller must already have the inflated root
 * view, for example from an include or a manual inflate. bind checks the three children in order
 * and builds the holder only when all are found. Otherwise it throws an exception naming the first
 * absent id. getRoot then returns that root as a LinearLayout.
 */
package com.quadevel.androidcommons.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.quadevel.androidcommons.R;

import io.fotoapparat.view.CameraView;

public final class CustomCameraLandscapeViewBinding {
  /**
   * Set from the cast in bind, so the bound root must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cameraInstructionLandscape;

  @NonNull
  public final CameraView cameraViewLandscape;

  @NonNull
  public final FrameLayout test;

  private CustomCameraLandscapeViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cameraInstructionLandscape, @NonNull CameraView cameraViewLandscape,
      @NonNull FrameLayout test) {
    this.rootView = rootView;
    this.cameraInstructionLandscape = cameraInstructionLandscape;
    this.cameraViewLandscape = cameraViewLandscape;
    this.test = test;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomCameraLandscapeViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    // id is updated before each lookup, so when a check fails and the block is left, it names
    // exactly the view that was missing.
    missingId: {
      id = R.id.cameraInstructionLandscape;
      TextView cameraInstructionLandscape = ViewBindings.findChildViewById(rootView, id);
      if (cameraInstructionLandscape == null) {
        break missingId;
      }

      id = R.id.cameraViewLandscape;
      CameraView cameraViewLandscape = ViewBindings.findChildViewById(rootView, id);
      if (cameraViewLandscape == null) {
        break missingId;
      }

      id = R.id.test;
      FrameLayout test = ViewBindings.findChildViewById(rootView, id);
      if (test == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after all three children are found; a root of another
      // type throws a ClassCastException here.
      return new CustomCameraLandscapeViewBinding((LinearLayout) rootView,
          cameraInstructionLandscape, cameraViewLandscape, test);
    }
    // Resolves the failing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
