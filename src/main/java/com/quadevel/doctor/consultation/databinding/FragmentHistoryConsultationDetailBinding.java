/*
 * Binds the views of the fragment_history_consultation_detail layout to seventeen typed final
 * fields under a ConstraintLayout root, one of which is a nested TabLayoutBinding for an included
 * tab layout. inflate builds the tree from the layout resource and passes it to bind. bind looks
 * up every required child by ID in a fixed order and either returns a binding holding all of them
 * or throws naming the first missing ID. The included layout is located like the other children
 * and then wrapped in its own binding instead of being stored as a view.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.consultation.R;
import com.quadevel.doctor.consultation.util.NonSwipeableViewPager;
import com.quadevel.eprescription.ui.widget.Identitycard;

public final class FragmentHistoryConsultationDetailBinding implements ViewBinding {
  /**
   * Private and returned by getRoot; bind casts the root to ConstraintLayout, so a root of any
   * other class fails with a ClassCastException rather than with the missing-view error.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout aidaIdCard;

  @NonNull
  public final LinearLayout bottomLinearLayout;

  @NonNull
  public final FrameLayout fragmentPatientDetail;

  @NonNull
  public final Identitycard idCard;

  /**
   * Holds a binding for the included tab layout rather than the included view itself, built from
   * the view found under incl_layout_tab.
   */
  @NonNull
  public final TabLayoutBinding inclLayoutTab;

  @NonNull
  public final TextView moreText;

  @NonNull
  public final ImageView patientActionIcon;

  @NonNull
  public final FrameLayout patientDetailLayouts;

  @NonNull
  public final TextView patientsAgePill;

  @NonNull
  public final TextView patientsDcPackage;

  @NonNull
  public final LinearLayout patientsGenderAge;

  @NonNull
  public final TextView patientsGenderPill;

  @NonNull
  public final TextView patientsName;

  @NonNull
  public final FrameLayout pbContainer;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final NonSwipeableViewPager tabViewPager;

  @NonNull
  public final FrameLayout topFrameLayout;

  /**
   * Stores views that have already been checked; only bind calls it, after every lookup has
   * succeeded, so no field is null.
   */
  private FragmentHistoryConsultationDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout aidaIdCard, @NonNull LinearLayout bottomLinearLayout,
      @NonNull FrameLayout fragmentPatientDetail, @NonNull Identitycard idCard,
      @NonNull TabLayoutBinding inclLayoutTab, @NonNull TextView moreText,
      @NonNull ImageView patientActionIcon, @NonNull FrameLayout patientDetailLayouts,
      @NonNull TextView patientsAgePill, @NonNull TextView patientsDcPackage,
      @NonNull LinearLayout patientsGenderAge, @NonNull TextView patientsGenderPill,
      @NonNull TextView patientsName, @NonNull FrameLayout pbContainer,
      @NonNull ProgressBar pbLoading, @NonNull NonSwipeableViewPager tabViewPager,
      @NonNull FrameLayout topFrameLayout) {
    this.rootView = rootView;
    this.aidaIdCard = aidaIdCard;
    this.bottomLinearLayout = bottomLinearLayout;
    this.fragmentPatientDetail = fragmentPatientDetail;
    this.idCard = idCard;
    this.inclLayoutTab = inclLayoutTab;
    this.moreText = moreText;
    this.patientActionIcon = patientActionIcon;
    this.patientDetailLayouts = patientDetailLayouts;
    this.patientsAgePill = patientsAgePill;
    this.patientsDcPackage = patientsDcPackage;
    this.patientsGenderAge = patientsGenderAge;
    this.patientsGenderPill = patientsGenderPill;
    this.patientsName = patientsName;
    this.pbContainer = pbContainer;
    this.pbLoading = pbLoading;
    this.tabViewPager = tabViewPager;
    this.topFrameLayout = topFrameLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryConsultationDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to build layout params for the root; the root is added to
    // parent below, and only when attachToParent is true, in which case parent must not be null.
    View root = inflater.inflate(R.layout.fragment_history_consultation_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding always runs on the freshly inflated root, whether or not it was attached.
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryConsultationDetailBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Lookups run in field order and stop at the first failure, so when several views are missing
    // only the first in this order is named; with both moreText and pbLoading absent, the error
    // names moreText.
    missingId: {
      id = R.ViewIds.aidaIdCard;
      ConstraintLayout aidaIdCard = ViewBindings.findChildViewById(rootView, id);
      if (aidaIdCard == null) {
        break missingId;
      }

      id = R.ViewIds.bottomLinearLayout;
      LinearLayout bottomLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLinearLayout == null) {
        break missingId;
      }

      id = R.ViewIds.fragmentPatientDetail;
      FrameLayout fragmentPatientDetail = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPatientDetail == null) {
        break missingId;
      }

      id = R.ViewIds.id_card;
      Identitycard idCard = ViewBindings.findChildViewById(rootView, id);
      if (idCard == null) {
        break missingId;
      }

      // The included layout is fetched as a plain View, since its class does not matter here; only
      // its presence is checked before it is bound.
      id = R.ViewIds.incl_layout_tab;
      View inclLayoutTab = ViewBindings.findChildViewById(rootView, id);
      if (inclLayoutTab == null) {
        break missingId;
      }
      // The included view is wrapped in its own binding right after it is found, and this binding,
      // not the view, is what the constructor receives.
      TabLayoutBinding binding_inclLayoutTab = TabLayoutBinding.bind(inclLayoutTab);

      id = R.ViewIds.moreText;
      TextView moreText = ViewBindings.findChildViewById(rootView, id);
      if (moreText == null) {
        break missingId;
      }

      id = R.ViewIds.patientActionIcon;
      ImageView patientActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (patientActionIcon == null) {
        break missingId;
      }

      id = R.ViewIds.patientDetailLayouts;
      FrameLayout patientDetailLayouts = ViewBindings.findChildViewById(rootView, id);
      if (patientDetailLayouts == null) {
        break missingId;
      }

      id = R.ViewIds.patientsAgePill;
      TextView patientsAgePill = ViewBindings.findChildViewById(rootView, id);
      if (patientsAgePill == null) {
        break missingId;
      }

      id = R.ViewIds.patientsDcPackage;
      TextView patientsDcPackage = ViewBindings.findChildViewById(rootView, id);
      if (patientsDcPackage == null) {
        break missingId;
      }

      id = R.ViewIds.patientsGenderAge;
      LinearLayout patientsGenderAge = ViewBindings.findChildViewById(rootView, id);
      if (patientsGenderAge == null) {
        break missingId;
      }

      id = R.ViewIds.patientsGenderPill;
      TextView patientsGenderPill = ViewBindings.findChildViewById(rootView, id);
      if (patientsGenderPill == null) {
        break missingId;
      }

      id = R.ViewIds.patientsName;
      TextView patientsName = ViewBindings.findChildViewById(rootView, id);
      if (patientsName == null) {
        break missingId;
      }

      id = R.ViewIds.pbContainer;
      FrameLayout pbContainer = ViewBindings.findChildViewById(rootView, id);
      if (pbContainer == null) {
        break missingId;
      }

      id = R.ViewIds.pbLoading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.ViewIds.tab_view_pager;
      NonSwipeableViewPager tabViewPager = ViewBindings.findChildViewById(rootView, id);
      if (tabViewPager == null) {
        break missingId;
      }

      id = R.ViewIds.top_frame_layout;
      FrameLayout topFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (topFrameLayout == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeed; binding_inclLayoutTab is passed in place
      // of the raw included view.
      return new FragmentHistoryConsultationDetailBinding((ConstraintLayout) rootView, aidaIdCard,
          bottomLinearLayout, fragmentPatientDetail, idCard, binding_inclLayoutTab, moreText,
          patientActionIcon, patientDetailLayouts, patientsAgePill, patientsDcPackage,
          patientsGenderAge, patientsGenderPill, patientsName, pbContainer, pbLoading,
          tabViewPager, topFrameLayout);
    }
    // id still holds the ID whose lookup returned null, so getResourceName turns it into the
    // qualified resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
