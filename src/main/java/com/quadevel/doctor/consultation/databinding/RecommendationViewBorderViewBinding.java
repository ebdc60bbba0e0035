/*
 * Binds the recommendation_view_border_view layout, rooted at a ConstraintLayout, to twelve typed
 * children. These are a header container, a content FrameLayout, three buttons, a ComposeView
 * below them, two images and four TextViews. Both construction paths run through bind. bind
 * searches for each id in field order and passes every found view to the private constructor, so a
 * returned binding never holds a null field. The first id not found halts the search and is
 * reported by resource name in a NullPointerException.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.consultation.R;

public final class RecommendationViewBorderViewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * A ComposeView hosts Jetpack Compose content inside this view-based layout. bind only checks
     * that it exists and sets no content on it.
     */
    @NonNull
    public final ComposeView composeBelowCta;

    @NonNull
    public final FrameLayout contentContainer;

    @NonNull
    public final Button ctaButton;

    @NonNull
    public final Button ctaReview;

    @NonNull
    public final Button ctaViewDetailButton;

    /**
     * Shares the root's ConstraintLayout type but is a separate child found under
     * header_container. findChildViewById searches among the root's children, so it does not
     * return the root itself.
     */
    @NonNull
    public final ConstraintLayout headerContainer;

    @NonNull
    public final ImageView ivCheckbox;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final TextView tvCreatedBy;

    @NonNull
    public final TextView tvRecommendationState;

    @NonNull
    public final TextView tvRecommendationTitle;

    @NonNull
    public final TextView tvReview;

    /**
     * Private, so instances arise only from bind, after all twelve children have been found.
     */
    private RecommendationViewBorderViewBinding(@NonNull ConstraintLayout rootView,
            @NonNull ComposeView composeBelowCta, @NonNull FrameLayout contentContainer, @NonNull Button ctaButton,
            @NonNull Button ctaReview, @NonNull Button ctaViewDetailButton,
            @NonNull ConstraintLayout headerContainer, @NonNull ImageView ivCheckbox, @NonNull ImageView ivIcon,
            @NonNull TextView tvCreatedBy, @NonNull TextView tvRecommendationState,
            @NonNull TextView tvRecommendationTitle, @NonNull TextView tvReview) {
        this.rootView = rootView;
        this.composeBelowCta = composeBelowCta;
        this.contentContainer = contentContainer;
        this.ctaButton = ctaButton;
        this.ctaReview = ctaReview;
        this.ctaViewDetailButton = ctaViewDetailButton;
        this.headerContainer = headerContainer;
        this.ivCheckbox = ivCheckbox;
        this.ivIcon = ivIcon;
        this.tvCreatedBy = tvCreatedBy;
        this.tvRecommendationState = tvRecommendationState;
        this.tvRecommendationTitle = tvRecommendationTitle;
        this.tvReview = tvReview;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecommendationViewBorderViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the call returns the inflated root for bind. A non-null parent
        // still supplies layout params to it.
        View root = inflater.inflate(R.layout.recommendation_view_border_view, parent, false);
        if (attachToParent) {
            // Runs only when attachToParent is true, which then needs a non-null parent, since
            // addView is called on it directly.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecommendationViewBorderViewBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so a missing view can be reported by resource name.
        int id;
        // Worked case: if ctaReview is absent, composeBelowCta, contentContainer and ctaButton are
        // already found. The break leaves id equal to R.id.ctaReview, and the remaining eight
        // lookups are skipped.
        missingId: {
            id = R.id.composeBelowCta;
            ComposeView composeBelowCta = ViewBindings.findChildViewById(rootView, id);
            if (composeBelowCta == null) {
                break missingId;
            }

            id = R.id.contentContainer;
            FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
            if (contentContainer == null) {
                break missingId;
            }

            id = R.id.ctaButton;
            Button ctaButton = ViewBindings.findChildViewById(rootView, id);
            if (ctaButton == null) {
                break missingId;
            }

            id = R.id.ctaReview;
            Button ctaReview = ViewBindings.findChildViewById(rootView, id);
            if (ctaReview == null) {
                break missingId;
            }

            id = R.id.ctaViewDetailButton;
            Button ctaViewDetailButton = ViewBindings.findChildViewById(rootView, id);
            if (ctaViewDetailButton == null) {
                break missingId;
            }

            id = R.id.header_container;
            ConstraintLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
            if (headerContainer == null) {
                break missingId;
            }

            id = R.id.ivCheckbox;
            ImageView ivCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (ivCheckbox == null) {
                break missingId;
            }

            id = R.id.ivIcon;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.tvCreatedBy;
            TextView tvCreatedBy = ViewBindings.findChildViewById(rootView, id);
            if (tvCreatedBy == null) {
                break missingId;
            }

            id = R.id.tvRecommendationState;
            TextView tvRecommendationState = ViewBindings.findChildViewById(rootView, id);
            if (tvRecommendationState == null) {
                break missingId;
            }

            id = R.id.tvRecommendationTitle;
            TextView tvRecommendationTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvRecommendationTitle == null) {
                break missingId;
            }

            id = R.id.tvReview;
            TextView tvReview = ViewBindings.findChildViewById(rootView, id);
            if (tvReview == null) {
                break missingId;
            }

            // The root is cast only once all twelve children exist. A root that is not a
            // ConstraintLayout then throws ClassCastException here rather than the missing-view
            // exception.
            return new RecommendationViewBorderViewBinding((ConstraintLayout) rootView, composeBelowCta,
                    contentContainer, ctaButton, ctaReview, ctaViewDetailButton, headerContainer, ivCheckbox, ivIcon,
                    tvCreatedBy, tvRecommendationState, tvRecommendationTitle, tvReview);
        }
        // Translates the failing id, such as R.id.header_container, into its package:id/name form
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Unchecked, so inflate and bind declare nothing. A layout missing any of the twelve views
        // fails immediately at bind time.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
