/*
 * Typed view references for the test-recommendation layout, whose root is a ConstraintLayout
 * holding a card, a notes input with its label, a save button and a toolbar. inflate builds the
 * tree and bind resolves eight required ids in a fixed order, then passes the results to the
 * private constructor. The first absent id instead ends the scan with an exception naming it. Once
 * built, the instance only exposes these references, and getRoot returns the root.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class ActivityTestRecommendationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnTestRecommendationSave;

  /**
   * Filled from the card_view id rather than an id matching the field name.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final EditText etAdditionalNotes;

  @NonNull
  public final TextView labelAdditionalNotes;

  @NonNull
  public final LinearLayout layoutNotes;

  @NonNull
  public final Toolbar toolbarTestRecommendation;

  @NonNull
  public final TextView tvTestRecommendationDetails;

  @NonNull
  public final TextView tvTestRecommendationName;

  /**
   * Called only by bind once all eight lookups have returned views, so no field is null on a live
   * instance.
   */
  private ActivityTestRecommendationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnTestRecommendationSave, @NonNull CardView cardView,
      @NonNull EditText etAdditionalNotes, @NonNull TextView labelAdditionalNotes,
      @NonNull LinearLayout layoutNotes, @NonNull Toolbar toolbarTestRecommendation,
      @NonNull TextView tvTestRecommendationDetails, @NonNull TextView tvTestRecommendationName) {
    this.rootView = rootView;
    this.btnTestRecommendationSave = btnTestRecommendationSave;
    this.cardView = cardView;
    this.etAdditionalNotes = etAdditionalNotes;
    this.labelAdditionalNotes = labelAdditionalNotes;
    this.layoutNotes = layoutNotes;
    this.toolbarTestRecommendation = toolbarTestRecommendation;
    this.tvTestRecommendationDetails = tvTestRecommendationDetails;
    this.tvTestRecommendationName = tvTestRecommendationName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no container layout params and stays detached.
   */
  @NonNull
  public static ActivityTestRecommendationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestRecommendationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, a given parent only supplies layout params; attaching is done
    // explicitly below.
    View root = inflater.inflate(R.layout.activity_test_recommendation, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestRecommendationBinding bind(@NonNull View rootView) {
    // Keeps the id under lookup so that, after a break, the error path knows which view was
    // absent.
    int id;
    // Any break leaves this labeled block and skips the return, falling through to the exception.
    missingId: {
      id = R.ViewIds.btnTestRecommendationSave;
      Button btnTestRecommendationSave = ViewBindings.findChildViewById(rootView, id);
      if (btnTestRecommendationSave == null) {
        break missingId;
      }

      // The id is card_view while the field is cardView. When renaming the view in the layout,
      // this id reference is the one that must match.
      id = R.ViewIds.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.ViewIds.etAdditionalNotes;
      EditText etAdditionalNotes = ViewBindings.findChildViewById(rootView, id);
      if (etAdditionalNotes == null) {
        break missingId;
      }

      id = R.ViewIds.labelAdditionalNotes;
      TextView labelAdditionalNotes = ViewBindings.findChildViewById(rootView, id);
      if (labelAdditionalNotes == null) {
        break missingId;
      }

      id = R.ViewIds.layoutNotes;
      LinearLayout layoutNotes = ViewBindings.findChildViewById(rootView, id);
      if (layoutNotes == null) {
        break missingId;
      }

      id = R.ViewIds.toolbarTestRecommendation;
      Toolbar toolbarTestRecommendation = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTestRecommendation == null) {
        break missingId;
      }

      id = R.ViewIds.tvTestRecommendationDetails;
      TextView tvTestRecommendationDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvTestRecommendationDetails == null) {
        break missingId;
      }

      id = R.ViewIds.tvTestRecommendationName;
      TextView tvTestRecommendationName = ViewBindings.findChildViewById(rootView, id);
      if (tvTestRecommendationName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, so bind should
      // only receive roots of this layout.
      return new ActivityTestRecommendationBinding((ConstraintLayout) rootView,
          btnTestRecommendationSave, cardView, etAdditionalNotes, labelAdditionalNotes, layoutNotes,
          toolbarTestRecommendation, tvTestRecommendationDetails, tvTestRecommendationName);
    }
    // getResourceName gives the package:type/entry name of the failing id for the message. For
    // example, if etAdditionalNotes is absent, the message names the etAdditionalNotes id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
