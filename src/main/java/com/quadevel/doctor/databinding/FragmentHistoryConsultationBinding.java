/*
 * Wraps the fragment_history_consultation layout so callers get typed references to its views
 * instead of repeated id lookups. inflate builds the view tree and hands its root to bind. bind
 * resolves each required child by id in a fixed order, then either returns a binding that holds
 * them all or throws, naming the first id it could not find. The included empty layout is held as
 * a nested binding rather than a raw view. Only bind can create an instance, and its fields never
 * change after that.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;

public final class FragmentHistoryConsultationBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to RelativeLayout; getRoot returns this same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnRefresh;

  @NonNull
  public final RelativeLayout containerEmptyLayout;

  @NonNull
  public final ComposeView historyFilterChipsCv;

  @NonNull
  public final ComposeView historyStatusFilterChipsCv;

  /**
   * Holds the result of EmptyLayoutBinding.bind on the view with id incl_layout_empty, not that
   * view itself.
   */
  @NonNull
  public final EmptyLayoutBinding inclLayoutEmpty;

  @NonNull
  public final LinearLayout pbLoading;

  /**
   * Comes from the pb_loading id, while pbLoading above comes from the separate pbLoading id, so
   * the two fields refer to different views of different types.
   */
  @NonNull
  public final TextView pbLoading1;

  @NonNull
  public final SwipeRefreshLayout pullToRefresh;

  @NonNull
  public final RecyclerView recycleHistoryConsultation;

  @NonNull
  public final TextView tvHistoryStatusHeader;

  /**
   * The constructor is private, so bind is the only caller, and bind calls it only after every
   * lookup has returned non-null.
   */
  private FragmentHistoryConsultationBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnRefresh, @NonNull RelativeLayout containerEmptyLayout,
      @NonNull ComposeView historyFilterChipsCv, @NonNull ComposeView historyStatusFilterChipsCv,
      @NonNull EmptyLayoutBinding inclLayoutEmpty, @NonNull LinearLayout pbLoading,
      @NonNull TextView pbLoading1, @NonNull SwipeRefreshLayout pullToRefresh,
      @NonNull RecyclerView recycleHistoryConsultation, @NonNull TextView tvHistoryStatusHeader) {
    this.rootView = rootView;
    this.btnRefresh = btnRefresh;
    this.containerEmptyLayout = containerEmptyLayout;
    this.historyFilterChipsCv = historyFilterChipsCv;
    this.historyStatusFilterChipsCv = historyStatusFilterChipsCv;
    this.inclLayoutEmpty = inclLayoutEmpty;
    this.pbLoading = pbLoading;
    this.pbLoading1 = pbLoading1;
    this.pullToRefresh = pullToRefresh;
    this.recycleHistoryConsultation = recycleHistoryConsultation;
    this.tvHistoryStatusHeader = tvHistoryStatusHeader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryConsultationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that a given parent can still supply layout params, then
    // attaches separately with addView. If attachToParent is true, parent must not be null, or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_history_consultation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryConsultationBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id always holds the lookup being tried, so after a break it names the missing view. For
    // example, if btn_refresh is found but container_empty_layout is not, the second check breaks
    // with id equal to R.ViewId.container_empty_layout, and the exception names that resource.
    missingId: {
      id = R.ViewId.btn_refresh;
      Button btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.ViewId.container_empty_layout;
      RelativeLayout containerEmptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerEmptyLayout == null) {
        break missingId;
      }

      id = R.ViewId.history_filter_chips_cv;
      ComposeView historyFilterChipsCv = ViewBindings.findChildViewById(rootView, id);
      if (historyFilterChipsCv == null) {
        break missingId;
      }

      id = R.ViewId.history_status_filter_chips_cv;
      ComposeView historyStatusFilterChipsCv = ViewBindings.findChildViewById(rootView, id);
      if (historyStatusFilterChipsCv == null) {
        break missingId;
      }

      id = R.ViewId.incl_layout_empty;
      // The include's root is looked up like any other child; only after it is found is it passed
      // to EmptyLayoutBinding.bind.
      View inclLayoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (inclLayoutEmpty == null) {
        break missingId;
      }
      EmptyLayoutBinding binding_inclLayoutEmpty = EmptyLayoutBinding.bind(inclLayoutEmpty);

      id = R.ViewId.pbLoading;
      LinearLayout pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.ViewId.pb_loading;
      TextView pbLoading1 = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading1 == null) {
        break missingId;
      }

      id = R.ViewId.pull_to_refresh;
      SwipeRefreshLayout pullToRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pullToRefresh == null) {
        break missingId;
      }

      id = R.ViewId.recycle_history_consultation;
      RecyclerView recycleHistoryConsultation = ViewBindings.findChildViewById(rootView, id);
      if (recycleHistoryConsultation == null) {
        break missingId;
      }

      id = R.ViewId.tv_history_status_header;
      TextView tvHistoryStatusHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryStatusHeader == null) {
        break missingId;
      }

      // The root's type is not checked until this cast, so a root that is not a RelativeLayout
      // passes every lookup and then throws ClassCastException.
      return new FragmentHistoryConsultationBinding((RelativeLayout) rootView, btnRefresh,
          containerEmptyLayout, historyFilterChipsCv, historyStatusFilterChipsCv,
          binding_inclLayoutEmpty, pbLoading, pbLoading1, pullToRefresh,
          recycleHistoryConsultation, tvHistoryStatusHeader);
    }
    // Reached only through a break; getResourceName turns the numeric id into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
