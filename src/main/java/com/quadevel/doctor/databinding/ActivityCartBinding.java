/*
 * Binds the widgets of the activity_cart layout to typed fields, so callers reach each one without
 * their own lookups. inflate builds the view tree and passes its root to bind. bind looks up each
 * required id in a fixed order, wraps the two included layouts in their own binding objects, and
 * hands everything to the private constructor. If any id is absent, bind stops at that id and
 * throws a NullPointerException naming it, so an instance exists only with every field filled. An
 * instance holds nothing beyond these references.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;

public final class ActivityCartBinding implements ViewBinding {
  /**
   * Top of the inflated tree; bind casts the view it receives to FrameLayout, so the layout's
   * outermost element must be a FrameLayout or a subclass.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout activityMain;

  @NonNull
  public final Button btnPlaceOrder;

  @NonNull
  public final Button btnUpdate;

  @NonNull
  public final TextView changeAddressTv;

  @NonNull
  public final RelativeLayout checkoutAddDeliveryNote;

  @NonNull
  public final RecyclerView checkoutListview;

  @NonNull
  public final RelativeLayout deliveryAddress;

  @NonNull
  public final RelativeLayout deliveryNotesContainer;

  @NonNull
  public final EditText etDeliveryNotes;

  /**
   * Holds the binding object of an included layout, not a plain view; the views inside that
   * include are reached through its own fields.
   */
  @NonNull
  public final LayoutPreferredPharmacyFailureBinding inclLayoutFailure;

  @NonNull
  public final LayoutGojekDeliverySuceessBinding inclLayoutSuccess;

  @NonNull
  public final LinearLayout itemChangeWarningContainer;

  @NonNull
  public final RelativeLayout itemInfoContainer;

  @NonNull
  public final LinearLayout layoutContainer;

  @NonNull
  public final FrameLayout loadingContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final NestedScrollView scrollContainer;

  @NonNull
  public final RelativeLayout subtotalItem;

  /**
   * Typed as a plain View, so only View members such as visibility are available without a cast,
   * and bind's lookup accepts a view of any class under this id.
   */
  @NonNull
  public final View subtotalPrescriptionSeprator;

  @NonNull
  public final View subtotalProductSeprator;

  @NonNull
  public final TextView titleCheckoutSubtotal;

  @NonNull
  public final TextView titleDeliveryAddress;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvCheckoutSubtotal;

  @NonNull
  public final TextView tvDiscard;

  @NonNull
  public final TextView tvHintDelivery;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvItemAmount;

  @NonNull
  public final TextView valueDeleveryAddress;

  /**
   * Private so that bind is the only way to get an instance; bind calls it only after every lookup
   * succeeded, so no argument is null and each is stored as given.
   */
  private ActivityCartBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout activityMain,
      @NonNull Button btnPlaceOrder, @NonNull Button btnUpdate, @NonNull TextView changeAddressTv,
      @NonNull RelativeLayout checkoutAddDeliveryNote, @NonNull RecyclerView checkoutListview,
      @NonNull RelativeLayout deliveryAddress, @NonNull RelativeLayout deliveryNotesContainer,
      @NonNull EditText etDeliveryNotes,
      @NonNull LayoutPreferredPharmacyFailureBinding inclLayoutFailure,
      @NonNull LayoutGojekDeliverySuceessBinding inclLayoutSuccess,
      @NonNull LinearLayout itemChangeWarningContainer, @NonNull RelativeLayout itemInfoContainer,
      @NonNull LinearLayout layoutContainer, @NonNull FrameLayout loadingContainer,
      @NonNull ProgressBar progressBar, @NonNull NestedScrollView scrollContainer,
      @NonNull RelativeLayout subtotalItem, @NonNull View subtotalPrescriptionSeprator,
      @NonNull View subtotalProductSeprator, @NonNull TextView titleCheckoutSubtotal,
      @NonNull TextView titleDeliveryAddress, @NonNull Toolbar toolbar,
      @NonNull TextView tvCheckoutSubtotal, @NonNull TextView tvDiscard,
      @NonNull TextView tvHintDelivery, @NonNull TextView tvInfo, @NonNull TextView tvItemAmount,
      @NonNull TextView valueDeleveryAddress) {
    this.rootView = rootView;
    this.activityMain = activityMain;
    this.btnPlaceOrder = btnPlaceOrder;
    this.btnUpdate = btnUpdate;
    this.changeAddressTv = changeAddressTv;
    this.checkoutAddDeliveryNote = checkoutAddDeliveryNote;
    this.checkoutListview = checkoutListview;
    this.deliveryAddress = deliveryAddress;
    this.deliveryNotesContainer = deliveryNotesContainer;
    this.etDeliveryNotes = etDeliveryNotes;
    this.inclLayoutFailure = inclLayoutFailure;
    this.inclLayoutSuccess = inclLayoutSuccess;
    this.itemChangeWarningContainer = itemChangeWarningContainer;
    this.itemInfoContainer = itemInfoContainer;
    this.layoutContainer = layoutContainer;
    this.loadingContainer = loadingContainer;
    this.progressBar = progressBar;
    this.scrollContainer = scrollContainer;
    this.subtotalItem = subtotalItem;
    this.subtotalPrescriptionSeprator = subtotalPrescriptionSeprator;
    this.subtotalProductSeprator = subtotalProductSeprator;
    this.titleCheckoutSubtotal = titleCheckoutSubtotal;
    this.titleDeliveryAddress = titleDeliveryAddress;
    this.toolbar = toolbar;
    this.tvCheckoutSubtotal = tvCheckoutSubtotal;
    this.tvDiscard = tvDiscard;
    this.tvHintDelivery = tvHintDelivery;
    this.tvInfo = tvInfo;
    this.tvItemAmount = tvItemAmount;
    this.valueDeleveryAddress = valueDeleveryAddress;
  }

  /**
   * Returns the same FrameLayout that bind received, the tree whose descendants all the other
   * fields point into.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so layout attributes on the root element that need a parent get no
   * LayoutParams, and the returned tree is detached until the caller adds it somewhere.
   */
  @NonNull
  public static ActivityCartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater build LayoutParams matching
    // the parent's type while still returning the layout's own root. With true it would return the
    // parent instead, and bind would search and cast the wrong view.
    View root = inflater.inflate(R.layout.activity_cart, parent, false);
    // Precondition: when attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException after the tree has already been inflated.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCartBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so when a lookup fails it still holds the id that was not
    // found, and the message after the block uses it.
    int id;
    // Each failed lookup breaks out of this labeled block past the return, straight to the throw
    // below; reaching the return means all 29 lookups succeeded. For example, if btn_update is
    // absent, id equals R.id.btn_update when the break runs, and the two views already found are
    // discarded.
    missingId: {
      id = R.id.activity_main;
      // findChildViewById searches below rootView and returns null when nothing carries the id.
      // Its generic result is checked against the declared type on assignment, so a view with this
      // id but another class throws ClassCastException here instead of yielding null.
      LinearLayout activityMain = ViewBindings.findChildViewById(rootView, id);
      if (activityMain == null) {
        break missingId;
      }

      id = R.id.btn_place_order;
      Button btnPlaceOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnPlaceOrder == null) {
        break missingId;
      }

      id = R.id.btn_update;
      Button btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.change_address_tv;
      TextView changeAddressTv = ViewBindings.findChildViewById(rootView, id);
      if (changeAddressTv == null) {
        break missingId;
      }

      id = R.id.checkout_add_delivery_note;
      RelativeLayout checkoutAddDeliveryNote = ViewBindings.findChildViewById(rootView, id);
      if (checkoutAddDeliveryNote == null) {
        break missingId;
      }

      id = R.id.checkout_listview;
      RecyclerView checkoutListview = ViewBindings.findChildViewById(rootView, id);
      if (checkoutListview == null) {
        break missingId;
      }

      id = R.id.delivery_address;
      RelativeLayout deliveryAddress = ViewBindings.findChildViewById(rootView, id);
      if (deliveryAddress == null) {
        break missingId;
      }

      id = R.id.delivery_notes_container;
      RelativeLayout deliveryNotesContainer = ViewBindings.findChildViewById(rootView, id);
      if (deliveryNotesContainer == null) {
        break missingId;
      }

      id = R.id.et_delivery_notes;
      EditText etDeliveryNotes = ViewBindings.findChildViewById(rootView, id);
      if (etDeliveryNotes == null) {
        break missingId;
      }

      id = R.id.incl_layout_failure;
      // The id of the include tag is looked up as a plain View, the root of the included layout,
      // and is then handed to that layout's own binding.
      View inclLayoutFailure = ViewBindings.findChildViewById(rootView, id);
      if (inclLayoutFailure == null) {
        break missingId;
      }
      // The nested bind runs its own lookups inside the included tree; if one of those fails, the
      // exception comes from that binding and names an id of the included layout, not one of this
      // layout.
      LayoutPreferredPharmacyFailureBinding binding_inclLayoutFailure = LayoutPreferredPharmacyFailureBinding.bind(inclLayoutFailure);

      id = R.id.incl_layout_success;
      View inclLayoutSuccess = ViewBindings.findChildViewById(rootView, id);
      if (inclLayoutSuccess == null) {
        break missingId;
      }
      // Bound after the failure include, so if both included trees lack a view, the error reports
      // the one inside the failure layout.
      LayoutGojekDeliverySuceessBinding binding_inclLayoutSuccess = LayoutGojekDeliverySuceessBinding.bind(inclLayoutSuccess);

      id = R.id.item_change_warning_container;
      LinearLayout itemChangeWarningContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemChangeWarningContainer == null) {
        break missingId;
      }

      id = R.id.item_info_container;
      RelativeLayout itemInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemInfoContainer == null) {
        break missingId;
      }

      id = R.id.layout_container;
      LinearLayout layoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutContainer == null) {
        break missingId;
      }

      id = R.id.loading_container;
      FrameLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.scroll_container;
      NestedScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.subtotal_item;
      RelativeLayout subtotalItem = ViewBindings.findChildViewById(rootView, id);
      if (subtotalItem == null) {
        break missingId;
      }

      id = R.id.subtotal_prescription_seprator;
      View subtotalPrescriptionSeprator = ViewBindings.findChildViewById(rootView, id);
      if (subtotalPrescriptionSeprator == null) {
        break missingId;
      }

      id = R.id.subtotal_product_seprator;
      View subtotalProductSeprator = ViewBindings.findChildViewById(rootView, id);
      if (subtotalProductSeprator == null) {
        break missingId;
      }

      id = R.id.title_checkout_subtotal;
      TextView titleCheckoutSubtotal = ViewBindings.findChildViewById(rootView, id);
      if (titleCheckoutSubtotal == null) {
        break missingId;
      }

      id = R.id.title_delivery_address;
      TextView titleDeliveryAddress = ViewBindings.findChildViewById(rootView, id);
      if (titleDeliveryAddress == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_checkout_subtotal;
      TextView tvCheckoutSubtotal = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckoutSubtotal == null) {
        break missingId;
      }

      id = R.id.tv_discard;
      TextView tvDiscard = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscard == null) {
        break missingId;
      }

      id = R.id.tv_hint_delivery;
      TextView tvHintDelivery = ViewBindings.findChildViewById(rootView, id);
      if (tvHintDelivery == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tv_item_amount;
      TextView tvItemAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvItemAmount == null) {
        break missingId;
      }

      id = R.id.value_delevery_address;
      TextView valueDeleveryAddress = ViewBindings.findChildViewById(rootView, id);
      if (valueDeleveryAddress == null) {
        break missingId;
      }

      // The cast to FrameLayout happens only after every lookup succeeded, so a root of another
      // class that holds all the ids still fails here with ClassCastException.
      return new ActivityCartBinding((FrameLayout) rootView, activityMain, btnPlaceOrder,
          btnUpdate, changeAddressTv, checkoutAddDeliveryNote, checkoutListview, deliveryAddress,
          deliveryNotesContainer, etDeliveryNotes, binding_inclLayoutFailure,
          binding_inclLayoutSuccess, itemChangeWarningContainer, itemInfoContainer, layoutContainer,
          loadingContainer, progressBar, scrollContainer, subtotalItem, subtotalPrescriptionSeprator,
          subtotalProductSeprator, titleCheckoutSubtotal, titleDeliveryAddress, toolbar,
          tvCheckoutSubtotal, tvDiscard, tvHintDelivery, tvInfo, tvItemAmount,
          valueDeleveryAddress);
    }
    // Reached only through a break. getResourceName turns the failing id into its full resource
    // name, so the message points to the exact view missing from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // Surfaces as an unchecked NullPointerException at whoever called bind or inflate; no partial
    // binding is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
