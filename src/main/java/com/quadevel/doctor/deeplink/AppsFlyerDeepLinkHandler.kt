/*
 * Routes AppsFlyer Unified Deep Linking results either to a launch that is waiting for them or to
 * a fallback dispatcher. A launch calls awaitResolution, which stores its listener only after
 * markSubscribed has set the flag. handleResolution sends every outcome into resolvePendingLink,
 * which gives that listener the link value or null once and then forgets it. With no listener
 * waiting, a non-blank value goes to the router, which dispatches it with the navigation stack
 * retained. Deferred links are saved in QuadeVelInfo instead of being delivered.
 */
package com.quadevel.doctor.deeplink

import com.appsflyer.deeplink.DeepLink
import com.appsflyer.deeplink.DeepLinkResult
import com.quadevel.androidcommons.deeplink.DeepLinkDispatcher
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.data.QuadeVelInfo
import timber.log.Timber

object AppsFlyerDeepLinkHandler {
    /**
     * Guards only pendingListener; subscribed is volatile and read without this lock.
     */
    private val lock = Any()

    /**
     * Holds at most one listener, so a second awaitResolution replaces the first and the first
     * never hears back.
     */
    private var pendingListener: ((String?) -> Unit)? = null

    @Volatile
    private var subscribed: Boolean = false

    /**
     * Dispatch runs inside runRetainingStack, so micro-app screens it opens go on the current task
     * rather than over a rebuilt home stack.
     */
    private val defaultUnclaimedRouter: (String) -> Unit = { deepLinkValue: String ->
        AppDeepLinkNavigator.runRetainingStack { DeepLinkDispatcher.getInstance().dispatch(deepLinkValue) }
    }

    private var unclaimedResolutionRouter: (String) -> Unit = defaultUnclaimedRouter

    /**
     * The default argument is read at call time. Every status branch ends in resolvePendingLink,
     * so a waiting listener is always released.
     */
    fun handleResolution(
        result: DeepLinkResult,
        quadeVelInfo: QuadeVelInfo = DoctorApp.getDataManager().quadeVelInfo
    ) {
        when (result.status) {
            DeepLinkResult.Status.FOUND -> handleFoundLink(result.deepLink, quadeVelInfo)
            DeepLinkResult.Status.NOT_FOUND -> {
                Timber.d("AppsFlyer UDL: organic launch, no deep link")
                resolvePendingLink(null)
            }
            DeepLinkResult.Status.ERROR -> {
                Timber.w("AppsFlyer UDL: resolution failed, error=%s", result.error)
                resolvePendingLink(null)
            }
        }
    }

    /**
     * Before markSubscribed, this returns false and stores nothing, and the caller must route
     * without waiting.
     */
    fun awaitResolution(listener: (String?) -> Unit): Boolean {
        if (!subscribed) {
            Timber.d("AppsFlyer UDL: SDK not subscribed, not waiting for resolution")
            return false
        }
        synchronized(lock) { pendingListener = listener }
        return true
    }

    fun markSubscribed() {
        subscribed = true
    }

    private fun handleFoundLink(
        link: DeepLink?,
        quadeVelInfo: QuadeVelInfo
    ) {
        val deepLinkValue = link?.deepLinkValue
        if (deepLinkValue.isNullOrBlank()) {
            Timber.w("AppsFlyer UDL: FOUND but deep_link_value is missing")
            resolvePendingLink(null)
            return
        }
        // A deferred link is persisted and the listener gets null, so the current launch goes on
        // as if no link had arrived.
        if (link?.isDeferred == true) {
            Timber.d("AppsFlyer UDL: deferred deep link, persisting: %s", deepLinkValue)
            quadeVelInfo.setPendingDeepLink(deepLinkValue)
            resolvePendingLink(null)
            return
        }
        Timber.d("AppsFlyer UDL: direct click, resolved to: %s", deepLinkValue)
        resolvePendingLink(deepLinkValue)
    }

    private fun resolvePendingLink(deepLinkValue: String?) {
        // The listener is taken and cleared under the lock but called outside it. Each result is
        // therefore delivered at most once, and the callback cannot hold up other callers on the
        // lock.
        val pendingViewListener = synchronized(lock) {
            val listener = pendingListener
            pendingListener = null
            listener
        }
        when {
            // A waiting listener gets the value, null included, and the router is skipped even
            // when the value is non-blank.
            pendingViewListener != null -> pendingViewListener.invoke(deepLinkValue)
            !deepLinkValue.isNullOrBlank() -> {
                Timber.d(
                    "AppsFlyer UDL: resolved (%s) with no waiting launch, dispatching",
                    deepLinkValue
                )
                unclaimedResolutionRouter.invoke(deepLinkValue)
            }
            else -> Timber.d("AppsFlyer UDL: resolved with nothing to route and no listener registered")
        }
    }
}
