/*
 * Binds the item_consultation_history layout to typed fields, including a nested binding for an
 * inner recap view. inflate produces the root and passes it to bind. bind requires two guidelines,
 * an image, two text views and a timeline view, but treats ViewExtraPadding and layoutHistoryRecap
 * as optional, so those two fields may be null. A missing optional view yields null, while a
 * missing required one throws a NullPointerException naming its resource id.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class ItemConsultationHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Null when the bound layout has no view with this id; callers must check before use.
   */
  @Nullable
  public final View ViewExtraPadding;

  @NonNull
  public final Guideline guidelineNotes;

  @NonNull
  public final Guideline guidelineTimeline;

  @NonNull
  public final ImageView imgOnlineIndication;

  /**
   * Binding of the nested recap view, or null when that view is absent; when present it is built
   * by the recap binding's own bind from the view found here.
   */
  @Nullable
  public final LayoutHistoryConsultationRecapBinding layoutHistoryRecap;

  @NonNull
  public final TextView tvConsultedWith;

  @NonNull
  public final TextView tvDocSpeciality;

  @NonNull
  public final View viewTimeLine;

  private ItemConsultationHistoryBinding(@NonNull ConstraintLayout rootView,
      @Nullable View ViewExtraPadding, @NonNull Guideline guidelineNotes,
      @NonNull Guideline guidelineTimeline, @NonNull ImageView imgOnlineIndication,
      @Nullable LayoutHistoryConsultationRecapBinding layoutHistoryRecap,
      @NonNull TextView tvConsultedWith, @NonNull TextView tvDocSpeciality,
      @NonNull View viewTimeLine) {
    this.rootView = rootView;
    this.ViewExtraPadding = ViewExtraPadding;
    this.guidelineNotes = guidelineNotes;
    this.guidelineTimeline = guidelineTimeline;
    this.imgOnlineIndication = imgOnlineIndication;
    this.layoutHistoryRecap = layoutHistoryRecap;
    this.tvConsultedWith = tvConsultedWith;
    this.tvDocSpeciality = tvDocSpeciality;
    this.viewTimeLine = viewTimeLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConsultationHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_consultation_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConsultationHistoryBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one breaks out with its id.
    // ViewExtraPadding and layoutHistoryRecap are optional and may be null.
    int id;
    missingId: {
      // Looked up without assigning id or breaking, so its absence neither stops binding nor
      // changes which id an error reports.
      View ViewExtraPadding = ViewBindings.findChildViewById(rootView, R.ViewIds.ViewExtraPadding);
      id = R.ViewIds.guidelineNotes;
      Guideline guidelineNotes = ViewBindings.findChildViewById(rootView, id);
      if (guidelineNotes == null) {
        break missingId;
      }

      id = R.ViewIds.guidelineTimeline;
      Guideline guidelineTimeline = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTimeline == null) {
        break missingId;
      }

      id = R.ViewIds.imgOnlineIndication;
      ImageView imgOnlineIndication = ViewBindings.findChildViewById(rootView, id);
      if (imgOnlineIndication == null) {
        break missingId;
      }

      LayoutHistoryConsultationRecapBinding layoutHistoryRecap;
      // Also optional: a missing recap view leaves the field null instead of breaking, and a
      // present one is wrapped by the nested binding's bind.
      View layoutHistoryRecap1 = ViewBindings.findChildViewById(rootView, R.ViewIds.layoutHistoryRecap);
      if (layoutHistoryRecap1 == null) {
        layoutHistoryRecap = null;
      } else {
        layoutHistoryRecap = LayoutHistoryConsultationRecapBinding.bind(layoutHistoryRecap1);
      }

      id = R.ViewIds.tvConsultedWith;
      TextView tvConsultedWith = ViewBindings.findChildViewById(rootView, id);
      if (tvConsultedWith == null) {
        break missingId;
      }

      id = R.ViewIds.tvDocSpeciality;
      TextView tvDocSpeciality = ViewBindings.findChildViewById(rootView, id);
      if (tvDocSpeciality == null) {
        break missingId;
      }

      id = R.ViewIds.viewTimeLine;
      // Typed as plain View, so any view class with this id satisfies the lookup.
      View viewTimeLine = ViewBindings.findChildViewById(rootView, id);
      if (viewTimeLine == null) {
        break missingId;
      }

      // The two optional values are passed through as found, possibly null; the cast requires a
      // ConstraintLayout root.
      return new ItemConsultationHistoryBinding((ConstraintLayout) rootView, ViewExtraPadding,
          guidelineNotes, guidelineTimeline, imgOnlineIndication, layoutHistoryRecap,
          tvConsultedWith, tvDocSpeciality, viewTimeLine);
    }
    // id holds the last required id assigned before the break; optional lookups never touch it, so
    // the message always names a required view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
