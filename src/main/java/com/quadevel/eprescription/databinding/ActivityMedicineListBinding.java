/*
 * Binds the medicine list screen's layout to typed view references. inflate builds the tree from
 * activity_medicine_list and passes its root to bind. bind looks up ten views in a fixed order: a
 * Compose host, two buttons, a toast label, the sub-fragment container, the submit row, the
 * toolbar, a snackbar coordinator and the terms views. It returns them with the RelativeLayout
 * root in a holder with final fields. The first view not found ends bind with a
 * NullPointerException naming its id.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class ActivityMedicineListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This ComposeView hosts Jetpack Compose content inside the view-based layout, yet bind looks it
   * up and null-checks it like any other view.
   */
  @NonNull
  public final ComposeView affordabilityTotalCompose;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final Button donePresButton;

  @NonNull
  public final TextView dosageRecToggleToast;

  @NonNull
  public final RelativeLayout subFragContainer;

  @NonNull
  public final LinearLayout submitDoneContainer;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final CoordinatorLayout topMedicineEditSnackbar;

  @NonNull
  public final TextView tvTermAndConditions;

  /**
   * Despite its prefix, this field is typed as LinearLayout, so TextView methods are not available
   * on it.
   */
  @NonNull
  public final LinearLayout tvTnC;

  /**
   * The constructor is private, so instances come only from bind, after every argument has passed
   * its null check.
   */
  private ActivityMedicineListBinding(@NonNull RelativeLayout rootView,
      @NonNull ComposeView affordabilityTotalCompose, @NonNull Button btnSave,
      @NonNull Button donePresButton, @NonNull TextView dosageRecToggleToast,
      @NonNull RelativeLayout subFragContainer, @NonNull LinearLayout submitDoneContainer,
      @NonNull Toolbar toolbar, @NonNull CoordinatorLayout topMedicineEditSnackbar,
      @NonNull TextView tvTermAndConditions, @NonNull LinearLayout tvTnC) {
    this.rootView = rootView;
    this.affordabilityTotalCompose = affordabilityTotalCompose;
    this.btnSave = btnSave;
    this.donePresButton = donePresButton;
    this.dosageRecToggleToast = dosageRecToggleToast;
    this.subFragContainer = subFragContainer;
    this.submitDoneContainer = submitDoneContainer;
    this.toolbar = toolbar;
    this.topMedicineEditSnackbar = topMedicineEditSnackbar;
    this.tvTermAndConditions = tvTermAndConditions;
    this.tvTnC = tvTnC;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMedicineListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMedicineListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always left to the code below rather than the inflater, so parent serves only
    // for layout params and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_medicine_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMedicineListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the exception.
    int id;
    // Lookups stop at the first null with id left at that view. For example, if done_pres_button
    // is absent, the exception names R.ViewIds.done_pres_button and the seven lookups after it
    // never run.
    missingId: {
      id = R.ViewIds.affordability_total_compose;
      ComposeView affordabilityTotalCompose = ViewBindings.findChildViewById(rootView, id);
      if (affordabilityTotalCompose == null) {
        break missingId;
      }

      id = R.ViewIds.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.ViewIds.done_pres_button;
      Button donePresButton = ViewBindings.findChildViewById(rootView, id);
      if (donePresButton == null) {
        break missingId;
      }

      id = R.ViewIds.dosageRecToggleToast;
      TextView dosageRecToggleToast = ViewBindings.findChildViewById(rootView, id);
      if (dosageRecToggleToast == null) {
        break missingId;
      }

      id = R.ViewIds.sub_frag_container;
      RelativeLayout subFragContainer = ViewBindings.findChildViewById(rootView, id);
      if (subFragContainer == null) {
        break missingId;
      }

      id = R.ViewIds.submit_done_container;
      LinearLayout submitDoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (submitDoneContainer == null) {
        break missingId;
      }

      id = R.ViewIds.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.ViewIds.topMedicineEditSnackbar;
      CoordinatorLayout topMedicineEditSnackbar = ViewBindings.findChildViewById(rootView, id);
      if (topMedicineEditSnackbar == null) {
        break missingId;
      }

      id = R.ViewIds.tv_term_and_conditions;
      TextView tvTermAndConditions = ViewBindings.findChildViewById(rootView, id);
      if (tvTermAndConditions == null) {
        break missingId;
      }

      id = R.ViewIds.tvTnC;
      LinearLayout tvTnC = ViewBindings.findChildViewById(rootView, id);
      if (tvTnC == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast; subFragContainer is a different
      // RelativeLayout found beneath it.
      return new ActivityMedicineListBinding((RelativeLayout) rootView, affordabilityTotalCompose,
          btnSave, donePresButton, dosageRecToggleToast, subFragContainer, submitDoneContainer,
          toolbar, topMedicineEditSnackbar, tvTermAndConditions, tvTnC);
    }
    // The failing id is turned into its resource name for the message; getResourceName throws
    // Resources.NotFoundException if that id matches no resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
