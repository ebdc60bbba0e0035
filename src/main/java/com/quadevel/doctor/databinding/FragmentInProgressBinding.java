/*
 * Binds the fragment_in_progress layout, which has a ConstraintLayout root, to typed fields for
 * its fourteen required children. These include two constraint Groups, a fragment container, a
 * ComposeView and a list inside a swipe-refresh layout. inflate builds the tree and passes the
 * root to bind. bind checks each id in the order the fields are declared and stops at the first
 * one it cannot find, throwing with that id's resource name. When all are present it returns an
 * immutable binding, and getRoot gives back the same root view.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;

public final class FragmentInProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnRefresh;

  @NonNull
  public final TextView changeStatus;

  @NonNull
  public final ComposeView cvFilter;

  @NonNull
  public final TextView doctorStatus;

  /**
   * A ConstraintLayout Group rather than a container: it references other views so that their
   * visibility can be switched together.
   */
  @NonNull
  public final Group emptyContainerLayout;

  @NonNull
  public final LinearLayout llDoctorStatus;

  @NonNull
  public final NestedScrollView nestedScrollView;

  /**
   * Also a Group, so changing its visibility acts on the views it references rather than on a
   * single loading view.
   */
  @NonNull
  public final Group pbLoading;

  /**
   * Only its presence is required here; nothing in this binding adds a fragment to it.
   */
  @NonNull
  public final FragmentContainerView prescriptionValidationContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SwipeRefreshLayout pullToRefresh;

  @NonNull
  public final RecyclerView rvConsultation;

  @NonNull
  public final TextView tvEmptyList;

  @NonNull
  public final TextView tvLoadingText;

  /**
   * Private, so only bind constructs it, and only after all fourteen lookups succeeded; every
   * field is therefore non-null.
   */
  private FragmentInProgressBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnRefresh,
      @NonNull TextView changeStatus, @NonNull ComposeView cvFilter, @NonNull TextView doctorStatus,
      @NonNull Group emptyContainerLayout, @NonNull LinearLayout llDoctorStatus,
      @NonNull NestedScrollView nestedScrollView, @NonNull Group pbLoading,
      @NonNull FragmentContainerView prescriptionValidationContainer,
      @NonNull ProgressBar progressBar, @NonNull SwipeRefreshLayout pullToRefresh,
      @NonNull RecyclerView rvConsultation, @NonNull TextView tvEmptyList,
      @NonNull TextView tvLoadingText) {
    this.rootView = rootView;
    this.btnRefresh = btnRefresh;
    this.changeStatus = changeStatus;
    this.cvFilter = cvFilter;
    this.doctorStatus = doctorStatus;
    this.emptyContainerLayout = emptyContainerLayout;
    this.llDoctorStatus = llDoctorStatus;
    this.nestedScrollView = nestedScrollView;
    this.pbLoading = pbLoading;
    this.prescriptionValidationContainer = prescriptionValidationContainer;
    this.progressBar = progressBar;
    this.pullToRefresh = pullToRefresh;
    this.rvConsultation = rvConsultation;
    this.tvEmptyList = tvEmptyList;
    this.tvLoadingText = tvLoadingText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the parent can provide layout params; attaching with a null parent
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_in_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInProgressBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The lookups run in field order, and id is reassigned before each one. For example, if every
    // view through llDoctorStatus is found but nestedScrollView is not, the seventh check breaks
    // with id equal to R.ViewId.nestedScrollView, and the later lookups never run.
    missingId: {
      id = R.ViewId.btnRefresh;
      // findChildViewById is generic, so its result is cast to the local variable's type. A view
      // with this id but another class throws ClassCastException here rather than the missing-view
      // error.
      Button btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.ViewId.change_status;
      TextView changeStatus = ViewBindings.findChildViewById(rootView, id);
      if (changeStatus == null) {
        break missingId;
      }

      id = R.ViewId.cvFilter;
      ComposeView cvFilter = ViewBindings.findChildViewById(rootView, id);
      if (cvFilter == null) {
        break missingId;
      }

      id = R.ViewId.doctor_status;
      TextView doctorStatus = ViewBindings.findChildViewById(rootView, id);
      if (doctorStatus == null) {
        break missingId;
      }

      id = R.ViewId.emptyContainerLayout;
      Group emptyContainerLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainerLayout == null) {
        break missingId;
      }

      id = R.ViewId.ll_doctor_status;
      LinearLayout llDoctorStatus = ViewBindings.findChildViewById(rootView, id);
      if (llDoctorStatus == null) {
        break missingId;
      }

      id = R.ViewId.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.ViewId.pbLoading;
      Group pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.ViewId.prescriptionValidationContainer;
      FragmentContainerView prescriptionValidationContainer = ViewBindings.findChildViewById(rootView, id);
      if (prescriptionValidationContainer == null) {
        break missingId;
      }

      id = R.ViewId.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.ViewId.pullToRefresh;
      SwipeRefreshLayout pullToRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pullToRefresh == null) {
        break missingId;
      }

      id = R.ViewId.rvConsultation;
      RecyclerView rvConsultation = ViewBindings.findChildViewById(rootView, id);
      if (rvConsultation == null) {
        break missingId;
      }

      id = R.ViewId.tvEmptyList;
      TextView tvEmptyList = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyList == null) {
        break missingId;
      }

      id = R.ViewId.tvLoadingText;
      TextView tvLoadingText = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; this cast is the only check of its type, and it runs
      // after all lookups.
      return new FragmentInProgressBinding((ConstraintLayout) rootView, btnRefresh, changeStatus,
          cvFilter, doctorStatus, emptyContainerLayout, llDoctorStatus, nestedScrollView, pbLoading,
          prescriptionValidationContainer, progressBar, pullToRefresh, rvConsultation, tvEmptyList,
          tvLoadingText);
    }
    // Reached only through a break, with id still set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
