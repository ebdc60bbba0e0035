/*
 * Binds a card-shaped list item. inflate builds the view tree from the
 * item_test_recommendation_view layout and passes it to bind. bind looks up a button and two
 * TextViews by id and wraps them, with the root CardView, in a holder with final fields. Callers
 * reach the widgets through those public fields and the root through getRoot. If any of the three
 * views is missing, bind throws a NullPointerException naming the absent id.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class ItemTestRecommendationViewBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btAddTestPackage;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView tvTestRecommendationDetails;

  @NonNull
  public final TextView tvTestRecommendationName;

  private ItemTestRecommendationViewBinding(@NonNull CardView rootView,
      @NonNull Button btAddTestPackage, @NonNull CardView cardView,
      @NonNull TextView tvTestRecommendationDetails,
      @NonNull TextView tvTestRecommendationName) {
    this.rootView = rootView;
    this.btAddTestPackage = btAddTestPackage;
    this.cardView = cardView;
    this.tvTestRecommendationDetails = tvTestRecommendationDetails;
    this.tvTestRecommendationName = tvTestRecommendationName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTestRecommendationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets parent supply layout params and returns the
    // card itself, which bind needs. The view is then added to parent here, so with attachToParent
    // true parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.item_test_recommendation_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTestRecommendationViewBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id holding the first view not found,
    // in lookup order. The code after the block turns that id into a resource name for the
    // message.
    missingId: {
      id = R.ViewIds.btAddTestPackage;
      Button btAddTestPackage = ViewBindings.findChildViewById(rootView, id);
      if (btAddTestPackage == null) {
        break missingId;
      }

      // The root is itself the card, so cardView and rootView end up as the same object. A root
      // that is not a CardView fails here with ClassCastException rather than the missing-view
      // message.
      CardView cardView = (CardView) rootView;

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

      return new ItemTestRecommendationViewBinding((CardView) rootView, btAddTestPackage, cardView,
          tvTestRecommendationDetails, tvTestRecommendationName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
