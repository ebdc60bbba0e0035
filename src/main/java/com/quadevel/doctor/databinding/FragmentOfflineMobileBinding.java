/*
 * Wraps a layout whose root is itself the NonSwipeableViewPager, so there are no child lookups:
 * bind only checks for null and casts, and inflate builds the tree before binding it.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quadevel.doctor.R;
import com.quadevel.doctor.consultation.util.NonSwipeableViewPager;

public final class FragmentOfflineMobileBinding implements ViewBinding {
  @NonNull
  private final NonSwipeableViewPager rootView;

  @NonNull
  public final NonSwipeableViewPager viewPager;

  private FragmentOfflineMobileBinding(@NonNull NonSwipeableViewPager rootView,
      @NonNull NonSwipeableViewPager viewPager) {
    this.rootView = rootView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public NonSwipeableViewPager getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOfflineMobileBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The pager is the root, so viewPager and rootView hold the same object; the cast throws
    // ClassCastException when the given view is of another type.
    NonSwipeableViewPager viewPager = (NonSwipeableViewPager) rootView;

    return new FragmentOfflineMobileBinding((NonSwipeableViewPager) rootView, viewPager);
  }

  @NonNull
  public static FragmentOfflineMobileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the pager itself, not parent; attaching is
    // done afterwards and only when asked.
    View root = inflater.inflate(R.layout.fragment_offline_mobile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
