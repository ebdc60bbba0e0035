/*
 * Drives an error panel inside a given FrameLayout. The constructor looks up the child views and
 * wires their clicks. Each show method fills pending message, button-text and image fields and
 * toggles which widgets are visible. It then calls showErrorContainer, which pushes those fields
 * into the views and makes the container visible. Clicks on the primary, try-again, secondary and
 * back views go to one registered callback, and the primary and secondary clicks carry the
 * actionMode of the last show call. The title, description and try-again views are optional: if
 * any of them is missing from the layout, all three are skipped everywhere.
 */
package com.quadevel.androidcommons;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class ErrorView {
    private ErrorViewCallbacks errorViewCallbacks;
    /**
     * Set to 3 by showNoInternetView and to 4 by showSomeThingWentWrongView, then passed unchanged
     * to the primary and secondary callbacks so a listener can tell which screen was showing.
     */
    private int actionMode;
    private Context mContext;
    FrameLayout flErrorContainer;
    ImageView ivErrorBack;
    TextView tvErrorTitle;
    TextView tvHeader;
    ImageView ivError;
    TextView tvCtaDivider;
    TextView tvErrorDesc;
    Button btnTryAgain;
    Button btnPrimary;
    Button btnSecondary;
    TextView tvErrorMsg;
    TextView tvSubErrorMsg;


    /**
     * Pending content that the show methods write and that only showErrorContainer applies to
     * views; values persist between calls, so a show method that does not assign one keeps the
     * previous screen's value.
     */
    private String locationConatinerErrorMsg;
    private String locationContainerSubErrorMsg;
    private String locationContainerButtonText;
    private String locationContainerSecondaryButtonText;
    private int locationContainerDrawableId;

    /**
     * Receives the panel's clicks; every click handler checks for null first, so clicks before
     * setErrorViewCallbacks are dropped.
     */
    public interface ErrorViewCallbacks {
        void onPrimaryButtonClicked(int actionMode);
        void onSecondaryButtonClicked(int actionMode);
        void onErrorBackClicked();
    }

    public ErrorView(Context context, FrameLayout flErrorContainer) {
        this.mContext = context;
        this.flErrorContainer = flErrorContainer;
        bindViews(flErrorContainer);
    }

    /**
     * All lookups search inside the container, and only the title, description and try-again views
     * are later checked for null.
     */
    private void bindViews(FrameLayout flErrorContainer) {
        btnPrimary = flErrorContainer.findViewById(R.id.btn_primary);
        btnSecondary = flErrorContainer.findViewById(R.id.btn_secondary);
        tvCtaDivider = flErrorContainer.findViewById(R.id.cta_divider_tv);
        tvErrorMsg = flErrorContainer.findViewById(R.id.tv_error_msg);
        tvSubErrorMsg = flErrorContainer.findViewById(R.id.tv_sub_error_msg);
        ivError = flErrorContainer.findViewById(R.id.iv_error);
        tvHeader = flErrorContainer.findViewById(R.id.tv_header);
        ivErrorBack = flErrorContainer.findViewById(R.id.iv_back_error);
        tvErrorTitle=flErrorContainer.findViewById(R.id.errorTitle);
        tvErrorDesc=flErrorContainer.findViewById(R.id.errorDesc);
        btnTryAgain=flErrorContainer.findViewById(R.id.btnTryAgain);

        // Primary and try-again both report onPrimaryButtonClicked, and actionMode is read when
        // the click happens, not when the listener is attached.
        btnPrimary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (errorViewCallbacks != null) {
                    errorViewCallbacks.onPrimaryButtonClicked(actionMode);
                }
            }
        });
        if(btnTryAgain != null){
            btnTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (errorViewCallbacks != null) {
                        errorViewCallbacks.onPrimaryButtonClicked(actionMode);
                    }
                }
            });
        }
        btnSecondary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (errorViewCallbacks != null) {
                    errorViewCallbacks.onSecondaryButtonClicked(actionMode);
                }
            }
        });

        ivErrorBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (errorViewCallbacks != null) {
                    errorViewCallbacks.onErrorBackClicked();
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null silences every click.
     */
    public void setErrorViewCallbacks(ErrorViewCallbacks errorViewCallbacks) {
        this.errorViewCallbacks = errorViewCallbacks;
    }


    /**
     * Hides the message, sub message, divider and both action buttons, and shows the title,
     * description and try-again views in their place; those three then receive the message, sub
     * message and button text.
     */
    public void showNoInternetView() {
        actionMode = 3;
        locationConatinerErrorMsg = mContext.getString(R.string.no_internet_title);
        locationContainerSubErrorMsg = mContext.getString(R.string.no_internet_desc);
        locationContainerDrawableId = R.drawable.ic_no_internet_error;
        locationContainerButtonText = mContext.getString(R.string.btn_try_again);
        tvHeader.setText(mContext.getString(R.string.no_internet_tool_bar_text));
        tvSubErrorMsg.setVisibility(View.GONE);
        tvCtaDivider.setVisibility(View.GONE);
        btnSecondary.setVisibility(View.GONE);
        tvErrorMsg.setVisibility(View.GONE);
        btnPrimary.setVisibility(View.GONE);

        // All three must be found; if any is null, none are shown, and the panel offers only the
        // header and image.
        if(tvErrorTitle != null && tvErrorDesc != null && btnTryAgain != null ) {
            tvErrorTitle.setVisibility(View.VISIBLE);
            tvErrorDesc.setVisibility(View.VISIBLE);
            btnTryAgain.setVisibility(View.VISIBLE);
        }
        showErrorContainer();
    }

    /**
     * Clears the header, shows the message and primary button, and hides the no-internet views so
     * switching from that screen does not leave them visible.
     */
    public void showSomeThingWentWrongView() {
        actionMode = 4;
        locationConatinerErrorMsg = mContext.getString(R.string.server_error);
        locationContainerDrawableId = R.drawable.ic_server_error_new;
        locationContainerButtonText = mContext.getString(R.string.try_again);
        tvHeader.setText("");
        tvCtaDivider.setVisibility(View.GONE);
        btnSecondary.setVisibility(View.GONE);
        tvErrorMsg.setVisibility(View.VISIBLE);
        btnPrimary.setVisibility(View.VISIBLE);
        hideNoNetworkViews();
        showErrorContainer();
    }

    /**
     * Hides only the container; the inner views keep their last text and visibility until the next
     * show call resets them.
     */
    public void hideErrorContainer(){
        flErrorContainer.setVisibility(View.GONE);
    }

    public void hideNoNetworkViews() {
        if(tvErrorTitle != null && tvErrorDesc != null && btnTryAgain != null ) {
            tvErrorTitle.setVisibility(View.GONE);
            tvErrorDesc.setVisibility(View.GONE);
            btnTryAgain.setVisibility(View.GONE);
        }
    }


    /**
     * Writes the pending text to both the optional views and the standard views whatever their
     * visibility; the container is made visible last, so it appears already filled.
     */
    public void showErrorContainer() {
        if(tvErrorTitle != null && tvErrorDesc != null && btnTryAgain != null ) {
            tvErrorTitle.setText(locationConatinerErrorMsg);
            tvErrorDesc.setText(locationContainerSubErrorMsg);
            btnTryAgain.setText(locationContainerButtonText);
        }
        tvErrorMsg.setText(locationConatinerErrorMsg);
        btnPrimary.setText(locationContainerButtonText);
        btnSecondary.setText(locationContainerSecondaryButtonText);

        ivError.setImageDrawable(ContextCompat.getDrawable(mContext, locationContainerDrawableId));
        flErrorContainer.setVisibility(View.VISIBLE);
    }
}
