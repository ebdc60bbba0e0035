/*
 * Holds typed references to a LinearLayout root, its timeline RecyclerView and its title TextView,
 * and getRoot returns that root to ViewBinding callers.
 */
package com.quadevel.eprescription.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ActivityMediaTimelineItemDetailBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  public RecyclerView rvTimelineItems;

  @NonNull
  public TextView tvTimelineTitle;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
