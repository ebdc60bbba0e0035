/*
 * Wraps the inflated address-manager layout, whose root view is a FrameLayout that also serves as
 * the error container. Both inflate overloads end in bind, or a caller can pass an already
 * inflated root straight to bind. getRoot then returns that same root view.
 */
package com.quadevel.location.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quadevel.location.R;

public final class ActivityHdGenericAddressManagerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout errorContainer;

    private ActivityHdGenericAddressManagerBinding(@NonNull FrameLayout rootView,
                                                   @NonNull FrameLayout errorContainer) {
        this.rootView = rootView;
        this.errorContainer = errorContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityHdGenericAddressManagerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHdGenericAddressManagerBinding inflate(@NonNull LayoutInflater inflater,
                                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the view itself; when attachToParent is true, the root is
        // added to parent afterwards, so parent must then be non-null.
        View root = inflater.inflate(R.layout.activity_hd_generic_address_manager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityHdGenericAddressManagerBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root is itself the error container, so both fields refer to the same view; a root
        // that is not a FrameLayout fails this cast with a ClassCastException.
        FrameLayout errorContainer = (FrameLayout) rootView;

        return new ActivityHdGenericAddressManagerBinding((FrameLayout) rootView, errorContainer);
    }
}
