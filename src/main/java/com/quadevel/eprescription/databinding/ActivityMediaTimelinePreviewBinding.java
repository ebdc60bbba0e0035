/*
 * Binds the media timeline preview screen's layout to typed view references. inflate builds the
 * tree from activity_media_timeline_preview and hands the root to bind. bind looks up, in turn,
 * the back icon, the toolbar layout, the image list, the two toolbar texts and a separator. It
 * returns them in a holder with final fields, or throws a NullPointerException naming the first
 * view it cannot find.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.quadevel.eprescription.R;

public final class ActivityMediaTimelinePreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ConstraintLayout clToolbarLayout;

  @NonNull
  public final RecyclerView rvTimelineImage;

  @NonNull
  public final MaterialTextView tvToolbarSubtitle;

  @NonNull
  public final MaterialTextView tvToolbarTitle;

  /**
   * The separator is kept as a plain View because bind only checks that it is present, not that it
   * is a particular widget type.
   */
  @NonNull
  public final View viewSeparator;

  /**
   * The constructor is private so that only bind, after its null checks, can create instances.
   */
  private ActivityMediaTimelinePreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backIcon, @NonNull ConstraintLayout clToolbarLayout,
      @NonNull RecyclerView rvTimelineImage, @NonNull MaterialTextView tvToolbarSubtitle,
      @NonNull MaterialTextView tvToolbarTitle, @NonNull View viewSeparator) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.clToolbarLayout = clToolbarLayout;
    this.rvTimelineImage = rvTimelineImage;
    this.tvToolbarSubtitle = tvToolbarSubtitle;
    this.tvToolbarTitle = tvToolbarTitle;
    this.viewSeparator = viewSeparator;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMediaTimelinePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMediaTimelinePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself, and parent only supplies layout params; with
    // attachToParent true, parent must be non-null because the root is added to it below.
    View root = inflater.inflate(R.layout.activity_media_timeline_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMediaTimelinePreviewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the exception.
    int id;
    // Any null lookup breaks out with id naming the view just sought. For example, if
    // tvToolbarTitle is absent, the exception below names R.ViewIds.tvToolbarTitle and the
    // separator is not looked up.
    missingId: {
      id = R.ViewIds.backIcon;
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.ViewIds.clToolbarLayout;
      ConstraintLayout clToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (clToolbarLayout == null) {
        break missingId;
      }

      id = R.ViewIds.rvTimelineImage;
      RecyclerView rvTimelineImage = ViewBindings.findChildViewById(rootView, id);
      if (rvTimelineImage == null) {
        break missingId;
      }

      id = R.ViewIds.tvToolbarSubtitle;
      MaterialTextView tvToolbarSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarSubtitle == null) {
        break missingId;
      }

      id = R.ViewIds.tvToolbarTitle;
      MaterialTextView tvToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarTitle == null) {
        break missingId;
      }

      // The layout id is view_separator while the field is viewSeparator; the field uses the
      // camel-case form of the id.
      id = R.ViewIds.view_separator;
      View viewSeparator = ViewBindings.findChildViewById(rootView, id);
      if (viewSeparator == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed; clToolbarLayout is a
      // distinct ConstraintLayout nested beneath it.
      return new ActivityMediaTimelinePreviewBinding((ConstraintLayout) rootView, backIcon,
          clToolbarLayout, rvTimelineImage, tvToolbarSubtitle, tvToolbarTitle, viewSeparator);
    }
    // The numeric id is resolved to its resource name so the message names the absent view; an id
    // with no matching resource makes getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
