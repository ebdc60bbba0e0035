/*
 * Shows error snackbars on classic Android views and reports each shown error as a page-view
 * telemetry event. showSnackBar sends the telemetry through trackError first. It then builds the
 * Snackbar, wires the optional action and the dismiss callback, applies gravity, margins and
 * animation with applyLayoutParams, and shows it. trackError is public so that the Compose path
 * can report the same event. SnackBarAttributes holds all of the data, and SnackBarCallback is the
 * way results come back to the caller.
 */
package com.quadevel.androidcommons.utils

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.analytics.Attrs
import com.quadevel.androidcommons.application.AndroidCommons
import com.quadevel.androidcommons.compose.view.ErrorCategory
import com.quadevel.androidcommons.compose.view.ErrorTypeEvent
import com.quadevel.androidcommons.extensions.dpToPx
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins
import java.util.HashMap

object ErrorSnackBar : ErrorSnackBarCompose {

    const val GRAVITY_TOP = Gravity.TOP
    const val GRAVITY_BOTTOM = Gravity.BOTTOM

    /**
     * duration is handed straight to Snackbar.make as milliseconds. Any gravity other than
     * Gravity.TOP is treated as bottom placement. The margin values are in dp and are converted to
     * pixels when the bar is laid out.
     */
    data class SnackBarAttributes(
        val userShownMessage: String,
        val source: String,
        val errorCode: Int? = null,
        val errorMessage: String? = null,
        val errorCategory: ErrorCategory,
        val errorScreenType: ErrorTypeEvent? = null,
        val gravity: Int = GRAVITY_BOTTOM,
        val duration: Int = 5000,
        val actionText: String? = null,
        val actionTextColor: Int? = null,
        val horizontalMarginDp: Int? = null,
        val verticalMarginDp: Int? = null
    )

    /**
     * On the View path, clicking the action calls onAction, and then onDismiss also runs, because
     * the action click dismisses the bar.
     */
    interface SnackBarCallback {
        fun onAction()
        fun onDismiss()
    }

    /**
     * Internal helper to apply gravity and margins to a Snackbar's layout parameters.
     */
    private fun applyLayoutParams(snackbar: Snackbar, attributes: SnackBarAttributes) {
        val view = snackbar.view
        val params = view.layoutParams
        val context = view.context

        // Remove default Snackbar margins if we're at the bottom
        if (attributes.gravity == Gravity.BOTTOM && params is ViewGroup.MarginLayoutParams) {
            params.setMargins(0, 0, 0, 0)
        }

        // Apply Gravity and specific animations based on position
        if (attributes.gravity == Gravity.TOP) {
            // Only Coordinator and Frame layout params carry a gravity. With any other parent the
            // position stays as it is, but the fade and slide-in animation still run.
            when (params) {
                is CoordinatorLayout.LayoutParams -> params.gravity = Gravity.TOP
                is FrameLayout.LayoutParams -> params.gravity = Gravity.TOP
                else -> { /* No-op */ }
            }
            // Fade mode turns off the built-in slide-up entrance, and the slide_in_snack_bar
            // resource animation is started on the view instead.
            snackbar.animationMode = BaseTransientBottomBar.ANIMATION_MODE_FADE
            view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_snack_bar))
        } else {
            when (params) {
                is CoordinatorLayout.LayoutParams -> params.gravity = Gravity.BOTTOM
                is FrameLayout.LayoutParams -> params.gravity = Gravity.BOTTOM
                else -> {}
            }
        }

        // Apply Margins if the layout supports it
        if (params is ViewGroup.MarginLayoutParams) {
            // Horizontal Margins (Left & Right)
            attributes.horizontalMarginDp?.let { dp ->
                val pixels = dp.dpToPx(context)
                params.leftMargin = pixels
                params.rightMargin = pixels
            }

            // Vertical Margins (Top or Bottom based on Gravity)
            attributes.verticalMarginDp?.let { dp ->
                val pixels = dp.dpToPx(context)
                // The vertical margin is applied to whichever edge the bar is anchored to, so
                // bottom placement gets a bottom margin.
                if (attributes.gravity == Gravity.TOP) {
                    params.topMargin = pixels
                } else {
                    params.bottomMargin = pixels
                }
            }
        }

        // Assigning the params back makes the view request a new layout, so the changed gravity
        // and margins take effect.
        view.layoutParams = params
    }

    /**
     * Displays a Snackbar with common error styling and tracks the error via Nias.
     */
    @JvmStatic
    @JvmOverloads
    fun showSnackBar(
        rootView: View,
        attributes: SnackBarAttributes,
        callback: SnackBarCallback? = null
    ) {
        val context = rootView.context
        // Telemetry is sent before the bar is built, so every call is reported whether or not the
        // user ends up seeing the bar.
        trackError(context, attributes)

        val snackbar = Snackbar.make(
            rootView,
            attributes.userShownMessage,
            attributes.duration
        )

        // When actionText is null no button is added, and onAction can never fire from this path.
        attributes.actionText?.let { actionText ->
            snackbar.setAction(actionText) {
                invokeActionCallback(callback, it)
            }
        }

        attributes.actionTextColor?.let { color ->
            snackbar.setActionTextColor(color)
        }

        // This fires on every kind of dismissal: timeout, swipe, action click, or replacement by
        // another snackbar.
        snackbar.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                super.onDismissed(transientBottomBar, event)
                callback?.onDismiss()
            }
        })

        // Layout is applied before show() so the bar appears at its final position with its
        // margins in place.
        applyLayoutParams(snackbar, attributes)
        snackbar.show()
    }

    private fun invokeActionCallback(callback: SnackBarCallback?, view: View) {
        callback?.onAction()
    }

    /**
     * Tracks error telemetry events to CleverTap.
     */
    @JvmStatic
    fun trackError(context: Context, attributes: SnackBarAttributes) {
        // When offline, the reported message is the no-internet string. When online, it is
        // errorMessage, falling back to server_error. userShownMessage is not reported here.
        val userShownMessage =
            if (!ConnectivityUtils.isNetworkAvailable(context)) {
                ContextCompat.getString(
                    AndroidCommons.getInstance().getContext(),
                    R.string.error_message_no_internet_connection
                )
            } else {
                attributes.errorMessage ?: context.getString(R.string.server_error)
            }

        // For example, offline gives "no_internet_view". Online with no errorScreenType gives
        // "common_error_screen", and otherwise the enum name is lowercased.
        val errorScreenType = if (!ConnectivityUtils.isNetworkAvailable(context)) {
            "No_Internet_View".lowercase()
        } else {
            attributes.errorScreenType?.name?.lowercase() ?: "Common_Error_Screen".lowercase()
        }

        val payload = HashMap<String, Any>()
        payload[Attrs.ERROR_CATEGORY] = attributes.errorCategory.name
        payload[Attrs.PAGESCREEN_NAME] = Attrs.ERROR_SCREEN
        payload[Attrs.SOURCE] = attributes.source
        payload[Attrs.ERRORSCREEN_TYPE] = errorScreenType
        // A missing error code is recorded as the string "-1".
        payload[Attrs.ERROR_CODE] = attributes.errorCode?.toString() ?: "-1"
        payload[Attrs.ERRORSCREEN_MESSAGE] = "[GenericSnackBar] $userShownMessage"

        // The event is sent only to the CleverTap plugin.
        Nias.trackNamedEvent(
            Attrs.PAGESCREEN_VIEW,
            payload,
            NiasUtils.toPluginList(Plugins.CLEVERTAP)
        )
    }
}
