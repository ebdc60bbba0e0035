/*
 * Binds the activity_new_home layout to typed fields. bind looks up five children by resource ID
 * in a fixed order and takes the root itself as drawerLayout. At the first absent child it stops
 * and throws with that child's resource name; otherwise it hands all views to the private
 * constructor. Both inflate overloads end in bind.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.quadevel.doctor.R;

public final class ActivityNewHomeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * Same object as the root view, not a child; bind assigns it by casting the root.
   */
  @NonNull
  public final FrameLayout drawerLayout;

  @NonNull
  public final ImageView imgOnlineStatus;

  @NonNull
  public final AppCompatTextView returnToCallView;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final TextView tvSuspendedStatus;

  /**
   * A ComposeView that hosts Compose content inside this View-based layout; bind requires it like
   * the plain views.
   */
  @NonNull
  public final ComposeView waitingRequestBanner;

  private ActivityNewHomeBinding(@NonNull FrameLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull FrameLayout drawerLayout,
      @NonNull ImageView imgOnlineStatus, @NonNull AppCompatTextView returnToCallView,
      @NonNull Toolbar toolBar, @NonNull TextView tvSuspendedStatus,
      @NonNull ComposeView waitingRequestBanner) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.drawerLayout = drawerLayout;
    this.imgOnlineStatus = imgOnlineStatus;
    this.returnToCallView = returnToCallView;
    this.toolBar = toolBar;
    this.tvSuspendedStatus = tvSuspendedStatus;
    this.waitingRequestBanner = waitingRequestBanner;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so root is the layout's own root; attaching happens below only
    // when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_new_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewHomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      // drawerLayout is the root view itself, so it is cast rather than searched, because
      // findChildViewById looks only below the root and would not find it. The cast throws
      // ClassCastException if the root is not a FrameLayout.
      FrameLayout drawerLayout = (FrameLayout) rootView;

      id = R.id.img_online_status;
      ImageView imgOnlineStatus = ViewBindings.findChildViewById(rootView, id);
      if (imgOnlineStatus == null) {
        break missingId;
      }

      id = R.id.return_to_call_view;
      AppCompatTextView returnToCallView = ViewBindings.findChildViewById(rootView, id);
      if (returnToCallView == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.tv_suspended_status;
      TextView tvSuspendedStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvSuspendedStatus == null) {
        break missingId;
      }

      id = R.id.waiting_request_banner;
      ComposeView waitingRequestBanner = ViewBindings.findChildViewById(rootView, id);
      if (waitingRequestBanner == null) {
        break missingId;
      }

      // rootView is cast again for the root field, so getRoot and drawerLayout return the same
      // instance.
      return new ActivityNewHomeBinding((FrameLayout) rootView, appBarLayout, drawerLayout,
          imgOnlineStatus, returnToCallView, toolBar, tvSuspendedStatus, waitingRequestBanner);
    }
    // id still holds the last ID tried, which is the one found missing; for example, if
    // tv_suspended_status is absent, the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
