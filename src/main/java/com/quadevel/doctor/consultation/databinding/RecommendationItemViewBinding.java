/*
 * Binds the recommendation_item_view layout, whose LinearLayout root doubles as the container
 * field, to an image and a title. Only the three-argument inflate is offered, and it hands the
 * inflated root to bind. bind looks up the two children by id and builds the binding through the
 * private constructor. A missing child raises a NullPointerException naming its id.
 */
package com.quadevel.doctor.consultation.databinding;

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

import com.quadevel.doctor.consultation.R;

public final class RecommendationItemViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final ImageView ivRecommendationImage;

    @NonNull
    public final TextView tvTitle;

    private RecommendationItemViewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
            @NonNull ImageView ivRecommendationImage, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.container = container;
        this.ivRecommendationImage = ivRecommendationImage;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecommendationItemViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the inflated view itself comes back to be bound. A non-null
        // parent still gives it layout params.
        View root = inflater.inflate(R.layout.recommendation_item_view, parent, false);
        if (attachToParent) {
            // attachToParent true needs a non-null parent, because addView is called on it
            // unchecked.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The container cast runs before any lookup, so a root that is not a LinearLayout fails with
     * ClassCastException ahead of any missing-id check. container and the constructor's root
     * argument end up as the same object.
     */
    @NonNull
    public static RecommendationItemViewBinding bind(@NonNull View rootView) {
        // The root view itself is the container.
        LinearLayout container = (LinearLayout) rootView;

        int id;
        // If ivRecommendationImage is absent, the break leaves id at R.id.ivRecommendationImage
        // and tvTitle is never searched. Only a found image leads on to the tvTitle lookup.
        missingId: {
            id = R.id.ivRecommendationImage;
            ImageView ivRecommendationImage = ViewBindings.findChildViewById(rootView, id);
            if (ivRecommendationImage == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            return new RecommendationItemViewBinding((LinearLayout) rootView, container, ivRecommendationImage,
                    tvTitle);
        }
        // Looked up from the last id assigned, so the message names whichever of the two children
        // was missing first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
