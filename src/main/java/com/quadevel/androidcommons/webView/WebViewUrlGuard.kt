package com.quadevel.androidcommons.webView

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import timber.log.Timber
import java.net.URI
import java.util.Locale

/**
 * Defends the in-app WebView against untrusted URL navigation.
 *
 * This guard blocks in-app navigation unless the URL is `https` AND its host
 * matches the trusted allowlist. Untrusted http(s) URLs are forwarded out of the app
 * with a BROWSABLE VIEW intent instead of being loaded in our WebView.
 */
object WebViewUrlGuard {

    /**
     * These entries are compared as they stand, without normalization. They must be lowercase and
     * have no leading or trailing dots.
     */
    private val DEFAULT_TRUSTED_DOMAINS: Set<String> = setOf(
        "clinic.example",
    )

    /**
     * Volatile, so a reassigned set becomes visible to every reading thread.
     */
    @Volatile
    private var trustedDomains: Set<String> = DEFAULT_TRUSTED_DOMAINS

    /**
     * Returns true when [url] is safe to load into our in-app WebView.
     *
     * Rules:
     *  - Scheme must be `https`.
     *  - Host must equal a trusted domain or be a subdomain of one.
     */
    @JvmStatic
    @JvmOverloads
    fun isTrustedUrl(
        url: String?,
        extraDomains: Collection<String> = emptyList(),
    ): Boolean {
        val uri = parseUri(url) ?: return false
        // Plain http is rejected here, even for trusted hosts.
        if (!SCHEME_HTTPS.equals(uri.scheme, ignoreCase = true)) return false

        // Opaque URIs such as mailto: have a null host and are rejected.
        val host = normalizeHost(uri.host) ?: return false
        val allowed = trustedDomains + normalizeDomains(extraDomains)
        // The dot is part of the suffix: for clinic.example, a.clinic.example passes and
        // otherclinic.example does not.
        return allowed.any { domain -> host == domain || host.endsWith(".$domain") }
    }

    /**
     * Loads [url] into [webView] if it is trusted; otherwise opens it externally and
     * returns false. This prevents untrusted redirects from ever rendering in-app.
     *
     * Returns true when the URL was loaded in the WebView.
     */
    @JvmStatic
    @JvmOverloads
    fun loadUrlIfTrusted(
        webView: WebView,
        url: String?,
        extraDomains: Collection<String> = emptyList(),
    ): Boolean {
        return if (isTrustedUrl(url, extraDomains)) {
            // This is safe because isTrustedUrl returned true, so url is non-null. The untrimmed
            // string is loaded.
            webView.loadUrl(url!!)
            true
        } else {
            Timber.w("WebViewUrlGuard: blocked in-app load of untrusted url")
            // Non-http(s) URLs are dropped by openExternally and open nowhere.
            openExternally(webView.context, url)
            false
        }
    }

    private fun normalizeDomains(domains: Collection<String>?): Set<String> =
        domains.orEmpty()
            .mapNotNull { domain -> normalizeHost(domain.removePrefix("*.").removePrefix(".")) }
            .toSet()

    /**
     * Edge dots are removed, so "clinic.example." matches. An empty result means no usable host.
     */
    private fun normalizeHost(host: String?): String? =
        host
            ?.trim()
            ?.trim('.')
            ?.lowercase(Locale.ROOT)
            ?.takeIf { it.isNotEmpty() }

    /**
     * Forwards [url] outside of the app via a BROWSABLE VIEW intent.
     * Only http(s) URLs are considered; everything else is rejected.
     * Returns false if no app can handle it.
     */
    @JvmStatic
    fun openExternally(context: Context, url: String?): Boolean {
        val uri = parseUri(url) ?: return false
        val scheme = uri.scheme?.lowercase(Locale.ROOT)
        // Schemes such as intent: or javascript: are never forwarded.
        if (scheme != SCHEME_HTTPS && scheme != SCHEME_HTTP) return false

        // The intent uses the same trimmed string that the check above parsed.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString())).apply {
            // BROWSABLE limits resolution to activities that accept links from a browser.
            addCategory(Intent.CATEGORY_BROWSABLE)
        }
        if (context !is Activity) {
            // Starting an activity from a non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            Timber.e(e, "WebViewUrlGuard: no app to open url externally")
            false
        }
    }

    /**
     * Returns true if [url] was opened externally because it is NOT a trusted in-app URL.
     */
    @JvmStatic
    @JvmOverloads
    fun openExternallyIfUntrusted(
        context: Context,
        url: String?,
        extraDomains: Collection<String> = emptyList(),
    ): Boolean {
        if (isTrustedUrl(url, extraDomains)) return false
        // This returns true even when no handler was found or the scheme was rejected.
        openExternally(context, url)
        return true
    }

    /**
     * Hardens an intent before startActivity(): enforces BROWSABLE and
     * removes the resolved component and selector.
     */
    @JvmStatic
    fun makeBrowsable(intent: Intent): Intent {
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        // Clearing component and selector forces resolution by action, data and category, so
        // BROWSABLE takes effect.
        intent.component = null
        intent.selector = null
        return intent
    }

    private fun parseUri(url: String?): URI? {
        // Null or blank input is treated as untrusted and cannot be opened.
        if (url.isNullOrBlank()) return null
        return try {
            URI(url.trim())
        } catch (e: Exception) {
            null
        }
    }

    private const val SCHEME_HTTPS = "https"
    private const val SCHEME_HTTP = "http"
    private const val INTENT_SCHEME = "intent:"
}
