/*
 * Builds one chain of push-notification handlers and exposes its head through chain, which stays
 * null until setupChain runs. A payload given to the head can then move from handler to handler
 * along the next links. The helper itself is a single shared instance created under a class lock.
 */
package com.quadevel.doctor.notifications.helpers

import com.quadevel.flores.FloresModule
import com.quadevel.h4ccommons.notification.PushNotificationHandler
import com.quadevel.microplatform.notification.MicroAppPushNotificationHandler
import kotlin.jvm.JvmStatic

/**
 * Helper class to configure push handling chain for received push notification data
 */
class PushNotificationChainHelper private constructor() {

    var chain: PushNotificationHandler? = null
        private set

    fun setupChain(floresModule: FloresModule) {
        val pushPNHandlers: MutableList<PushNotificationHandler> = mutableListOf()
        // List order is chain order: DoctorNotificationHandler receives the payload before
        // MicroAppPushNotificationHandler (launch_microapp only), then CleverTapPushNotificationHandler.
        pushPNHandlers.add(DoctorNotificationHandler(floresModule))
        pushPNHandlers.add(MicroAppPushNotificationHandler())
        pushPNHandlers.add(CleverTapPushNotificationHandler(floresModule))

        // The first handler becomes the head, and the loop links each handler to the one after it.
        // With three handlers this gives Doctor → MicroApp → CleverTap.
        chain = pushPNHandlers[0]
        var tempChain: PushNotificationHandler? = chain
        for (i in 1 until pushPNHandlers.size) {
            tempChain?.setNext(pushPNHandlers[i])
            // Advancing through getNext relies on it returning the handler that setNext just
            // attached.
            tempChain = tempChain?.getNext()
        }
    }

    companion object {
        private var instance: PushNotificationChainHelper? = null

        @JvmStatic
        fun getOrCreateInstance(): PushNotificationChainHelper {
            // Locking on the class ensures that concurrent first calls create only one helper.
            synchronized(PushNotificationChainHelper::class.java) {
                var helper = instance
                if (helper == null) {
                    helper = PushNotificationChainHelper()
                    instance = helper
                }
                return helper
            }
        }
    }
}
