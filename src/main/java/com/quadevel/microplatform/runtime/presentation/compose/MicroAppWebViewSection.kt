/*
 * Shows a micro-app inside Compose by wrapping a SafeActionModeWebView in AndroidView, and sets up
 * its host only once. The factory lambda creates the view. Each update pass goes through
 * onWebViewAttached, which uses a remembered WebViewInitGuard so initializeHost runs only on the
 * first pass. initializeHost builds the host from the view, calls initialize, and then calls
 * onPageFinished. trackFeedbackEvent is separate and fires a platform action for one app id.
 */
package com.quadevel.microplatform.runtime.presentation.compose

import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.viewinterop.AndroidView
import com.quadevel.androidcommons.webView.SafeActionModeWebView
import com.quadevel.microplatform.MicroAppPlatform
import com.quadevel.microplatform.deeplink.MicroPlatformActionTypes
import com.quadevel.microplatform.runtime.MicroAppWebViewHost

@Composable
internal fun MicroAppWebViewSection(
    webViewHostFactory: (WebView) -> MicroAppWebViewHost,
    modifier: Modifier = Modifier,
    onPageFinished: (WebView) -> Unit = {}
) {
    // remember keeps the same guard across recompositions; a new guard on each recomposition would
    // let the host be built again whenever update reruns.
    val initializationGuard = remember { WebViewInitGuard() }
    AndroidView(
        factory = { context -> createWebView(context) },
        modifier = modifier
            .fillMaxSize()
            .clipToBounds()
            .testTag("microAppWebView"),
        update = { webView ->
            onWebViewAttached(
                guard = initializationGuard,
                webViewHostFactory = webViewHostFactory,
                onPageFinished = onPageFinished,
                webView = webView
            )
        }
    )
}

private fun createWebView(context: Context): SafeActionModeWebView {
    return SafeActionModeWebView(context).apply {
        // MATCH_PARENT on both axes makes the WebView fill the AndroidView container that
        // fillMaxSize sizes.
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }
}

private fun onWebViewAttached(
    guard: WebViewInitGuard,
    webViewHostFactory: (WebView) -> MicroAppWebViewHost,
    onPageFinished: (WebView) -> Unit,
    webView: SafeActionModeWebView
) {
    // The update callback can run many times, but only the first call reaches initializeHost.
    guard.runOnce {
        initializeHost(
            webViewHostFactory = webViewHostFactory,
            view = webView,
            onPageFinished = onPageFinished
        )
    }
}

private fun initializeHost(
    webViewHostFactory: (WebView) -> MicroAppWebViewHost,
    view: WebView,
    onPageFinished: (WebView) -> Unit
) {
    // The order is fixed: build the host from the view, initialize it, and only then call
    // onPageFinished, right after initialize returns.
    val host = webViewHostFactory(view)
    host.initialize()
    onPageFinished(view)
}

fun trackFeedbackEvent(appId: String) {
    // Any other appId returns without effect; for this one the action runs synchronously with a
    // null argument, and its result is cast but not used.
    if (appId != "com.quadevel.digitalclinic.haloskin.feedback") return
    MicroAppPlatform.config.executeSync<Any?>(
        MicroPlatformActionTypes.TRACK_DC_TREATMENT_REVIEW_EVENT,
        null
    ) as Boolean?
}
