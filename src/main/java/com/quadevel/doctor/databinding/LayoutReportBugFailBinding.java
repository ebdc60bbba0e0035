/*
 * Binds a layout with two buttons under a LinearLayout root. bind resolves btn_cancel_fc and then
 * btn_report_fc, and only when both exist does it cast the root and build the binding. A missing
 * button stops the lookups at that point and the NullPointerException names its id, so if both are
 * missing only btn_cancel_fc is reported.
 */
package com.quadevel.doctor.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;

public final class LayoutReportBugFailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancelFc;

  @NonNull
  public final Button btnReportFc;

  private LayoutReportBugFailBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancelFc,
      @NonNull Button btnReportFc) {
    this.rootView = rootView;
    this.btnCancelFc = btnCancelFc;
    this.btnReportFc = btnReportFc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutReportBugFailBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.ViewId.btn_cancel_fc;
      Button btnCancelFc = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelFc == null) {
        break missingId;
      }

      id = R.ViewId.btn_report_fc;
      Button btnReportFc = ViewBindings.findChildViewById(rootView, id);
      if (btnReportFc == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException, and only after both
      // lookups have succeeded.
      return new LayoutReportBugFailBinding((LinearLayout) rootView, btnCancelFc, btnReportFc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
