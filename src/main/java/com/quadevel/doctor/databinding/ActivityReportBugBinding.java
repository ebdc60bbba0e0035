/*
 * Binds the activity_report_bug layout, exposing a toolbar and a FrameLayout container under a
 * LinearLayout root. bind treats the root itself as appBarLayout, then looks up
 * report_bug_container and tool_bar by id. It throws a NullPointerException naming the first one
 * it cannot find.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;

public final class ActivityReportBugBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; bind assigns the root here without any lookup.
   */
  @NonNull
  public final LinearLayout appBarLayout;

  @NonNull
  public final FrameLayout reportBugContainer;

  @NonNull
  public final Toolbar toolBar;

  private ActivityReportBugBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout appBarLayout, @NonNull FrameLayout reportBugContainer,
      @NonNull Toolbar toolBar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.reportBugContainer = reportBugContainer;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReportBugBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportBugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false attach flag keeps the layout root as the return value. A true attachToParent then
    // adds it to parent, which must be non-null.
    View root = inflater.inflate(R.layout.activity_report_bug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReportBugBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast throws ClassCastException when the root is not a LinearLayout, before any child
      // lookup runs.
      LinearLayout appBarLayout = (LinearLayout) rootView;

      id = R.id.report_bug_container;
      FrameLayout reportBugContainer = ViewBindings.findChildViewById(rootView, id);
      if (reportBugContainer == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      return new ActivityReportBugBinding((LinearLayout) rootView, appBarLayout,
          reportBugContainer, toolBar);
    }
    // id holds the last id tried, so for a missing tool_bar the message names the R.id.tool_bar
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
