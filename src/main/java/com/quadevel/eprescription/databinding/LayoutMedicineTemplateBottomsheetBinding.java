/*
 * Holds typed references to the views of a medicine-template bottom sheet rooted at a
 * ConstraintLayout: a confirm Button, a close icon, a RadioGroup inside a ScrollView, a title and
 * three plain Views. Its fields are public and not final, and getRoot returns rootView as
 * currently assigned.
 */
package com.quadevel.eprescription.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutMedicineTemplateBottomsheetBinding implements ViewBinding {
    @NonNull
    private ConstraintLayout rootView;

    @NonNull
    public Button buttonOk;

    @NonNull
    public ImageView icCloseBtn;

    @NonNull
    public RadioGroup radioGrpParent;

    @NonNull
    public ScrollView scrollView;

    @NonNull
    public TextView tvTitle;

    @NonNull
    public View viewDivider;

    @NonNull
    public View viewHook;

    @NonNull
    public View viewWhiteContainer;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
