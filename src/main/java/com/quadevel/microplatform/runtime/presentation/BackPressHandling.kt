package com.quadevel.microplatform.runtime.presentation

import com.quadevel.microplatform.runtime.MicroAppWebViewHost

/**
 * Lets the web view handle the back press first. If it could not, the screen is finished
 * and, for the assessment detail app, the back button click is tracked.
 */
internal fun handleBackPress(
    webViewHost: MicroAppWebViewHost,
    appId: String,
    onFinish: () -> Unit,
    trackFormRecapBackButtonClick: () -> Unit
): Boolean {
    val handled = webViewHost.goBack()
    if (!handled) {
        onFinish()
        if (appId == "com.quadevel.assessment.detail") {
            trackFormRecapBackButtonClick()
        }
    }
    // False means the screen was finished instead.
    return handled
}

internal fun isEnabledAndEqual(
    isEnabled: Boolean,
    first: String?,
    second: String?
): Boolean {
    // Two nulls compare equal, so this returns true when enabled and both values are null.
    return isEnabled && first == second
}
