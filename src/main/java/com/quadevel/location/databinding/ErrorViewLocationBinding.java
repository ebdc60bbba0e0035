/*
 * Holds typed references to the views of the location error screen: a toolbar with a back icon, an
 * error image, a header and two message lines, and three buttons with a divider text between them.
 */
package com.quadevel.location.databinding;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ErrorViewLocationBinding implements ViewBinding {
    /**
     * Kept private and reached only through getRoot, which returns it as a RelativeLayout so
     * callers need no cast.
     */
    @NonNull
    private RelativeLayout rootView;

    @NonNull
    public Button btnBottom;

    @NonNull
    public Button btnPrimary;

    @NonNull
    public Button btnSecondary;

    @NonNull
    public TextView ctaDividerTv;

    @NonNull
    public LinearLayout errorViewToolBar;

    @NonNull
    public FrameLayout imageParent;

    @NonNull
    public ImageView ivBackError;

    @NonNull
    public ImageView ivError;

    @NonNull
    public TextView tvErrorMsg;

    @NonNull
    public TextView tvHeader;

    @NonNull
    public TextView tvSubErrorMsg;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
