/*
 * Binds the item_cv_form_recap layout to final, typed fields so callers reach its button,
 * containers, icon, text views and dividers without repeated id lookups. Either inflate overload
 * inflates the layout and passes the new root to bind, or bind can be called on a view that is
 * already inflated. bind looks up every required child by id and builds an instance through the
 * private constructor only after all lookups succeed. If a child is absent, bind throws a
 * NullPointerException naming that id instead of returning a binding.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.consultation.R;

public final class ItemCvFormRecapBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnFormRecap;

  @NonNull
  public final ConstraintLayout clFormRecap;

  @NonNull
  public final ConstraintLayout cvFormRecap;

  @NonNull
  public final ConstraintLayout headerContainer;

  @NonNull
  public final AppCompatImageView ivIcon;

  @NonNull
  public final LinearLayout llFormRecap;

  @NonNull
  public final AppCompatTextView tvFormGroupTitle;

  @NonNull
  public final AppCompatTextView tvFormRecapHeader;

  @NonNull
  public final AppCompatTextView tvForms;

  @NonNull
  public final AppCompatTextView tvInformation;

  @NonNull
  public final AppCompatTextView tvSentDateTime;

  @NonNull
  public final View viewDivider1;

  @NonNull
  public final View viewWhite;

  /**
   * Private, so bind is the only way to get an instance. It just stores the references it is
   * given, with no checks of its own, because bind has already null-checked each lookup.
   */
  private ItemCvFormRecapBinding(@NonNull LinearLayout rootView, @NonNull Button btnFormRecap,
      @NonNull ConstraintLayout clFormRecap, @NonNull ConstraintLayout cvFormRecap,
      @NonNull ConstraintLayout headerContainer, @NonNull AppCompatImageView ivIcon,
      @NonNull LinearLayout llFormRecap, @NonNull AppCompatTextView tvFormGroupTitle,
      @NonNull AppCompatTextView tvFormRecapHeader, @NonNull AppCompatTextView tvForms,
      @NonNull AppCompatTextView tvInformation, @NonNull AppCompatTextView tvSentDateTime,
      @NonNull View viewDivider1, @NonNull View viewWhite) {
    this.rootView = rootView;
    this.btnFormRecap = btnFormRecap;
    this.clFormRecap = clFormRecap;
    this.cvFormRecap = cvFormRecap;
    this.headerContainer = headerContainer;
    this.ivIcon = ivIcon;
    this.llFormRecap = llFormRecap;
    this.tvFormGroupTitle = tvFormGroupTitle;
    this.tvFormRecapHeader = tvFormRecapHeader;
    this.tvForms = tvForms;
    this.tvInformation = tvInformation;
    this.tvSentDateTime = tvSentDateTime;
    this.viewDivider1 = viewDivider1;
    this.viewWhite = viewWhite;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCvFormRecapBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the new root has no parent and no
    // layout params derived from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCvFormRecapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root rather than the
    // parent. A non-null parent still lets the inflater build layout params for that root. Any
    // attaching is done by hand on the next lines.
    View root = inflater.inflate(R.layout.item_cv_form_recap, parent, false);
    // When attachToParent is true, parent must be non-null; with a null parent, addView throws a
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // The binding is built from the inflated root, whether or not it was attached.
    return bind(root);
  }

  @NonNull
  public static ItemCvFormRecapBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is reported below.
    int id;
    // Each step stores its id before the lookup, so when a break leaves the block, id still holds
    // the view that was not found. Checks run in field order and stop at the first gap: if tvForms
    // and viewWhite are both absent, only tvForms is reported.
    missingId: {
      id = R.id.btnFormRecap;
      Button btnFormRecap = ViewBindings.findChildViewById(rootView, id);
      if (btnFormRecap == null) {
        break missingId;
      }

      id = R.id.clFormRecap;
      ConstraintLayout clFormRecap = ViewBindings.findChildViewById(rootView, id);
      if (clFormRecap == null) {
        break missingId;
      }

      id = R.id.cvFormRecap;
      ConstraintLayout cvFormRecap = ViewBindings.findChildViewById(rootView, id);
      if (cvFormRecap == null) {
        break missingId;
      }

      id = R.id.headerContainer;
      ConstraintLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      AppCompatImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      // llFormRecap is the root itself, cast rather than looked up, so it gets no id or null
      // check. If rootView is not a LinearLayout, the cast throws ClassCastException here.
      LinearLayout llFormRecap = (LinearLayout) rootView;

      id = R.id.tvFormGroupTitle;
      AppCompatTextView tvFormGroupTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFormGroupTitle == null) {
        break missingId;
      }

      id = R.id.tvFormRecapHeader;
      AppCompatTextView tvFormRecapHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvFormRecapHeader == null) {
        break missingId;
      }

      id = R.id.tvForms;
      AppCompatTextView tvForms = ViewBindings.findChildViewById(rootView, id);
      if (tvForms == null) {
        break missingId;
      }

      id = R.id.tvInformation;
      AppCompatTextView tvInformation = ViewBindings.findChildViewById(rootView, id);
      if (tvInformation == null) {
        break missingId;
      }

      id = R.id.tvSentDateTime;
      AppCompatTextView tvSentDateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSentDateTime == null) {
        break missingId;
      }

      id = R.id.viewDivider1;
      View viewDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider1 == null) {
        break missingId;
      }

      id = R.id.viewWhite;
      View viewWhite = ViewBindings.findChildViewById(rootView, id);
      if (viewWhite == null) {
        break missingId;
      }

      // Reached only after all twelve lookups have succeeded; rootView is passed both as the root
      // and again as llFormRecap.
      return new ItemCvFormRecapBinding((LinearLayout) rootView, btnFormRecap, clFormRecap,
          cvFormRecap, headerContainer, ivIcon, llFormRecap, tvFormGroupTitle, tvFormRecapHeader,
          tvForms, tvInformation, tvSentDateTime, viewDivider1, viewWhite);
    }
    // getResourceName turns the int id back into its package:type/entry name, so the message shows
    // the id's name rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
