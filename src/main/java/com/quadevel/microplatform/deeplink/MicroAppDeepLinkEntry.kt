/*
 * Lazily holds one shared instance whose list registers the micro-app handler and interceptor
 * together as a single deep-link entry.
 */
package com.quadevel.microplatform.deeplink

import com.quadevel.androidcommons.deeplink.DeepLinkEntry
import com.quadevel.flores.FloresModule

class MicroAppDeepLinkEntry private constructor(){

    val deepLinkEntries: MutableList<DeepLinkEntry?> = ArrayList()

    init {
        deepLinkEntries.add(DeepLinkEntry("", MicroAppDeeplinkHandler(),
            MicroAppDeepLinkInterceptor(FloresModule.instance)
        ))
    }

    companion object {
        private var _INSTANCE: MicroAppDeepLinkEntry? = null

        fun getOrCreateInstance(): MicroAppDeepLinkEntry {
            // Only the first call creates the instance; later calls return the same object and the
            // same list.
            if (_INSTANCE == null) {
                _INSTANCE = MicroAppDeepLinkEntry()
            }
            return _INSTANCE as MicroAppDeepLinkEntry
        }
    }
}
