/*
 * Exposes page-callable methods to a WebView. callToNative hands the raw request string to
 * BridgeInternal.processRequest only when isOriginTrusted returns true, and otherwise logs a
 * warning. showToast only writes its argument to the debug log.
 */
package com.quadevel.microplatform.runtime.bridge

import android.webkit.JavascriptInterface
import timber.log.Timber

internal class JsToNativeBridge(private val bridgeInternal: BridgeInternal, private val isOriginTrusted: () -> Boolean) {

    @JavascriptInterface
    fun callToNative(request: String) {
        if (!isOriginTrusted()) {
            Timber.w("JSToNativeBridge: dropped request from untrusted page")
            return
        }
        bridgeInternal.processRequest(request)
    }

    @JavascriptInterface
    fun showToast(request: String) {
        Timber.d(request)
    }
}
