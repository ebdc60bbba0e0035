/*
 * Binds the layout used at incl_layout_main: an app bar, a toolbar and a FrameLayout container,
 * looked up by id below a RelativeLayout root. Only bind is offered, and
 * ActivityHomeContainerBinding.bind calls it with the included view. A missing id ends bind with a
 * NullPointerException naming it.
 */
package com.quadevel.doctor.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.quadevel.doctor.R;

public final class ActivityHomeContainerMainViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final FrameLayout homeFragmentContainer;

  @NonNull
  public final Toolbar toolBar;

  private ActivityHomeContainerMainViewBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull FrameLayout homeFragmentContainer,
      @NonNull Toolbar toolBar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.homeFragmentContainer = homeFragmentContainer;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeContainerMainViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order app_bar, home_fragment_container, tool_bar, and the first missing
    // id is the one reported. For example, with both app_bar and tool_bar absent, the message
    // names app_bar.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.home_fragment_container;
      FrameLayout homeFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (homeFragmentContainer == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      // The cast to RelativeLayout comes after the lookups, so a root of another class fails here
      // with ClassCastException.
      return new ActivityHomeContainerMainViewBinding((RelativeLayout) rootView, appBar,
          homeFragmentContainer, toolBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
