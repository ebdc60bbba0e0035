/*
 * Holds typed references to the views of the activity_consultation_history layout. These are a
 * root ConstraintLayout, a nested ConstraintLayout, a Group, a RecyclerView, a toolbar and seven
 * AppCompatTextViews. Both inflate overloads funnel into bind, which resolves each id against the
 * root. It either returns a fully populated binding or throws NullPointerException naming the
 * first id it could not find. Every field is final and set only by the private constructor, so an
 * instance never holds a null view reference.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class ActivityConsultationHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A second ConstraintLayout inside the root. It shares rootView's type, so the first two
   * constructor arguments could be swapped without a compile error.
   */
  @NonNull
  public final ConstraintLayout clInfo;

  /**
   * Like any required child, the Group must carry this id in the layout, or bind fails before it
   * reaches rvParentTimeLine.
   */
  @NonNull
  public final Group groupDoctorSideInfo;

  @NonNull
  public final RecyclerView rvParentTimeLine;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The seven AppCompatTextView fields share one type, so only their ids tell them apart, both at
   * lookup and at construction.
   */
  @NonNull
  public final AppCompatTextView tvFirstConsultation;

  @NonNull
  public final AppCompatTextView tvFirstConsultationHeader;

  @NonNull
  public final AppCompatTextView tvFirstDiagnosis;

  @NonNull
  public final AppCompatTextView tvFirstDiagnosisHeader;

  @NonNull
  public final AppCompatTextView tvInfo;

  @NonNull
  public final AppCompatTextView tvPatientName;

  @NonNull
  public final AppCompatTextView tvPatientNameHeader;

  private ActivityConsultationHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clInfo, @NonNull Group groupDoctorSideInfo,
      @NonNull RecyclerView rvParentTimeLine, @NonNull Toolbar toolbar,
      @NonNull AppCompatTextView tvFirstConsultation,
      @NonNull AppCompatTextView tvFirstConsultationHeader,
      @NonNull AppCompatTextView tvFirstDiagnosis,
      @NonNull AppCompatTextView tvFirstDiagnosisHeader, @NonNull AppCompatTextView tvInfo,
      @NonNull AppCompatTextView tvPatientName, @NonNull AppCompatTextView tvPatientNameHeader) {
    this.rootView = rootView;
    this.clInfo = clInfo;
    this.groupDoctorSideInfo = groupDoctorSideInfo;
    this.rvParentTimeLine = rvParentTimeLine;
    this.toolbar = toolbar;
    this.tvFirstConsultation = tvFirstConsultation;
    this.tvFirstConsultationHeader = tvFirstConsultationHeader;
    this.tvFirstDiagnosis = tvFirstDiagnosis;
    this.tvFirstDiagnosisHeader = tvFirstDiagnosisHeader;
    this.tvInfo = tvInfo;
    this.tvPatientName = tvPatientName;
    this.tvPatientNameHeader = tvPatientNameHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConsultationHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConsultationHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout params, and attaching waits for the next step.
    // Inflating with attachment would return the parent instead, and bind would then search and
    // cast the wrong view.
    View root = inflater.inflate(R.layout.activity_consultation_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConsultationHistoryBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Each lookup overwrites id before searching, so at a break id always names the view that
    // failed. Views found earlier are simply dropped along with the block.
    missingId: {
      id = R.id.clInfo;
      ConstraintLayout clInfo = ViewBindings.findChildViewById(rootView, id);
      if (clInfo == null) {
        break missingId;
      }

      id = R.id.groupDoctorSideInfo;
      Group groupDoctorSideInfo = ViewBindings.findChildViewById(rootView, id);
      if (groupDoctorSideInfo == null) {
        break missingId;
      }

      id = R.id.rvParentTimeLine;
      RecyclerView rvParentTimeLine = ViewBindings.findChildViewById(rootView, id);
      if (rvParentTimeLine == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvFirstConsultation;
      AppCompatTextView tvFirstConsultation = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstConsultation == null) {
        break missingId;
      }

      id = R.id.tvFirstConsultationHeader;
      AppCompatTextView tvFirstConsultationHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstConsultationHeader == null) {
        break missingId;
      }

      id = R.id.tvFirstDiagnosis;
      AppCompatTextView tvFirstDiagnosis = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstDiagnosis == null) {
        break missingId;
      }

      id = R.id.tvFirstDiagnosisHeader;
      AppCompatTextView tvFirstDiagnosisHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstDiagnosisHeader == null) {
        break missingId;
      }

      id = R.id.tvInfo;
      AppCompatTextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tvPatientName;
      AppCompatTextView tvPatientName = ViewBindings.findChildViewById(rootView, id);
      if (tvPatientName == null) {
        break missingId;
      }

      id = R.id.tvPatientNameHeader;
      AppCompatTextView tvPatientNameHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvPatientNameHeader == null) {
        break missingId;
      }

      // Argument order must match the parameters. Swapping tvFirstDiagnosis and
      // tvFirstDiagnosisHeader would compile but route text to the wrong views.
      return new ActivityConsultationHistoryBinding((ConstraintLayout) rootView, clInfo,
          groupDoctorSideInfo, rvParentTimeLine, toolbar, tvFirstConsultation,
          tvFirstConsultationHeader, tvFirstDiagnosis, tvFirstDiagnosisHeader, tvInfo, tvPatientName,
          tvPatientNameHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins a fixed prefix with the name from getResourceName, in package:type/entry
    // form, e.g. one ending in id/tvInfo when that view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
