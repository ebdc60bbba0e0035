/*
 * Routes each URL a micro app WebView tries to open. shouldOverrideUrl tries deep link
 * dispatchers, OneLink resolution, intent:, tel:, app-store and app-specific schemes, PDFs,
 * WhatsApp and Facebook in a fixed order, and sends anything left to the domain whitelist check. A
 * true result means the URL was dealt with here; false reports it as not handled. Tel and PDF
 * handling are gated by the context's webViewSettings. Most external launches first check that
 * some activity resolves the intent, so a missing app yields false instead of an exception.
 */
package com.quadevel.microplatform.runtime

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.webkit.WebView

import com.quadevel.androidcommons.application.ActivityLifecycleCallbacks
import com.quadevel.androidcommons.compose.view.ErrorCategory
import com.quadevel.androidcommons.deeplink.DeepLinkDispatcher
import com.quadevel.androidcommons.deeplink.InternalDeepLinkDispatcher
import com.quadevel.androidcommons.utils.ErrorSnackBar
import com.quadevel.androidcommons.webView.WebViewUrlGuard
import com.quadevel.microplatform.R
import com.quadevel.microplatform.utils.UriWrapper
import com.quadevel.microplatform.utils.UtilsWrapper

import java.net.URISyntaxException

import timber.log.Timber

/**
 * Decides how a URL loaded in a micro app WebView is handled.
 */
internal class OverrideUrlHandler(
    private val microAppContext: MicroAppContext,
    private val activityContext: Context,
    private val deepLinkDispatcher: InternalDeepLinkDispatcher = InternalDeepLinkDispatcher.getInstance(),
    private val intentHelper: IntentHelper = IntentHelper(),
    private val uriWrapper: UriWrapper = UriWrapper(),
    private val utilsWrapper: UtilsWrapper = UtilsWrapper(),
    private val stringDeepLinkDispatcher: DeepLinkDispatcher = DeepLinkDispatcher.getInstance(),
    private val oneLinkResolver: OneLinkResolver = OneLinkResolver()
) {

    /**
     * A null webViewSettings or a null flag counts as disabled; isPdfOpenAllowed follows the same
     * rule for pdfEnabled.
     */
    private fun isTelAllowed(): Boolean {
        return microAppContext.webViewSettings?.callingEnabled ?: false
    }

    private fun isPdfOpenAllowed(): Boolean {
        return microAppContext.webViewSettings?.pdfEnabled ?: false
    }

    /**
     * Suffix match on the parsed host, so subdomains such as api.whatsapp.com match. An unparsable
     * URL or one without a host gives false. isFacebookUrl and isOneLinkUrl use the same rule.
     */
    private fun isWhatsAppUrl(url: String): Boolean {
        val uri = uriWrapper.parseUri(url) ?: return false
        return uri.host?.endsWith("whatsapp.com") == true
    }

    private fun isFacebookUrl(url: String): Boolean {
        val uri = uriWrapper.parseUri(url) ?: return false
        return uri.host?.endsWith("facebook.com") == true
    }

    private fun isOneLinkUrl(url: String): Boolean {
        val uri = uriWrapper.parseUri(url) ?: return false
        return uri.host?.endsWith("onelink.me") == true
    }

    /**
     * MATCH_DEFAULT_ONLY limits the match to activities declaring CATEGORY_DEFAULT, which implicit
     * startActivity calls can reach. A null packageManager gives null, which callers treat as no
     * app.
     */
    fun resolveActivityInfo(intent: Intent, context: Context): ResolveInfo? {
        return context.packageManager?.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
    }

    /**
     * Returns false without launching when nothing resolves. launchDialer, openPdf and
     * launchUrlIntent follow the same resolve-then-start rule.
     */
    fun launchViewUrl(url: String, context: Context): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, uriWrapper.parseUri(url))
        return if (resolveActivityInfo(intent, context) != null) {
            context.startActivity(intent)
            true
        } else {
            false
        }
    }

    /**
     * intentParser turns the intent: URL into an Intent, and a URISyntaxException from it ends the
     * method with false. Other exceptions, such as one from the first startActivity, propagate to
     * the caller.
     */
    fun handleIntentScheme(context: Context, url: String, intentParser: (String) -> Intent): Boolean {
        Timber.d(
            " Handling intent:// schema for url $url"
        )
        try {
            val intent = WebViewUrlGuard.makeBrowsable(intentParser(url))
            if (resolveActivityInfo(intent, context) != null) {
                context.startActivity(intent)
                return true
            } else {
                val deeplinkUrl = intentHelper.getStringExtra(
                    intent,
                    "browser_fallback_url"
                )
                // No fallback returns false. A fallback the dispatcher handles returns true.
                if (deeplinkUrl.isNullOrEmpty()) {
                    return false
                }
                // An in-app deep link dispatcher gets the fallback first, so only URLs it rejects
                // go to an external ACTION_VIEW.
                if (deepLinkDispatcher.handleDeepLink(deeplinkUrl)) {
                    return true
                }
                val fallbackIntent = Intent(
                    Intent.ACTION_VIEW,
                    uriWrapper.parseUri(deeplinkUrl)
                )
                // The fallback is started without a resolve check (a browser may be hidden from
                // it); a fallback that no activity handles returns false.
                try {
                    context.startActivity(fallbackIntent)
                } catch (notFound: ActivityNotFoundException) {
                    return false
                }
                return true
            }
        } catch (ignored: URISyntaxException) {
        }
        return false
    }

    /**
     * On failure it shows a snack bar with the not-installed message and returns false, so
     * shouldOverrideUrl reports the URL as not handled.
     */
    fun handleWhatsAppRedirection(context: Context, url: String): Boolean {
        val isLaunchUrlIntent = launchUrlIntent(context, url)
        if (!isLaunchUrlIntent) {
            val message = context.getString(R.string.whats_app_not_installed)
                    ErrorSnackBar.SnackBarAttributes(
                        userShownMessage = message,
                        source = MicroAppWebViewHost::class.java.simpleName,
                        errorMessage = "handleWhatsAppRedirection(), url: $url, message: $message",
                        errorCategory = ErrorCategory.CLIENT_DERIVED_ERROR
                    ).let { ActivityLifecycleCallbacks.showErrorSnackBar(it) }
        }

        return isLaunchUrlIntent
    }

    /**
     * Untrusted URLs are handed to utilsWrapper.isUrlAllowed, whose result is ignored, and are
     * reported as handled. Trusted ones return false, so shouldOverrideUrl reports them as not
     * handled.
     */
    fun handleExternalDomain(context: Context, url: String): Boolean {
        // Direct external link is not allowed
        val isWhiteListedDomain = WebViewUrlGuard.isTrustedUrl(url, microAppContext.domains)
        Timber.d("isWhiteListedDomain : $isWhiteListedDomain")
        if (!isWhiteListedDomain) {
            utilsWrapper.isUrlAllowed(context, url)
            return true
        }
        return false
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
     */
    fun launchDialer(context: Context, url: String): Boolean {
        val intent = Intent(Intent.ACTION_DIAL, uriWrapper.parseUri(url))
        return if (resolveActivityInfo(intent, context) != null) {
            context.startActivity(intent)
            true
        } else {
            false
        }
    }

    fun openPdf(context: Context, url: String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, uriWrapper.parseUri(url))
        return if (resolveActivityInfo(intent, context) != null) {
            context.startActivity(intent)
            true
        } else {
            false
        }
    }

    /**
     * Same behaviour as launchViewUrl; it is used for Play Store and Facebook URLs and by
     * handleWhatsAppRedirection.
     */
    fun launchUrlIntent(context:Context,url:String):Boolean{
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = uriWrapper.parseUri(url)
        if (resolveActivityInfo(intent, context) != null) {
            context.startActivity(intent)
            return true
        }
        return false
    }

    /**
     * Branches are tried in order, and the first true condition decides. The dispatchers run
     * first, so a URL either of them claims never reaches the scheme checks. Example: "tel:123"
     * with callingEnabled false skips the tel branch, matches no other prefix, has no WhatsApp or
     * Facebook host, and ends in handleExternalDomain.
     */
    fun shouldOverrideUrl(
        view: WebView,
        url: String?,
        intentParser: (String) -> Intent
    ): Boolean {
        val context = view.context

        // A null, empty or blank URL, or a WebView without a context, is never handled here.
        return if (!url.isNullOrBlank() && context != null) {
            when {
                // This dispatcher uses the activityContext given to the constructor; every other
                // branch uses the WebView's context.
                deepLinkDispatcher.handleDeepLinkWithContext(url, activityContext) -> true
                stringDeepLinkDispatcher.dispatch(url) -> true
                isOneLinkUrl(url) -> {
                    // This return exits shouldOverrideUrl itself with false. A OneLink URL that
                    // parses is reported as handled whatever the resolver does.
                    val uri = uriWrapper.parseUri(url) ?: return false
                    oneLinkResolver.resolveLink(uri, context)
                    true
                }

                url.startsWith("intent:") -> handleIntentScheme(context, url, intentParser)
                isTelAllowed() && url.startsWith("tel:") -> launchDialer(context, url)
                url.startsWith("gojek://") -> launchViewUrl(url, context)

                url.startsWith("https://play.google.com/store/apps/details") ->
                    launchUrlIntent(context,url)

                // Applies only when pdfEnabled is set; the MIME type from uriWrapper is compared
                // ignoring case.
                isPdfOpenAllowed() && uriWrapper.getMimeType(url).equals(
                    "application/pdf",
                    ignoreCase = true
                ) -> openPdf(context, url)

                url.startsWith("whatsapp://") || isWhatsAppUrl(url) ->
                    handleWhatsAppRedirection(context, url)

                url.startsWith("fb://") || isFacebookUrl(url) ->
                    launchUrlIntent(context,url)

                else ->
                    handleExternalDomain(context, url)
            }
        } else {
            false
        }
    }

}
