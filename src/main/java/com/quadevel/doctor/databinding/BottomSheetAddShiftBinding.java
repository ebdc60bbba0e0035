/*
 * Holds typed references to the views of the bottom_sheet_add_shift layout so callers reach them
 * without repeated lookups. inflate creates the layout and hands its root to bind, or bind can be
 * called on a root inflated elsewhere. bind resolves each required id in a fixed order and either
 * builds the binding or throws naming the first id it could not find, so no field of a returned
 * binding is null.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.androidcommons.animations.indicator.AVLoadingIndicatorView;
import com.quadevel.doctor.R;
import com.quadevel.doctor.schedules.presentation.ui.widget.ShiftSelectorView;
import com.quadevel.doctor.schedules.presentation.ui.widget.WidgetDayPicker;

/**
 * Every field is final and set once by the private constructor, so a binding never changes which
 * views it points to.
 */
public final class BottomSheetAddShiftBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final AVLoadingIndicatorView btnSaveLoadingIndicator;

  @NonNull
  public final CheckBox cbRepeat;

  @NonNull
  public final WidgetDayPicker dayPicker;

  @NonNull
  public final View divider;

  @NonNull
  public final View dividerHeader;

  @NonNull
  public final FrameLayout saveBtnContainer;

  @NonNull
  public final ShiftSelectorView shiftSelectorView;

  @NonNull
  public final TextView tvDateLabel;

  @NonNull
  public final TextView tvErrorMessage;

  /**
   * Private, so bind is the only way to get an instance, and only after all eleven lookups
   * succeeded.
   */
  private BottomSheetAddShiftBinding(@NonNull FrameLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnSave, @NonNull AVLoadingIndicatorView btnSaveLoadingIndicator,
      @NonNull CheckBox cbRepeat, @NonNull WidgetDayPicker dayPicker, @NonNull View divider,
      @NonNull View dividerHeader, @NonNull FrameLayout saveBtnContainer,
      @NonNull ShiftSelectorView shiftSelectorView, @NonNull TextView tvDateLabel,
      @NonNull TextView tvErrorMessage) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSave = btnSave;
    this.btnSaveLoadingIndicator = btnSaveLoadingIndicator;
    this.cbRepeat = cbRepeat;
    this.dayPicker = dayPicker;
    this.divider = divider;
    this.dividerHeader = dividerHeader;
    this.saveBtnContainer = saveBtnContainer;
    this.shiftSelectorView = shiftSelectorView;
    this.tvDateLabel = tvDateLabel;
    this.tvErrorMessage = tvErrorMessage;
  }

  /**
   * Narrowed to FrameLayout, the type bind cast the root to, so callers need no cast of their own.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The layout is inflated with attachToRoot false and then added by hand, because inflate with
   * attachment returns the parent instead of the layout's own root, which bind needs. Passing
   * parent still lets the root get layout params from it. When attachToParent is true, parent must
   * be non-null or addView throws NullPointerException.
   */
  @NonNull
  public static BottomSheetAddShiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_add_shift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetAddShiftBinding bind(@NonNull View rootView) {
    // id is set before each lookup and declared outside the labelled block, so after a break it
    // still holds the id that failed. If several views are absent, only the first in this order is
    // reported.
    int id;
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnSaveLoadingIndicator;
      AVLoadingIndicatorView btnSaveLoadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveLoadingIndicator == null) {
        break missingId;
      }

      id = R.id.cbRepeat;
      CheckBox cbRepeat = ViewBindings.findChildViewById(rootView, id);
      if (cbRepeat == null) {
        break missingId;
      }

      id = R.id.dayPicker;
      WidgetDayPicker dayPicker = ViewBindings.findChildViewById(rootView, id);
      if (dayPicker == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.dividerHeader;
      View dividerHeader = ViewBindings.findChildViewById(rootView, id);
      if (dividerHeader == null) {
        break missingId;
      }

      id = R.id.saveBtnContainer;
      FrameLayout saveBtnContainer = ViewBindings.findChildViewById(rootView, id);
      if (saveBtnContainer == null) {
        break missingId;
      }

      id = R.id.shiftSelectorView;
      ShiftSelectorView shiftSelectorView = ViewBindings.findChildViewById(rootView, id);
      if (shiftSelectorView == null) {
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

      // Reached only when every lookup returned non-null; the cast throws ClassCastException if
      // the layout's root is not a FrameLayout.
      return new BottomSheetAddShiftBinding((FrameLayout) rootView, btnCancel, btnSave,
          btnSaveLoadingIndicator, cbRepeat, dayPicker, divider, dividerHeader, saveBtnContainer,
          shiftSelectorView, tvDateLabel, tvErrorMessage);
    }
    // getResourceName gives the package:type/entry form, so a missing btnSave produces a message
    // ending in :id/btnSave.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
