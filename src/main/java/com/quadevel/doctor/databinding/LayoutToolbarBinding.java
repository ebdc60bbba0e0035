/*
 * Binds the included toolbar layout, a RelativeLayout root holding a title TextView. It offers
 * only bind and no inflate, so it works on a view already inflated elsewhere, as
 * ActivityInboxBinding does with its included toolbar.
 */
package com.quadevel.doctor.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;

public final class LayoutToolbarBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout layoutMessagesToolbarDoctor;

  @NonNull
  public final TextView toolbarTitle;

  private LayoutToolbarBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layoutMessagesToolbarDoctor, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.layoutMessagesToolbarDoctor = layoutMessagesToolbarDoctor;
    this.toolbarTitle = toolbarTitle;
  }

  @NonNull
  public static LayoutToolbarBinding bind(@NonNull View rootView) {
    // The root doubles as layoutMessagesToolbarDoctor, so that field and rootView are the same
    // object; a non-RelativeLayout root throws ClassCastException here, before the title lookup.
    RelativeLayout layoutMessagesToolbarDoctor = (RelativeLayout) rootView;

    int id;

    // With a single required view no labeled block is used, and the missing-ID error is thrown
    // inline.
    id = R.id.toolbarTitle;
    TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
    if (toolbarTitle == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new LayoutToolbarBinding((RelativeLayout) rootView, layoutMessagesToolbarDoctor,
        toolbarTitle);
  }
}
