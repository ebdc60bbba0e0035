/*
 * Gives typed access to the twenty required views of the bottom_sheet_edit_shift layout: every
 * view BottomSheetAddShiftBinding holds plus nine more, namely a second checkbox, a second
 * divider, three radio buttons, two radio groups and two more labels. inflate builds the layout
 * from a LayoutInflater and passes its root to bind, and bind may also be called on a root
 * inflated elsewhere. bind resolves each id in turn, stops at the first one it cannot find and
 * throws with that id's resource name, so a binding it returns never has a null field.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.androidcommons.animations.indicator.AVLoadingIndicatorView;
import com.quadevel.doctor.R;
import com.quadevel.doctor.schedules.presentation.ui.widget.ShiftSelectorView;
import com.quadevel.doctor.schedules.presentation.ui.widget.WidgetDayPicker;

/**
 * Fields are public final and assigned once; because only bind constructs instances, callers can
 * use any field without a null check.
 */
public final class BottomSheetEditShiftBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final AVLoadingIndicatorView btnSaveLoadingIndicator;

  @NonNull
  public final CheckBox cbDeleteShift;

  @NonNull
  public final CheckBox cbRepeat;

  @NonNull
  public final WidgetDayPicker dayPicker;

  @NonNull
  public final View divider;

  @NonNull
  public final View divider1;

  @NonNull
  public final View dividerHeader;

  @NonNull
  public final AppCompatRadioButton rbDeleteSameDay;

  @NonNull
  public final AppCompatRadioButton rbEditAfterDay;

  @NonNull
  public final AppCompatRadioButton rbEditSameDay;

  @NonNull
  public final RadioGroup rgDeleteShift;

  @NonNull
  public final RadioGroup rgEditShift;

  @NonNull
  public final FrameLayout saveBtnContainer;

  @NonNull
  public final ShiftSelectorView shiftSelectorView;

  @NonNull
  public final TextView tvDateLabel;

  @NonNull
  public final TextView tvDeleteRepeatDays;

  @NonNull
  public final TextView tvErrorMessage;

  @NonNull
  public final TextView tvRepeatDays;

  /**
   * Parameter order must match the argument order in bind's constructor call. Several parameters
   * share a type (three AppCompatRadioButton, four TextView, three View), so swapping two of them
   * would still compile but bind the wrong view.
   */
  private BottomSheetEditShiftBinding(@NonNull FrameLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnSave, @NonNull AVLoadingIndicatorView btnSaveLoadingIndicator,
      @NonNull CheckBox cbDeleteShift, @NonNull CheckBox cbRepeat, @NonNull WidgetDayPicker dayPicker,
      @NonNull View divider, @NonNull View divider1, @NonNull View dividerHeader,
      @NonNull AppCompatRadioButton rbDeleteSameDay, @NonNull AppCompatRadioButton rbEditAfterDay,
      @NonNull AppCompatRadioButton rbEditSameDay, @NonNull RadioGroup rgDeleteShift,
      @NonNull RadioGroup rgEditShift, @NonNull FrameLayout saveBtnContainer,
      @NonNull ShiftSelectorView shiftSelectorView, @NonNull TextView tvDateLabel,
      @NonNull TextView tvDeleteRepeatDays, @NonNull TextView tvErrorMessage,
      @NonNull TextView tvRepeatDays) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSave = btnSave;
    this.btnSaveLoadingIndicator = btnSaveLoadingIndicator;
    this.cbDeleteShift = cbDeleteShift;
    this.cbRepeat = cbRepeat;
    this.dayPicker = dayPicker;
    this.divider = divider;
    this.divider1 = divider1;
    this.dividerHeader = dividerHeader;
    this.rbDeleteSameDay = rbDeleteSameDay;
    this.rbEditAfterDay = rbEditAfterDay;
    this.rbEditSameDay = rbEditSameDay;
    this.rgDeleteShift = rgDeleteShift;
    this.rgEditShift = rgEditShift;
    this.saveBtnContainer = saveBtnContainer;
    this.shiftSelectorView = shiftSelectorView;
    this.tvDateLabel = tvDateLabel;
    this.tvDeleteRepeatDays = tvDeleteRepeatDays;
    this.tvErrorMessage = tvErrorMessage;
    this.tvRepeatDays = tvRepeatDays;
  }

  /**
   * Covariant override of the ViewBinding method, returning FrameLayout so callers can use
   * FrameLayout methods directly.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * parent is nullable, but attachToParent true with a null parent fails at addView with
   * NullPointerException. With attachToParent false the root is returned detached for the caller
   * to place.
   */
  @NonNull
  public static BottomSheetEditShiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_edit_shift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetEditShiftBinding bind(@NonNull View rootView) {
    // Kept outside the labelled block so its last value survives the break and can be turned into
    // a resource name after it.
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

      // The lookup order decides which id is reported when more than one view is absent; for
      // example, if both cbDeleteShift and tvRepeatDays are missing, only cbDeleteShift is named.
      id = R.id.cbDeleteShift;
      CheckBox cbDeleteShift = ViewBindings.findChildViewById(rootView, id);
      if (cbDeleteShift == null) {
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

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.dividerHeader;
      View dividerHeader = ViewBindings.findChildViewById(rootView, id);
      if (dividerHeader == null) {
        break missingId;
      }

      // Radio buttons are resolved on their own rather than through their groups;
      // findChildViewById searches each child's whole subtree, so a button nested inside a
      // RadioGroup is still found.
      id = R.id.rbDeleteSameDay;
      AppCompatRadioButton rbDeleteSameDay = ViewBindings.findChildViewById(rootView, id);
      if (rbDeleteSameDay == null) {
        break missingId;
      }

      id = R.id.rbEditAfterDay;
      AppCompatRadioButton rbEditAfterDay = ViewBindings.findChildViewById(rootView, id);
      if (rbEditAfterDay == null) {
        break missingId;
      }

      id = R.id.rbEditSameDay;
      AppCompatRadioButton rbEditSameDay = ViewBindings.findChildViewById(rootView, id);
      if (rbEditSameDay == null) {
        break missingId;
      }

      id = R.id.rgDeleteShift;
      RadioGroup rgDeleteShift = ViewBindings.findChildViewById(rootView, id);
      if (rgDeleteShift == null) {
        break missingId;
      }

      id = R.id.rgEditShift;
      RadioGroup rgEditShift = ViewBindings.findChildViewById(rootView, id);
      if (rgEditShift == null) {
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

      id = R.id.tvDeleteRepeatDays;
      TextView tvDeleteRepeatDays = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteRepeatDays == null) {
        break missingId;
      }

      id = R.id.tvErrorMessage;
      TextView tvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      id = R.id.tvRepeatDays;
      TextView tvRepeatDays = ViewBindings.findChildViewById(rootView, id);
      if (tvRepeatDays == null) {
        break missingId;
      }

      // Reached only after all twenty lookups returned non-null; the cast throws
      // ClassCastException if the layout's root is not a FrameLayout.
      return new BottomSheetEditShiftBinding((FrameLayout) rootView, btnCancel, btnSave,
          btnSaveLoadingIndicator, cbDeleteShift, cbRepeat, dayPicker, divider, divider1,
          dividerHeader, rbDeleteSameDay, rbEditAfterDay, rbEditSameDay, rgDeleteShift,
          rgEditShift, saveBtnContainer, shiftSelectorView, tvDateLabel, tvDeleteRepeatDays,
          tvErrorMessage, tvRepeatDays);
    }
    // The name is resolved through the Resources of rootView's context and yields package:id/name
    // for the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
