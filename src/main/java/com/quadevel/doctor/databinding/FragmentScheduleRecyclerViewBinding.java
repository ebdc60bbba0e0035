/*
 * Wraps a layout whose root is itself a RecyclerView, so bind only null-checks and casts the given
 * view, and rootView and recycleSchedule end up holding the same instance.
 */
package com.quadevel.doctor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class FragmentScheduleRecyclerViewBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView recycleSchedule;

  private FragmentScheduleRecyclerViewBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recycleSchedule) {
    this.rootView = rootView;
    this.recycleSchedule = recycleSchedule;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScheduleRecyclerViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup happens here; if the view passed in is not a RecyclerView, this cast throws
    // ClassCastException.
    RecyclerView recycleSchedule = (RecyclerView) rootView;

    return new FragmentScheduleRecyclerViewBinding((RecyclerView) rootView, recycleSchedule);
  }
}
