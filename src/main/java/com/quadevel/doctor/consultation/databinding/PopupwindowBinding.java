/*
 * Holds a LinearLayout root returned by getRoot, as the ViewBinding interface requires, plus a
 * public LinearLayout field named popuplayout.
 */
package com.quadevel.doctor.consultation.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PopupwindowBinding implements ViewBinding {
    @NonNull
    private LinearLayout rootView;

    @NonNull
    public LinearLayout popuplayout;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
