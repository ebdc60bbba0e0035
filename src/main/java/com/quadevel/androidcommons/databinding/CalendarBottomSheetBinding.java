/*
 * Binds the views of the calendar bottom sheet layout: calendarView, hook, tvCancel, tvDone,
 * tvheading and view1. inflate builds the layout, optionally attaches it to a parent, and passes
 * the root to bind. bind looks each view up by id in a fixed order and either returns a fully
 * populated holder or throws an exception naming the first missing id. There is no parent-less
 * inflate overload, so callers pass null and false explicitly when they have no container.
 */
package com.quadevel.androidcommons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.applandeo.materialcalendarview.CalendarView;
import com.quadevel.androidcommons.R;

public final class CalendarBottomSheetBinding {
  /**
   * Root handed to bind, typed ConstraintLayout by the cast made once all six children are found.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CalendarView calendarView;

  @NonNull
  public final View hook;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvDone;

  @NonNull
  public final TextView tvheading;

  @NonNull
  public final View view1;

  private CalendarBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull CalendarView calendarView, @NonNull View hook, @NonNull TextView tvCancel,
      @NonNull TextView tvDone, @NonNull TextView tvheading, @NonNull View view1) {
    this.rootView = rootView;
    this.calendarView = calendarView;
    this.hook = hook;
    this.tvCancel = tvCancel;
    this.tvDone = tvDone;
    this.tvheading = tvheading;
    this.view1 = view1;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and then adding by hand means bind always receives the
    // layout's own root rather than the parent. A null parent with attachToParent true fails at
    // addView.
    View root = inflater.inflate(R.layout.calendar_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarBottomSheetBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    // Six lookups run in declaration order. If, say, tvDone and view1 are both missing, id still
    // holds R.id.tvDone when the block is left, because the break happens before view1 is
    // searched.
    missingId: {
      id = R.id.calendarView;
      CalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.hook;
      View hook = ViewBindings.findChildViewById(rootView, id);
      if (hook == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvDone;
      TextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.tvheading;
      TextView tvheading = ViewBindings.findChildViewById(rootView, id);
      if (tvheading == null) {
        break missingId;
      }

      id = R.id.view1;
      View view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null, so every public field is non-null, as
      // the annotations state.
      return new CalendarBottomSheetBinding((ConstraintLayout) rootView, calendarView, hook,
          tvCancel, tvDone, tvheading, view1);
    }
    // Builds the message from the resource name of the id that stopped the lookups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
