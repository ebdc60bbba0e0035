/*
 * Hosts a WebView inside Compose and draws a loading indicator over it while a shared boolean
 * state is true. That state starts as true, is remembered across recompositions, and is handed to
 * GenericWebViewClient, which sets it to false through updateShowLoader when a page finishes or
 * fails. The factory builds and configures the WebView once, and the update block loads
 * attributes.url.
 */
package com.quadevel.androidcommons.compose.view

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.quadevel.androidcommons.data.GenericWebViewAttributes
import com.quadevel.designsystem.utils.AVLoadingIndicatorViewCompose

@SuppressLint("SetJavaScriptEnabled")
@Composable
fun GenericWebViewScreen(
    modifier: Modifier = Modifier,
    genericWebViewAttributes: GenericWebViewAttributes
) {
    val showLoader = remember { mutableStateOf(true) }

    Box(
        contentAlignment = Alignment.Center
    ) {
        // The factory runs once for each view instance. The update block runs after creation and
        // may run again on later recompositions, and each run issues a fresh loadUrl.
        AndroidView(
            factory = { context ->
                createWebView(
                    attributes = genericWebViewAttributes,
                    showLoader = showLoader,
                    context = context
                )
            },
            modifier = modifier.fillMaxWidth(),
            update = { loadAttributesUrl(genericWebViewAttributes, it) }
        )
        // Reading the state here makes this composable subscribe to it, so the indicator goes away
        // once the client sets the state to false.
        if (isShowLoader(showLoader)) {
            AVLoadingIndicatorViewCompose()
        }
    }
}

private fun isShowLoader(showLoader: MutableState<Boolean>): Boolean {
    return showLoader.value
}

private fun setShowLoader(showLoader: MutableState<Boolean>, value: Boolean) {
    showLoader.value = value
}

@SuppressLint("SetJavaScriptEnabled")
private fun createWebView(
    attributes: GenericWebViewAttributes,
    showLoader: MutableState<Boolean>,
    context: Context
): WebView {
    return WebView(context).apply {
        val webViewSettings: WebSettings = settings
        webViewSettings.javaScriptEnabled = true
        webViewSettings.builtInZoomControls = true
        webViewSettings.displayZoomControls = false
        // The cache is turned off here and cleared below along with the history, so loads do not
        // reuse content stored in the cache.
        webViewSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webViewSettings.domStorageEnabled = true
        // With the wide viewport and overview mode both off, the page lays out at the view's own
        // width instead of being zoomed out to fit.
        webViewSettings.useWideViewPort = false
        webViewSettings.loadWithOverviewMode = false

        clearHistory()
        clearCache(true)

        // The client receives this same WebView as its webView field, so the JavaScript it injects
        // after each page runs in the view that is shown.
        webViewClient = GenericWebViewClient(this, attributes, showLoader)
    }
}

private fun loadAttributesUrl(
    attributes: GenericWebViewAttributes,
    webView: WebView
) {
    webView.loadUrl(attributes.url)
}

fun updateShowLoader(showLoader: MutableState<Boolean>, value: Boolean) {
    setShowLoader(showLoader, value)
}

/**
 * A null request counts as a main-frame request, so an error that arrives without a request is
 * still reported.
 */
fun isMainFrameOrNullRequest(request: WebResourceRequest?): Boolean {
    return (request == null || request.isForMainFrame)
}
