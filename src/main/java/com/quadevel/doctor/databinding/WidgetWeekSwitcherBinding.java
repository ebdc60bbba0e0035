/*
 * Gives typed access to the previous and next buttons and the two week text views of the week
 * switcher layout; inflate builds the view tree and delegates to bind, which checks each required
 * child and constructs the binding only when all four are present.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;

public final class WidgetWeekSwitcherBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnNext;

  @NonNull
  public final ImageButton btnPrevious;

  @NonNull
  public final TextView tvWeek;

  @NonNull
  public final TextView tvWeekLabel;

  private WidgetWeekSwitcherBinding(@NonNull FrameLayout rootView, @NonNull ImageButton btnNext,
      @NonNull ImageButton btnPrevious, @NonNull TextView tvWeek, @NonNull TextView tvWeekLabel) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.btnPrevious = btnPrevious;
    this.tvWeek = tvWeek;
    this.tvWeekLabel = tvWeekLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Checks btnNext, btnPrevious, tvWeek and tvWeekLabel in that order; the first null breaks out
   * of the labelled block with id still set to that view's ID, which then becomes the resource
   * name in the NullPointerException message.
   */
  @NonNull
  public static WidgetWeekSwitcherBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnNext;
      ImageButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnPrevious;
      ImageButton btnPrevious = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevious == null) {
        break missingId;
      }

      id = R.id.tvWeek;
      TextView tvWeek = ViewBindings.findChildViewById(rootView, id);
      if (tvWeek == null) {
        break missingId;
      }

      id = R.id.tvWeekLabel;
      TextView tvWeekLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvWeekLabel == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed, or a ClassCastException is
      // thrown.
      return new WidgetWeekSwitcherBinding((FrameLayout) rootView, btnNext, btnPrevious, tvWeek,
          tvWeekLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static WidgetWeekSwitcherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the inflater derive layout parameters from it;
    // addView then attaches the root if asked.
    View root = inflater.inflate(R.layout.widget_week_switcher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
