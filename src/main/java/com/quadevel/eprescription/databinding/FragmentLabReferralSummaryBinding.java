/*
 * Gives typed references to the views of the fragment_lab_referral_summary layout, whose root is a
 * NestedScrollView. inflate builds the tree and hands it to bind. bind looks up fourteen required
 * children in a fixed order and either builds the binding or throws an exception naming the first
 * missing ID. The summaryParent field is not looked up at all: bind sets it to the root itself, so
 * it and getRoot refer to the same view. All fields are final and set once by the private
 * constructor.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class FragmentLabReferralSummaryBinding implements ViewBinding {
  /**
   * Private and returned by getRoot; bind stores the same object here and in summaryParent.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ConstraintLayout addItemTab;

  /**
   * Declared with the AppCompat widget types, so the layout's views under these IDs must be those
   * classes or subclasses for bind's typed lookups to succeed.
   */
  @NonNull
  public final AppCompatButton addItemText;

  @NonNull
  public final AppCompatTextView addSummary;

  @NonNull
  public final ConstraintLayout addSummaryContainer;

  /**
   * A ComposeView is bound like any other view here; this binding only holds the reference and
   * sets no content on it.
   */
  @NonNull
  public final ComposeView emptyComposeView;

  /**
   * This binding only holds the FrameLayout reference and adds nothing to it.
   */
  @NonNull
  public final FrameLayout fragmentPatientDetail;

  @NonNull
  public final RecyclerView itemRcView;

  @NonNull
  public final AppCompatEditText notesInputET;

  @NonNull
  public final AppCompatTextView notesLabel;

  @NonNull
  public final ConstraintLayout notesTab;

  @NonNull
  public final ConstraintLayout patientNameConstraintLayout;

  @NonNull
  public final TextView patientsName;

  @NonNull
  public final LinearLayout possibleDiagnosisBanner;

  @NonNull
  public final TextView possibleDiagnosisBannerTitle;

  /**
   * Same object as rootView, since bind passes the root for both constructor arguments.
   */
  @NonNull
  public final NestedScrollView summaryParent;

  private FragmentLabReferralSummaryBinding(@NonNull NestedScrollView rootView,
      @NonNull ConstraintLayout addItemTab, @NonNull AppCompatButton addItemText,
      @NonNull AppCompatTextView addSummary, @NonNull ConstraintLayout addSummaryContainer,
      @NonNull ComposeView emptyComposeView, @NonNull FrameLayout fragmentPatientDetail,
      @NonNull RecyclerView itemRcView, @NonNull AppCompatEditText notesInputET,
      @NonNull AppCompatTextView notesLabel, @NonNull ConstraintLayout notesTab,
      @NonNull ConstraintLayout patientNameConstraintLayout, @NonNull TextView patientsName,
      @NonNull LinearLayout possibleDiagnosisBanner,
      @NonNull TextView possibleDiagnosisBannerTitle, @NonNull NestedScrollView summaryParent) {
    this.rootView = rootView;
    this.addItemTab = addItemTab;
    this.addItemText = addItemText;
    this.addSummary = addSummary;
    this.addSummaryContainer = addSummaryContainer;
    this.emptyComposeView = emptyComposeView;
    this.fragmentPatientDetail = fragmentPatientDetail;
    this.itemRcView = itemRcView;
    this.notesInputET = notesInputET;
    this.notesLabel = notesLabel;
    this.notesTab = notesTab;
    this.patientNameConstraintLayout = patientNameConstraintLayout;
    this.patientsName = patientsName;
    this.possibleDiagnosisBanner = possibleDiagnosisBanner;
    this.possibleDiagnosisBannerTitle = possibleDiagnosisBannerTitle;
    this.summaryParent = summaryParent;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLabReferralSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the NestedScrollView root itself rather than the
    // parent, which bind needs; when attachToParent is true, the parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_lab_referral_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLabReferralSummaryBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A break out of this block skips the return and reaches the error path, with id set to the ID
    // that findChildViewById could not resolve.
    missingId: {
      // Fourteen lookups run in this order, and the earliest missing one decides the reported ID.
      // findChildViewById searches only below rootView and returns null when no child has the ID.
      id = R.ViewIds.addItemTab;
      ConstraintLayout addItemTab = ViewBindings.findChildViewById(rootView, id);
      if (addItemTab == null) {
        break missingId;
      }

      id = R.ViewIds.addItemText;
      AppCompatButton addItemText = ViewBindings.findChildViewById(rootView, id);
      if (addItemText == null) {
        break missingId;
      }

      id = R.ViewIds.addSummary;
      AppCompatTextView addSummary = ViewBindings.findChildViewById(rootView, id);
      if (addSummary == null) {
        break missingId;
      }

      id = R.ViewIds.addSummaryContainer;
      ConstraintLayout addSummaryContainer = ViewBindings.findChildViewById(rootView, id);
      if (addSummaryContainer == null) {
        break missingId;
      }

      id = R.ViewIds.emptyComposeView;
      ComposeView emptyComposeView = ViewBindings.findChildViewById(rootView, id);
      if (emptyComposeView == null) {
        break missingId;
      }

      id = R.ViewIds.fragmentPatientDetail;
      FrameLayout fragmentPatientDetail = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPatientDetail == null) {
        break missingId;
      }

      id = R.ViewIds.itemRcView;
      RecyclerView itemRcView = ViewBindings.findChildViewById(rootView, id);
      if (itemRcView == null) {
        break missingId;
      }

      id = R.ViewIds.notesInputET;
      AppCompatEditText notesInputET = ViewBindings.findChildViewById(rootView, id);
      if (notesInputET == null) {
        break missingId;
      }

      id = R.ViewIds.notesLabel;
      AppCompatTextView notesLabel = ViewBindings.findChildViewById(rootView, id);
      if (notesLabel == null) {
        break missingId;
      }

      id = R.ViewIds.notesTab;
      ConstraintLayout notesTab = ViewBindings.findChildViewById(rootView, id);
      if (notesTab == null) {
        break missingId;
      }

      id = R.ViewIds.patientNameConstraintLayout;
      ConstraintLayout patientNameConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (patientNameConstraintLayout == null) {
        break missingId;
      }

      id = R.ViewIds.patientsName;
      TextView patientsName = ViewBindings.findChildViewById(rootView, id);
      if (patientsName == null) {
        break missingId;
      }

      id = R.ViewIds.possibleDiagnosisBanner;
      LinearLayout possibleDiagnosisBanner = ViewBindings.findChildViewById(rootView, id);
      if (possibleDiagnosisBanner == null) {
        break missingId;
      }

      id = R.ViewIds.possibleDiagnosisBannerTitle;
      TextView possibleDiagnosisBannerTitle = ViewBindings.findChildViewById(rootView, id);
      if (possibleDiagnosisBannerTitle == null) {
        break missingId;
      }

      // No lookup is needed because the root is cast directly; a root that is not a
      // NestedScrollView throws a ClassCastException here, after all children were found.
      NestedScrollView summaryParent = (NestedScrollView) rootView;

      // The root is passed twice, once as rootView and once as summaryParent.
      return new FragmentLabReferralSummaryBinding((NestedScrollView) rootView, addItemTab,
          addItemText, addSummary, addSummaryContainer, emptyComposeView, fragmentPatientDetail,
          itemRcView, notesInputET, notesLabel, notesTab, patientNameConstraintLayout,
          patientsName, possibleDiagnosisBanner, possibleDiagnosisBannerTitle, summaryParent);
    }
    // Resolves the numeric ID to its resource name, in package:type/entry form, so the message
    // identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is signalled with a NullPointerException carrying that name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
