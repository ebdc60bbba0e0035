/*
 * Gives typed references to a ViewPager2 and a TabLayout inside the fragment_lab_referral_home
 * layout, whose root is a ConstraintLayout. inflate builds the tree and passes it to bind. bind
 * looks up both children and either constructs the binding or throws an exception naming the first
 * missing ID.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.quadevel.eprescription.R;

public final class FragmentLabReferralHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 listViewPager;

  @NonNull
  public final TabLayout tabView;

  private FragmentLabReferralHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewPager2 listViewPager, @NonNull TabLayout tabView) {
    this.rootView = rootView;
    this.listViewPager = listViewPager;
    this.tabView = tabView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLabReferralHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the layout's own root is returned and bound; when
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_lab_referral_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLabReferralHomeBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The pager is looked up before the tabs, so if both are missing the pager's ID is the one
      // reported.
      id = R.ViewIds.listViewPager;
      ViewPager2 listViewPager = ViewBindings.findChildViewById(rootView, id);
      if (listViewPager == null) {
        break missingId;
      }

      id = R.ViewIds.tabView;
      TabLayout tabView = ViewBindings.findChildViewById(rootView, id);
      if (tabView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws a ClassCastException.
      return new FragmentLabReferralHomeBinding((ConstraintLayout) rootView, listViewPager, tabView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
