/*
 * Gives typed access to the views of the dialog_update_status layout: buttons, a loading
 * indicator, three spinners with their FrameLayout holders, and several labels. inflate creates
 * the layout and passes its root to bind. bind looks up fifteen required child views by id, one
 * after another, and either builds the binding from all of them or throws a NullPointerException
 * naming the first one it could not find. The root and every child are kept in final fields,
 * assigned once in the private constructor, so a binding never holds a partial set of views.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.androidcommons.animations.indicator.AVLoadingIndicatorView;
import com.quadevel.doctor.R;

public final class DialogUpdateStatusBinding implements ViewBinding {
  /**
   * This is the view given to bind, and getRoot hands it back. It is cast to FrameLayout only once
   * all fifteen children have been found.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final Button btnRequest;

  @NonNull
  public final AVLoadingIndicatorView btnRequestLoadingIndicator;

  /**
   * This field is looked up by the id ll_layout_status_time, whose spelling differs from the field
   * name. Renaming that id in the layout changes the constant used in bind.
   */
  @NonNull
  public final LinearLayout llLayoutStatusTime;

  @NonNull
  public final FrameLayout requestBtnContainer;

  @NonNull
  public final Spinner spinnerFromStatus;

  @NonNull
  public final Spinner spinnerFromTime;

  @NonNull
  public final Spinner spinnerFromUnit;

  @NonNull
  public final TextView tvErrorMessage;

  @NonNull
  public final TextView tvStatusLabel;

  @NonNull
  public final TextView tvStatusTimeLabel;

  @NonNull
  public final TextView tvStatusTitle;

  @NonNull
  public final FrameLayout viewFromStatus;

  @NonNull
  public final FrameLayout viewFromTime;

  @NonNull
  public final FrameLayout viewFromUnit;

  /**
   * The constructor is private, so bind is the only way to create an instance. bind calls it only
   * after every lookup has returned non-null.
   */
  private DialogUpdateStatusBinding(@NonNull FrameLayout rootView, @NonNull TextView btnCancel,
      @NonNull Button btnRequest, @NonNull AVLoadingIndicatorView btnRequestLoadingIndicator,
      @NonNull LinearLayout llLayoutStatusTime, @NonNull FrameLayout requestBtnContainer,
      @NonNull Spinner spinnerFromStatus, @NonNull Spinner spinnerFromTime,
      @NonNull Spinner spinnerFromUnit, @NonNull TextView tvErrorMessage,
      @NonNull TextView tvStatusLabel, @NonNull TextView tvStatusTimeLabel,
      @NonNull TextView tvStatusTitle, @NonNull FrameLayout viewFromStatus,
      @NonNull FrameLayout viewFromTime, @NonNull FrameLayout viewFromUnit) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnRequest = btnRequest;
    this.btnRequestLoadingIndicator = btnRequestLoadingIndicator;
    this.llLayoutStatusTime = llLayoutStatusTime;
    this.requestBtnContainer = requestBtnContainer;
    this.spinnerFromStatus = spinnerFromStatus;
    this.spinnerFromTime = spinnerFromTime;
    this.spinnerFromUnit = spinnerFromUnit;
    this.tvErrorMessage = tvErrorMessage;
    this.tvStatusLabel = tvStatusLabel;
    this.tvStatusTimeLabel = tvStatusTimeLabel;
    this.tvStatusTitle = tvStatusTitle;
    this.viewFromStatus = viewFromStatus;
    this.viewFromTime = viewFromTime;
    this.viewFromUnit = viewFromUnit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdateStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives parent only so it can create layout params for the root; it never
    // attaches the view itself, because false is passed here.
    View root = inflater.inflate(R.layout.dialog_update_status, parent, false);
    // With attachToParent true and parent null, addView throws a NullPointerException before any
    // binding happens.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateStatusBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id set.
    int id;
    // Each lookup searches the root's descendants. id is assigned before each lookup, so a null
    // result leaves id holding the id just searched. Order matters only for the error reported: if
    // spinnerFromTime and viewFromUnit are both absent, the lookup stops at spinnerFromTime, and
    // that is the name the exception shows.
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

      // The resource constant here is the snake_case id, not the camelCase name used by the field.
      id = R.id.ll_layout_status_time;
      LinearLayout llLayoutStatusTime = ViewBindings.findChildViewById(rootView, id);
      if (llLayoutStatusTime == null) {
        break missingId;
      }

      id = R.id.requestBtnContainer;
      FrameLayout requestBtnContainer = ViewBindings.findChildViewById(rootView, id);
      if (requestBtnContainer == null) {
        break missingId;
      }

      id = R.id.spinnerFromStatus;
      Spinner spinnerFromStatus = ViewBindings.findChildViewById(rootView, id);
      if (spinnerFromStatus == null) {
        break missingId;
      }

      id = R.id.spinnerFromTime;
      Spinner spinnerFromTime = ViewBindings.findChildViewById(rootView, id);
      if (spinnerFromTime == null) {
        break missingId;
      }

      id = R.id.spinnerFromUnit;
      Spinner spinnerFromUnit = ViewBindings.findChildViewById(rootView, id);
      if (spinnerFromUnit == null) {
        break missingId;
      }

      id = R.id.tvErrorMessage;
      TextView tvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      id = R.id.tvStatusLabel;
      TextView tvStatusLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusLabel == null) {
        break missingId;
      }

      id = R.id.tvStatusTimeLabel;
      TextView tvStatusTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusTimeLabel == null) {
        break missingId;
      }

      id = R.id.tvStatusTitle;
      TextView tvStatusTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusTitle == null) {
        break missingId;
      }

      id = R.id.viewFromStatus;
      FrameLayout viewFromStatus = ViewBindings.findChildViewById(rootView, id);
      if (viewFromStatus == null) {
        break missingId;
      }

      id = R.id.viewFromTime;
      FrameLayout viewFromTime = ViewBindings.findChildViewById(rootView, id);
      if (viewFromTime == null) {
        break missingId;
      }

      id = R.id.viewFromUnit;
      FrameLayout viewFromUnit = ViewBindings.findChildViewById(rootView, id);
      if (viewFromUnit == null) {
        break missingId;
      }

      // The FrameLayout cast runs last. If the layout's root is some other view type, it throws
      // ClassCastException rather than the NullPointerException used for absent children.
      return new DialogUpdateStatusBinding((FrameLayout) rootView, btnCancel, btnRequest,
          btnRequestLoadingIndicator, llLayoutStatusTime, requestBtnContainer, spinnerFromStatus,
          spinnerFromTime, spinnerFromUnit, tvErrorMessage, tvStatusLabel, tvStatusTimeLabel,
          tvStatusTitle, viewFromStatus, viewFromTime, viewFromUnit);
    }
    // Only a break reaches this line. getResourceName converts the numeric id into its
    // package:id/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
