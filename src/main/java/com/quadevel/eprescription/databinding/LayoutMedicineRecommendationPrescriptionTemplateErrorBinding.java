/*
 * Wraps the error state of the prescription-template recommendations: a ConstraintLayout holding a
 * retry Button, an ImageView and a message TextView. bind checks the three children in order,
 * button first. It constructs the binding only when all three exist and otherwise throws a
 * NullPointerException naming the first missing id. It shares the image and message ids with the
 * empty-state binding and adds the retry button.
 */
package com.quadevel.eprescription.databinding;

import android.view.View;
import android.widget.Button;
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
public final class LayoutMedicineRecommendationPrescriptionTemplateErrorBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Exposed so that callers can attach their own click handling. This class sets no listener on
     * it.
     */
    @NonNull
    public final Button buttonRetry;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView textViewErrorMessage;

    private LayoutMedicineRecommendationPrescriptionTemplateErrorBinding(@NonNull ConstraintLayout rootView,
                                                                         @NonNull Button buttonRetry,
                                                                         @NonNull ImageView imageView,
                                                                         @NonNull TextView textViewErrorMessage) {
        this.rootView = rootView;
        this.buttonRetry = buttonRetry;
        this.imageView = imageView;
        this.textViewErrorMessage = textViewErrorMessage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Looks up the button before the image and message, so if several views are missing, the
     * button id is the one reported.
     */
    @NonNull
    public static LayoutMedicineRecommendationPrescriptionTemplateErrorBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId:
        {
            // Each step stores the id before searching, so that a break leaves id pointing at the
            // view that was not found.
            id = R.ViewIds.buttonRetry;
            Button buttonRetry = ViewBindings.findChildViewById(rootView, id);
            if (buttonRetry == null) {
                break missingId;
            }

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

            // The root is cast, not looked up. A root that is not a ConstraintLayout fails here
            // with ClassCastException after all three children are found.
            return new LayoutMedicineRecommendationPrescriptionTemplateErrorBinding((ConstraintLayout) rootView,
                    buttonRetry, imageView, textViewErrorMessage);
        }
        // getResourceName turns the failed id into its package:type/entry form for the message,
        // and throws Resources.NotFoundException if the id has no name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
