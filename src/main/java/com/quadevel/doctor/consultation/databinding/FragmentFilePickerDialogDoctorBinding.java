/*
 * Binds the views of the fragment_file_picker_dialog_doctor layout to typed final fields: a
 * FrameLayout root, a ConstraintLayout and four TextViews. inflate builds the tree from the layout
 * resource and hands it to bind. bind looks up each required child by ID and either returns a
 * binding holding all of them or throws naming the first ID it could not find.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.consultation.R;

public final class FragmentFilePickerDialogDoctorBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, typed as FrameLayout because bind casts the
   * root to that class.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout parent;

  @NonNull
  public final TextView tcCamera;

  @NonNull
  public final TextView tcDocument;

  @NonNull
  public final TextView tcGallery;

  @NonNull
  public final TextView tvHeader;

  private FragmentFilePickerDialogDoctorBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout parent, @NonNull TextView tcCamera, @NonNull TextView tcDocument,
      @NonNull TextView tcGallery, @NonNull TextView tvHeader) {
    this.rootView = rootView;
    this.parent = parent;
    this.tcCamera = tcCamera;
    this.tcDocument = tcDocument;
    this.tcGallery = tcGallery;
    this.tvHeader = tvHeader;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilePickerDialogDoctorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater give the root parent's layout params without
    // adding it; adding happens below only on request.
    View root = inflater.inflate(R.layout.fragment_file_picker_dialog_doctor, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilePickerDialogDoctorBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A break jumps past the return to the throw below, leaving id set to the lookup that failed;
    // if tc_document is absent, id holds R.ViewIds.tc_document and its resource name goes into the
    // message.
    missingId: {
      id = R.ViewIds.parent;
      ConstraintLayout parent = ViewBindings.findChildViewById(rootView, id);
      if (parent == null) {
        break missingId;
      }

      id = R.ViewIds.tc_camera;
      TextView tcCamera = ViewBindings.findChildViewById(rootView, id);
      if (tcCamera == null) {
        break missingId;
      }

      id = R.ViewIds.tc_document;
      TextView tcDocument = ViewBindings.findChildViewById(rootView, id);
      if (tcDocument == null) {
        break missingId;
      }

      id = R.ViewIds.tc_gallery;
      TextView tcGallery = ViewBindings.findChildViewById(rootView, id);
      if (tcGallery == null) {
        break missingId;
      }

      id = R.ViewIds.tv_header;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; the cast requires the layout's root to be a
      // FrameLayout.
      return new FragmentFilePickerDialogDoctorBinding((FrameLayout) rootView, parent, tcCamera,
          tcDocument, tcGallery, tvHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
