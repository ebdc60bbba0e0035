/*
 * Binds the item_consultation_timeline layout, a NestedScrollView holding a text view and a
 * RecyclerView. inflate creates and optionally attaches the layout, then bind finds booking_det
 * and rvConsultHistory. The binding is constructed only when both exist; otherwise bind throws a
 * NullPointerException with the missing view's resource name.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class ItemConsultationTimelineBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppCompatTextView bookingDet;

  @NonNull
  public final RecyclerView rvConsultHistory;

  private ItemConsultationTimelineBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatTextView bookingDet, @NonNull RecyclerView rvConsultHistory) {
    this.rootView = rootView;
    this.bookingDet = bookingDet;
    this.rvConsultHistory = rvConsultHistory;
  }

  /**
   * Typed as NestedScrollView so callers can scroll the root without casting.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConsultationTimelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation returns the scroll view itself for bind; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_consultation_timeline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConsultationTimelineBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // booking_det is checked first, so if both views are missing the message names booking_det.
      id = R.ViewIds.booking_det;
      AppCompatTextView bookingDet = ViewBindings.findChildViewById(rootView, id);
      if (bookingDet == null) {
        break missingId;
      }

      id = R.ViewIds.rvConsultHistory;
      RecyclerView rvConsultHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvConsultHistory == null) {
        break missingId;
      }

      // Requires the root handed to bind to be a NestedScrollView; other root types throw
      // ClassCastException here.
      return new ItemConsultationTimelineBinding((NestedScrollView) rootView, bookingDet,
          rvConsultHistory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
