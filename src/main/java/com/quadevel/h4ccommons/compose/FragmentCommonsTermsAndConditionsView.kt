/*
 * Hosts a WebView inside Compose that shows the page at url. The factory builds the view once with
 * its settings, and the update block then loads url into it.
 */
package com.quadevel.h4ccommons.compose

import android.content.Context
import android.view.ViewGroup
import android.webkit.WebViewClient
import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidView
import com.quadevel.androidcommons.webView.SafeActionModeWebView

@Composable
fun FragmentCommonsTermsAndConditions(
    url: String
) {
    AndroidView(factory = { context ->
        createWebView(context)
    }, update = { webView ->
        loadUrlIntoWebView(url, webView)
    })
}

private fun createWebView(context: Context) = SafeActionModeWebView(context).apply {
    layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )
    // A plain WebViewClient keeps link navigation inside this view. JavaScript and DOM storage are
    // on, while wide viewport and overview mode are off.
    webViewClient = WebViewClient()
    settings.domStorageEnabled = true
    settings.javaScriptEnabled = true
    settings.useWideViewPort = false
    settings.loadWithOverviewMode = false
}

private fun loadUrlIntoWebView(url: String, webView: SafeActionModeWebView) {
    webView.loadUrl(url)
}
