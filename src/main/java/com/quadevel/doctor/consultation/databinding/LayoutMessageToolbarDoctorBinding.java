/*
 * Binds a toolbar layout under a RelativeLayout root by looking up each required child by id and
 * passing the results to a private constructor, which only bind calls. bind checks the ids in a
 * fixed order and keeps the id being searched in one local. At the first lookup that returns null,
 * it leaves the labelled block and throws a NullPointerException naming that id.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.androidcommons.spinner.CustomSpinner;
import com.quadevel.doctor.consultation.R;

public final class LayoutMessageToolbarDoctorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CallVideoContainerBinding inclVideo;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final RelativeLayout layoutMessagesToolbarDoctor;

  @NonNull
  public final CustomSpinner relationSpinner;

  @NonNull
  public final FrameLayout relationSpinnerArrowContainer;

  @NonNull
  public final LinearLayout rootSpinner;

  @NonNull
  public final TextView toolbarTitle;

  private LayoutMessageToolbarDoctorBinding(@NonNull RelativeLayout rootView,
      @NonNull CallVideoContainerBinding inclVideo, @NonNull ImageView ivArrow,
      @NonNull RelativeLayout layoutMessagesToolbarDoctor, @NonNull CustomSpinner relationSpinner,
      @NonNull FrameLayout relationSpinnerArrowContainer, @NonNull LinearLayout rootSpinner,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.inclVideo = inclVideo;
    this.ivArrow = ivArrow;
    this.layoutMessagesToolbarDoctor = layoutMessagesToolbarDoctor;
    this.relationSpinner = relationSpinner;
    this.relationSpinnerArrowContainer = relationSpinnerArrowContainer;
    this.rootSpinner = rootSpinner;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMessageToolbarDoctorBinding bind(@NonNull View rootView) {
    int id;
    // A break from any check lands after this block with id still holding the value just searched.
    // Java keeps labels apart from variables, so the String named missingId below does not clash
    // with this label.
    missingId: {
      id = R.id.incl_video;
      View inclVideo = ViewBindings.findChildViewById(rootView, id);
      if (inclVideo == null) {
        break missingId;
      }
      // The included view is wrapped by CallVideoContainerBinding.bind, and the inclVideo field
      // stores that binding object rather than the raw View.
      CallVideoContainerBinding binding_inclVideo = CallVideoContainerBinding.bind(inclVideo);

      id = R.id.ivArrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      // No lookup here: the root itself fills this field, so layoutMessagesToolbarDoctor and
      // rootView are the same object, and a root that is not a RelativeLayout fails with
      // ClassCastException at this cast.
      RelativeLayout layoutMessagesToolbarDoctor = (RelativeLayout) rootView;

      id = R.id.relation_spinner;
      CustomSpinner relationSpinner = ViewBindings.findChildViewById(rootView, id);
      if (relationSpinner == null) {
        break missingId;
      }

      id = R.id.relationSpinnerArrowContainer;
      FrameLayout relationSpinnerArrowContainer = ViewBindings.findChildViewById(rootView, id);
      if (relationSpinnerArrowContainer == null) {
        break missingId;
      }

      id = R.id.root_spinner;
      LinearLayout rootSpinner = ViewBindings.findChildViewById(rootView, id);
      if (rootSpinner == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new LayoutMessageToolbarDoctorBinding((RelativeLayout) rootView, binding_inclVideo,
          ivArrow, layoutMessagesToolbarDoctor, relationSpinner, relationSpinnerArrowContainer,
          rootSpinner, toolbarTitle);
    }
    // Only reached through a break; for example, if toolbarTitle is absent, id equals
    // R.id.toolbarTitle and the message ends with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
