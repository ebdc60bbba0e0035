/*
 * Holds process-wide inbox singletons and builds the coupon inbox lazily. init stores the
 * Application. The first read of couponInbox then creates the CleverTap adapter, initialises it
 * with the application context, and wraps it in a NotificationInbox and a CouponInbox. A read
 * before init still builds both wrappers, but the adapter stays uninitialised and only a debug
 * event is logged. Each step logs debug events through TransporterInstance.
 */
package com.quadevel.h4ccommons.inbox

import android.app.Application
import com.quadevel.h4ccommons.inbox.adapter.NotificationInboxAdapter
import com.quadevel.h4ccommons.inbox.adapter.clevertap.CTNotificationInboxAdapter
import com.quadevel.h4ccommons.inbox.domain.coupon.CouponInbox
import com.quadevel.h4ccommons.inbox.domain.coupon.CouponInboxAPI
import com.quadevel.h4ccommons.inbox.domain.halocoins.HaloCoinsInbox
import com.quadevel.h4ccommons.inbox.domain.marketing.AppInboxAPI
import com.quadevel.transporter.LogLevel
import com.quadevel.transporter.errorevent.TransporterInstance

object NotificationInboxProvider {

    private val TAG = NotificationInboxProvider::class.java.simpleName

    private lateinit var notificationInbox : NotificationInboxAPI
    private lateinit var couponInboxInstance: CouponInboxAPI
    private lateinit var adapter: NotificationInboxAdapter
    private var application: Application? = null
    private lateinit var appInbox: AppInboxAPI
    private lateinit var haloCoinsInbox: HaloCoinsInbox

    /**
     * Reuses the adapter once it has been created, so repeated rebuilds share the same adapter.
     */
    private fun getOrCreateAdapter(): NotificationInboxAdapter {
        if (::adapter.isInitialized) {
            return adapter
        }
        return CTNotificationInboxAdapter().also { adapter = it }
    }

    /**
     * Gives the inbox the application whose context initialises the CleverTap adapter.
     */
    fun init(application: Application) {
        this.application = application
    }

    val couponInbox: CouponInboxAPI
        get() {
            if (::couponInboxInstance.isInitialized) {
                return couponInboxInstance
            }
            TransporterInstance.logGenericEvent(TAG,"Inbox Feature Tag", "Re initializing Coupon Inbox", LogLevel.DEBUG)
            return reinitializeCouponInbox()
        }

    /**
     * If a NotificationInbox already exists, it is wrapped first. The adapter is then set up only
     * while it is not initialised; otherwise the stored coupon inbox is returned after a log.
     */
    private fun reinitializeCouponInbox(): CouponInboxAPI {
        if (::notificationInbox.isInitialized) {
            couponInboxInstance = CouponInbox(notificationInboxAPI = notificationInbox)
        }
        val currentAdapter = getOrCreateAdapter()
        if (!currentAdapter.isInitialised()) {
            application?.applicationContext?.let {
                currentAdapter.initialise(it)
            } ?: kotlin.run {
                TransporterInstance.logGenericEvent(TAG,"Inbox Feature Tag", "Application Context is null", LogLevel.DEBUG)
            }

            NotificationInbox(currentAdapter).also { notificationInbox = it }
            // Rebuilt after the new NotificationInbox is assigned, so the coupon inbox wraps the
            // current one.
            couponInboxInstance = CouponInbox(notificationInboxAPI = notificationInbox)

            TransporterInstance.logGenericEvent(TAG,"Inbox Feature Tag", "Coupon Inbox re initialized = ${couponInboxInstance.isAvailable()}", LogLevel.DEBUG)

        } else {
            TransporterInstance.logGenericEvent(TAG,"Inbox Feature Tag", "Notification Inbox Adapter is initialized = ${currentAdapter.isInitialised()}", LogLevel.DEBUG)
        }
        return couponInboxInstance
    }
}
