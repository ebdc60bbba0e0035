/*
 * Binds the prescription recommendation layout, rooted at a LinearLayout, to seven typed child
 * views. These include an MRWidget, a divider, and a see-more row with its text and drop-down
 * image. Both inflate overloads end in bind, which looks up each child id in field order and
 * passes the results to the private constructor, so any returned binding has all fields set. The
 * first absent id stops the lookups and is reported by resource name in a NullPointerException.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.consultation.R;
import com.quadevel.doctor.consultation.chat.ui.views.MRWidget;

public final class PrescriptionRecommendationViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout btnSeeMoreLayout;

    /**
     * Typed only as View, so a view of any class under the divider id satisfies the lookup.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final ImageView dropDown;

    @NonNull
    public final MRWidget prescriptionWidget;

    @NonNull
    public final RelativeLayout seeMoreLayout;

    @NonNull
    public final TextView tvErxInvalidMessage;

    @NonNull
    public final TextView tvSeeMore;

    /**
     * Private, so instances come only from bind after every child has been found non-null.
     */
    private PrescriptionRecommendationViewBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout btnSeeMoreLayout, @NonNull View divider, @NonNull ImageView dropDown,
            @NonNull MRWidget prescriptionWidget, @NonNull RelativeLayout seeMoreLayout,
            @NonNull TextView tvErxInvalidMessage, @NonNull TextView tvSeeMore) {
        this.rootView = rootView;
        this.btnSeeMoreLayout = btnSeeMoreLayout;
        this.divider = divider;
        this.dropDown = dropDown;
        this.prescriptionWidget = prescriptionWidget;
        this.seeMoreLayout = seeMoreLayout;
        this.tvErxInvalidMessage = tvErxInvalidMessage;
        this.tvSeeMore = tvSeeMore;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PrescriptionRecommendationViewBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root receives no parent layout params and is left for the caller to
        // attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PrescriptionRecommendationViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that the inflated root, not the parent, is returned and can be
        // bound. A non-null parent still lends its layout params to the root.
        View root = inflater.inflate(R.layout.prescription_recommendation_view, parent, false);
        if (attachToParent) {
            // attachToParent true requires a non-null parent, since addView is called on it with
            // no check.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PrescriptionRecommendationViewBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so a missing view can be reported by resource name.
        int id;
        // If prescriptionWidget is absent, the lookups for btnSeeMoreLayout, divider and dropDown
        // have already succeeded, and id holds R.id.prescriptionWidget when the break leaves the
        // block. seeMoreLayout, tvErxInvalidMessage and tvSeeMore are then never searched.
        missingId: {
            id = R.id.btnSeeMoreLayout;
            LinearLayout btnSeeMoreLayout = ViewBindings.findChildViewById(rootView, id);
            if (btnSeeMoreLayout == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.dropDown;
            ImageView dropDown = ViewBindings.findChildViewById(rootView, id);
            if (dropDown == null) {
                break missingId;
            }

            id = R.id.prescriptionWidget;
            MRWidget prescriptionWidget = ViewBindings.findChildViewById(rootView, id);
            if (prescriptionWidget == null) {
                break missingId;
            }

            id = R.id.seeMoreLayout;
            RelativeLayout seeMoreLayout = ViewBindings.findChildViewById(rootView, id);
            if (seeMoreLayout == null) {
                break missingId;
            }

            id = R.id.tvErxInvalidMessage;
            TextView tvErxInvalidMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvErxInvalidMessage == null) {
                break missingId;
            }

            id = R.id.tvSeeMore;
            TextView tvSeeMore = ViewBindings.findChildViewById(rootView, id);
            if (tvSeeMore == null) {
                break missingId;
            }

            // The root is cast only after all seven lookups succeed. A root that is not a
            // LinearLayout throws ClassCastException here instead of the missing-view exception.
            return new PrescriptionRecommendationViewBinding((LinearLayout) rootView, btnSeeMoreLayout, divider,
                    dropDown, prescriptionWidget, seeMoreLayout, tvErxInvalidMessage, tvSeeMore);
        }
        // id is the last value assigned before the break, so the message names the one child that
        // failed, in its package:id/name form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
