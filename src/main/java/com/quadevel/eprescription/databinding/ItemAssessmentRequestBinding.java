/*
 * Binds the item_assessment_request layout, whose root is a CardView, to three TextView fields.
 * inflate creates the layout and hands its root to bind. bind looks up btnAdd,
 * tvAssessmentDescription and tvAssessmentTitle and constructs the binding only if all three
 * exist; otherwise it throws a NullPointerException with the missing view's resource name.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class ItemAssessmentRequestBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView btnAdd;

  @NonNull
  public final TextView tvAssessmentDescription;

  @NonNull
  public final TextView tvAssessmentTitle;

  private ItemAssessmentRequestBinding(@NonNull CardView rootView,
      @NonNull TextView btnAdd, @NonNull TextView tvAssessmentDescription,
      @NonNull TextView tvAssessmentTitle) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.tvAssessmentDescription = tvAssessmentDescription;
    this.tvAssessmentTitle = tvAssessmentTitle;
  }

  /**
   * Typed as CardView so callers can use card-specific methods on the root without casting.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAssessmentRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout parameters only; when attachToParent is true it must be
    // non-null, since addView is called on it after inflation.
    View root = inflater.inflate(R.layout.item_assessment_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAssessmentRequestBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.ViewIds.btnAdd;
      TextView btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.ViewIds.tv_assessment_description;
      TextView tvAssessmentDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvAssessmentDescription == null) {
        break missingId;
      }

      id = R.ViewIds.tv_assessment_title;
      TextView tvAssessmentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAssessmentTitle == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a CardView; any other view type fails here
      // with ClassCastException even if all three children were found.
      return new ItemAssessmentRequestBinding((CardView) rootView, btnAdd,
          tvAssessmentDescription, tvAssessmentTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
