/*
 * Binds a LinearLayout-rooted tree around a single Material TabLayout, exposed as
 * viewPagerTabLayout. Only bind exists, so the tree must already be inflated. bind fails with the
 * resource name if the tab layout is absent, and with ClassCastException if the root is not a
 * LinearLayout.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.quadevel.doctor.consultation.R;

public final class TabLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout viewPagerTabLayout;

  private TabLayoutBinding(@NonNull LinearLayout rootView, @NonNull TabLayout viewPagerTabLayout) {
    this.rootView = rootView;
    this.viewPagerTabLayout = viewPagerTabLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With one child the block has a single exit: when the lookup returns null, id already holds
    // view_pager_tab_layout for the message.
    missingId: {
      id = R.ViewIds.view_pager_tab_layout;
      TabLayout viewPagerTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerTabLayout == null) {
        break missingId;
      }

      return new TabLayoutBinding((LinearLayout) rootView, viewPagerTabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
