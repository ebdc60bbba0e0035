/*
 * Binds the date picker bottom sheet's buttons, title, wheel date picker, hook and separator to
 * typed fields. inflate builds the layout, optionally attaches it to a parent, and passes the root
 * to bind. bind looks up six children by id in order; cardFormContainer is not looked up but taken
 * as the root itself. It returns the holder when all lookups succeed. Otherwise it throws an
 * exception naming the first missing id.
 */
package com.quadevel.androidcommons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.quadevel.androidcommons.R;
import com.quadevel.androidcommons.widget.wheelPicker.WheelDatePicker;

public final class DatePickerBottomSheetLayoutBinding {
  /**
   * Root received by bind, cast to ConstraintLayout. It is the same object as cardFormContainer.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnDone;

  /**
   * Assigned the root itself rather than a child found by id, so it and getRoot return the same
   * instance.
   */
  @NonNull
  public final ConstraintLayout cardFormContainer;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final WheelDatePicker dobPickerWheel;

  @NonNull
  public final View hook;

  @NonNull
  public final View separatorView;

  private DatePickerBottomSheetLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCancel, @NonNull Button btnDone,
      @NonNull ConstraintLayout cardFormContainer, @NonNull TextView dialogTitle,
      @NonNull WheelDatePicker dobPickerWheel, @NonNull View hook, @NonNull View separatorView) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnDone = btnDone;
    this.cardFormContainer = cardFormContainer;
    this.dialogTitle = dialogTitle;
    this.dobPickerWheel = dobPickerWheel;
    this.hook = hook;
    this.separatorView = separatorView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatePickerBottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind gets the layout's own root. A null parent together with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.date_picker_bottom_sheet_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatePickerBottomSheetLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    // Each id is recorded before its lookup. For example, if btnDone is missing, id is
    // R.id.btnDone when the block exits, and the later views are never searched.
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnDone;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      // Taken from rootView directly, so it is never null-checked. A root that is not a
      // ConstraintLayout throws a ClassCastException here, before dialog_title is searched.
      ConstraintLayout cardFormContainer = (ConstraintLayout) rootView;

      // The field name dialogTitle maps to the id dialog_title, so the exception text for a
      // missing title shows the underscore form.
      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.dobPickerWheel;
      WheelDatePicker dobPickerWheel = ViewBindings.findChildViewById(rootView, id);
      if (dobPickerWheel == null) {
        break missingId;
      }

      id = R.id.hook;
      View hook = ViewBindings.findChildViewById(rootView, id);
      if (hook == null) {
        break missingId;
      }

      id = R.id.separatorView;
      View separatorView = ViewBindings.findChildViewById(rootView, id);
      if (separatorView == null) {
        break missingId;
      }

      // The second cast of rootView matches the one above, so rootView and cardFormContainer refer
      // to one object.
      return new DatePickerBottomSheetLayoutBinding((ConstraintLayout) rootView, btnCancel, btnDone,
          cardFormContainer, dialogTitle, dobPickerWheel, hook, separatorView);
    }
    // Converts the failing id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
