/*
 * Binds the item_assessment_result layout, a CardView holding a title and a description TextView,
 * so callers reach both without their own lookups. inflate builds the tree and passes it to bind,
 * which finds both children by id before the private constructor stores them.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.consultation.R;

public final class ItemAssessmentResultBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView tvAssessmentDescription;

  @NonNull
  public final TextView tvAssessmentTitle;

  /**
   * Reached only through bind, which supplies non-null views.
   */
  private ItemAssessmentResultBinding(@NonNull CardView rootView,
      @NonNull TextView tvAssessmentDescription, @NonNull TextView tvAssessmentTitle) {
    this.rootView = rootView;
    this.tvAssessmentDescription = tvAssessmentDescription;
    this.tvAssessmentTitle = tvAssessmentTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAssessmentResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with parent used for layout params; a true attachToParent with a null
    // parent makes addView throw.
    View root = inflater.inflate(R.layout.item_assessment_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAssessmentResultBinding bind(@NonNull View rootView) {
    int id;
    // Any missing child view leaves this block with its id still set.
    missingId: {
      // Description is checked before title, so if both are absent the error names
      // tv_assessment_description.
      id = R.id.tv_assessment_description;
      TextView tvAssessmentDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvAssessmentDescription == null) {
        break missingId;
      }

      id = R.id.tv_assessment_title;
      TextView tvAssessmentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAssessmentTitle == null) {
        break missingId;
      }

      // rootView is cast to CardView only after both lookups succeed, so a non-CardView root with
      // a missing child reports the missing id instead of a ClassCastException.
      return new ItemAssessmentResultBinding((CardView) rootView, tvAssessmentDescription,
          tvAssessmentTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
