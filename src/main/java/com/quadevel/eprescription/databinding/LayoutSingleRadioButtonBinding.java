/*
 * Binds a layout whose root element is a single RadioButton, so the binding holds nothing but that
 * root. inflate creates the view from R.layout.layout_single_radio_button, optionally adds it to a
 * parent and passes it to bind. bind wraps any given view after casting it to RadioButton.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quadevel.eprescription.R;

/**
 * The root view is itself the RadioButton. This binding has no child views.
 */
public final class LayoutSingleRadioButtonBinding implements ViewBinding {
    @NonNull
    private final RadioButton rootView;

    /**
     * Private; instances come only from bind, either directly or through inflate.
     */
    private LayoutSingleRadioButtonBinding(@NonNull RadioButton rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public RadioButton getRoot() {
        return rootView;
    }

    /**
     * When attachToParent is false, parent only influences how the view is inflated, and the
     * caller is responsible for adding the returned root to a hierarchy.
     */
    @NonNull
    public static LayoutSingleRadioButtonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false makes inflate return the RadioButton itself rather
        // than parent. A non-null parent still supplies its LayoutParams to the new view.
        View root = inflater.inflate(R.layout.layout_single_radio_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binds the inflated view whether or not it was attached, so getRoot always returns the
        // RadioButton, never the parent.
        return bind(root);
    }

    @NonNull
    public static LayoutSingleRadioButtonBinding bind(@NonNull View rootView) {
        // No child lookup is needed, so the only check is the cast, which throws
        // ClassCastException if rootView is not a RadioButton.
        return new LayoutSingleRadioButtonBinding((RadioButton) rootView);
    }
}
