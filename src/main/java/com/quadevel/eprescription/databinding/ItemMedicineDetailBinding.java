/*
 * Gives final, typed references to the views of the item_medicine_detail layout, for code that
 * fills one medicine row. inflate builds the view tree from that layout, can add it to a parent,
 * and hands the root to bind. bind looks up 28 required ids in a fixed order and wraps the two
 * included sub-layouts in their own binding types. It builds the instance only when every lookup
 * succeeds; otherwise it stops at the first missing id and throws a NullPointerException that
 * names it. The private constructor sets each field once.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

/**
 * Instances come only from bind, directly or through inflate, because the constructor is private.
 */
public final class ItemMedicineDetailBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot; it is the same object as the public rootView field,
   * since both come from the one root passed to bind.
   */
  @NonNull
  private final LinearLayout rootView_;

  /**
   * Holds a nested binding, not a raw view: bind wraps the found view with
   * LayoutAssistedByAidaBinding.bind, so callers reach that sub-layout's children through this
   * object.
   */
  @NonNull
  public final LayoutAssistedByAidaBinding airbenderAssistedView;

  @NonNull
  public final TextView allergyRisktv;

  @NonNull
  public final LinearLayout btnRemove;

  /**
   * A ComposeView placed inside the view layout, so Compose content can be set on it from code.
   */
  @NonNull
  public final ComposeView composeViewSwapMarker;

  @NonNull
  public final LinearLayout containerNotes;

  @NonNull
  public final LinearLayout containerTimeConsume;

  /**
   * Like airbenderAssistedView, this is the LayoutDosageRecBinding built over the included
   * dosageRecToggleView view, not the view itself.
   */
  @NonNull
  public final LayoutDosageRecBinding dosageRecToggleView;

  @NonNull
  public final LinearLayout ivEdit;

  @NonNull
  public final AppCompatImageView ivProductDetail;

  @NonNull
  public final LinearLayout layoutEditDeleteActions;

  @NonNull
  public final LinearLayout layoutTimesAndDosage;

  @NonNull
  public final LinearLayout llPackageDetails;

  @NonNull
  public final LinearLayout medicineDetailCollapsed;

  @NonNull
  public final TextView notes;

  @NonNull
  public final TextView pregnancyRisktv;

  /**
   * Same LinearLayout as rootView_: bind casts its argument once into rootView1 and passes both it
   * and the argument, so writing to this field's view also changes getRoot().
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvConsumeMedicineTime;

  @NonNull
  public final TextView tvCross;

  @NonNull
  public final TextView tvDosageErx;

  @NonNull
  public final TextView tvMealsTime;

  @NonNull
  public final TextView tvMedicineConsumeDay;

  @NonNull
  public final TextView tvMedicineConsumeUnit;

  @NonNull
  public final TextView tvMedicineDosageUnit;

  @NonNull
  public final TextView tvMedicineDosageValue;

  @NonNull
  public final TextView tvMedicineEstPrice;

  @NonNull
  public final AppCompatTextView tvMedicineName;

  @NonNull
  public final TextView tvMedicineNote;

  @NonNull
  public final AppCompatTextView tvMedicineQuantity;

  @NonNull
  public final View viewItemDivider;

  /**
   * Stores its arguments and does no checks; bind has already made sure each one is non-null
   * before calling it.
   */
  private ItemMedicineDetailBinding(@NonNull LinearLayout rootView_,
      @NonNull LayoutAssistedByAidaBinding airbenderAssistedView,
      @NonNull TextView allergyRisktv, @NonNull LinearLayout btnRemove,
      @NonNull ComposeView composeViewSwapMarker, @NonNull LinearLayout containerNotes,
      @NonNull LinearLayout containerTimeConsume,
      @NonNull LayoutDosageRecBinding dosageRecToggleView, @NonNull LinearLayout ivEdit,
      @NonNull AppCompatImageView ivProductDetail, @NonNull LinearLayout layoutEditDeleteActions,
      @NonNull LinearLayout layoutTimesAndDosage, @NonNull LinearLayout llPackageDetails,
      @NonNull LinearLayout medicineDetailCollapsed, @NonNull TextView notes,
      @NonNull TextView pregnancyRisktv, @NonNull LinearLayout rootView,
      @NonNull TextView tvConsumeMedicineTime, @NonNull TextView tvCross,
      @NonNull TextView tvDosageErx, @NonNull TextView tvMealsTime,
      @NonNull TextView tvMedicineConsumeDay, @NonNull TextView tvMedicineConsumeUnit,
      @NonNull TextView tvMedicineDosageUnit, @NonNull TextView tvMedicineDosageValue,
      @NonNull TextView tvMedicineEstPrice, @NonNull AppCompatTextView tvMedicineName,
      @NonNull TextView tvMedicineNote, @NonNull AppCompatTextView tvMedicineQuantity,
      @NonNull View viewItemDivider) {
    this.rootView_ = rootView_;
    this.airbenderAssistedView = airbenderAssistedView;
    this.allergyRisktv = allergyRisktv;
    this.btnRemove = btnRemove;
    this.composeViewSwapMarker = composeViewSwapMarker;
    this.containerNotes = containerNotes;
    this.containerTimeConsume = containerTimeConsume;
    this.dosageRecToggleView = dosageRecToggleView;
    this.ivEdit = ivEdit;
    this.ivProductDetail = ivProductDetail;
    this.layoutEditDeleteActions = layoutEditDeleteActions;
    this.layoutTimesAndDosage = layoutTimesAndDosage;
    this.llPackageDetails = llPackageDetails;
    this.medicineDetailCollapsed = medicineDetailCollapsed;
    this.notes = notes;
    this.pregnancyRisktv = pregnancyRisktv;
    this.rootView = rootView;
    this.tvConsumeMedicineTime = tvConsumeMedicineTime;
    this.tvCross = tvCross;
    this.tvDosageErx = tvDosageErx;
    this.tvMealsTime = tvMealsTime;
    this.tvMedicineConsumeDay = tvMedicineConsumeDay;
    this.tvMedicineConsumeUnit = tvMedicineConsumeUnit;
    this.tvMedicineDosageUnit = tvMedicineDosageUnit;
    this.tvMedicineDosageValue = tvMedicineDosageValue;
    this.tvMedicineEstPrice = tvMedicineEstPrice;
    this.tvMedicineName = tvMedicineName;
    this.tvMedicineNote = tvMedicineNote;
    this.tvMedicineQuantity = tvMedicineQuantity;
    this.viewItemDivider = viewItemDivider;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView_;
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is dereferenced to add the
   * root.
   */
  @NonNull
  public static ItemMedicineDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater build the root's layout params
    // from the parent type without adding it yet. For example, a RecyclerView parent yields
    // RecyclerView params while the adapter still controls when the row is attached.
    View root = inflater.inflate(R.layout.item_medicine_detail, parent, false);
    // The root is added by hand, not by passing attachToParent to inflate, because inflate with
    // attachToRoot true would return the parent rather than the row root.
    if (attachToParent) {
      parent.addView(root);
    }
    // The freshly inflated tree goes through the same checks as any view given to bind directly.
    return bind(root);
  }

  /**
   * Works on any view tree built from this layout, for example one inflated elsewhere or recycled.
   * The root must be a LinearLayout, or the casts throw ClassCastException.
   */
  @NonNull
  public static ItemMedicineDetailBinding bind(@NonNull View rootView) {
    // Kept outside the block so that after any failed lookup it still holds the id that was last
    // tried, which the error message reports.
    int id;
    // Each lookup is nested inside the previous success, so the first null ends the block and
    // control drops to the throw. With a layout that lacks tv_cross, the fifteen earlier lookups
    // succeed, id is set to R.ViewIds.tv_cross, the lookup returns null, and the message names
    // tv_cross.
    missingId: {
      id = R.ViewIds.airbenderAssistedView;
      View airbenderAssistedView = ViewBindings.findChildViewById(rootView, id);
      if (airbenderAssistedView != null) {
        // The included view is wrapped straight away, before the lookups that follow it, so the
        // nested binding is ready when the constructor runs.
        LayoutAssistedByAidaBinding binding_airbenderAssistedView = LayoutAssistedByAidaBinding.bind(airbenderAssistedView);
        id = R.ViewIds.allergyRisktv;
        // findChildViewById is generic, and the target type here is inferred from the assignment.
        // If the view with this id is of another class, a ClassCastException is thrown at this
        // line rather than a missing-id error.
        TextView allergyRisktv = ViewBindings.findChildViewById(rootView, id);
        if (allergyRisktv != null) {
          id = R.ViewIds.btn_remove;
          LinearLayout btnRemove = ViewBindings.findChildViewById(rootView, id);
          if (btnRemove != null) {
            id = R.ViewIds.composeViewSwapMarker;
            ComposeView composeViewSwapMarker = ViewBindings.findChildViewById(rootView, id);
            if (composeViewSwapMarker != null) {
              id = R.ViewIds.container_notes;
              LinearLayout containerNotes = ViewBindings.findChildViewById(rootView, id);
              if (containerNotes != null) {
                id = R.ViewIds.container_time_consume;
                LinearLayout containerTimeConsume = ViewBindings.findChildViewById(rootView, id);
                if (containerTimeConsume != null) {
                  id = R.ViewIds.dosageRecToggleView;
                  View dosageRecToggleView = ViewBindings.findChildViewById(rootView, id);
                  if (dosageRecToggleView != null) {
                    // The second included sub-layout, wrapped the same way as
                    // airbenderAssistedView.
                    LayoutDosageRecBinding binding_dosageRecToggleView = LayoutDosageRecBinding.bind(dosageRecToggleView);
                    id = R.ViewIds.iv_edit;
                    LinearLayout ivEdit = ViewBindings.findChildViewById(rootView, id);
                    if (ivEdit != null) {
                      id = R.ViewIds.iv_product_detail;
                      AppCompatImageView ivProductDetail = ViewBindings.findChildViewById(rootView, id);
                      if (ivProductDetail != null) {
                        id = R.ViewIds.layoutEditDeleteActions;
                        LinearLayout layoutEditDeleteActions = ViewBindings.findChildViewById(rootView, id);
                        if (layoutEditDeleteActions != null) {
                          id = R.ViewIds.layoutTimesAndDosage;
                          LinearLayout layoutTimesAndDosage = ViewBindings.findChildViewById(rootView, id);
                          if (layoutTimesAndDosage != null) {
                            id = R.ViewIds.llPackageDetails;
                            LinearLayout llPackageDetails = ViewBindings.findChildViewById(rootView, id);
                            if (llPackageDetails != null) {
                              id = R.ViewIds.medicine_detail_collapsed;
                              LinearLayout medicineDetailCollapsed = ViewBindings.findChildViewById(rootView, id);
                              if (medicineDetailCollapsed != null) {
                                id = R.ViewIds.notes;
                                TextView notes = ViewBindings.findChildViewById(rootView, id);
                                if (notes != null) {
                                  id = R.ViewIds.pregnancyRisktv;
                                  TextView pregnancyRisktv = ViewBindings.findChildViewById(rootView, id);
                                  if (pregnancyRisktv != null) {
                                    // The cast runs after the first fifteen lookups. A root that
                                    // is not a LinearLayout therefore fails here with
                                    // ClassCastException, but only if those earlier ids were all
                                    // found; otherwise the missing-id exception comes first.
                                    LinearLayout rootView1 = (LinearLayout) rootView;
                                    id = R.ViewIds.tv_consume_medicine_time;
                                    TextView tvConsumeMedicineTime = ViewBindings.findChildViewById(rootView, id);
                                    if (tvConsumeMedicineTime != null) {
                                      id = R.ViewIds.tv_cross;
                                      TextView tvCross = ViewBindings.findChildViewById(rootView, id);
                                      if (tvCross != null) {
                                        id = R.ViewIds.tvDosageErx;
                                        TextView tvDosageErx = ViewBindings.findChildViewById(rootView, id);
                                        if (tvDosageErx != null) {
                                          id = R.ViewIds.tv_meals_time;
                                          TextView tvMealsTime = ViewBindings.findChildViewById(rootView, id);
                                          if (tvMealsTime != null) {
                                            id = R.ViewIds.tv_medicine_consume_day;
                                            TextView tvMedicineConsumeDay = ViewBindings.findChildViewById(rootView, id);
                                            if (tvMedicineConsumeDay != null) {
                                              id = R.ViewIds.tv_medicine_consume_unit;
                                              TextView tvMedicineConsumeUnit = ViewBindings.findChildViewById(rootView, id);
                                              if (tvMedicineConsumeUnit != null) {
                                                id = R.ViewIds.tv_medicine_dosage_unit;
                                                TextView tvMedicineDosageUnit = ViewBindings.findChildViewById(rootView, id);
                                                if (tvMedicineDosageUnit != null) {
                                                  id = R.ViewIds.tv_medicine_dosage_value;
                                                  TextView tvMedicineDosageValue = ViewBindings.findChildViewById(rootView, id);
                                                  if (tvMedicineDosageValue != null) {
                                                    id = R.ViewIds.tvMedicineEstPrice;
                                                    TextView tvMedicineEstPrice = ViewBindings.findChildViewById(rootView, id);
                                                    if (tvMedicineEstPrice != null) {
                                                      id = R.ViewIds.tv_medicine_name;
                                                      // The field types must match the classes declared in
                                                      // the layout. Here an AppCompatTextView is expected,
                                                      // and a plain TextView with this id would fail the
                                                      // inferred cast.
                                                      AppCompatTextView tvMedicineName = ViewBindings.findChildViewById(rootView, id);
                                                      if (tvMedicineName != null) {
                                                        id = R.ViewIds.tv_medicine_note;
                                                        TextView tvMedicineNote = ViewBindings.findChildViewById(rootView, id);
                                                        if (tvMedicineNote != null) {
                                                          id = R.ViewIds.tv_medicine_quantity;
                                                          AppCompatTextView tvMedicineQuantity = ViewBindings.findChildViewById(rootView, id);
                                                          if (tvMedicineQuantity != null) {
                                                            // Last of the 28 lookups. A binding is built only if
                                                            // this one, like all before it, succeeds.
                                                            id = R.ViewIds.viewItemDivider;
                                                            View viewItemDivider = ViewBindings.findChildViewById(rootView, id);
                                                            if (viewItemDivider != null) {
                                                              // The root is cast a second time here for rootView_,
                                                              // so both fields refer to the same view.
                                                              return new ItemMedicineDetailBinding((LinearLayout) rootView,
                                                                  binding_airbenderAssistedView, allergyRisktv, btnRemove,
                                                                  composeViewSwapMarker, containerNotes, containerTimeConsume,
                                                                  binding_dosageRecToggleView, ivEdit, ivProductDetail,
                                                                  layoutEditDeleteActions, layoutTimesAndDosage,
                                                                  llPackageDetails, medicineDetailCollapsed, notes,
                                                                  pregnancyRisktv, rootView1, tvConsumeMedicineTime, tvCross,
                                                                  tvDosageErx, tvMealsTime, tvMedicineConsumeDay,
                                                                  tvMedicineConsumeUnit, tvMedicineDosageUnit,
                                                                  tvMedicineDosageValue, tvMedicineEstPrice, tvMedicineName,
                                                                  tvMedicineNote, tvMedicineQuantity, viewItemDivider);
                                                            }
                                                          }
                                                        }
                                                      }
                                                    }
                                                  }
                                                }
                                              }
                                            }
                                          }
                                        }
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // The numeric id becomes its resource name, in the form package:type/entry, so the message
    // shows which view is missing rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Every missing required view surfaces as this NullPointerException; no partly built binding
    // is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
