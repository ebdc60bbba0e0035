package com.quadevel.androidcommons.deeplink

/**
 * The deep link routes the app registers at start; the dispatchers try them in registration
 * order.
 */
class DeepLinkRegistry private constructor() {

    private val deepLinkEntries = mutableListOf<DeepLinkEntry>()

    fun register(entry: DeepLinkEntry) {
        deepLinkEntries.add(entry)
    }

    /** The registered entries (a live view: later registrations show in it). */
    fun getDeepLinkEntries(): List<DeepLinkEntry> = deepLinkEntries

    companion object {
        private val INSTANCE = DeepLinkRegistry()

        @JvmStatic
        fun getInstance(): DeepLinkRegistry = INSTANCE
    }
}
