/*
 * Binds the lab referral screen's layout to typed view references. inflate builds the tree from
 * activity_lab_referral and passes its root to bind. bind looks up ten views by id in a fixed
 * order, from border through to toolbar, and returns them with the root in a holder whose fields
 * are set once. If any view is absent, bind throws a NullPointerException naming the first absent
 * id, so callers either get every reference or none.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class ActivityLabReferralBinding implements ViewBinding {
  /**
   * The root is private and reached only through getRoot, while each child view is a public final
   * field assigned once in the constructor.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View border;

  @NonNull
  public final ConstraintLayout bottomCard;

  @NonNull
  public final FrameLayout containerLabReferral;

  @NonNull
  public final CoordinatorLayout containerSnackbar;

  @NonNull
  public final AppCompatTextView itemCount;

  @NonNull
  public final LinearLayout navigationBarLL;

  @NonNull
  public final AppCompatTextView review;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The constructor is private, so instances come only from bind, which has already checked that
   * every argument is non-null.
   */
  private ActivityLabReferralBinding(@NonNull ConstraintLayout rootView, @NonNull View border,
      @NonNull ConstraintLayout bottomCard, @NonNull FrameLayout containerLabReferral,
      @NonNull CoordinatorLayout containerSnackbar, @NonNull AppCompatTextView itemCount,
      @NonNull LinearLayout navigationBarLL, @NonNull AppCompatTextView review,
      @NonNull TextView subTitle, @NonNull TextView title, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.border = border;
    this.bottomCard = bottomCard;
    this.containerLabReferral = containerLabReferral;
    this.containerSnackbar = containerSnackbar;
    this.itemCount = itemCount;
    this.navigationBarLL = navigationBarLL;
    this.review = review;
    this.subTitle = subTitle;
    this.title = title;
    this.toolbar = toolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLabReferralBinding inflate(@NonNull LayoutInflater inflater) {
    // This passes no parent, so the root receives no parent-derived layout params and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLabReferralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater; parent only shapes layout params, and when
    // attachToParent is true the root is added below, so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.activity_lab_referral, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLabReferralBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the exception.
    int id;
    // The lookups run in the order written and stop at the first null. For example, if review is
    // absent, the block breaks with id set to R.ViewIds.review, and title, subTitle and toolbar
    // are never checked, so only review is named.
    missingId: {
      id = R.ViewIds.border;
      View border = ViewBindings.findChildViewById(rootView, id);
      if (border == null) {
        break missingId;
      }

      id = R.ViewIds.bottomCard;
      ConstraintLayout bottomCard = ViewBindings.findChildViewById(rootView, id);
      if (bottomCard == null) {
        break missingId;
      }

      id = R.ViewIds.containerLabReferral;
      FrameLayout containerLabReferral = ViewBindings.findChildViewById(rootView, id);
      if (containerLabReferral == null) {
        break missingId;
      }

      id = R.ViewIds.containerSnackbar;
      CoordinatorLayout containerSnackbar = ViewBindings.findChildViewById(rootView, id);
      if (containerSnackbar == null) {
        break missingId;
      }

      id = R.ViewIds.itemCount;
      AppCompatTextView itemCount = ViewBindings.findChildViewById(rootView, id);
      if (itemCount == null) {
        break missingId;
      }

      id = R.ViewIds.navigationBarLL;
      LinearLayout navigationBarLL = ViewBindings.findChildViewById(rootView, id);
      if (navigationBarLL == null) {
        break missingId;
      }

      id = R.ViewIds.review;
      AppCompatTextView review = ViewBindings.findChildViewById(rootView, id);
      if (review == null) {
        break missingId;
      }

      id = R.ViewIds.subTitle;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.ViewIds.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.ViewIds.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout; bottomCard is a separate
      // ConstraintLayout found among its descendants.
      return new ActivityLabReferralBinding((ConstraintLayout) rootView, border, bottomCard,
          containerLabReferral, containerSnackbar, itemCount, navigationBarLL, review, subTitle,
          title, toolbar);
    }
    // getResourceName turns the failing numeric id back into its resource name for the message,
    // and it throws Resources.NotFoundException if no resource matches that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
