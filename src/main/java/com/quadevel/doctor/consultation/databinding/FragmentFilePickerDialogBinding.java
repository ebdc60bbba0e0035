/*
 * Binds the file picker dialog layout, rooted at a LinearLayout, to its camera, document and
 * gallery containers, an inner FrameLayout and the gallery label. inflate creates the view and
 * hands it to bind, which looks up the five children in a fixed order and either builds the
 * binding or throws naming the first id it could not find. The root is cast only after all five
 * lookups succeed.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.consultation.R;

public final class FragmentFilePickerDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout containerCamera;

  @NonNull
  public final LinearLayout containerDocument;

  @NonNull
  public final LinearLayout containerGallery;

  /**
   * Unlike the three option containers this one is a FrameLayout; since it is found by
   * findChildViewById it sits below the LinearLayout root and is not the root itself.
   */
  @NonNull
  public final FrameLayout containerLayout;

  @NonNull
  public final TextView textGallery;

  private FragmentFilePickerDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerCamera, @NonNull LinearLayout containerDocument,
      @NonNull LinearLayout containerGallery, @NonNull FrameLayout containerLayout,
      @NonNull TextView textGallery) {
    this.rootView = rootView;
    this.containerCamera = containerCamera;
    this.containerDocument = containerDocument;
    this.containerGallery = containerGallery;
    this.containerLayout = containerLayout;
    this.textGallery = textGallery;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilePickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null when attachToParent is false; when it is true, addView below is called on
    // parent, so it must be non-null. Inflating with attach false lets the explicit addView do the
    // attaching exactly once.
    View root = inflater.inflate(R.layout.fragment_file_picker_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilePickerDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The ids here use snake_case, e.g. container_camera feeds the field containerCamera, so
      // searching the layout for a field name will not find its element.
      id = R.id.container_camera;
      LinearLayout containerCamera = ViewBindings.findChildViewById(rootView, id);
      if (containerCamera == null) {
        break missingId;
      }

      id = R.id.container_document;
      LinearLayout containerDocument = ViewBindings.findChildViewById(rootView, id);
      if (containerDocument == null) {
        break missingId;
      }

      id = R.id.container_gallery;
      LinearLayout containerGallery = ViewBindings.findChildViewById(rootView, id);
      if (containerGallery == null) {
        break missingId;
      }

      id = R.id.container_layout;
      FrameLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.text_gallery;
      TextView textGallery = ViewBindings.findChildViewById(rootView, id);
      if (textGallery == null) {
        break missingId;
      }

      return new FragmentFilePickerDialogBinding((LinearLayout) rootView, containerCamera,
          containerDocument, containerGallery, containerLayout, textGallery);
    }
    // Reached only through a break, with id holding the failed lookup; for example a missing
    // text_gallery produces Missing required view with ID: <package>:id/text_gallery, after the
    // four earlier lookups had succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
