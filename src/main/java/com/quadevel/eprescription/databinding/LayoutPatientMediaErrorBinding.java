/*
 * Holds references to a patient-media error view rooted at a RelativeLayout, with an error image,
 * a retry image and an error message. The fields are public and mutable, and getRoot returns
 * rootView.
 */
package com.quadevel.eprescription.databinding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutPatientMediaErrorBinding implements ViewBinding {
    @NonNull
    private RelativeLayout rootView;

    @NonNull
    public ImageView imgErrorMedia;

    @NonNull
    public ImageView imgMediaRetry;

    @NonNull
    public TextView tvErrorMedia;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
