/*
 * Binds the test_recommendation_view layout, a ConstraintLayout holding a details text view and a
 * name text view, exposed through public final fields. The one-argument inflate delegates to the
 * three-argument one with no parent. That overload inflates the layout, optionally attaches it,
 * and passes the root to bind. bind requires both text views and checks details before name. It
 * throws with the resource name of the first one that is missing.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.consultation.R;

public final class TestRecommendationViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvTestRecommendationDetails;

  @NonNull
  public final TextView tvTestRecommendationName;

  private TestRecommendationViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvTestRecommendationDetails,
      @NonNull TextView tvTestRecommendationName) {
    this.rootView = rootView;
    this.tvTestRecommendationDetails = tvTestRecommendationDetails;
    this.tvTestRecommendationName = tvTestRecommendationName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TestRecommendationViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false); the result is unattached, and the caller must
    // add it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestRecommendationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false regardless of the flag, so bind always receives the layout's own root
    // rather than the parent it is later added to.
    View root = inflater.inflate(R.layout.test_recommendation_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestRecommendationViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Both ids are set before their lookups. For example, if only the name view is missing, the
    // details lookup succeeds and the break leaves id as tvTestRecommendationName.
    missingId: {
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

      // The root is cast without a check, so a wrong root type surfaces as ClassCastException only
      // after both text views were found.
      return new TestRecommendationViewBinding((ConstraintLayout) rootView,
          tvTestRecommendationDetails, tvTestRecommendationName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
