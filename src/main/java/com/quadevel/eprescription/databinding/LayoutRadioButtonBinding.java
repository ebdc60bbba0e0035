/*
 * Holds references to a custom radio-style quantity row rooted at a LinearLayout, with left and
 * right images, an editable center label, a spinner and a package label. The fields are public and
 * non-final, and getRoot returns rootView as it stands.
 */
package com.quadevel.eprescription.databinding;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

public final class LayoutRadioButtonBinding implements ViewBinding {
    @NonNull
    private LinearLayout rootView;

    @NonNull
    public EditText etCenterLabel;

    @NonNull
    public LinearLayout quantityContainer;

    /**
     * An ImageView, not a RadioButton, so any checked state it shows must be handled by the code
     * that uses it.
     */
    @NonNull
    public ImageView rightRadioButton;

    @NonNull
    public AppCompatSpinner spinnerCustom;

    @NonNull
    public AppCompatTextView tvPackage;

    @NonNull
    public ImageView imgLeftRadioButton;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
