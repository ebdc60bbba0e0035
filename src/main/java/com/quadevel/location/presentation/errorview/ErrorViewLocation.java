/*
 * Drives one error panel inside a given FrameLayout. Each show method stores actionMode, the
 * message, the button labels and the image id in fields and adjusts some visibilities, then
 * showErrorContainer copies those fields onto the views and reveals the container. All click
 * listeners forward to a single ErrorViewCallbacks, and the three buttons pass the current
 * actionMode so the receiver knows which state was on screen. Fields a show method leaves unset
 * keep the previous state's values, so the order of calls affects what is shown.
 */
package com.quadevel.location.presentation.errorview;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quadevel.location.R;
import com.quadevel.location.presentation.utils.Constants;

public class ErrorViewLocation {

    /**
     * The parent layout itself. Its visibility is what showErrorContainer and hideErrorContainer
     * toggle.
     */
    private FrameLayout flErrorContainer;
    private Button btnPrimary;
    private Button btnSecondary;
    private Button btnBottom;
    private TextView tvErrorMsg;
    private TextView tvHeader;
    /**
     * These four fields are staged by a show method and applied only when showErrorContainer runs.
     */
    private String locationContainerErrorMsg;
    private String locationContainerButtonText;
    private String locationContainerSecondaryButtonText;
    private int locationContainerDrawableId;
    /**
     * Constants code of the state last shown. It is 0 until a show method runs and is reported by
     * the primary, secondary and bottom clicks.
     */
    private int actionMode;
    private Context mContext;
    private ImageView ivError;
    private ImageView ivErrorBack;
    /**
     * May be null. Every listener checks it, so clicks before setErrorViewCallbacks do nothing.
     */
    private ErrorViewCallbacks errorViewCallbacks;
    private TextView tvCtaDivider;
    private TextView tvSubErrorMsg;

    public interface ErrorViewCallbacks {
        void onPrimaryButtonClicked(int actionMode);

        void onSecondaryButtonClicked(int actionMode);

        void onErrorBackClicked();
    }

    /**
     * flParentLayout must already hold every view id that bindViews looks up, because listeners
     * are attached to the results straight away.
     */
    public ErrorViewLocation(Context mContext, FrameLayout flParentLayout) {
        this.mContext = mContext;
        this.flErrorContainer = flParentLayout;
        bindViews(flParentLayout);
    }

    private void bindViews(FrameLayout flParentLayout) {
        // Each lookup must find its view, because the listeners below are set on these results
        // with no null check.
        btnPrimary = flParentLayout.findViewById(R.id.btn_primary);
        btnSecondary = flParentLayout.findViewById(R.id.btn_secondary);
        btnBottom = flParentLayout.findViewById(R.id.btn_bottom);
        tvCtaDivider = flParentLayout.findViewById(R.id.cta_divider_tv);
        tvErrorMsg = flParentLayout.findViewById(R.id.tv_error_msg);
        tvSubErrorMsg = flParentLayout.findViewById(R.id.tv_sub_error_msg);
        ivError = flParentLayout.findViewById(R.id.iv_error);
        tvHeader = flParentLayout.findViewById(R.id.tv_header);
        ivErrorBack = flParentLayout.findViewById(R.id.iv_back_error);

        btnPrimary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (errorViewCallbacks != null) {
                    errorViewCallbacks.onPrimaryButtonClicked(actionMode);
                }
            }
        });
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

        // Reports the same primary callback as btnPrimary. showErrorContainer makes exactly one of
        // the two visible, depending on actionMode.
        btnBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (errorViewCallbacks != null) {
                    errorViewCallbacks.onPrimaryButtonClicked(actionMode);
                }
            }
        });


    }

    /**
     * Replaces any earlier callbacks. Passing null makes all clicks do nothing.
     */
    public void setErrorViewCallbacks(ErrorViewCallbacks mErrorViewCallbacks) {
        this.errorViewCallbacks = mErrorViewCallbacks;
    }

    /**
     * shows the no internet view on the screen
     */
    public void showNoInternetView() {
        // The secondary label is not set here, but the secondary button and divider are hidden, so
        // an older label is never visible in this state.
        actionMode = Constants.ACTION_NETWORK_RETRY;
        locationContainerErrorMsg = mContext.getString(R.string.no_internet_msg);
        locationContainerDrawableId = R.drawable.ic_no_internet_error;
        locationContainerButtonText = mContext.getString(R.string.no_internet_connection_button_text);
        tvHeader.setText(mContext.getString(R.string.no_internet_header));
        tvSubErrorMsg.setVisibility(View.GONE);
        tvCtaDivider.setVisibility(View.GONE);
        btnSecondary.setVisibility(View.GONE);
        showErrorContainer();
    }

    /**
     * shows the location access permission view on the screen
     */
    public void showLocationAccessPermissionView() {
        // Sets the secondary label and shows the divider and secondary button, so this state
        // offers two actions. A primary click reports ACTION_REQUEST_PERMISSION.
        actionMode = Constants.ACTION_REQUEST_PERMISSION;
        locationContainerErrorMsg = mContext.getString(R.string.location_permission_msg);
        locationContainerButtonText = mContext.getString(R.string.enable_location_text);
        locationContainerDrawableId = R.drawable.ic_enable_gps;
        tvHeader.setText(mContext.getString(R.string.location_permission_header));
        locationContainerSecondaryButtonText = mContext.getString(R.string.choose_address);
        tvCtaDivider.setVisibility(View.VISIBLE);
        btnSecondary.setVisibility(View.VISIBLE);
        tvSubErrorMsg.setVisibility(View.GONE);
        showErrorContainer();
    }

    public void showEnableLocationView() {
        // Shows the same texts, image and visibilities as showLocationAccessPermissionView. Only
        // actionMode differs, which is how the callback receiver tells the two states apart.
        actionMode = Constants.ACTION_REQUEST_ENABLE_LOCATION;
        locationContainerErrorMsg = mContext.getString(R.string.location_permission_msg);
        locationContainerButtonText = mContext.getString(R.string.enable_location_text);
        locationContainerDrawableId = R.drawable.ic_enable_gps;
        tvHeader.setText(mContext.getString(R.string.location_permission_header));
        locationContainerSecondaryButtonText = mContext.getString(R.string.choose_address);
        tvCtaDivider.setVisibility(View.VISIBLE);
        btnSecondary.setVisibility(View.VISIBLE);
        tvSubErrorMsg.setVisibility(View.GONE);
        showErrorContainer();
    }

    /**
     * shows the go to location settings page view on the screen
     */
    public void showGotoLocationSettingsPage() {
        // Differs from the permission view only in actionMode and the primary button label.
        actionMode = Constants.ACTION_GOTO_SETTINGS_PAGE;
        locationContainerErrorMsg = mContext.getString(R.string.location_permission_msg);
        locationContainerButtonText = mContext.getString(R.string.permission_go_to_settings);
        locationContainerDrawableId = R.drawable.ic_enable_gps;
        tvHeader.setText(mContext.getString(R.string.location_permission_header));
        locationContainerSecondaryButtonText = mContext.getString(R.string.choose_address);
        tvCtaDivider.setVisibility(View.VISIBLE);
        btnSecondary.setVisibility(View.VISIBLE);
        tvSubErrorMsg.setVisibility(View.GONE);
        showErrorContainer();
    }

    /**
     * shows the something went wrong view on the screen
     */
    public void showSomeThingWentWrongView() {
        // The header is emptied rather than hidden. Unlike the other states, this one leaves
        // tvSubErrorMsg's visibility as it was.
        actionMode = Constants.ACTION_SOMETHING_WENT_WRONG_RETRY;
        locationContainerErrorMsg = mContext.getString(R.string.server_error);
        locationContainerDrawableId = R.drawable.ic_server_error_new;
        locationContainerButtonText = mContext.getString(R.string.try_again);
        tvHeader.setText("");
        tvCtaDivider.setVisibility(View.GONE);
        btnSecondary.setVisibility(View.GONE);
        showErrorContainer();
    }


    /**
     * shows the error view container
     */
    public void showErrorContainer() {
        // Copies the staged fields onto the views, so a show method must have set them first.
        // Because it is public, it can also redraw the last state.
        tvErrorMsg.setText(locationContainerErrorMsg);
        btnPrimary.setText(locationContainerButtonText);
        btnBottom.setText(locationContainerButtonText);
        btnSecondary.setText(locationContainerSecondaryButtonText);
        // For ACTION_DETECT_CURRENT_LOCATION, btnBottom shows and btnPrimary hides. Every other
        // actionMode gets the reverse.
        btnPrimary.setVisibility(actionMode == Constants.ACTION_DETECT_CURRENT_LOCATION ? View.GONE : View.VISIBLE);
        btnBottom.setVisibility(actionMode == Constants.ACTION_DETECT_CURRENT_LOCATION ? View.VISIBLE : View.GONE);
        ivError.setImageDrawable(ContextCompat.getDrawable(mContext, locationContainerDrawableId));
        // The container is revealed last, after all its child views have their content.
        flErrorContainer.setVisibility(View.VISIBLE);
    }


    /**
     * hides the error view container
     */
    public void hideErrorContainer() {
        // Only hides the container. Fields and view contents stay, so a later showErrorContainer
        // brings back the same state.
        flErrorContainer.setVisibility(View.GONE);
    }


    /**
     * used to show location error msg and ui related to it
     */
    public void showFailedToDetectLocationError() {
        // This is the only state that hides btnPrimary and shows btnBottom. showErrorContainer
        // switches them back for every other state.
        actionMode = Constants.ACTION_DETECT_CURRENT_LOCATION;
        locationContainerErrorMsg = mContext.getString(R.string.location_not_detected_error_msg);
        locationContainerButtonText = mContext.getString(R.string.try_again);
        locationContainerDrawableId = R.drawable.ic_address_not_found;
        // Uses the same secondary label as the location permission states.
        locationContainerSecondaryButtonText = mContext.getString(R.string.choose_address);
        tvHeader.setText(mContext.getString(R.string.location_not_detected_header));
        tvCtaDivider.setVisibility(View.VISIBLE);
        btnSecondary.setVisibility(View.VISIBLE);
        // showErrorContainer sets these two visibilities the same way again for this actionMode.
        btnBottom.setVisibility(View.VISIBLE);
        btnPrimary.setVisibility(View.GONE);
        tvSubErrorMsg.setVisibility(View.GONE);
        showErrorContainer();
    }
}
