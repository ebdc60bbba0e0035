/*
 * Wraps the inflated onboarding layout and holds typed references to its root and nine descendant
 * views, so callers can reach them without repeated lookups. Both inflate overloads build the view
 * tree from R.layout.layout_onboard and hand it to bind. bind resolves each id in turn and either
 * builds the immutable binding or throws, naming the first id it could not find. Callers that
 * already hold an inflated tree can call bind directly.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.quadevel.doctor.R;

public final class LayoutOnboardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView, because bind casts the root itself rather than searching for a child
   * with this id.
   */
  @NonNull
  public final RelativeLayout activityOnboard;

  @NonNull
  public final Button btnGetStarted;

  @NonNull
  public final ViewPager containerBoarding;

  @NonNull
  public final ImageView imgIndicatorFive;

  @NonNull
  public final ImageView imgIndicatorFour;

  @NonNull
  public final ImageView imgIndicatorOne;

  @NonNull
  public final ImageView imgIndicatorThree;

  @NonNull
  public final ImageView imgIndicatorTwo;

  @NonNull
  public final LinearLayout mainContent;

  @NonNull
  public final FrameLayout progressView;

  private LayoutOnboardBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout activityOnboard, @NonNull Button btnGetStarted,
      @NonNull ViewPager containerBoarding, @NonNull ImageView imgIndicatorFive,
      @NonNull ImageView imgIndicatorFour, @NonNull ImageView imgIndicatorOne,
      @NonNull ImageView imgIndicatorThree, @NonNull ImageView imgIndicatorTwo,
      @NonNull LinearLayout mainContent, @NonNull FrameLayout progressView) {
    this.rootView = rootView;
    this.activityOnboard = activityOnboard;
    this.btnGetStarted = btnGetStarted;
    this.containerBoarding = containerBoarding;
    this.imgIndicatorFive = imgIndicatorFive;
    this.imgIndicatorFour = imgIndicatorFour;
    this.imgIndicatorOne = imgIndicatorOne;
    this.imgIndicatorThree = imgIndicatorThree;
    this.imgIndicatorTwo = imgIndicatorTwo;
    this.mainContent = mainContent;
    this.progressView = progressView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * An overload with no parent, so the root gets no layout params from a container and is never
   * attached.
   */
  @NonNull
  public static LayoutOnboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutOnboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // while still returning the inflated root. With true it would return parent instead, and bind
    // would then look at the wrong view.
    View root = inflater.inflate(R.layout.layout_onboard, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOnboardBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each lookup stores its id before searching, so leaving the labeled block early leaves id
    // holding the view that was absent. The success path returns from inside the block and never
    // reaches the throw.
    missingId: {
      // This cast fails with ClassCastException if the root is not a RelativeLayout, before any id
      // is looked up.
      RelativeLayout activityOnboard = (RelativeLayout) rootView;

      id = R.ViewId.btn_get_started;
      // findChildViewById searches the root's descendants, and its result is assigned straight to
      // Button. A view with this id but of another type therefore fails with ClassCastException
      // rather than coming back null.
      Button btnGetStarted = ViewBindings.findChildViewById(rootView, id);
      if (btnGetStarted == null) {
        break missingId;
      }

      id = R.ViewId.container_boarding;
      ViewPager containerBoarding = ViewBindings.findChildViewById(rootView, id);
      if (containerBoarding == null) {
        break missingId;
      }

      id = R.ViewId.img_indicator_five;
      ImageView imgIndicatorFive = ViewBindings.findChildViewById(rootView, id);
      if (imgIndicatorFive == null) {
        break missingId;
      }

      id = R.ViewId.img_indicator_four;
      ImageView imgIndicatorFour = ViewBindings.findChildViewById(rootView, id);
      if (imgIndicatorFour == null) {
        break missingId;
      }

      id = R.ViewId.img_indicator_one;
      ImageView imgIndicatorOne = ViewBindings.findChildViewById(rootView, id);
      if (imgIndicatorOne == null) {
        break missingId;
      }

      id = R.ViewId.img_indicator_three;
      ImageView imgIndicatorThree = ViewBindings.findChildViewById(rootView, id);
      if (imgIndicatorThree == null) {
        break missingId;
      }

      id = R.ViewId.img_indicator_two;
      ImageView imgIndicatorTwo = ViewBindings.findChildViewById(rootView, id);
      if (imgIndicatorTwo == null) {
        break missingId;
      }

      id = R.ViewId.main_content;
      LinearLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.ViewId.progress_view;
      FrameLayout progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      return new LayoutOnboardBinding((RelativeLayout) rootView, activityOnboard, btnGetStarted,
          containerBoarding, imgIndicatorFive, imgIndicatorFour, imgIndicatorOne,
          imgIndicatorThree, imgIndicatorTwo, mainContent, progressView);
    }
    // getResourceName turns the numeric id into its full package:type/entry name so the message
    // identifies the view. It throws Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
