/*
 * Exposes a ConstraintLayout root through getRoot and public fields for a reason icon, the reason
 * text, an EditText for another reason, and a TextView for that entry's error.
 */
package com.quadevel.doctor.consultation.databinding;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ReasonItemBinding implements ViewBinding {
    @NonNull
    private ConstraintLayout rootView;

    @NonNull
    public TextView otherReasonErrorTextView;

    @NonNull
    public EditText otherReasonTextBox;

    @NonNull
    public ImageView reasonIcon;

    @NonNull
    public TextView reasonText;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
