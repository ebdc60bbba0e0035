/*
 * Holds typed references to the seven day-label TextViews of the day picker layout, so callers
 * reach them without repeated ID lookups. A binding is made by inflate, which inflates the layout
 * and hands the new root to bind, or by calling bind on a view that is already inflated. bind
 * looks up each required child and builds the instance only when all seven are found; otherwise it
 * throws and names the first missing ID. The fields are final, so an instance keeps pointing at
 * the views it was built with.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;

public final class WidgetDayPickerBinding implements ViewBinding {
  /**
   * Root of the bound layout, returned by getRoot; it is the same view passed to bind, cast to
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvDayPickerFriday;

  @NonNull
  public final TextView tvDayPickerMonday;

  @NonNull
  public final TextView tvDayPickerSaturday;

  @NonNull
  public final TextView tvDayPickerSunday;

  @NonNull
  public final TextView tvDayPickerThursday;

  @NonNull
  public final TextView tvDayPickerTuesday;

  @NonNull
  public final TextView tvDayPickerWednesday;

  /**
   * Private so instances come only from bind, which has already checked that every view is
   * non-null.
   */
  private WidgetDayPickerBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvDayPickerFriday, @NonNull TextView tvDayPickerMonday,
      @NonNull TextView tvDayPickerSaturday, @NonNull TextView tvDayPickerSunday,
      @NonNull TextView tvDayPickerThursday, @NonNull TextView tvDayPickerTuesday,
      @NonNull TextView tvDayPickerWednesday) {
    this.rootView = rootView;
    this.tvDayPickerFriday = tvDayPickerFriday;
    this.tvDayPickerMonday = tvDayPickerMonday;
    this.tvDayPickerSaturday = tvDayPickerSaturday;
    this.tvDayPickerSunday = tvDayPickerSunday;
    this.tvDayPickerThursday = tvDayPickerThursday;
    this.tvDayPickerTuesday = tvDayPickerTuesday;
    this.tvDayPickerWednesday = tvDayPickerWednesday;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Looks up the seven day views in a fixed order, Friday first and Wednesday last, searching
   * beneath the given root; the labelled block is left at the first null, with id still holding
   * that view's resource ID. For example, if both Monday and Sunday are absent, id is the Monday
   * ID when the block breaks, so only Monday is named in the exception.
   */
  @NonNull
  public static WidgetDayPickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvDayPickerFriday;
      TextView tvDayPickerFriday = ViewBindings.findChildViewById(rootView, id);
      if (tvDayPickerFriday == null) {
        break missingId;
      }

      id = R.id.tvDayPickerMonday;
      TextView tvDayPickerMonday = ViewBindings.findChildViewById(rootView, id);
      if (tvDayPickerMonday == null) {
        break missingId;
      }

      id = R.id.tvDayPickerSaturday;
      TextView tvDayPickerSaturday = ViewBindings.findChildViewById(rootView, id);
      if (tvDayPickerSaturday == null) {
        break missingId;
      }

      id = R.id.tvDayPickerSunday;
      TextView tvDayPickerSunday = ViewBindings.findChildViewById(rootView, id);
      if (tvDayPickerSunday == null) {
        break missingId;
      }

      id = R.id.tvDayPickerThursday;
      TextView tvDayPickerThursday = ViewBindings.findChildViewById(rootView, id);
      if (tvDayPickerThursday == null) {
        break missingId;
      }

      id = R.id.tvDayPickerTuesday;
      TextView tvDayPickerTuesday = ViewBindings.findChildViewById(rootView, id);
      if (tvDayPickerTuesday == null) {
        break missingId;
      }

      id = R.id.tvDayPickerWednesday;
      TextView tvDayPickerWednesday = ViewBindings.findChildViewById(rootView, id);
      if (tvDayPickerWednesday == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the cast needs the layout root to be a
      // FrameLayout, otherwise a ClassCastException is thrown here.
      return new WidgetDayPickerBinding((FrameLayout) rootView, tvDayPickerFriday, tvDayPickerMonday,
          tvDayPickerSaturday, tvDayPickerSunday, tvDayPickerThursday, tvDayPickerTuesday,
          tvDayPickerWednesday);
    }
    // Turns the failing numeric ID into its full resource name so the exception message says which
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static WidgetDayPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that a given parent still supplies layout parameters;
    // attaching, when asked for, is done separately by addView before binding.
    View root = inflater.inflate(R.layout.widget_day_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
