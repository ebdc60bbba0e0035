/*
 * Hides a Compose loader state when a page finishes or fails, and passes page-finished, error, SSL
 * error and URL-override events to the GenericWebViewAttributes callbacks. After each finished
 * page it reads the body through JavaScript and reloads an empty page at most once per URL,
 * remembering the retried URL in reloadedUrl.
 */
package com.quadevel.androidcommons.compose.view

import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableState
import com.quadevel.androidcommons.data.GenericWebViewAttributes

class GenericWebViewClient(
    private val webView: WebView,
    private val attributes: GenericWebViewAttributes,
    private val showLoader: MutableState<Boolean>,
) : WebViewClient() {

    /**
     * The last URL reloaded because its body was empty. It blocks a second retry of that same URL
     * until a non-empty page resets it to null.
     */
    private var reloadedUrl: String? = null

    private fun checkPageContent(
        view: WebView,
        url: String
    ) {
        view.evaluateJavascript("(function() { return document.body.innerHTML; })();") {
            reloadIfBodyEmpty(view, url, it)
        }
    }

    private fun reloadIfBodyEmpty(
        view: WebView,
        url: String,
        content: String?
    ) {
        // evaluateJavascript returns its result JSON-encoded, so an empty body arrives as the
        // two-character string "" rather than as an empty string. For example, a first empty load
        // of A sets reloadedUrl to A and reloads, and a second empty load of A does nothing.
        if (content.isNullOrEmpty() || content == "\"\"") {
            if (reloadedUrl != url) {
                reloadedUrl = url
                view.loadUrl(url)
            }
        } else {
            reloadedUrl = null
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        checkPageContent(view, url)
        updateShowLoader(showLoader, false)
        webView.loadUrl(
            "javascript:(function() { document.querySelector('[role=\"toolbar\"]').remove();})()"
        )
        attributes.onPageFinished()
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError) {
        // Failures of subresources such as images are ignored. Only main-frame errors, or errors
        // with no request, hide the loader and reach the callback.
        if (!isMainFrameOrNullRequest(request)) return
        updateShowLoader(showLoader, false)
        attributes.onReceivedError(error.errorCode, error.description as String?)
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError) {
        super.onReceivedSslError(view, handler, error)
        updateShowLoader(showLoader, false)
        attributes.onReceivedSslError(error.primaryError, error.toString())
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        return attributes.shouldOverrideUrlLoading(view, request)
    }
}
