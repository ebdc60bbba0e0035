/*
 * Gives typed access to the views of the dialog_request_break layout. inflate builds the layout
 * and hands its root to bind. bind finds eight required child views by id, in a fixed order, and
 * stores them with the root in final fields. If any view is absent, binding stops with a
 * NullPointerException naming that view's resource, so every instance that exists holds all eight
 * views. The fields are set once, in the private constructor, and never reassigned.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.androidcommons.animations.indicator.AVLoadingIndicatorView;
import com.quadevel.doctor.R;
import com.quadevel.doctor.schedules.presentation.ui.widget.ShiftSelectorView;

public final class DialogRequestBreakBinding implements ViewBinding {
  /**
   * This is the same view that bind received. It is cast to FrameLayout only after every child
   * lookup has succeeded, and getRoot returns it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final Button btnRequest;

  @NonNull
  public final AVLoadingIndicatorView btnRequestLoadingIndicator;

  @NonNull
  public final FrameLayout requestBtnContainer;

  @NonNull
  public final ShiftSelectorView shiftSelectorView;

  @NonNull
  public final TextView tvBreaktimingLabel;

  @NonNull
  public final TextView tvDateLabel;

  @NonNull
  public final TextView tvErrorMessage;

  /**
   * The constructor is private, so bind is the only way to create an instance, and bind calls it
   * only after every argument has been found non-null.
   */
  private DialogRequestBreakBinding(@NonNull FrameLayout rootView, @NonNull TextView btnCancel,
      @NonNull Button btnRequest, @NonNull AVLoadingIndicatorView btnRequestLoadingIndicator,
      @NonNull FrameLayout requestBtnContainer, @NonNull ShiftSelectorView shiftSelectorView,
      @NonNull TextView tvBreaktimingLabel, @NonNull TextView tvDateLabel,
      @NonNull TextView tvErrorMessage) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnRequest = btnRequest;
    this.btnRequestLoadingIndicator = btnRequestLoadingIndicator;
    this.requestBtnContainer = requestBtnContainer;
    this.shiftSelectorView = shiftSelectorView;
    this.tvBreaktimingLabel = tvBreaktimingLabel;
    this.tvDateLabel = tvDateLabel;
    this.tvErrorMessage = tvErrorMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRequestBreakBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToParent is false lets the inflater build layout params for the
    // root from parent without attaching it. Any attach the caller asks for is done by hand just
    // below.
    View root = inflater.inflate(R.layout.dialog_request_break, parent, false);
    // When attachToParent is true, parent must be non-null. Otherwise addView throws a
    // NullPointerException before bind ever runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRequestBreakBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id set.
    int id;
    // id is set before each lookup, so when a lookup returns null, id still holds the id just
    // searched. Lookups run in field order and stop at the first failure. For example, if
    // btnRequest is absent, bind never searches for R.id.btnRequestLoadingIndicator, and the
    // exception names btnRequest's resource.
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnRequest;
      Button btnRequest = ViewBindings.findChildViewById(rootView, id);
      if (btnRequest == null) {
        break missingId;
      }

      id = R.id.btnRequestLoadingIndicator;
      AVLoadingIndicatorView btnRequestLoadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (btnRequestLoadingIndicator == null) {
        break missingId;
      }

      id = R.id.requestBtnContainer;
      FrameLayout requestBtnContainer = ViewBindings.findChildViewById(rootView, id);
      if (requestBtnContainer == null) {
        break missingId;
      }

      id = R.id.shiftSelectorView;
      ShiftSelectorView shiftSelectorView = ViewBindings.findChildViewById(rootView, id);
      if (shiftSelectorView == null) {
        break missingId;
      }

      id = R.id.tvBreaktimingLabel;
      TextView tvBreaktimingLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvBreaktimingLabel == null) {
        break missingId;
      }

      id = R.id.tvDateLabel;
      TextView tvDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDateLabel == null) {
        break missingId;
      }

      id = R.id.tvErrorMessage;
      TextView tvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's root is any other kind of view.
      return new DialogRequestBreakBinding((FrameLayout) rootView, btnCancel, btnRequest,
          btnRequestLoadingIndicator, requestBtnContainer, shiftSelectorView, tvBreaktimingLabel,
          tvDateLabel, tvErrorMessage);
    }
    // Only a break reaches this line. getResourceName turns the numeric id into its full resource
    // name, of the form package:id/entry, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
