/*
 * Binds the consultation_brief_edit_bottomsheet layout, rooted in a ConstraintLayout, to six child
 * views: a character count, a close button and its text, the edit field, a heading text and a save
 * button. inflate builds the tree detached, adds it to the parent only on request, and delegates
 * to bind. bind finds each view by id in a fixed order and throws with the resource name of the
 * first one not found.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class ConsultationBriefEditBottomsheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView characterCount;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TextView closeText;

  @NonNull
  public final EditText consultationBriefEditText;

  @NonNull
  public final TextView consultationBriefText;

  @NonNull
  public final Button saveButton;

  /**
   * Private; bind is the only path in, and it supplies only views it has checked for null.
   */
  private ConsultationBriefEditBottomsheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView characterCount, @NonNull ImageButton closeButton,
      @NonNull TextView closeText, @NonNull EditText consultationBriefEditText,
      @NonNull TextView consultationBriefText, @NonNull Button saveButton) {
    this.rootView = rootView;
    this.characterCount = characterCount;
    this.closeButton = closeButton;
    this.closeText = closeText;
    this.consultationBriefEditText = consultationBriefEditText;
    this.consultationBriefText = consultationBriefText;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConsultationBriefEditBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens in the next step, and then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.consultation_brief_edit_bottomsheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConsultationBriefEditBottomsheetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The lookup order decides which view is reported when several are absent: characterCount is
      // checked first, saveButton last.
      id = R.ViewIds.characterCount;
      TextView characterCount = ViewBindings.findChildViewById(rootView, id);
      if (characterCount == null) {
        break missingId;
      }

      id = R.ViewIds.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.ViewIds.closeText;
      TextView closeText = ViewBindings.findChildViewById(rootView, id);
      if (closeText == null) {
        break missingId;
      }

      id = R.ViewIds.consultationBriefEditText;
      EditText consultationBriefEditText = ViewBindings.findChildViewById(rootView, id);
      if (consultationBriefEditText == null) {
        break missingId;
      }

      id = R.ViewIds.consultationBriefText;
      TextView consultationBriefText = ViewBindings.findChildViewById(rootView, id);
      if (consultationBriefText == null) {
        break missingId;
      }

      id = R.ViewIds.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout with another root type throws
      // ClassCastException here.
      return new ConsultationBriefEditBottomsheetBinding((ConstraintLayout) rootView,
          characterCount, closeButton, closeText, consultationBriefEditText, consultationBriefText,
          saveButton);
    }
    // id still holds the failed lookup, for example R.ViewIds.saveButton when only the save button
    // is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
