/*
 * Builds typed view references for a confirmation layout whose FrameLayout root holds a
 * ConstraintLayout, a button, an image and three AppCompatTextViews. inflate creates the view
 * tree, optionally attaches it, and then hands it to bind. bind finds every required child by id
 * and calls the private constructor only after all of them are found. If any child is absent, bind
 * throws instead of returning a partial object.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.consultation.R;

public final class NotesChangeConfirmationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout bottomSheetLayout;

  @NonNull
  public final Button ctaButton;

  @NonNull
  public final ImageView errorImage;

  @NonNull
  public final AppCompatTextView tvMessage;

  @NonNull
  public final AppCompatTextView tvMessagecontinue;

  @NonNull
  public final AppCompatTextView tvTitle;

  private NotesChangeConfirmationBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout bottomSheetLayout, @NonNull Button ctaButton,
      @NonNull ImageView errorImage, @NonNull AppCompatTextView tvMessage,
      @NonNull AppCompatTextView tvMessagecontinue, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.bottomSheetLayout = bottomSheetLayout;
    this.ctaButton = ctaButton;
    this.errorImage = errorImage;
    this.tvMessage = tvMessage;
    this.tvMessagecontinue = tvMessagecontinue;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotesChangeConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so that the returned view is the layout root itself, not
    // parent; attaching happens by hand below, so bind always receives the root.
    View root = inflater.inflate(R.layout.notes_change_confirmation, parent, false);
    // With attachToParent true, parent must be non-null despite @Nullable, because addView is
    // called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotesChangeConfirmationBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order; the first null breaks out here with id holding the failing
    // identifier, and later ids are never searched.
    missingId: {
      id = R.id.bottomSheetLayout;
      ConstraintLayout bottomSheetLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetLayout == null) {
        break missingId;
      }

      id = R.id.ctaButton;
      Button ctaButton = ViewBindings.findChildViewById(rootView, id);
      if (ctaButton == null) {
        break missingId;
      }

      id = R.id.errorImage;
      ImageView errorImage = ViewBindings.findChildViewById(rootView, id);
      if (errorImage == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      AppCompatTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvMessagecontinue;
      AppCompatTextView tvMessagecontinue = ViewBindings.findChildViewById(rootView, id);
      if (tvMessagecontinue == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a root view of any other type throws
      // ClassCastException even when every child exists.
      return new NotesChangeConfirmationBinding((FrameLayout) rootView, bottomSheetLayout,
          ctaButton, errorImage, tvMessage, tvMessagecontinue, tvTitle);
    }
    // Example: if tvMessagecontinue is absent, id equals R.id.tvMessagecontinue and the
    // NullPointerException message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
