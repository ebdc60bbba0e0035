package com.quadevel.doctor.deeplink

import androidx.compose.runtime.internal.StabilityInferred
import com.quadevel.androidcommons.deeplink.DeepLinkEntry

/**
 * Top-level entry for the app's deep link handling.
 * Registers the [AppDeepLinkHandler] for empty prefix (then [AppDeepLinkHandler.canHandle]
 * can match any URL). Add more [DeepLinkEntry] items in order for prefix-based routing.
 */
@StabilityInferred(parameters = 0)
object AppDeepLinkEntry {
    var deepLinkEntries: List<DeepLinkEntry> = listOf(
        DeepLinkEntry("", AppDeepLinkHandler(AppDeepLinkNavigator()))
    )
        private set
}
