/*
 * Binds the item_cv_hmo layout. inflate builds the view tree and hands its root to bind, which
 * looks up each required child by id and creates the binding through the private constructor only
 * after every lookup succeeds. The result gives callers final, typed references to a container, an
 * icon, an actions layout, title and description texts and a divider. If a child is absent, bind
 * throws a NullPointerException naming that id rather than returning a binding with a gap.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.consultation.R;

public final class ItemCvHmoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clHmo;

  @NonNull
  public final AppCompatImageView ivIcon;

  @NonNull
  public final LinearLayout llActionItems;

  @NonNull
  public final LinearLayout llHmo;

  @NonNull
  public final AppCompatTextView tvActionsTitle;

  @NonNull
  public final AppCompatTextView tvHmoDescription;

  @NonNull
  public final AppCompatTextView tvHmoTitle;

  @NonNull
  public final View viewDivider;

  /**
   * Stores the root and the eight child references unchanged. It is private, so instances come
   * only from bind, which has already null-checked each looked-up view.
   */
  private ItemCvHmoBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout clHmo,
      @NonNull AppCompatImageView ivIcon, @NonNull LinearLayout llActionItems,
      @NonNull LinearLayout llHmo, @NonNull AppCompatTextView tvActionsTitle,
      @NonNull AppCompatTextView tvHmoDescription, @NonNull AppCompatTextView tvHmoTitle,
      @NonNull View viewDivider) {
    this.rootView = rootView;
    this.clHmo = clHmo;
    this.ivIcon = ivIcon;
    this.llActionItems = llActionItems;
    this.llHmo = llHmo;
    this.tvActionsTitle = tvActionsTitle;
    this.tvHmoDescription = tvHmoDescription;
    this.tvHmoTitle = tvHmoTitle;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCvHmoBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent and no attaching, so the root gets no
    // layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCvHmoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so the return value is the inflated root itself and bind
    // always receives the layout root. Attaching, if requested, happens below.
    View root = inflater.inflate(R.layout.item_cv_hmo, parent, false);
    // Requires a non-null parent when attachToParent is true; otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCvHmoBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is reported below.
    int id;
    // Lookups run in field order and stop at the first failure. For example, if llActionItems is
    // missing, id equals R.id.llActionItems when the break fires, and the later ids are never
    // tried.
    missingId: {
      id = R.id.clHmo;
      ConstraintLayout clHmo = ViewBindings.findChildViewById(rootView, id);
      if (clHmo == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      AppCompatImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.llActionItems;
      LinearLayout llActionItems = ViewBindings.findChildViewById(rootView, id);
      if (llActionItems == null) {
        break missingId;
      }

      // llHmo is rootView itself, cast rather than looked up, so it has no id check. A root that
      // is not a LinearLayout fails here with ClassCastException.
      LinearLayout llHmo = (LinearLayout) rootView;

      id = R.id.tvActionsTitle;
      AppCompatTextView tvActionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvActionsTitle == null) {
        break missingId;
      }

      id = R.id.tvHmoDescription;
      AppCompatTextView tvHmoDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvHmoDescription == null) {
        break missingId;
      }

      id = R.id.tvHmoTitle;
      AppCompatTextView tvHmoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHmoTitle == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // Reached only when all seven id lookups succeed; rootView fills both the root and llHmo.
      return new ItemCvHmoBinding((LinearLayout) rootView, clHmo, ivIcon, llActionItems, llHmo,
          tvActionsTitle, tvHmoDescription, tvHmoTitle, viewDivider);
    }
    // Converts the last id tried into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
