/*
 * Lets a host take over a WebView file chooser request, using WebChromeClient.onShowFileChooser's
 * parameter and return types.
 */
package com.quadevel.microplatform.runtime

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient

interface FileChooserDelegate {
    fun onShowFileChooser(
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams
    ): Boolean
}
