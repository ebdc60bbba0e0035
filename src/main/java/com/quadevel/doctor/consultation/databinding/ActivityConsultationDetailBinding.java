/*
 * Holds typed references to the consultation room layout's app bar, toolbar, included message
 * toolbar binding and Compose banner host. Callers use inflate or bind. Inflate always inflates
 * detached and then hands the root to bind. Bind looks up each required view by id in a fixed
 * order and throws on the first one absent, so a binding exists only when all four views were
 * found.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.quadevel.doctor.consultation.R;

/**
 * Typed references to the views of activity_consultation_detail (the consultation room) under a
 * LinearLayout root: the app bar with its toolbar and the included message toolbar, and the
 * waiting-request banner. The room's fragment is declared in the layout itself.
 */
public final class ActivityConsultationDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final LayoutMessageToolbarDoctorBinding inclToolbar;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final ComposeView waitingRequestBanner;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private ActivityConsultationDetailBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull LayoutMessageToolbarDoctorBinding inclToolbar,
      @NonNull Toolbar toolBar, @NonNull ComposeView waitingRequestBanner) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.inclToolbar = inclToolbar;
    this.toolBar = toolBar;
    this.waitingRequestBanner = waitingRequestBanner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConsultationDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConsultationDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so parent only supplies layout parameters, while adding
    // the view stays under this method's control.
    View root = inflater.inflate(R.layout.activity_consultation_detail, parent, false);
    // Passing true requires a non-null parent; the one-argument inflate passes a null parent with
    // attaching off.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConsultationDetailBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves this labelled block with id still holding the view that was not found,
    // skipping the return.
    missingId: {
      id = R.ViewIds.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.ViewIds.incl_toolbar;
      View inclToolbar = ViewBindings.findChildViewById(rootView, id);
      if (inclToolbar == null) {
        break missingId;
      }
      // The included layout's root is wrapped in its own binding here, before the toolbar lookup.
      LayoutMessageToolbarDoctorBinding binding_inclToolbar = LayoutMessageToolbarDoctorBinding.bind(inclToolbar);

      id = R.ViewIds.tool_bar;
      Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.ViewIds.waiting_request_banner;
      ComposeView waitingRequestBanner = ViewBindings.findChildViewById(rootView, id);
      if (waitingRequestBanner == null) {
        break missingId;
      }

      // The cast requires the bound root to be a LinearLayout, otherwise a ClassCastException is
      // thrown.
      return new ActivityConsultationDetailBinding((LinearLayout) rootView, appBarLayout,
          binding_inclToolbar, toolBar, waitingRequestBanner);
    }
    // Turns the missing id into its resource name, so the message names the view rather than a
    // bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
