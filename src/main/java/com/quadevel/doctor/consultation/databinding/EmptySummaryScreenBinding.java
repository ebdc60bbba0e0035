/*
 * Wraps an already inflated empty-summary layout, whose root must be a ConstraintLayout, and
 * exposes its icon and two text views as typed fields. The only entry point is bind, which checks
 * each required child in turn and either returns a fully populated binding or throws naming the
 * first missing id. There is no inflate method, so callers inflate the layout themselves and pass
 * its root in.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.consultation.R;

public final class EmptySummaryScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the same object as rootView, because bind casts the root once and passes it for both.
   */
  @NonNull
  public final ConstraintLayout emptyScreenContainer;

  @NonNull
  public final ImageView ivEmptyIcon;

  @NonNull
  public final TextView tvEmptyText;

  @NonNull
  public final TextView tvTermAndConditionsOnlin;

  private EmptySummaryScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout emptyScreenContainer, @NonNull ImageView ivEmptyIcon,
      @NonNull TextView tvEmptyText, @NonNull TextView tvTermAndConditionsOnlin) {
    this.rootView = rootView;
    this.emptyScreenContainer = emptyScreenContainer;
    this.ivEmptyIcon = ivEmptyIcon;
    this.tvEmptyText = tvEmptyText;
    this.tvTermAndConditionsOnlin = tvTermAndConditionsOnlin;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptySummaryScreenBinding bind(@NonNull View rootView) {
    // A root that is not a ConstraintLayout fails here with ClassCastException before any child
    // lookup runs.
    ConstraintLayout emptyScreenContainer = (ConstraintLayout) rootView;

    // id is updated before each lookup so that, after a break, it still names the view that was
    // not found and the exception message can report it.
    int id;
    missingId: {
      id = R.id.ivEmptyIcon;
      ImageView ivEmptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyIcon == null) {
        break missingId;
      }

      id = R.id.tvEmptyText;
      TextView tvEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyText == null) {
        break missingId;
      }

      id = R.id.tv_term_and_conditions_onlin;
      TextView tvTermAndConditionsOnlin = ViewBindings.findChildViewById(rootView, id);
      if (tvTermAndConditionsOnlin == null) {
        break missingId;
      }

      return new EmptySummaryScreenBinding((ConstraintLayout) rootView, emptyScreenContainer,
          ivEmptyIcon, tvEmptyText, tvTermAndConditionsOnlin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
