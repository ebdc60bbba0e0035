/*
 * Passes each Bundle from the interaction manager's alert flow straight to the host activity's
 * applyWebViewBundle while observe keeps collecting.
 */
package com.quadevel.microplatform.runtime.presentation

import android.os.Bundle

import com.quadevel.microplatform.utils.MicroAppInteractionManager

internal class WebViewBundleObserver(private val activity: MicroAppHostActivity) {
    suspend fun observe() {
        MicroAppInteractionManager.alertEvent.collect(::handleWebViewBundle)
    }

    private fun handleWebViewBundle(bundle: Bundle) {
        activity.applyWebViewBundle(bundle)
    }
}
