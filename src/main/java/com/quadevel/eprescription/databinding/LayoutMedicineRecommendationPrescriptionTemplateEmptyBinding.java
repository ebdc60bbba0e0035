/*
 * Wraps the empty-state layout of the prescription-template recommendations, a ConstraintLayout
 * holding one ImageView and one message TextView. bind looks up the image first and the message
 * second. It creates the binding through the private constructor only if both are found, and
 * otherwise throws a NullPointerException naming the missing id.
 */
package com.quadevel.eprescription.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

/**
 * Class exposes a {@link #getRoot()} method to provide a reference to the root view.
 */
public final class LayoutMedicineRecommendationPrescriptionTemplateEmptyBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView textViewErrorMessage;

    /**
     * Private, so the only way to obtain an instance is bind, which supplies non-null views.
     */
    private LayoutMedicineRecommendationPrescriptionTemplateEmptyBinding(@NonNull ConstraintLayout rootView,
                                                                         @NonNull ImageView imageView,
                                                                         @NonNull TextView textViewErrorMessage) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.textViewErrorMessage = textViewErrorMessage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The lookups stop at the first child not found, so with both views absent, only the image id
     * is reported.
     */
    @NonNull
    public static LayoutMedicineRecommendationPrescriptionTemplateEmptyBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId:
        {
            // The same R.ViewIds.imageView id is also resolved by the error-state binding, so both
            // layouts use this id name for their image.
            id = R.ViewIds.imageView;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.ViewIds.textViewErrorMessage;
            TextView textViewErrorMessage = ViewBindings.findChildViewById(rootView, id);
            if (textViewErrorMessage == null) {
                break missingId;
            }

            // rootView must be a ConstraintLayout, or this cast throws ClassCastException once
            // both children have been found.
            return new LayoutMedicineRecommendationPrescriptionTemplateEmptyBinding((ConstraintLayout) rootView,
                    imageView, textViewErrorMessage);
        }
        // Uses the id left by the failed step: R.ViewIds.imageView if the first lookup failed, or
        // R.ViewIds.textViewErrorMessage if only the second did.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
