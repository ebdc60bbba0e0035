/*
 * Adapts the AppsFlyer SDK to the analytics plugin contract. initializeWithConfig reads an
 * optional customer user id and the dev key from a config map. It then has initializeWithKey build
 * the SDK instance, apply that id, turn off IMEI and Android ID collection, and start tracking.
 * Later calls pass user ids, uninstall tokens and named events to the SDK, and release drops the
 * instance.
 */
package com.quadevel.niasplugin.appsflyer

import android.app.Application
import android.content.Context
import com.appsflyer.AppsFlyerLib
import com.quadevel.nias.event.Event
import com.quadevel.nias.event.Plugins
import com.quadevel.nias.plugin.AnalyticsPlugin

class AppsFlyerAnalyticsPlugin internal constructor(): AnalyticsPlugin() {

    private lateinit var context: Context
    private var customerUserId: String? = null
    private var appsFlyerLib : AppsFlyerLib? = null
    override val pluginType: Plugins
        get() = Plugins.APPSFLYER

    override fun initializeWithKey(
        application: Application,
        pluginKey: String,
    ): AnalyticsPlugin {
        appsFlyerLib = AppsFlyerFactory.createAppsFlyerLib(application, pluginKey)
        context = application.applicationContext
        // customerUserId is set only by initializeWithConfig before it calls this method, so a
        // direct call applies no stored id, and an empty id is skipped.
        customerUserId?.let {
            if(it.isNotEmpty()) {
                appsFlyerLib?.setCustomerUserId(it)
                appsFlyerLib?.setCustomerIdAndLogSession(it, context)
            }
        }
        appsFlyerLib?.setCollectIMEI(false)
        appsFlyerLib?.setCollectAndroidID(false)
        appsFlyerLib?.start(application)
        return this
    }

    override fun initializeWithConfig(
        application: Application,
        configs: Map<String, Any?>?,
    ): AnalyticsPlugin {
        super.initializeWithConfig(application, configs)
        // Reset first so that a config without the key clears an id left over from an earlier
        // initialization.
        customerUserId = null
        if (configs != null && configs.containsKey(AppsFlyerPluginFactory.CUSTOMER_USER_ID)) {
            customerUserId = configs[AppsFlyerPluginFactory.CUSTOMER_USER_ID]?.toString()
        }
        // Without an af_dev_key entry the SDK is never created, and every later call that goes
        // through appsFlyerLib is skipped.
        configs?.get("af_dev_key")?.toString()?.let { initializeWithKey(application, it) }

        return this
    }

    override fun onLogout() {
        appsFlyerLib?.setCustomerUserId(null)
    }

    override fun updateDeviceToken(deviceToken: String) {
        if(deviceToken.isNotEmpty()) {
            appsFlyerLib?.updateServerUninstallToken(application, deviceToken)
        }
    }
    override fun setUserId(userId: String, orgId: Boolean, id: String?) {
        appsFlyerLib?.setCustomerUserId(userId)
        appsFlyerLib?.setCustomerIdAndLogSession(userId, context)
    }

    override fun setUserProperties(userProperties: HashMap<String, Any?>) {
    }

    override fun logEvent(event: Event) {
        // Events with null attributes or an empty name are dropped without being sent.
        appsFlyerLib?.let { appsFlyerLibNonNull ->
            event.attributes?.let { eventAttributes ->
                if(event.name.isNotEmpty()){
                    appsFlyerLibNonNull.logEvent(application, event.name, eventAttributes)
                }
            }
        }
    }

    override fun release() {
        appsFlyerLib = null
    }
}
