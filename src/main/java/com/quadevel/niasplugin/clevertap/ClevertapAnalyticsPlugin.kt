/*
 * Sends events, user identity, the push token and app inbox calls to the default CleverTap
 * instance, which is held in one nullable field. Either initializer sets that field and release()
 * clears it. Every call goes through it with safe calls, so calls made before initialization or
 * after release do nothing. Only initializeWithConfig creates the notification channel and
 * initializes the inbox. After initializeWithKey, the inbox is initialized only through
 * initialiseAppInbox. showAppInbox builds its style from color and string resources.
 */
package com.quadevel.niasplugin.clevertap

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.clevertap.android.sdk.CTInboxStyleConfig
import com.clevertap.android.sdk.CleverTapAPI
import com.quadevel.nias.R
import com.quadevel.nias.event.Event
import com.quadevel.nias.event.Plugins
import com.quadevel.nias.plugin.AnalyticsPlugin

import timber.log.Timber

/**
 * Implementation of [AnalyticsPlugin] for Clevertap Plugin
 */
class ClevertapAnalyticsPlugin : AnalyticsPlugin() {

    private var clevertapAPI: CleverTapAPI? = null

    override val pluginType: Plugins
        get() = Plugins.CLEVERTAP

    override val inboxMessageUnreadCount: Int
        get() {
            // Before initialization or after release() the field is null, so the count is 0.
            val unreadCount = clevertapAPI?.getInboxMessageUnreadCount()
            Timber.d("getInboxMessageUnreadCount $unreadCount")
            return unreadCount ?: 0
        }

    override fun initializeWithKey(
        application: Application,
        pluginKey: String
    ): AnalyticsPlugin {
        // Unlike initializeWithConfig, this path skips the base class config call, the
        // notification channel and inbox initialization, and pluginKey is not used.
        clevertapAPI = CleverTapFactory.getInstance(application)
        return this
    }

    override fun initializeWithConfig(
        application: Application,
        pluginConfig: Map<String, Any?>?
    ): AnalyticsPlugin {
        super.initializeWithConfig(application, pluginConfig)
        clevertapAPI = CleverTapFactory.getInstance(application)
        // Notification channels exist only from API 26, so older devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id and name come from the ClevertapPluginFactory constants, and the
            // channel is created with maximum importance.
            CleverTapAPI.createNotificationChannel(
                application, ClevertapPluginFactory.CLEVERTAP_NOTIFICATION_CHANNEL, "examplecorp", ClevertapPluginFactory.CLEVERTAP_NOTIFICATIONS,
                NotificationManager.IMPORTANCE_MAX,
                true
            )
        }
        clevertapAPI?.initializeInbox()
        return this
    }

    override fun initialiseAppInbox() {
        clevertapAPI?.initializeInbox()
    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun updateDeviceToken(deviceToken: String) {
        // The token goes to CleverTap first and to the base implementation second.
        clevertapAPI?.pushFcmRegistrationId(deviceToken, true)
        super.updateDeviceToken(deviceToken)
        Timber.d("sent fcm token to CT $deviceToken")
    }

    override fun setUserId(userId: String, newUser: Boolean, authProvider: String?) {
        // Only the "app_launch" provider logs the user in. For any other provider, or a null one,
        // nothing is sent, and newUser is never read.
        if (authProvider == "app_launch") {
            Timber.d("ClevertapAnalyticsPlugin User ID set $userId")
            val profile = HashMap<String, Any>()
            // Only the id is sent; no other profile fields are included in this login.
            profile["Identity"] = userId
            clevertapAPI?.onUserLogin(profile)
        }
    }

    override fun setUserProperties(userProperties: HashMap<String, Any?>) {
        // A map carrying "Identity" goes through onUserLogin, the same call setUserId uses; any
        // other map goes through pushProfile.
        if (userProperties.containsKey("Identity")) {
            clevertapAPI?.onUserLogin(userProperties)
            Timber.d("ClevertapAnalyticsPlugin onUserLogin $userProperties")
        } else {
            Timber.d("ClevertapAnalyticsPlugin pushProfile $userProperties")
            clevertapAPI?.pushProfile(userProperties)
        }
    }

    /**
     * The inbox style is rebuilt from resources on every call, so colors and the title follow
     * the given context.
     */
    override fun showAppInbox(context: Context) {

        /**
         * Configuration for inbox styling
         */
        val configInbox = CTInboxStyleConfig()
        configInbox.setInboxBackgroundColor(
            colorToHex(
                context,
                R.color.app_inbox_background
            )
        )
        configInbox.setBackButtonColor(
            colorToHex(
                context,
                R.color.nias_white
            )
        )
        configInbox.setNavBarTitleColor(
            colorToHex(
                context,
                R.color.nias_white
            )
        )
        configInbox.setNavBarTitle(context.resources.getString(R.string.app_inbox_tab_title))
        configInbox.setNavBarColor(
            colorToHex(
                context,
                R.color.h4d_color_primary
            )
        )

        clevertapAPI?.showAppInbox(configInbox)
    }

    private fun colorToHex(context: Context, resId: Int): String {
        // Integer.toHexString drops leading zeros of the ARGB int. Opaque white 0xFFFFFFFF gives
        // "#ffffffff", while a fully transparent 0x00FF0000 gives only "#ff0000".
        return "#" + Integer.toHexString(ContextCompat.getColor(context, resId))
    }

    override fun logEvent(event: Event) {
        // Events without attributes are pushed by name alone, and only when the name is non-empty.
        // Events with attributes are pushed together with their map, and their name is not
        // checked.
        if (event.attributes.isNullOrEmpty()) {
            if (!TextUtils.isEmpty(event.name)) {
                clevertapAPI?.pushEvent(event.name)
            }
        } else {
            clevertapAPI?.pushEvent(event.name, event.attributes)
        }
    }

    override fun release() {
        // Only the reference is dropped, and the CleverTap instance itself is left untouched.
        // Calling an initializer again restores the forwarding.
        clevertapAPI = null
    }
}
