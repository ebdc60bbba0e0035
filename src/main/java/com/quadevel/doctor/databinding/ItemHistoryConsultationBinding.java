/*
 * Binds a FrameLayout-rooted list item made of a status ImageView, three TextViews and a line
 * View. inflate creates the view detached, optionally adds it to parent, then calls bind, which
 * checks five children by ID in order and reuses the root as viewContainer. Any null lookup leaves
 * the block through the missingId label and throws with the resource name of the last ID tried.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;

public final class ItemHistoryConsultationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imgStatusConsultation;

  @NonNull
  public final TextView tvPatientName;

  @NonNull
  public final TextView tvStatusConsulation;

  @NonNull
  public final TextView tvTimeConsultation;

  /**
   * Same instance as rootView; both fields reference the FrameLayout root.
   */
  @NonNull
  public final FrameLayout viewContainer;

  @NonNull
  public final View viewLine;

  private ItemHistoryConsultationBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView imgStatusConsultation, @NonNull TextView tvPatientName,
      @NonNull TextView tvStatusConsulation, @NonNull TextView tvTimeConsultation,
      @NonNull FrameLayout viewContainer, @NonNull View viewLine) {
    this.rootView = rootView;
    this.imgStatusConsultation = imgStatusConsultation;
    this.tvPatientName = tvPatientName;
    this.tvStatusConsulation = tvStatusConsulation;
    this.tvTimeConsultation = tvTimeConsultation;
    this.viewContainer = viewContainer;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHistoryConsultationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_history_consultation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHistoryConsultationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Order matters only for error reporting: with both img_status_consultation and view_line
      // missing, the exception names img_status_consultation because it is checked first.
      id = R.id.img_status_consultation;
      ImageView imgStatusConsultation = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgStatusConsultation == null) {
        break missingId;
      }

      id = R.id.tv_patient_name;
      TextView tvPatientName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPatientName == null) {
        break missingId;
      }

      id = R.id.tv_status_consulation;
      TextView tvStatusConsulation = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvStatusConsulation == null) {
        break missingId;
      }

      id = R.id.tv_time_consultation;
      TextView tvTimeConsultation = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTimeConsultation == null) {
        break missingId;
      }

      // Cast from the root rather than found by ID, so no null check or id update is needed; a
      // root that is not a FrameLayout throws ClassCastException here, after four children were
      // already found.
      FrameLayout viewContainer = (FrameLayout) rootView;

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      return new ItemHistoryConsultationBinding((FrameLayout) rootView, imgStatusConsultation,
          tvPatientName, tvStatusConsulation, tvTimeConsultation, viewContainer, viewLine);
    }
    // getResourceName turns the int ID into a package:type/entry name such as
    // com.quadevel.doctor:id/view_line, and throws Resources.NotFoundException if the ID is
    // unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
