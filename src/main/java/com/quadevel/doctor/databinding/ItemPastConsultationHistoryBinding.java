/*
 * Binds the past consultation history item: a LinearLayout root with one required TextView.
 * inflate produces the root and calls bind, and bind finds the text view by id or throws an
 * exception naming it.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;

public final class ItemPastConsultationHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView consultedOnTv;

  private ItemPastConsultationHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView consultedOnTv) {
    this.rootView = rootView;
    this.consultedOnTv = consultedOnTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * attachToParent true needs a non-null parent, since parent.addView is called directly.
   */
  @NonNull
  public static ItemPastConsultationHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching gives the root layout params for that parent, leaving
    // attachment to the next step.
    View root = inflater.inflate(R.layout.item_past_consultation_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPastConsultationHistoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Assigned before the lookup so the error path can report this id if the view is absent.
      id = R.ViewId.consultedOnTv;
      TextView consultedOnTv = ViewBindings.findChildViewById(rootView, id);
      if (consultedOnTv == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a LinearLayout.
      return new ItemPastConsultationHistoryBinding((LinearLayout) rootView, consultedOnTv);
    }
    // Only reached when the single lookup returns null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
