/*
 * Binds the document capture preview layout. bind finds the change and submit buttons, the preview
 * image and the toolbar by id, and inflate goes through bind after loading the layout. The preview
 * container field is the ConstraintLayout root itself, not a looked-up child. Any missing view
 * raises a NullPointerException naming its resource.
 */
package com.quadevel.androidcommons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.quadevel.androidcommons.R;

public final class ActivityDocumentCapturePreviewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnChange;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final ImageView ivCapturedDocPreview;

  /**
   * Same object that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout previewContainer;

  @NonNull
  public final Toolbar toolbar;

  private ActivityDocumentCapturePreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnChange, @NonNull Button btnSubmit,
      @NonNull ImageView ivCapturedDocPreview, @NonNull ConstraintLayout previewContainer,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnChange = btnChange;
    this.btnSubmit = btnSubmit;
    this.ivCapturedDocPreview = ivCapturedDocPreview;
    this.previewContainer = previewContainer;
    this.toolbar = toolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDocumentCapturePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDocumentCapturePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_document_capture_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDocumentCapturePreviewBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, in the order btnChange, btnSubmit, ivCapturedDocPreview,
    // toolbar, so the throw below reports the first view that was not found.
    missingId: {
      id = R.id.btnChange;
      Button btnChange = ViewBindings.findChildViewById(rootView, id);
      if (btnChange == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.ivCapturedDocPreview;
      ImageView ivCapturedDocPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivCapturedDocPreview == null) {
        break missingId;
      }

      // Taken from the root rather than searched for, so it can never trigger the missing-id path;
      // the cast throws if the root is not a ConstraintLayout.
      ConstraintLayout previewContainer = (ConstraintLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityDocumentCapturePreviewBinding((ConstraintLayout) rootView, btnChange,
          btnSubmit, ivCapturedDocPreview, previewContainer, toolbar);
    }
    // getResourceName converts the numeric id back into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
