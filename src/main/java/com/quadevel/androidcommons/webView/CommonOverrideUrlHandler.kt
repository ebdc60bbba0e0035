/*
 * Holds a deep-link dispatcher, an IntentHelper and a UriWrapper. By default these are
 * InternalDeepLinkDispatcher.getInstance() and new helper objects, and callers can pass their own.
 */
package com.quadevel.androidcommons.webView

import com.quadevel.androidcommons.deeplink.InternalDeepLinkDispatcher

class CommonOverrideUrlHandler(
    private val deepLinkDispatcher: InternalDeepLinkDispatcher = InternalDeepLinkDispatcher.getInstance(),
    private val intentHelper: IntentHelper = IntentHelper(),
    private val uriWrapper: UriWrapper = UriWrapper(),
)
