package com.quadevel.androidcommons.webView

import android.content.Context
import android.util.AttributeSet
import android.view.ActionMode
import android.webkit.WebView

/**
 * WebView that wraps the callback passed to `startActionMode` with
 * [ResourceSafeActionModeCallback], so that resource-lookup failures in the
 * action-mode callback do not crash the app.
 */
open class SafeActionModeWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle,
) : WebView(context, attrs, defStyleAttr) {

    /**
     * A null callback is passed on as null, not wrapped.
     */
    override fun startActionMode(callback: ActionMode.Callback?, type: Int): ActionMode? {
        val safeCallback = callback
            ?.let { ResourceSafeActionModeCallback(it) }
        // Only the callback changes and type is kept, so floating and primary modes both get the
        // wrapper.
        return super.startActionMode(safeCallback, type)
    }
}
