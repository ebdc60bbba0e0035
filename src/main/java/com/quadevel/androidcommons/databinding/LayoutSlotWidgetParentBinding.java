/*
 * Binds the scrolling slot widget layout, exposing the LinearLayout parentSlotLayout found inside
 * its ScrollView root. inflate builds the layout, optionally attaches it to a parent, and passes
 * the root to bind. bind returns the holder when parentSlotLayout exists, and otherwise throws an
 * exception naming that id. No getRoot accessor is offered, so callers reach the tree through
 * parentSlotLayout.
 */
package com.quadevel.androidcommons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.quadevel.androidcommons.R;

public final class LayoutSlotWidgetParentBinding {
  /**
   * Stored from the ScrollView cast in bind, and not exposed by any accessor.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout parentSlotLayout;

  private LayoutSlotWidgetParentBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout parentSlotLayout) {
    this.rootView = rootView;
    this.parentSlotLayout = parentSlotLayout;
  }

  @NonNull
  public static LayoutSlotWidgetParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only lends layout params. attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.layout_slot_widget_parent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSlotWidgetParentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    // The only required child; its absence ends the block with id still R.id.parentSlotLayout.
    missingId: {
      id = R.id.parentSlotLayout;
      LinearLayout parentSlotLayout = ViewBindings.findChildViewById(rootView, id);
      if (parentSlotLayout == null) {
        break missingId;
      }

      // The ScrollView cast runs after the lookup, so a root of another type throws a
      // ClassCastException here.
      return new LayoutSlotWidgetParentBinding((ScrollView) rootView, parentSlotLayout);
    }
    // Builds the exception message from the missing id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
