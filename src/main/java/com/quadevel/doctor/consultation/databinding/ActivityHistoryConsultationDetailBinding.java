/*
 * Binds the activity_history_consultation_detail layout, a LinearLayout with an app bar, toolbar,
 * title, recipient image and ComposeView banner, to typed final fields. Both inflate overloads end
 * in bind, and bind can also be called on an existing view tree. bind resolves every field before
 * it constructs the object, so an instance never holds a null view. If a lookup fails, bind
 * throws.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.quadevel.androidcommons.widget.RoundedImageView;
import com.quadevel.doctor.consultation.R;

public final class ActivityHistoryConsultationDetailBinding implements ViewBinding {
  /**
   * This is the layout's top view and is what getRoot returns. bind casts the passed view to
   * LinearLayout, so any other root type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final RoundedImageView callRecipientImage;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final ComposeView waitingRequestBanner;

  private ActivityHistoryConsultationDetailBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull RoundedImageView callRecipientImage,
      @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle,
      @NonNull ComposeView waitingRequestBanner) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.callRecipientImage = callRecipientImage;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.waitingRequestBanner = waitingRequestBanner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHistoryConsultationDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHistoryConsultationDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so bind receives the layout's own root and not parent. When
    // attachToParent is true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_history_consultation_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHistoryConsultationDetailBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight to the error path while id still
    // holds the ID that was not found. Lookups run in field order, so only the first missing view
    // is reported.
    missingId: {
      id = R.ViewIds.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.ViewIds.call_recipient_image;
      RoundedImageView callRecipientImage = ViewBindings.findChildViewById(rootView, id);
      if (callRecipientImage == null) {
        break missingId;
      }

      id = R.ViewIds.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.ViewIds.toolbarTitle;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.ViewIds.waiting_request_banner;
      ComposeView waitingRequestBanner = ViewBindings.findChildViewById(rootView, id);
      if (waitingRequestBanner == null) {
        break missingId;
      }

      return new ActivityHistoryConsultationDetailBinding((LinearLayout) rootView, appBarLayout,
          callRecipientImage, toolbar, toolbarTitle, waitingRequestBanner);
    }
    // The failing ID becomes its full resource name in package:type/entry form. For example, a
    // layout without toolbar fails here with the toolbar ID even if later views are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
