/*
 * Binds the item_medicine_recommendation layout to typed view references. inflate builds the view
 * tree and passes its root to bind. bind looks up each required child by id and hands the results
 * to the private constructor. The root must be a LinearLayout, and the basic-details section is
 * reached through its own nested binding. All fields are final and set once; a missing child stops
 * binding with an exception that names its id.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class ItemMedicineRecommendationBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type narrows ViewBinding's View to
   * LinearLayout so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout dosageUnitLayout;

  /**
   * Holds a nested binding built from the view found under R.id.layoutMedicineBasicDetails, so
   * that section's children are reached through it rather than through fields here.
   */
  @NonNull
  public final LayoutMedicineBasicDetailsBinding layoutMedicineBasicDetails;

  @NonNull
  public final LinearLayout layoutTime;

  @NonNull
  public final LinearLayout notesContainer;

  @NonNull
  public final TextView tvDosageRxMc;

  @NonNull
  public final TextView tvMedicineConsumeTime;

  @NonNull
  public final TextView tvMedicineDosageUnit;

  @NonNull
  public final TextView tvMedicineDosageValue;

  @NonNull
  public final TextView tvMedicineFreqValue;

  @NonNull
  public final TextView tvNotes;

  @NonNull
  public final TextView tvTime;

  /**
   * Private, so an instance can only come from bind, after every lookup has returned a non-null
   * view.
   */
  private ItemMedicineRecommendationBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull LinearLayout dosageUnitLayout,
      @NonNull LayoutMedicineBasicDetailsBinding layoutMedicineBasicDetails,
      @NonNull LinearLayout layoutTime, @NonNull LinearLayout notesContainer,
      @NonNull TextView tvDosageRxMc, @NonNull TextView tvMedicineConsumeTime,
      @NonNull TextView tvMedicineDosageUnit, @NonNull TextView tvMedicineDosageValue,
      @NonNull TextView tvMedicineFreqValue, @NonNull TextView tvNotes, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.divider = divider;
    this.dosageUnitLayout = dosageUnitLayout;
    this.layoutMedicineBasicDetails = layoutMedicineBasicDetails;
    this.layoutTime = layoutTime;
    this.notesContainer = notesContainer;
    this.tvDosageRxMc = tvDosageRxMc;
    this.tvMedicineConsumeTime = tvMedicineConsumeTime;
    this.tvMedicineDosageUnit = tvMedicineDosageUnit;
    this.tvMedicineDosageValue = tvMedicineDosageValue;
    this.tvMedicineFreqValue = tvMedicineFreqValue;
    this.tvNotes = tvNotes;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false even when attaching, so LayoutInflater returns the item's own
   * root rather than parent while still using parent for layout params. The root is then added by
   * hand and bound. parent must be non-null whenever attachToParent is true.
   */
  @NonNull
  public static ItemMedicineRecommendationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_medicine_recommendation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches rootView's children in a fixed order, and the first lookup that returns null breaks
   * out of the labelled block with id still set to it. For example, if every view up to tv_notes
   * is found but tv_notes is not, id equals R.id.tv_notes and the message ends in id/tv_notes. The
   * root is cast to LinearLayout, so a layout with another root type fails with
   * ClassCastException.
   */
  @NonNull
  public static ItemMedicineRecommendationBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.dosage_unit_layout;
      LinearLayout dosageUnitLayout = ViewBindings.findChildViewById(rootView, id);
      if (dosageUnitLayout == null) {
        break missingId;
      }

      id = R.id.layoutMedicineBasicDetails;
      View layoutMedicineBasicDetails = ViewBindings.findChildViewById(rootView, id);
      if (layoutMedicineBasicDetails == null) {
        break missingId;
      }
      // The included view is wrapped right after it is found, before the remaining lookups run, so
      // a failure inside that nested bind surfaces before the later ids are checked.
      LayoutMedicineBasicDetailsBinding binding_layoutMedicineBasicDetails = LayoutMedicineBasicDetailsBinding.bind(layoutMedicineBasicDetails);

      id = R.id.layout_time;
      LinearLayout layoutTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutTime == null) {
        break missingId;
      }

      id = R.id.notes_container;
      LinearLayout notesContainer = ViewBindings.findChildViewById(rootView, id);
      if (notesContainer == null) {
        break missingId;
      }

      id = R.id.tv_dosage_rx_mc;
      TextView tvDosageRxMc = ViewBindings.findChildViewById(rootView, id);
      if (tvDosageRxMc == null) {
        break missingId;
      }

      id = R.id.tv_medicine_consume_time;
      TextView tvMedicineConsumeTime = ViewBindings.findChildViewById(rootView, id);
      if (tvMedicineConsumeTime == null) {
        break missingId;
      }

      id = R.id.tv_medicine_dosage_unit;
      TextView tvMedicineDosageUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvMedicineDosageUnit == null) {
        break missingId;
      }

      id = R.id.tv_medicine_dosage_value;
      TextView tvMedicineDosageValue = ViewBindings.findChildViewById(rootView, id);
      if (tvMedicineDosageValue == null) {
        break missingId;
      }

      id = R.id.tv_medicine_freq_value;
      TextView tvMedicineFreqValue = ViewBindings.findChildViewById(rootView, id);
      if (tvMedicineFreqValue == null) {
        break missingId;
      }

      id = R.id.tv_notes;
      TextView tvNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvNotes == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      return new ItemMedicineRecommendationBinding((LinearLayout) rootView, divider, dosageUnitLayout, binding_layoutMedicineBasicDetails, layoutTime, notesContainer, tvDosageRxMc, tvMedicineConsumeTime, tvMedicineDosageUnit, tvMedicineDosageValue, tvMedicineFreqValue, tvNotes, tvTime);
    }
    // Reached only through a break; getResourceName turns the int id into its full resource name
    // for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
