/*
 * Binds the item_medicine_recommendation_patient layout, a LinearLayout row with dosage,
 * frequency, timing, notes and quantity details. It also has a medicine icon, a product name and a
 * view-detail text. inflate builds the tree and passes its root to bind, which looks up sixteen
 * children in a fixed order and passes them to the private constructor. Unlike the other item
 * bindings that use LayoutMedicineBasicDetailsBinding, every child here is a plain view; none is
 * wrapped in a nested binding. If any required id is absent, binding fails with an exception
 * carrying that id's resource name.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class ItemMedicineRecommendationPatientBinding implements ViewBinding {
  /**
   * Private and returned by getRoot, which narrows the return type to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout dosageUnitLayout;

  @NonNull
  public final ImageView imgIconMedicine;

  @NonNull
  public final LinearLayout layoutTime;

  @NonNull
  public final LinearLayout notesContainer;

  /**
   * Container for the selling-unit and total-quantity texts as laid out in XML; the binding only
   * holds the reference.
   */
  @NonNull
  public final LinearLayout quantityContainer;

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
  public final TextView tvMedicineSellingUnit;

  @NonNull
  public final TextView tvMedicineTotalQuantity;

  @NonNull
  public final TextView tvNotes;

  @NonNull
  public final TextView tvProductName;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvViewDetail;

  /**
   * Private, so instances exist only after bind has found every one of the seventeen views, the
   * root included.
   */
  private ItemMedicineRecommendationPatientBinding(@NonNull LinearLayout rootView,
      @NonNull View divider, @NonNull LinearLayout dosageUnitLayout,
      @NonNull ImageView imgIconMedicine, @NonNull LinearLayout layoutTime,
      @NonNull LinearLayout notesContainer, @NonNull LinearLayout quantityContainer,
      @NonNull TextView tvDosageRxMc, @NonNull TextView tvMedicineConsumeTime,
      @NonNull TextView tvMedicineDosageUnit, @NonNull TextView tvMedicineDosageValue,
      @NonNull TextView tvMedicineFreqValue, @NonNull TextView tvMedicineSellingUnit,
      @NonNull TextView tvMedicineTotalQuantity, @NonNull TextView tvNotes,
      @NonNull TextView tvProductName, @NonNull TextView tvTime, @NonNull TextView tvViewDetail) {
    this.rootView = rootView;
    this.divider = divider;
    this.dosageUnitLayout = dosageUnitLayout;
    this.imgIconMedicine = imgIconMedicine;
    this.layoutTime = layoutTime;
    this.notesContainer = notesContainer;
    this.quantityContainer = quantityContainer;
    this.tvDosageRxMc = tvDosageRxMc;
    this.tvMedicineConsumeTime = tvMedicineConsumeTime;
    this.tvMedicineDosageUnit = tvMedicineDosageUnit;
    this.tvMedicineDosageValue = tvMedicineDosageValue;
    this.tvMedicineFreqValue = tvMedicineFreqValue;
    this.tvMedicineSellingUnit = tvMedicineSellingUnit;
    this.tvMedicineTotalQuantity = tvMedicineTotalQuantity;
    this.tvNotes = tvNotes;
    this.tvProductName = tvProductName;
    this.tvTime = tvTime;
    this.tvViewDetail = tvViewDetail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching so the item root, not parent, comes back from LayoutInflater and
   * can be handed to bind; parent still supplies layout params. When attachToParent is true the
   * root is added with addView, so parent must then be non-null.
   */
  @NonNull
  public static ItemMedicineRecommendationPatientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_medicine_recommendation_patient, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup sets id before searching, and the first null result breaks out of the labelled
   * block with id left at that view. For example, if divider through tv_medicine_total_quantity
   * are all found but tv_notes is missing, id is R.id.tv_notes. The exception then names
   * id/tv_notes, and later views such as tv_product_name are never searched.
   */
  @NonNull
  public static ItemMedicineRecommendationPatientBinding bind(@NonNull View rootView) {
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

      id = R.id.img_icon_medicine;
      ImageView imgIconMedicine = ViewBindings.findChildViewById(rootView, id);
      if (imgIconMedicine == null) {
        break missingId;
      }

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

      id = R.id.quantityContainer;
      LinearLayout quantityContainer = ViewBindings.findChildViewById(rootView, id);
      if (quantityContainer == null) {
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

      id = R.id.tv_medicine_selling_unit;
      TextView tvMedicineSellingUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvMedicineSellingUnit == null) {
        break missingId;
      }

      id = R.id.tv_medicine_total_quantity;
      TextView tvMedicineTotalQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvMedicineTotalQuantity == null) {
        break missingId;
      }

      id = R.id.tv_notes;
      TextView tvNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvNotes == null) {
        break missingId;
      }

      id = R.id.tv_product_name;
      TextView tvProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvProductName == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvViewDetail;
      TextView tvViewDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvViewDetail == null) {
        break missingId;
      }

      // The cast to LinearLayout assumes the layout's root is a LinearLayout; any other root type
      // throws ClassCastException here.
      return new ItemMedicineRecommendationPatientBinding((LinearLayout) rootView, divider,
          dosageUnitLayout, imgIconMedicine, layoutTime, notesContainer, quantityContainer,
          tvDosageRxMc, tvMedicineConsumeTime, tvMedicineDosageUnit, tvMedicineDosageValue,
          tvMedicineFreqValue, tvMedicineSellingUnit, tvMedicineTotalQuantity, tvNotes,
          tvProductName, tvTime, tvViewDetail);
    }
    // Reached only through a break; getResourceName maps the int id to its full resource name so
    // the message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
