package com.quadevel.microplatform.runtime

import android.content.Context
import android.net.Uri
import com.appsflyer.AppsFlyerLib
import java.net.URI

/**
 * Resolves an AppsFlyer OneLink url opened inside a micro app. The AppsFlyer SDK resolves the
 * link and reports it to the app's attribution listener, which routes it like an opened link.
 */
class OneLinkResolver {
    fun resolveLink(uri: Uri, context: Context) {
        AppsFlyerLib.getInstance().performOnAppAttribution(context, URI.create(uri.toString()))
    }
}
