/*
 * Decides whether an incoming deep link belongs to the doctor app and sends it to the matching
 * AppDeepLinkNavigator screen. Each URL is reduced to one path. For the two custom schemes the
 * host becomes the first segment; for http and https only the path counts, and the host must be
 * one of four allowed names. canHandle checks that path with isAllowedPath, while handle rebuilds
 * it and routeDeepLink dispatches on it, opening home when any part is missing. Key-value links go
 * through canHandleParams and handleParams, keyed by the feature entry.
 */
package com.quadevel.doctor.deeplink

import android.net.Uri
import androidx.compose.runtime.internal.StabilityInferred
import com.quadevel.androidcommons.deeplink.DeepLinkHandler
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.prodconfig.microPlatformConfiguration
import androidx.core.net.toUri
import java.util.HashMap
import timber.log.Timber

@StabilityInferred(parameters = 0)
class AppDeepLinkHandler(
    private val navigator: AppDeepLinkNavigator = AppDeepLinkNavigator()
) : DeepLinkHandler() {

    /**
     * A URL that hasScheme rejects is refused before parsing. A null scheme, host or http path
     * also returns false.
     */
    override fun canHandle(url: String): Boolean {
        if (!hasScheme(url)) {
            Timber.d("canHandle invalid Url, returning")
            return false
        }
        val uri = url.toUri()
        val scheme = uri.scheme ?: return false

        return when {
            isDoctorScheme(scheme) -> {
                val host = uri.host ?: return false
                val path = uri.path ?: ""
                // Custom-scheme links carry their first segment in the host. Host points with no
                // path becomes /points, and host learn with path /library becomes /learn/library.
                val fullPath = "/" + host + path
                val result = isAllowedPath(fullPath)
                Timber.d("canHandle (doctor scheme) %s %b", url, result)
                result
            }
            isHttpScheme(scheme) -> {
                val host = uri.host ?: return false
                val path = uri.path ?: return false
                // The host must match exactly, with case counted, while the path checks ignore
                // case.
                val result = isAllowedHost(host) && isAllowedPath(path)
                Timber.d("canHandle (http scheme) %s %b", url, result)
                result
            }
            else -> false
        }
    }

    override fun canHandleParams(deepLinkMap: HashMap<String, String>): Boolean {
        // The feature key must exist, but an empty value is accepted. Matching ignores case, so
        // HOME passes.
        if (!deepLinkMap.containsKey(KEY_FEATURE)) {
            return false
        }
        val feature = deepLinkMap[KEY_FEATURE] ?: ""
        return feature.isEmpty() ||
            feature.equals(FEATURE_HOME, ignoreCase = true) ||
            feature.equals(FEATURE_CONSULTATION_HISTORY, ignoreCase = true)
    }

    /**
     * Uses the same normalisation as canHandle but never rejects. Every unusable shape opens home
     * instead: no scheme, no host on a custom scheme, no path on http, or an unknown scheme.
     */
    override fun handle(url: String) {
        if (!hasScheme(url)) {
            Timber.d("handle invalid Url, launching HomeContainerActivity")
            navigator.openHome()
            return
        }
        val uri = url.toUri()
        val scheme = uri.scheme ?: run {
            navigator.openHome()
            return
        }

        val fullPath = when {
            isDoctorScheme(scheme) -> {
                val host = uri.host ?: run {
                    navigator.openHome()
                    return
                }
                val path = uri.path ?: ""
                "/" + host + path
            }
            isHttpScheme(scheme) -> {
                // path only (no authority)
                uri.path ?: run {
                    navigator.openHome()
                    return
                }
            }
            else -> {
                navigator.openHome()
                return
            }
        }

        routeDeepLink(fullPath, url)
    }

    override fun handleParams(deepLinkMap: HashMap<String, String>) {
        val feature = deepLinkMap[KEY_FEATURE] ?: ""
        // Only consultation_history has its own screen. Home, an empty or missing feature and any
        // other value all open home, and canHandleParams is not consulted here.
        when {
            feature.equals(FEATURE_CONSULTATION_HISTORY, ignoreCase = true) -> {
                navigator.openConsultationHistory()
            }
            else -> navigator.openHome()
        }
    }

    private fun routeDeepLink(path: String, url: String) {
        // Branch order matters, since learn paths are tested before the events and library
        // prefixes. Any unmatched path opens home.
        when {
            path.equals("/consultations/online/new", ignoreCase = true) -> {
                navigator.openNewHome()
            }
            path.equals(PATH_POINTS, ignoreCase = true) -> {
                navigator.openPoints()
            }
            path.startsWith(PATH_EARN, ignoreCase = true) -> {
                // A path of /earn/daily/ gives the target daily. A bare /earn trims to empty and
                // passes null.
                val target = path.substringAfter(PATH_EARN).trim('/')
                navigator.openEarnScreen(target.ifEmpty { null })
            }
            path.equals(PATH_INBOX, ignoreCase = true) -> {
                navigator.openAppInbox()
            }
            path.equals(PATH_WEBVIEW, ignoreCase = true) -> {
                val uri = Uri.parse(url)
                val webUrl = uri.getQueryParameter(PARAM_URL)
                val title = uri.getQueryParameter(PARAM_TITLE)
                // The url query parameter must be present, non-blank and have an http or https
                // scheme, or the user is sent home instead of to the web view. The title may be
                // null.
                if (!webUrl.isNullOrBlank() && isHttpUrl(webUrl)) {
                    navigator.openWebView(webUrl, title)
                } else {
                    Timber.d("webview deeplink missing/invalid url param, launching HomeContainerActivity")
                    navigator.openHome()
                }
            }
            isLearnPath(path) -> {
                handleLearnPath(path, url)
            }
            path.startsWith(PATH_EVENTS_DETAIL, ignoreCase = true) -> {
                // Cuts after /events rather than /events/detail, so /events/detail/abc yields
                // detail/abc. This is the same shape extractLearnTarget produces for
                // /learn/event/abc.
                val slug = path.substringAfter(PATH_EVENTS_PREFIX).trim('/')
                navigator.openLearnScreen(slug)
            }
            path.startsWith(PATH_LIBRARY, ignoreCase = true) -> {
                navigator.openLearnUrl(url)
            }
            else -> {
                navigator.openHome()
            }
        }
    }

    private fun handleLearnPath(path: String, url: String) {
        // /learn/myevent is not mapped to a Learn target. It opens the configured toolbar target
        // URL, or the Learn landing page when none is set.
        if (isLearnMyEventPath(path)) {
            val target = toolbarTargetUrl
            if (target.isNullOrBlank()) {
                Timber.w("Learn toolbar action_target_url absent — falling back to Learn landing")
                navigator.openLearnScreen("")
            } else {
                navigator.openUrl(target)
            }
            return
        }
        val target = extractLearnTarget(path, url)
        navigator.openLearnScreen(target)
    }

    fun isAllowedHost(host: String): Boolean {
        return host == HOST_DOCTOR_STAGE ||
            host == HOST_DOCTOR_PROD ||
            host == HOST_DOCTOR_PLATFORM_STAGE ||
            host == HOST_DOCTOR_PLATFORM_PROD
    }

    /**
     * Used by canHandle for both scheme families. The consultation, events, library and earn
     * entries are prefix matches; the others are exact or learn-path matches.
     */
    fun isAllowedPath(path: String): Boolean {
        return path.startsWith("/consultations/online/new", ignoreCase = true) ||
            path.startsWith(PATH_EVENTS_DETAIL, ignoreCase = true) ||
            path.startsWith(PATH_LIBRARY, ignoreCase = true) ||
            path.equals(PATH_POINTS, ignoreCase = true) ||
            path.startsWith(PATH_EARN, ignoreCase = true) ||
            path.equals(PATH_INBOX, ignoreCase = true) ||
            path.equals(PATH_WEBVIEW, ignoreCase = true) ||
            isLearnPath(path)
    }

    fun isDoctorScheme(scheme: String): Boolean {
        return scheme.equals(SCHEME_DOCTOR, ignoreCase = true) ||
            scheme.equals(SCHEME_DOCTOR_H4D, ignoreCase = true)
    }

    fun isHttpScheme(scheme: String): Boolean {
        // This is a prefix match, so both http and https pass.
        return scheme.startsWith(SCHEME_HTTP, ignoreCase = true)
    }

    private val toolbarTargetUrl: String?
        get() = runCatching {
            DoctorApp.instance
                .productConfig
                .microPlatformConfiguration
                ?.drLearn
                ?.launchConfig
                ?.toolbarConfig
                ?.actionTargetUrl
        }.getOrNull()

    fun isLearnPath(path: String): Boolean {
        // Requires /learn exactly or a /learn/ prefix, so /learning is not a learn path.
        return path.equals(PATH_LEARN, ignoreCase = true) ||
            path.startsWith("$PATH_LEARN/", ignoreCase = true)
    }

    fun isLearnMyEventPath(path: String): Boolean {
        return path.equals(PATH_LEARN_MY_EVENT, ignoreCase = true)
    }

    fun isHttpUrl(url: String): Boolean {
        val scheme = Uri.parse(url).scheme
        return isHttpScheme(scheme ?: "")
    }

    /**
     * Extracts the relative path for Mapp Learn from various deep-link shapes.
     * Examples:
     *   /learn                  -> "" (use ?tab= if present)
     *   /learn/library          -> "library"
     *   /learn/event/health-week-vitamin-d-support -> "detail/health-week-vitamin-d-support"
     */
    fun extractLearnTarget(path: String, originalUrl: String): String {
        // Takes the part after /learn with slashes trimmed, so /learn and /learn/ both give an
        // empty string.
        val learnRel = path.substringAfter(PATH_LEARN).trim('/')
        if (learnRel.isEmpty()) {
            // runCatching turns a parse failure into null, which, like a blank tab, yields the
            // empty landing target.
            val tab = runCatching {
                originalUrl.toUri().getQueryParameter(QUERY_PARAM_TAB)
            }.getOrNull()
            return if (tab.isNullOrBlank()) "" else tab
        }
        return if (learnRel.startsWith("event/", ignoreCase = true)) {
            // For learnRel event/abc, substringAfter returns /abc, so the result is detail/abc.
            SEGMENT_DETAIL + learnRel.substringAfter(SEGMENT_EVENT) // event/<slug> -> detail/<slug>
        } else {
            learnRel
        }
    }

    companion object {
        const val SCHEME_DOCTOR = "doctor"
        const val SCHEME_DOCTOR_H4D = "clinicappdoctors"
        const val SCHEME_HTTP = "http"
        const val HOST_DOCTOR_STAGE = "doctor.stage.clinicapp.example"
        const val HOST_DOCTOR_PROD = "doctor.clinicapp.example"
        const val HOST_DOCTOR_PLATFORM_STAGE = "doctor-platform-mapp.stage.clinicapp.example"
        const val HOST_DOCTOR_PLATFORM_PROD = "doctor-platform-mapp.prod.clinicapp.example"
        const val PATH_EVENTS_DETAIL = "/events/detail"
        const val PATH_EVENTS_PREFIX = "/events"
        const val PATH_LIBRARY = "/library"
        const val PATH_POINTS = "/points"
        const val PATH_EARN = "/earn"
        const val PATH_INBOX = "/inbox"
        const val PATH_LEARN = "/learn"
        const val PATH_LEARN_MY_EVENT = "/learn/myevent"
        const val PATH_WEBVIEW = "/webview"
        private const val SEGMENT_DETAIL = "detail"
        private const val SEGMENT_EVENT = "event"
        const val KEY_FEATURE = "feature"
        const val FEATURE_HOME = "home"
        const val FEATURE_CONSULTATION_HISTORY = "consultation_history"
        const val QUERY_PARAM_TAB = "tab"
        const val PARAM_URL = "url"
        const val PARAM_TITLE = "title"
    }
}
