/*
 * Inflates and binds a screen whose FrameLayout root holds a refresh button, an empty-state
 * container, a date switcher, an extended floating action button, a pull-to-refresh wrapper, a
 * RecyclerView and a ComposeView. One child comes from an included layout and is stored as its own
 * EmptyLayoutBinding rather than as a plain view. inflate builds the tree from
 * R.layout.new_consultations_fragment and hands it to bind. bind resolves the eight children in a
 * fixed order and stops at the first one that is absent.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.quadevel.doctor.R;
import com.quadevel.doctor.online.newconsultations.presentation.ui.WidgetDateSwitcher;

public final class NewConsultationsFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnRefresh;

  @NonNull
  public final RelativeLayout containerEmptyLayout;

  @NonNull
  public final WidgetDateSwitcher dateSwitcher;

  @NonNull
  public final ExtendedFloatingActionButton fabRequestBreak;

  /**
   * A nested binding rather than a View: it is built from the view with id incl_layout_empty, and
   * that layout's children are reached through this object.
   */
  @NonNull
  public final EmptyLayoutBinding inclLayoutEmpty;

  @NonNull
  public final SwipeRefreshLayout pullToRefresh;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ComposeView scheduleNotifierView;

  private NewConsultationsFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnRefresh, @NonNull RelativeLayout containerEmptyLayout,
      @NonNull WidgetDateSwitcher dateSwitcher,
      @NonNull ExtendedFloatingActionButton fabRequestBreak,
      @NonNull EmptyLayoutBinding inclLayoutEmpty, @NonNull SwipeRefreshLayout pullToRefresh,
      @NonNull RecyclerView recyclerView, @NonNull ComposeView scheduleNotifierView) {
    this.rootView = rootView;
    this.btnRefresh = btnRefresh;
    this.containerEmptyLayout = containerEmptyLayout;
    this.dateSwitcher = dateSwitcher;
    this.fabRequestBreak = fabRequestBreak;
    this.inclLayoutEmpty = inclLayoutEmpty;
    this.pullToRefresh = pullToRefresh;
    this.recyclerView = recyclerView;
    this.scheduleNotifierView = scheduleNotifierView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewConsultationsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the fragment's root, not parent, is returned and bound, with
    // parent only supplying layout params. A true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.new_consultations_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewConsultationsFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.ViewId.btnRefresh;
      Button btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.ViewId.containerEmptyLayout;
      RelativeLayout containerEmptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerEmptyLayout == null) {
        break missingId;
      }

      id = R.ViewId.dateSwitcher;
      // The lookup's result is cast to WidgetDateSwitcher, so the layout must declare that type,
      // or a subclass of it, under this id.
      WidgetDateSwitcher dateSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (dateSwitcher == null) {
        break missingId;
      }

      id = R.ViewId.fabRequestBreak;
      ExtendedFloatingActionButton fabRequestBreak = ViewBindings.findChildViewById(rootView, id);
      if (fabRequestBreak == null) {
        break missingId;
      }

      id = R.ViewId.incl_layout_empty;
      // Looked up as a plain View because the include is found by its own id. A missing include is
      // reported under incl_layout_empty like any other view.
      View inclLayoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (inclLayoutEmpty == null) {
        break missingId;
      }
      // The found view is handed to EmptyLayoutBinding.bind before the remaining lookups continue.
      // The constructor receives the returned binding, not the raw view.
      EmptyLayoutBinding binding_inclLayoutEmpty = EmptyLayoutBinding.bind(inclLayoutEmpty);

      id = R.ViewId.pullToRefresh;
      SwipeRefreshLayout pullToRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pullToRefresh == null) {
        break missingId;
      }

      id = R.ViewId.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.ViewId.scheduleNotifierView;
      ComposeView scheduleNotifierView = ViewBindings.findChildViewById(rootView, id);
      if (scheduleNotifierView == null) {
        break missingId;
      }

      return new NewConsultationsFragmentBinding((FrameLayout) rootView, btnRefresh,
          containerEmptyLayout, dateSwitcher, fabRequestBreak, binding_inclLayoutEmpty,
          pullToRefresh, recyclerView, scheduleNotifierView);
    }
    // For example, if recyclerView is absent, the first six checks pass, id holds
    // R.ViewId.recyclerView, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
