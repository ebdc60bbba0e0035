/*
 * Settings for a WebView screen: the URL to load, plus callbacks for page finish, load errors and
 * SSL errors, where each error callback gets a code and an optional message.
 */
package com.quadevel.androidcommons.data

import android.webkit.WebResourceRequest
import android.webkit.WebView

class GenericWebViewAttributes(
    val url: String,
    val onPageFinished: () -> Unit,
    val onReceivedError: (errorCode: Int, errorMessage: String?) -> Unit,
    val onReceivedSslError: (errorCode: Int, errorMessage: String?) -> Unit,
    val shouldOverrideUrlLoading: (view: WebView, request: WebResourceRequest) -> Boolean,
)
