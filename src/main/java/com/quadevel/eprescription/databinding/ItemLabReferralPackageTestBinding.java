/*
 * Binds the views of the item_lab_referral_package_test layout, whose root is a ConstraintLayout
 * containing a card, a delete icon, three text views and a guide view. inflate builds the layout
 * and hands its root to bind, which looks up each child by ID in field order and throws on the
 * first one absent, so a returned binding has all six children set.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class ItemLabReferralPackageTestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView containerCard;

  @NonNull
  public final AppCompatImageView delete;

  @NonNull
  public final AppCompatTextView details;

  @NonNull
  public final View guide;

  @NonNull
  public final AppCompatTextView result;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Only bind calls this, and only after every lookup has succeeded.
   */
  private ItemLabReferralPackageTestBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView containerCard, @NonNull AppCompatImageView delete,
      @NonNull AppCompatTextView details, @NonNull View guide, @NonNull AppCompatTextView result,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.containerCard = containerCard;
    this.delete = delete;
    this.details = details;
    this.guide = guide;
    this.result = result;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Only the three-argument form exists here, so pass a null parent and false to inflate without a
   * container.
   */
  @NonNull
  public static ItemLabReferralPackageTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching still lets the parent supply layout params;
    // attachment happens below and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_lab_referral_package_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLabReferralPackageTestBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      // id is set before each lookup; if the result view is absent, id holds R.ViewIds.result when
      // the error message is built.
      id = R.ViewIds.containerCard;
      CardView containerCard = ViewBindings.findChildViewById(rootView, id);
      if (containerCard == null) {
        break missingId;
      }

      id = R.ViewIds.delete;
      AppCompatImageView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.ViewIds.details;
      AppCompatTextView details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      id = R.ViewIds.guide;
      View guide = ViewBindings.findChildViewById(rootView, id);
      if (guide == null) {
        break missingId;
      }

      id = R.ViewIds.result;
      AppCompatTextView result = ViewBindings.findChildViewById(rootView, id);
      if (result == null) {
        break missingId;
      }

      id = R.ViewIds.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, so a root of another type passes every
      // lookup and then fails with ClassCastException.
      return new ItemLabReferralPackageTestBinding((ConstraintLayout) rootView, containerCard,
          delete, details, guide, result, title);
    }
    // Names the last ID tried, which is the first absent view in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
