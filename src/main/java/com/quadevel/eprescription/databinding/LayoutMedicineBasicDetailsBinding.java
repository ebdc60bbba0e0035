/*
 * Wraps a medicine-details row whose root is a LinearLayout and exposes two ImageViews and three
 * TextViews by field. bind resolves the five children in a fixed order, storing each one only
 * after a null check. It builds the binding through the private constructor only when all five are
 * present, and otherwise throws a NullPointerException naming the first id that was not found.
 */
package com.quadevel.eprescription.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

/**
 * Class exposes a {@link #getRoot()} method to provide a reference to the root view.
 */
public final class LayoutMedicineBasicDetailsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imgIconMedicine;

    @NonNull
    public final ImageView ivProductDetail;

    @NonNull
    public final TextView tvMedicineSellingUnit;

    @NonNull
    public final TextView tvMedicineTotalQuantity;

    @NonNull
    public final TextView tvProductName;

    /**
     * Reachable only from bind, which passes only views it has already found, so every field is
     * set once and stays final.
     */
    private LayoutMedicineBasicDetailsBinding(@NonNull LinearLayout rootView,
                                              @NonNull ImageView imgIconMedicine, @NonNull ImageView ivProductDetail,
                                              @NonNull TextView tvMedicineSellingUnit,
                                              @NonNull TextView tvMedicineTotalQuantity,
                                              @NonNull TextView tvProductName) {
        this.rootView = rootView;
        this.imgIconMedicine = imgIconMedicine;
        this.ivProductDetail = ivProductDetail;
        this.tvMedicineSellingUnit = tvMedicineSellingUnit;
        this.tvMedicineTotalQuantity = tvMedicineTotalQuantity;
        this.tvProductName = tvProductName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The lookups search only beneath rootView, and the constructor call casts rootView to
     * LinearLayout. Passing the root of a different layout therefore fails either at a missing id
     * or at that cast.
     */
    @NonNull
    public static LayoutMedicineBasicDetailsBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId:
        {
            // Ids here use underscored names, unlike the camel-case field names they fill. When
            // changing the layout, renaming an id means updating this lookup, not the field.
            id = R.ViewIds.img_icon_medicine;
            ImageView imgIconMedicine = ViewBindings.findChildViewById(rootView, id);
            if (imgIconMedicine == null) {
                break missingId;
            }

            id = R.ViewIds.iv_product_detail;
            ImageView ivProductDetail = ViewBindings.findChildViewById(rootView, id);
            if (ivProductDetail == null) {
                break missingId;
            }

            id = R.ViewIds.tv_medicine_selling_unit;
            TextView tvMedicineSellingUnit = ViewBindings.findChildViewById(rootView, id);
            if (tvMedicineSellingUnit == null) {
                break missingId;
            }

            id = R.ViewIds.tv_medicine_total_quantity;
            TextView tvMedicineTotalQuantity = ViewBindings.findChildViewById(rootView, id);
            if (tvMedicineTotalQuantity == null) {
                break missingId;
            }

            id = R.ViewIds.tv_product_name;
            TextView tvProductName = ViewBindings.findChildViewById(rootView, id);
            if (tvProductName == null) {
                break missingId;
            }

            // The cast runs only after all five lookups succeed, so a wrong root type is reported
            // as a ClassCastException rather than as a missing view.
            return new LayoutMedicineBasicDetailsBinding((LinearLayout) rootView, imgIconMedicine, ivProductDetail,
                    tvMedicineSellingUnit, tvMedicineTotalQuantity, tvProductName);
        }
        // id still holds the last value assigned before the break. If ivProductDetail is absent,
        // id equals R.ViewIds.iv_product_detail, and that resource name ends the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
