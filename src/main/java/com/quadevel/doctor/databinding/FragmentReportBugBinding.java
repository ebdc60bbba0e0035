/*
 * Binds the fragment_report_bug layout, a RelativeLayout root. It holds a comment field, report
 * and cancel buttons, a Compose-hosted progress view, and separate containers for the form,
 * success and failure states. Two included sub-layouts are wrapped in their own binding classes,
 * so their children are reached through inclLayoutPresSubmitted and inclLayoutReportBugFail.
 * inflate builds the tree and hands it to bind. bind resolves every view in a fixed order,
 * building each child binding as soon as its included root is found, and throws with the first id
 * it cannot find.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;

public final class FragmentReportBugBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnReport;

  /**
   * This field is typed as plain View, so any view class at the divider id passes the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final EditText etUserComments;

  /**
   * This field holds the child binding built from the included view, not the included view itself.
   */
  @NonNull
  public final LayoutPresSubmittedBinding inclLayoutPresSubmitted;

  @NonNull
  public final LayoutReportBugFailBinding inclLayoutReportBugFail;

  /**
   * The binding only keeps this reference and sets no Compose content on it.
   */
  @NonNull
  public final ComposeView progressBarView;

  @NonNull
  public final LinearLayout reportBugContainer;

  @NonNull
  public final FrameLayout reportBugFailureContainer;

  @NonNull
  public final FrameLayout reportBugSuccessContainer;

  private FragmentReportBugBinding(@NonNull RelativeLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnReport, @NonNull View divider, @NonNull EditText etUserComments,
      @NonNull LayoutPresSubmittedBinding inclLayoutPresSubmitted,
      @NonNull LayoutReportBugFailBinding inclLayoutReportBugFail,
      @NonNull ComposeView progressBarView, @NonNull LinearLayout reportBugContainer,
      @NonNull FrameLayout reportBugFailureContainer,
      @NonNull FrameLayout reportBugSuccessContainer) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnReport = btnReport;
    this.divider = divider;
    this.etUserComments = etUserComments;
    this.inclLayoutPresSubmitted = inclLayoutPresSubmitted;
    this.inclLayoutReportBugFail = inclLayoutReportBugFail;
    this.progressBarView = progressBarView;
    this.reportBugContainer = reportBugContainer;
    this.reportBugFailureContainer = reportBugFailureContainer;
    this.reportBugSuccessContainer = reportBugSuccessContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReportBugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the root detached, and attaching happens only in the branch below. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_report_bug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReportBugBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
      id = R.ViewId.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.ViewId.btn_report;
      Button btnReport = ViewBindings.findChildViewById(rootView, id);
      if (btnReport == null) {
        break missingId;
      }

      id = R.ViewId.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.ViewId.et_user_comments;
      EditText etUserComments = ViewBindings.findChildViewById(rootView, id);
      if (etUserComments == null) {
        break missingId;
      }

      id = R.ViewId.incl_layout_pres_submitted;
      // The included root is found by the include's own id and checked for null before any child
      // binding is built from it.
      View inclLayoutPresSubmitted = ViewBindings.findChildViewById(rootView, id);
      if (inclLayoutPresSubmitted == null) {
        break missingId;
      }
      // The child binding is built before the next lookup. Its bind therefore runs even if a view
      // checked later in this method turns out to be missing.
      LayoutPresSubmittedBinding binding_inclLayoutPresSubmitted = LayoutPresSubmittedBinding.bind(inclLayoutPresSubmitted);

      id = R.ViewId.incl_layout_report_bug_fail;
      View inclLayoutReportBugFail = ViewBindings.findChildViewById(rootView, id);
      if (inclLayoutReportBugFail == null) {
        break missingId;
      }
      LayoutReportBugFailBinding binding_inclLayoutReportBugFail = LayoutReportBugFailBinding.bind(inclLayoutReportBugFail);

      id = R.ViewId.progress_bar_view;
      ComposeView progressBarView = ViewBindings.findChildViewById(rootView, id);
      if (progressBarView == null) {
        break missingId;
      }

      id = R.ViewId.report_bug_container;
      LinearLayout reportBugContainer = ViewBindings.findChildViewById(rootView, id);
      if (reportBugContainer == null) {
        break missingId;
      }

      id = R.ViewId.report_bug_failure_container;
      FrameLayout reportBugFailureContainer = ViewBindings.findChildViewById(rootView, id);
      if (reportBugFailureContainer == null) {
        break missingId;
      }

      id = R.ViewId.report_bug_success_container;
      FrameLayout reportBugSuccessContainer = ViewBindings.findChildViewById(rootView, id);
      if (reportBugSuccessContainer == null) {
        break missingId;
      }

      // The constructor receives the two child bindings alongside the directly found views. The
      // root must be a RelativeLayout, or the cast throws ClassCastException.
      return new FragmentReportBugBinding((RelativeLayout) rootView, btnCancel, btnReport, divider,
          etUserComments, binding_inclLayoutPresSubmitted, binding_inclLayoutReportBugFail,
          progressBarView, reportBugContainer, reportBugFailureContainer,
          reportBugSuccessContainer);
    }
    // id still holds the first lookup that failed. Its resource name goes into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
