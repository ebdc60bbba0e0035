/*
 * Binds a LinearLayout with three text actions (close, end, leave), each wrapped in its own
 * FrameLayout, to typed final fields. bind takes the root itself as callVideoContainer and then
 * looks up the six children by ID in a fixed order. It throws NullPointerException naming the
 * first ID it cannot find.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.consultation.R;

public final class CallVideoContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout callVideoContainer;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final FrameLayout tvCloseContainer;

  @NonNull
  public final TextView tvEnd;

  @NonNull
  public final FrameLayout tvEndContainer;

  @NonNull
  public final TextView tvLeave;

  @NonNull
  public final FrameLayout tvLeaveContainer;

  private CallVideoContainerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout callVideoContainer, @NonNull TextView tvClose,
      @NonNull FrameLayout tvCloseContainer, @NonNull TextView tvEnd,
      @NonNull FrameLayout tvEndContainer, @NonNull TextView tvLeave,
      @NonNull FrameLayout tvLeaveContainer) {
    this.rootView = rootView;
    this.callVideoContainer = callVideoContainer;
    this.tvClose = tvClose;
    this.tvCloseContainer = tvCloseContainer;
    this.tvEnd = tvEnd;
    this.tvEndContainer = tvEndContainer;
    this.tvLeave = tvLeave;
    this.tvLeaveContainer = tvLeaveContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallVideoContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException even when every child is present.
      LinearLayout callVideoContainer = (LinearLayout) rootView;

      // Each text view is fetched before its container. If both tv_close and tv_close_container
      // are missing, tv_close is reported.
      id = R.ViewIds.tv_close;
      TextView tvClose = ViewBindings.findChildViewById(rootView, id);
      if (tvClose == null) {
        break missingId;
      }

      id = R.ViewIds.tv_close_container;
      FrameLayout tvCloseContainer = ViewBindings.findChildViewById(rootView, id);
      if (tvCloseContainer == null) {
        break missingId;
      }

      id = R.ViewIds.tv_end;
      TextView tvEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvEnd == null) {
        break missingId;
      }

      id = R.ViewIds.tv_end_container;
      FrameLayout tvEndContainer = ViewBindings.findChildViewById(rootView, id);
      if (tvEndContainer == null) {
        break missingId;
      }

      // IDs switch from snake_case to camelCase here (tvLeave, tvLeaveContainer). The lookups use
      // these names exactly as declared in R.ViewIds.
      id = R.ViewIds.tvLeave;
      TextView tvLeave = ViewBindings.findChildViewById(rootView, id);
      if (tvLeave == null) {
        break missingId;
      }

      id = R.ViewIds.tvLeaveContainer;
      FrameLayout tvLeaveContainer = ViewBindings.findChildViewById(rootView, id);
      if (tvLeaveContainer == null) {
        break missingId;
      }

      // callVideoContainer and the root argument are the same view, so getRoot and
      // callVideoContainer return one object.
      return new CallVideoContainerBinding((LinearLayout) rootView, callVideoContainer, tvClose,
          tvCloseContainer, tvEnd, tvEndContainer, tvLeave, tvLeaveContainer);
    }
    // id holds whichever of the six IDs failed, and views found before the failure are discarded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
