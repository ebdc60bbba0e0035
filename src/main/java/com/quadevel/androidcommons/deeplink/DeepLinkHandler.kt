package com.quadevel.androidcommons.deeplink

import android.content.Context
import android.net.Uri
import java.util.Locale

/**
 * Abstraction of a class that contains logic for handling deeplinks
 */
open class DeepLinkHandler {
    /**
     * interface to determine whether the deep link can be resolved or not
     *
     * @param deepLinkUri deep link provided by user
     * @return true if the deep link can be resolved
     */
    @Suppress("UNUSED_PARAMETER")
    open fun canHandle(deepLinkUri: String): Boolean {
        // By default every link is declined, so a subclass matches only after overriding this.
        return false
    }

    /**
     *
     * @param deepLinkMap containing the deep link with
     * <b>schema, host, pathSegment</b> and <b>parameters</b> separated
     * @return true if the deep link can be resolved
     */
    @Suppress("UNUSED_PARAMETER")
    open fun canHandleParams(deepLinkMap: HashMap<String, String>): Boolean {
        // This default also declines, so map-based matching needs its own override.
        return false
    }

    /**
     * handles the resolved deep link
     *
     * @param deepLinkUri deep link provided by user
     */
    @Suppress("UNUSED_PARAMETER")
    open fun handle(deepLinkUri: String) {
    }

    /**
     * use this method to process the resolved deep link with context
     *
     * @param context of execution
     * @param deepLinkMap containing the various pieces of the deep linking
     */
    @Suppress("UNUSED_PARAMETER")
    open fun handleWithContext(
        deepLinkMap: HashMap<String, String>,
        context: Context?,
    ) {
    }

    /**
     * use this method to process and retrieve the params from resolved deep link
     *
     * @param deepLinkMap containing <b>schema, host, pathSegment</b> and <b>parameters</b> separated (if present)
     */
    @Suppress("UNUSED_PARAMETER")
    open fun handleParams(deepLinkMap: HashMap<String, String>) {
    }

    /**
     * Returns whether the given deep link URI includes a scheme (e.g. "https://").
     *
     * Uses [Uri.parse]: empty scheme for "example.com/path",
     * non-empty for "https://example.com/path".
     *
     * @param deepLinkUri the deep link URI string to check
     * @return true if the URI has a non-empty scheme, false otherwise (including null/empty input)
     */
    protected fun hasScheme(deepLinkUri: String?): Boolean {
        if (deepLinkUri.isNullOrEmpty()) return false
        // Locale.ROOT keeps lowercasing independent of the device locale. Under a Turkish locale,
        // for example, "I" would not become "i".
        val uri = Uri.parse(deepLinkUri.lowercase(Locale.ROOT))
        val scheme = uri.scheme
        // A string with no scheme part parses with a null scheme. A blank scheme is also treated
        // as missing.
        return !scheme.isNullOrEmpty()
    }
}
