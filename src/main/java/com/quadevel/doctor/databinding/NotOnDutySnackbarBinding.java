/*
 * Binds a snackbar layout whose LinearLayout root holds a BottomMessageBar. It offers only bind,
 * for a view inflated elsewhere, and throws naming the bar's ID when the bar is missing.
 */
package com.quadevel.doctor.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.quadevel.androidcommons.widget.BottomMessageBar;
import com.quadevel.doctor.R;

public final class NotOnDutySnackbarBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BottomMessageBar slowNetworkSnackBar;

  @NonNull
  public final LinearLayout snackBarContainer;

  private NotOnDutySnackbarBinding(@NonNull LinearLayout rootView,
      @NonNull BottomMessageBar slowNetworkSnackBar, @NonNull LinearLayout snackBarContainer) {
    this.rootView = rootView;
    this.slowNetworkSnackBar = slowNetworkSnackBar;
    this.snackBarContainer = snackBarContainer;
  }

  @NonNull
  public static NotOnDutySnackbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.slow_network_snack_bar;
      // This is the only lookup, so any missing-view error always names slow_network_snack_bar.
      BottomMessageBar slowNetworkSnackBar = ViewBindings.findChildViewById(rootView, id);
      if (slowNetworkSnackBar == null) {
        break missingId;
      }

      // The container is the root itself, so snackBarContainer and rootView hold the same
      // LinearLayout. The cast runs only after the lookup succeeds, so a root of another type with
      // no bar reports the missing ID rather than a ClassCastException.
      LinearLayout snackBarContainer = (LinearLayout) rootView;

      return new NotOnDutySnackbarBinding((LinearLayout) rootView, slowNetworkSnackBar,
          snackBarContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
