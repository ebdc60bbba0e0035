/*
 * Holds typed references to the views of the fragment_package_test_detail layout so callers reach
 * them without repeated id lookups. An instance comes either from inflate, which builds the layout
 * and hands its root to bind, or from bind alone on a view that is already inflated. bind resolves
 * each child id in a fixed order and wraps the error-view child in its own binding. It constructs
 * the object only once every lookup has succeeded, so no field is ever null afterward. getRoot
 * returns the layout's top-level view for the caller to display or attach.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.androidcommons.animations.indicator.AVLoadingIndicatorView;
import com.quadevel.eprescription.R;

/**
 * Instances are fixed snapshots of the lookups: every field is final and set once by the
 * constructor, so a new layout needs a new binding.
 */
public final class FragmentPackageTestDetailBinding implements ViewBinding {
  /**
   * The layout's top-level view, cast to ConstraintLayout in bind; kept private and exposed only
   * through getRoot, as the ViewBinding interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout aboutContainer;

  @NonNull
  public final TextView add;

  @NonNull
  public final ImageView addIcon;

  @NonNull
  public final LinearLayout btnAdd;

  @NonNull
  public final FrameLayout errorContainer;

  /**
   * Holds a nested binding rather than a View: bind wraps the child found under
   * R.id.errorViewContainer with LayoutErrorViewBinding.bind, so the views inside it are reached
   * through this object.
   */
  @NonNull
  public final LayoutErrorViewBinding errorViewContainer;

  @NonNull
  public final ScrollView packageContainer;

  @NonNull
  public final ConstraintLayout packageDetailsContainer;

  @NonNull
  public final TextView packageOrtestNameTv;

  @NonNull
  public final View point;

  @NonNull
  public final ConstraintLayout prescriptionContainer;

  @NonNull
  public final ConstraintLayout samplesContainer;

  @NonNull
  public final AVLoadingIndicatorView shimmerLoadingIndicator;

  @NonNull
  public final RecyclerView testList;

  @NonNull
  public final ConstraintLayout testListContainer;

  @NonNull
  public final TextView tvAboutDesc;

  @NonNull
  public final TextView tvAboutTitle;

  @NonNull
  public final TextView tvDeliveryTime;

  @NonNull
  public final TextView tvPrescriptionDesc;

  @NonNull
  public final TextView tvPrescriptionTitle;

  @NonNull
  public final TextView tvSamplesDesc;

  @NonNull
  public final TextView tvSamplesTitle;

  @NonNull
  public final TextView tvTestCount;

  @NonNull
  public final TextView tvTestCountName;

  @NonNull
  public final View viewBar;

  /**
   * Private so that instances come only from bind, which passes each argument only after its
   * lookup returned non-null; the constructor itself performs no checks.
   */
  private FragmentPackageTestDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout aboutContainer, @NonNull TextView add, @NonNull ImageView addIcon,
      @NonNull LinearLayout btnAdd, @NonNull FrameLayout errorContainer,
      @NonNull LayoutErrorViewBinding errorViewContainer, @NonNull ScrollView packageContainer,
      @NonNull ConstraintLayout packageDetailsContainer, @NonNull TextView packageOrtestNameTv,
      @NonNull View point, @NonNull ConstraintLayout prescriptionContainer,
      @NonNull ConstraintLayout samplesContainer,
      @NonNull AVLoadingIndicatorView shimmerLoadingIndicator, @NonNull RecyclerView testList,
      @NonNull ConstraintLayout testListContainer, @NonNull TextView tvAboutDesc,
      @NonNull TextView tvAboutTitle, @NonNull TextView tvDeliveryTime,
      @NonNull TextView tvPrescriptionDesc, @NonNull TextView tvPrescriptionTitle,
      @NonNull TextView tvSamplesDesc, @NonNull TextView tvSamplesTitle,
      @NonNull TextView tvTestCount, @NonNull TextView tvTestCountName, @NonNull View viewBar) {
    this.rootView = rootView;
    this.aboutContainer = aboutContainer;
    this.add = add;
    this.addIcon = addIcon;
    this.btnAdd = btnAdd;
    this.errorContainer = errorContainer;
    this.errorViewContainer = errorViewContainer;
    this.packageContainer = packageContainer;
    this.packageDetailsContainer = packageDetailsContainer;
    this.packageOrtestNameTv = packageOrtestNameTv;
    this.point = point;
    this.prescriptionContainer = prescriptionContainer;
    this.samplesContainer = samplesContainer;
    this.shimmerLoadingIndicator = shimmerLoadingIndicator;
    this.testList = testList;
    this.testListContainer = testListContainer;
    this.tvAboutDesc = tvAboutDesc;
    this.tvAboutTitle = tvAboutTitle;
    this.tvDeliveryTime = tvDeliveryTime;
    this.tvPrescriptionDesc = tvPrescriptionDesc;
    this.tvPrescriptionTitle = tvPrescriptionTitle;
    this.tvSamplesDesc = tvSamplesDesc;
    this.tvSamplesTitle = tvSamplesTitle;
    this.tvTestCount = tvTestCount;
    this.tvTestCountName = tvTestCountName;
    this.viewBar = viewBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same instance on every call, namely the view that bind received.
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false; with attachToParent true, a null parent
   * fails at addView.
   */
  @NonNull
  public static FragmentPackageTestDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater derive layout params from parent
    // without adding the view. That way the call returns the layout root itself, which bind needs;
    // attaching during inflate would return parent instead.
    View root = inflater.inflate(R.layout.fragment_package_test_detail, parent, false);
    if (attachToParent) {
      // Appends the root as parent's last child, keeping the layout params produced by the inflate
      // call above.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws ClassCastException if rootView is not a ConstraintLayout, and NullPointerException
   * naming the first required id that cannot be found beneath it.
   */
  @NonNull
  public static FragmentPackageTestDetailBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one ends the block and is reported.
    int id;
    // Any break jumps past the return to the lines after this block, with id still holding the id
    // just searched for; reaching the return means all 25 views were found.
    missingId: {
      // Assigning id before each lookup is what lets the error path name the right view; because
      // the lookups run in this fixed order, only the earliest missing view is reported when
      // several are absent.
      id = R.id.aboutContainer;
      // findChildViewById searches the descendants of rootView and returns null when none carries
      // this id, or when rootView is not a ViewGroup.
      ConstraintLayout aboutContainer = ViewBindings.findChildViewById(rootView, id);
      if (aboutContainer == null) {
        break missingId;
      }

      id = R.id.add;
      TextView add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      id = R.id.addIcon;
      ImageView addIcon = ViewBindings.findChildViewById(rootView, id);
      if (addIcon == null) {
        break missingId;
      }

      id = R.id.btnAdd;
      LinearLayout btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.errorContainer;
      FrameLayout errorContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorContainer == null) {
        break missingId;
      }

      id = R.id.errorViewContainer;
      // Fetched as a plain View because it is only the root of an included layout; its typed
      // binding is built two lines below.
      View errorViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorViewContainer == null) {
        break missingId;
      }
      // Runs only after the null check above, so the nested bind always receives an existing view.
      LayoutErrorViewBinding binding_errorViewContainer = LayoutErrorViewBinding.bind(errorViewContainer);

      id = R.id.packageContainer;
      ScrollView packageContainer = ViewBindings.findChildViewById(rootView, id);
      if (packageContainer == null) {
        break missingId;
      }

      id = R.id.packageDetailsContainer;
      ConstraintLayout packageDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (packageDetailsContainer == null) {
        break missingId;
      }

      id = R.id.packageOrtestNameTv;
      TextView packageOrtestNameTv = ViewBindings.findChildViewById(rootView, id);
      if (packageOrtestNameTv == null) {
        break missingId;
      }

      id = R.id.point;
      View point = ViewBindings.findChildViewById(rootView, id);
      if (point == null) {
        break missingId;
      }

      id = R.id.prescriptionContainer;
      ConstraintLayout prescriptionContainer = ViewBindings.findChildViewById(rootView, id);
      if (prescriptionContainer == null) {
        break missingId;
      }

      id = R.id.samplesContainer;
      ConstraintLayout samplesContainer = ViewBindings.findChildViewById(rootView, id);
      if (samplesContainer == null) {
        break missingId;
      }

      id = R.id.shimmerLoadingIndicator;
      AVLoadingIndicatorView shimmerLoadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLoadingIndicator == null) {
        break missingId;
      }

      id = R.id.testList;
      RecyclerView testList = ViewBindings.findChildViewById(rootView, id);
      if (testList == null) {
        break missingId;
      }

      id = R.id.testListContainer;
      ConstraintLayout testListContainer = ViewBindings.findChildViewById(rootView, id);
      if (testListContainer == null) {
        break missingId;
      }

      id = R.id.tvAboutDesc;
      TextView tvAboutDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvAboutDesc == null) {
        break missingId;
      }

      id = R.id.tvAboutTitle;
      TextView tvAboutTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAboutTitle == null) {
        break missingId;
      }

      id = R.id.tvDeliveryTime;
      TextView tvDeliveryTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryTime == null) {
        break missingId;
      }

      id = R.id.tvPrescriptionDesc;
      TextView tvPrescriptionDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvPrescriptionDesc == null) {
        break missingId;
      }

      id = R.id.tvPrescriptionTitle;
      TextView tvPrescriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPrescriptionTitle == null) {
        break missingId;
      }

      id = R.id.tvSamplesDesc;
      TextView tvSamplesDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvSamplesDesc == null) {
        break missingId;
      }

      id = R.id.tvSamplesTitle;
      TextView tvSamplesTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSamplesTitle == null) {
        break missingId;
      }

      id = R.id.tvTestCount;
      TextView tvTestCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTestCount == null) {
        break missingId;
      }

      id = R.id.tvTestCountName;
      TextView tvTestCountName = ViewBindings.findChildViewById(rootView, id);
      if (tvTestCountName == null) {
        break missingId;
      }

      id = R.id.viewBar;
      View viewBar = ViewBindings.findChildViewById(rootView, id);
      if (viewBar == null) {
        break missingId;
      }

      // This cast is what limits bind to layouts whose root is a ConstraintLayout.
      return new FragmentPackageTestDetailBinding((ConstraintLayout) rootView, aboutContainer, add,
          addIcon, btnAdd, errorContainer, binding_errorViewContainer, packageContainer,
          packageDetailsContainer, packageOrtestNameTv, point, prescriptionContainer,
          samplesContainer, shimmerLoadingIndicator, testList, testListContainer, tvAboutDesc,
          tvAboutTitle, tvDeliveryTime, tvPrescriptionDesc, tvPrescriptionTitle, tvSamplesDesc,
          tvSamplesTitle, tvTestCount, tvTestCountName, viewBar);
    }
    // getResourceName gives the full package:type/entry form. For example, if every view up to
    // tvDeliveryTime is found but that one is absent, id still holds R.id.tvDeliveryTime, and the
    // message ends with id/tvDeliveryTime.
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws rather than returning a partial binding, so callers never see a null
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
