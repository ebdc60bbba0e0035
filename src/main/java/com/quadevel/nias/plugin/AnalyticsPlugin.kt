package com.quadevel.nias.plugin

import android.app.Application
import android.content.Context
import com.quadevel.nias.event.Event
import com.quadevel.nias.event.Plugins

/**
 * This is base class for Analytics plugin
 * Supported plugins:
 * [com.quadevel.nias.event.Plugins]
 */
abstract class AnalyticsPlugin : Plugin {

    /**
     * Number of unread app inbox messages.
     * If not implemented, the count is 0
     */
    open val inboxMessageUnreadCount: Int
        get() = 0

    /**
     * Gets app context
     */
    var application: Application? = null
        /**
         * Assigned only by the initialize methods; stays null until one of them runs.
         */
        private set

    protected abstract val pluginType: Plugins

    /**
     * Public read of the protected pluginType, so callers can tell plugins apart.
     */
    val plugins: Plugins
        get() = pluginType

    open fun initialize(application: Application): AnalyticsPlugin {
        // Delegates with an empty key, so overrides of initializeWithKey must cope with "".
        // Application is set again afterwards in case an override does not call super.
        initializeWithKey(application, "")
        this.application = application
        return this
    }

    open fun initializeWithKey(application: Application, pluginKey: String): AnalyticsPlugin {
        // Client Analytics plugins should override this method
        this.application = application
        return this
    }

    open fun initializeWithConfig(
        application: Application,
        configs: Map<String, Any?>?,
    ): AnalyticsPlugin {
        this.application = application
        return this
    }

    open fun initialiseAppInbox() {
    }

    /**
     * Reports disabled unless a subclass overrides it.
     */
    open fun isEnabled(): Boolean {
        return false
    }

    abstract fun setUserId(userId: String, newLogin: Boolean, source: String?)

    abstract fun setUserProperties(map: HashMap<String, Any?>)

    abstract fun logEvent(event: Event)

    open fun onLogout() {}

    abstract fun release()

    open fun updateDeviceToken(deviceToken: String) {

    }

    open fun showAppInbox(context: Context) {

    }

}
