/*
 * Wraps a recommended-template "other products" section whose root is a ConstraintLayout. It
 * exposes that root a second time as clOtherProducts, along with a divider, a product list and
 * three text views. bind casts the root, then looks up the five children in order. It builds the
 * binding only when all are present and otherwise throws a NullPointerException naming the first
 * missing id.
 */
package com.quadevel.eprescription.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

/**
 * Class exposes a {@link #getRoot()} method to provide a reference to the root view.
 */
public final class LayoutRecommendedTemplateOtherProductsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Refers to the same object as rootView. bind assigns it by casting the root, not by looking
     * up a child, so changes through either field affect one view.
     */
    @NonNull
    public final ConstraintLayout clOtherProducts;

    @NonNull
    public final View dividerOtherProducts;

    @NonNull
    public final RecyclerView rvOtherProducts;

    @NonNull
    public final AppCompatTextView tvOtherProducts;

    @NonNull
    public final AppCompatTextView tvProductName;

    @NonNull
    public final AppCompatTextView tvProductQuantity;

    /**
     * Private; bind passes rootView in twice, once as rootView and once as clOtherProducts.
     */
    private LayoutRecommendedTemplateOtherProductsBinding(@NonNull ConstraintLayout rootView,
                                                          @NonNull ConstraintLayout clOtherProducts,
                                                          @NonNull View dividerOtherProducts,
                                                          @NonNull RecyclerView rvOtherProducts,
                                                          @NonNull AppCompatTextView tvOtherProducts,
                                                          @NonNull AppCompatTextView tvProductName,
                                                          @NonNull AppCompatTextView tvProductQuantity) {
        this.rootView = rootView;
        this.clOtherProducts = clOtherProducts;
        this.dividerOtherProducts = dividerOtherProducts;
        this.rvOtherProducts = rvOtherProducts;
        this.tvOtherProducts = tvOtherProducts;
        this.tvProductName = tvProductName;
        this.tvProductQuantity = tvProductQuantity;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The lookups search beneath rootView, while clOtherProducts is taken from rootView itself, so
     * the layout's root element is the one exposed by both fields.
     */
    @NonNull
    public static LayoutRecommendedTemplateOtherProductsBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId:
        {
            // This cast runs before any id is assigned. A non-ConstraintLayout root therefore
            // throws ClassCastException immediately, without reaching any lookup or the missing-id
            // path.
            ConstraintLayout clOtherProducts = (ConstraintLayout) rootView;

            // id is first assigned here. Every break below occurs after an assignment, so the
            // message after the block always reads a set value.
            id = R.ViewIds.dividerOtherProducts;
            View dividerOtherProducts = ViewBindings.findChildViewById(rootView, id);
            if (dividerOtherProducts == null) {
                break missingId;
            }

            id = R.ViewIds.rvOtherProducts;
            RecyclerView rvOtherProducts = ViewBindings.findChildViewById(rootView, id);
            if (rvOtherProducts == null) {
                break missingId;
            }

            id = R.ViewIds.tvOtherProducts;
            AppCompatTextView tvOtherProducts = ViewBindings.findChildViewById(rootView, id);
            if (tvOtherProducts == null) {
                break missingId;
            }

            id = R.ViewIds.tvProductName;
            AppCompatTextView tvProductName = ViewBindings.findChildViewById(rootView, id);
            if (tvProductName == null) {
                break missingId;
            }

            id = R.ViewIds.tvProductQuantity;
            AppCompatTextView tvProductQuantity = ViewBindings.findChildViewById(rootView, id);
            if (tvProductQuantity == null) {
                break missingId;
            }

            // The second cast repeats the check already made by the earlier cast and yields the
            // same object.
            return new LayoutRecommendedTemplateOtherProductsBinding((ConstraintLayout) rootView, clOtherProducts,
                    dividerOtherProducts, rvOtherProducts, tvOtherProducts, tvProductName, tvProductQuantity);
        }
        // If only rvOtherProducts is missing, id holds R.ViewIds.rvOtherProducts at the break, and
        // its resource name ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
