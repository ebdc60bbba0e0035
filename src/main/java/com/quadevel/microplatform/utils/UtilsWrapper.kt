/*
 * Forwards a URL check to WebViewUrlGuard and turns on WebView remote debugging.
 */
package com.quadevel.microplatform.utils

import android.content.Context
import android.webkit.WebView
import com.quadevel.androidcommons.webView.WebViewUrlGuard

class UtilsWrapper {
    fun isUrlAllowed(context: Context, url: String?): Boolean {
        return WebViewUrlGuard.openExternally(context, url)
    }
    
    /**
     * The setting is static and applies to every WebView in the app process.
     */
    fun enableWebViewDebugging() {
        WebView.setWebContentsDebuggingEnabled(true)
    }
}
