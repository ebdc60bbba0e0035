/*
 * Holds typed references to the seven views of the health assessment fragment layout: a done
 * button, a detail card, a diagnosis text field, a notes container and three labels. inflate takes
 * a parent and an attach flag, builds the layout and passes it to bind. bind looks each view up by
 * ID in declaration order. It throws a NullPointerException naming the first ID not found, so
 * every one of these views must exist in the layout before a binding can be created.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class FragmentHealthAssessmentBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btNotesDone;

  @NonNull
  public final CardView cvDetail;

  @NonNull
  public final EditText etDiagnosis;

  @NonNull
  public final RelativeLayout llAssessmentNotes;

  @NonNull
  public final TextView tvAssessmentDescription;

  @NonNull
  public final TextView tvAssessmentNote;

  @NonNull
  public final TextView tvAssessmentTitle;

  private FragmentHealthAssessmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btNotesDone, @NonNull CardView cvDetail, @NonNull EditText etDiagnosis,
      @NonNull RelativeLayout llAssessmentNotes, @NonNull TextView tvAssessmentDescription,
      @NonNull TextView tvAssessmentNote, @NonNull TextView tvAssessmentTitle) {
    this.rootView = rootView;
    this.btNotesDone = btNotesDone;
    this.cvDetail = cvDetail;
    this.etDiagnosis = etDiagnosis;
    this.llAssessmentNotes = llAssessmentNotes;
    this.tvAssessmentDescription = tvAssessmentDescription;
    this.tvAssessmentNote = tvAssessmentNote;
    this.tvAssessmentTitle = tvAssessmentTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHealthAssessmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout parameters. The addView call below
    // attaches the view only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_health_assessment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHealthAssessmentBinding bind(@NonNull View rootView) {
    int id;
    // Example: if cv_detail is absent, the button is found first, then id becomes R.id.cv_detail,
    // the lookup returns null, and the break leaves id on that value for the message below.
    missingId: {
      id = R.id.bt_notes_done;
      Button btNotesDone = ViewBindings.findChildViewById(rootView, id);
      if (btNotesDone == null) {
        break missingId;
      }

      id = R.id.cv_detail;
      CardView cvDetail = ViewBindings.findChildViewById(rootView, id);
      if (cvDetail == null) {
        break missingId;
      }

      id = R.id.et_diagnosis;
      EditText etDiagnosis = ViewBindings.findChildViewById(rootView, id);
      if (etDiagnosis == null) {
        break missingId;
      }

      id = R.id.ll_assessment_notes;
      RelativeLayout llAssessmentNotes = ViewBindings.findChildViewById(rootView, id);
      if (llAssessmentNotes == null) {
        break missingId;
      }

      id = R.id.tv_assessment_description;
      TextView tvAssessmentDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvAssessmentDescription == null) {
        break missingId;
      }

      id = R.id.tv_assessment_note;
      TextView tvAssessmentNote = ViewBindings.findChildViewById(rootView, id);
      if (tvAssessmentNote == null) {
        break missingId;
      }

      id = R.id.tv_assessment_title;
      TextView tvAssessmentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAssessmentTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout whose root is another type fails here
      // with a ClassCastException.
      return new FragmentHealthAssessmentBinding((ConstraintLayout) rootView, btNotesDone, cvDetail,
          etDiagnosis, llAssessmentNotes, tvAssessmentDescription, tvAssessmentNote,
          tvAssessmentTitle);
    }
    // getResourceName turns the numeric ID into its full resource name, so the exception names the
    // missing view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
