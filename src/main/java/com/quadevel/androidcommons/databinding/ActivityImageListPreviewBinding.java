/*
 * Binds the image list preview layout: a close icon, next and previous arrow buttons, a zoomable
 * PhotoView and a RecyclerView for the list. inflate loads the layout without attaching it,
 * optionally adds it to the parent, and then calls bind. bind looks up each view by id in a fixed
 * order and builds the binding only when all five are found. Otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.quadevel.androidcommons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.quadevel.androidcommons.R;

/**
 * Fields are final and set once in the private constructor, so a binding keeps pointing at the
 * views found when it was bound.
 */
public final class ActivityImageListPreviewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView crossIcon;

  @NonNull
  public final AppCompatImageView nextImageBtn;

  @NonNull
  public final AppCompatImageView prevImageBtn;

  @NonNull
  public final PhotoView previewImageView;

  @NonNull
  public final RecyclerView rvImageList;

  private ActivityImageListPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView crossIcon, @NonNull AppCompatImageView nextImageBtn,
      @NonNull AppCompatImageView prevImageBtn, @NonNull PhotoView previewImageView,
      @NonNull RecyclerView rvImageList) {
    this.rootView = rootView;
    this.crossIcon = crossIcon;
    this.nextImageBtn = nextImageBtn;
    this.prevImageBtn = prevImageBtn;
    this.previewImageView = previewImageView;
    this.rvImageList = rvImageList;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageListPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageListPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_image_list_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageListPreviewBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: any null lookup breaks out with id still holding the failed id. For example,
    // if prevImageBtn is absent, crossIcon and nextImageBtn pass, id is R.id.prevImageBtn at the
    // break, and the exception names it.
    missingId: {
      id = R.id.crossIcon;
      ImageView crossIcon = ViewBindings.findChildViewById(rootView, id);
      if (crossIcon == null) {
        break missingId;
      }

      id = R.id.nextImageBtn;
      AppCompatImageView nextImageBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextImageBtn == null) {
        break missingId;
      }

      id = R.id.prevImageBtn;
      AppCompatImageView prevImageBtn = ViewBindings.findChildViewById(rootView, id);
      if (prevImageBtn == null) {
        break missingId;
      }

      id = R.id.previewImageView;
      PhotoView previewImageView = ViewBindings.findChildViewById(rootView, id);
      if (previewImageView == null) {
        break missingId;
      }

      id = R.id.rvImageList;
      RecyclerView rvImageList = ViewBindings.findChildViewById(rootView, id);
      if (rvImageList == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; a layout with another root type throws
      // ClassCastException here.
      return new ActivityImageListPreviewBinding((ConstraintLayout) rootView, crossIcon,
          nextImageBtn, prevImageBtn, previewImageView, rvImageList);
    }
    // Reached only through a break, since the success path returns inside the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
