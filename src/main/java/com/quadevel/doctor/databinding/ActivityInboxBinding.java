/*
 * Binds the inbox screen, whose ConstraintLayout root holds a frame container, a Toolbar, an
 * AppBarLayout and an included toolbar layout. The included layout is wrapped in its own nested
 * LayoutToolbarBinding. A caller uses inflate or bind. bind resolves each view in turn, delegates
 * the included layout to LayoutToolbarBinding.bind, and throws naming the first missing ID.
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
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.quadevel.doctor.R;

public final class ActivityInboxBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flInbox;

  /**
   * Holds the nested binding rather than the included view; that view is reachable as
   * inclToolbar.layoutMessagesToolbarDoctor, which is the included layout's root.
   */
  @NonNull
  public final LayoutToolbarBinding inclToolbar;

  /**
   * toolBar and toolbar differ only in case yet are different views: a Toolbar under ID tool_bar
   * and an AppBarLayout under ID toolbar.
   */
  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final AppBarLayout toolbar;

  private ActivityInboxBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout flInbox,
      @NonNull LayoutToolbarBinding inclToolbar, @NonNull Toolbar toolBar,
      @NonNull AppBarLayout toolbar) {
    this.rootView = rootView;
    this.flInbox = flInbox;
    this.inclToolbar = inclToolbar;
    this.toolBar = toolBar;
    this.toolbar = toolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_inbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInboxBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.flInbox;
      FrameLayout flInbox = ViewBindings.findChildViewById(rootView, id);
      if (flInbox == null) {
        break missingId;
      }

      id = R.id.incl_toolbar;
      // Fetched as a plain View because only the included layout's root is needed; its actual type
      // is checked later by LayoutToolbarBinding.bind.
      View inclToolbar = ViewBindings.findChildViewById(rootView, id);
      if (inclToolbar == null) {
        break missingId;
      }
      // Runs before tool_bar and toolbar are checked. A missing title inside the included layout
      // throws from the nested bind with that inner ID, bypassing this method's missingId path. A
      // non-RelativeLayout include root throws ClassCastException.
      LayoutToolbarBinding binding_inclToolbar = LayoutToolbarBinding.bind(inclToolbar);

      id = R.id.tool_bar;
      Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      AppBarLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Requires the root to be a ConstraintLayout, or the cast throws ClassCastException.
      return new ActivityInboxBinding((ConstraintLayout) rootView, flInbox, binding_inclToolbar,
          toolBar, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
