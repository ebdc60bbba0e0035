/*
 * Binds the fragment_schedule layout, a LinearLayout root. It holds a week switcher, a loader, a
 * Compose banner view, a refresh button, an empty-state container and two included sub-layouts,
 * each wrapped in its own binding. inflate builds the view tree and passes it to bind. bind finds
 * each view by id in a fixed order and either returns a fully populated binding or throws with the
 * first missing id.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;
import com.quadevel.doctor.schedules.presentation.ui.widget.WidgetWeekSwitcher;

public final class FragmentScheduleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnRefresh;

  @NonNull
  public final RelativeLayout containerEmptyLayout;

  @NonNull
  public final EmptyLayoutBinding inclLayoutEmpty;

  @NonNull
  public final FragmentScheduleRecyclerViewBinding inclLayoutFragmentRecycler;

  @NonNull
  public final ProgressBar loader;

  @NonNull
  public final ComposeView suspendedBannerView;

  /**
   * The layout must place a WidgetWeekSwitcher, or a subclass of it, at this id, or the typed
   * lookup in bind fails.
   */
  @NonNull
  public final WidgetWeekSwitcher weekSwitcher;

  private FragmentScheduleBinding(@NonNull LinearLayout rootView, @NonNull Button btnRefresh,
      @NonNull RelativeLayout containerEmptyLayout, @NonNull EmptyLayoutBinding inclLayoutEmpty,
      @NonNull FragmentScheduleRecyclerViewBinding inclLayoutFragmentRecycler,
      @NonNull ProgressBar loader, @NonNull ComposeView suspendedBannerView,
      @NonNull WidgetWeekSwitcher weekSwitcher) {
    this.rootView = rootView;
    this.btnRefresh = btnRefresh;
    this.containerEmptyLayout = containerEmptyLayout;
    this.inclLayoutEmpty = inclLayoutEmpty;
    this.inclLayoutFragmentRecycler = inclLayoutFragmentRecycler;
    this.loader = loader;
    this.suspendedBannerView = suspendedBannerView;
    this.weekSwitcher = weekSwitcher;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is left to attachToParent, which then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScheduleBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
      // Lookups stop at the first null. If containerEmptyLayout is present but incl_layout_empty
      // is not, the error names incl_layout_empty, and the loader, banner and week switcher are
      // never searched.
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

      id = R.ViewId.incl_layout_empty;
      View inclLayoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (inclLayoutEmpty == null) {
        break missingId;
      }
      // The empty-state child binding is built right after its root is found, before the remaining
      // lookups run.
      EmptyLayoutBinding binding_inclLayoutEmpty = EmptyLayoutBinding.bind(inclLayoutEmpty);

      id = R.ViewId.incl_layout_fragment_recycler;
      View inclLayoutFragmentRecycler = ViewBindings.findChildViewById(rootView, id);
      if (inclLayoutFragmentRecycler == null) {
        break missingId;
      }
      // The field stores the child binding made from the included view, not the raw view.
      FragmentScheduleRecyclerViewBinding binding_inclLayoutFragmentRecycler = FragmentScheduleRecyclerViewBinding.bind(inclLayoutFragmentRecycler);

      id = R.ViewId.loader;
      ProgressBar loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.ViewId.suspendedBannerView;
      ComposeView suspendedBannerView = ViewBindings.findChildViewById(rootView, id);
      if (suspendedBannerView == null) {
        break missingId;
      }

      id = R.ViewId.weekSwitcher;
      // A view of another class at this id makes the assignment throw ClassCastException instead
      // of the missing-view error.
      WidgetWeekSwitcher weekSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (weekSwitcher == null) {
        break missingId;
      }

      // This line is reached only when all seven lookups succeed. The root must be a LinearLayout
      // for the cast to pass.
      return new FragmentScheduleBinding((LinearLayout) rootView, btnRefresh, containerEmptyLayout,
          binding_inclLayoutEmpty, binding_inclLayoutFragmentRecycler, loader, suspendedBannerView,
          weekSwitcher);
    }
    // This line is reached only through a break, so id names the first view that was not found.
    // Its resource name makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
