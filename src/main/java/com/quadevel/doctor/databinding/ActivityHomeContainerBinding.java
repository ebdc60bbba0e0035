/*
 * Binds the activity_home_container layout, whose root is itself the DrawerLayout. Each of its two
 * included children is bound by its own class: ActivityHomeContainerMainViewBinding or
 * ActivityHomeContainerNavigationViewBinding. inflate builds the tree and passes its root to bind,
 * which casts the root, finds both includes by id and binds each one. A missing include, or a
 * missing id inside one, aborts with a NullPointerException naming that id.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;

public final class ActivityHomeContainerBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Refers to the same object as rootView, because bind takes it from the root by casting rather
   * than from a lookup.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ActivityHomeContainerMainViewBinding inclLayoutMain;

  @NonNull
  public final ActivityHomeContainerNavigationViewBinding inclLayoutNavigation;

  private ActivityHomeContainerBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout,
      @NonNull ActivityHomeContainerMainViewBinding inclLayoutMain,
      @NonNull ActivityHomeContainerNavigationViewBinding inclLayoutNavigation) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.inclLayoutMain = inclLayoutMain;
    this.inclLayoutNavigation = inclLayoutNavigation;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached here, so the returned view is the layout's root DrawerLayout rather than the
    // parent; attaching, when asked for, is done separately below.
    View root = inflater.inflate(R.layout.activity_home_container, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a DrawerLayout fails with ClassCastException
      // before any id is checked.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.incl_layout_main;
      View inclLayoutMain = ViewBindings.findChildViewById(rootView, id);
      if (inclLayoutMain == null) {
        break missingId;
      }
      // The nested bind looks up the app bar, toolbar and container inside the included tree, and
      // its exception names an id from that layout if one is missing.
      ActivityHomeContainerMainViewBinding binding_inclLayoutMain = ActivityHomeContainerMainViewBinding.bind(inclLayoutMain);

      id = R.id.incl_layout_navigation;
      View inclLayoutNavigation = ViewBindings.findChildViewById(rootView, id);
      if (inclLayoutNavigation == null) {
        break missingId;
      }
      // The navigation binding casts the included view, so the include's root must be a
      // NavigationView, or this throws ClassCastException.
      ActivityHomeContainerNavigationViewBinding binding_inclLayoutNavigation = ActivityHomeContainerNavigationViewBinding.bind(inclLayoutNavigation);

      return new ActivityHomeContainerBinding((DrawerLayout) rootView, drawerLayout,
          binding_inclLayoutMain, binding_inclLayoutNavigation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
