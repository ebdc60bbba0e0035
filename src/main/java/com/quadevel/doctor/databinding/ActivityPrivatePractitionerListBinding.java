/*
 * Gives typed access to the two required children of the activity_private_practitioner_list
 * layout, a FrameLayout container and a Toolbar, under a ConstraintLayout root. inflate builds the
 * layout and passes the root to bind. bind finds each child by id in order and throws a
 * NullPointerException naming the first id that is missing.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;

public final class ActivityPrivatePractitionerListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout pvtContainer;

  @NonNull
  public final Toolbar toolBar;

  private ActivityPrivatePractitionerListBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout pvtContainer, @NonNull Toolbar toolBar) {
    this.rootView = rootView;
    this.pvtContainer = pvtContainer;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivatePractitionerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivatePractitionerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so bind gets the layout root. A true attachToParent adds the
    // root to parent afterward and then needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_private_practitioner_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivatePractitionerListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pvt_container;
      FrameLayout pvtContainer = ViewBindings.findChildViewById(rootView, id);
      if (pvtContainer == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type fails here
      // with ClassCastException.
      return new ActivityPrivatePractitionerListBinding((ConstraintLayout) rootView, pvtContainer,
          toolBar);
    }
    // If pvtContainer is found but tool_bar is not, id holds R.id.tool_bar and the message names
    // that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
