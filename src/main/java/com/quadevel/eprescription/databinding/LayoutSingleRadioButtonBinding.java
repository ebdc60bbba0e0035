package com.quadevel.eprescription.databinding;

import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * The root view is itself the RadioButton. This binding has no child views and no bind method.
 */
public final class LayoutSingleRadioButtonBinding implements ViewBinding {
    @NonNull
    private RadioButton rootView;

    @NonNull
    @Override
    public RadioButton getRoot() {
        return rootView;
    }
}
