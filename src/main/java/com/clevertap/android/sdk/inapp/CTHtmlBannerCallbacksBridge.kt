/*
 * Relays overlay callbacks for one notification to the in-app listener. Swipe dismissal and URL
 * opens are turned into actions and sent through O4. O4 keeps the extras the listener returns and
 * calls l() on the overlay. P0 later passes those extras to z3 and clears them.
 */
package com.clevertap.android.sdk.inapp

import android.os.Bundle
import com.clevertap.android.sdk.CleverTapInstanceConfig

internal class CTHtmlBannerCallbacksBridge(
    private val notification: CTInAppNotification,
    private val config: CleverTapInstanceConfig,
    private val inAppListener: InAppListener
): CTInAppHtmlBannerOverlay.Callbacks, InAppDisplayListener {

    /**
     * Stays null until a() is called, and every overlay call is skipped while it is null.
     */
    private var overlay: CTInAppHtmlBannerOverlay? = null
    private var extras: Bundle? = null

    // Sets the overlay that this bridge reports back to.
    fun a(overlay: CTInAppHtmlBannerOverlay?) {
        this.overlay = overlay
    }

    override fun x2() {
        inAppListener.f3(notification, null)
    }

    // Resolves the action and forwards it to the listener; the returned extras are kept for P0.
    override fun O4(action: CTInAppAction, s: String?, bundle: Bundle?) {
        val parsed = InAppActionParser.a(action, s, bundle, config)
        // A null third value from the parser is sent as an empty string.
        extras = inAppListener.E3(
            notification,
            parsed.a(),
            parsed.c() ?: "",
            parsed.b(),
            overlay?.r()
        )
        overlay?.l()
    }

    override fun P0() {
        inAppListener.z3(notification, extras)
        // Cleared so that a later P0 with no new action sends null extras.
        extras = null
    }

    override fun g5() {
        // Swipe dismissal goes through O4 as the action built by CREATOR.a(), with a fixed label
        // and no bundle.
        O4(CTInAppAction.CREATOR.a(), "Swipe to Dismiss", null)
    }

    override fun m4(bundle: Bundle?) {
        // Replaces any extras that O4 kept, so the next P0 forwards this bundle instead.
        this.extras = bundle
        overlay?.l()
    }

    override fun w(url: String) {
        val action = CTInAppAction.CREATOR.d(url)
        O4(action, null, null)
    }
}
