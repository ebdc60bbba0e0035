/*
 * Creates an AppsFlyer plugin and initializes it from a config map. Of the key constants defined
 * here, the plugin reads af_dev_key and customer_user_id.
 */
package com.quadevel.niasplugin.appsflyer

import android.app.Application
import com.quadevel.nias.plugin.AnalyticsPlugin

object AppsFlyerPluginFactory {
    const val AF_DEV_KEY = "af_dev_key"
    const val CLEVERTAP_ATTRIBUTION_KEY = "clevertap_attribution_key"
    const val DEVICE_TOKEN_KEY = "device_token_key"
    const val CUSTOMER_USER_ID = "customer_user_id"

    @JvmStatic
    fun create(application: Application, config: Map<String, Any?>): AnalyticsPlugin {
        return AppsFlyerAnalyticsPlugin().initializeWithConfig(application, config)
    }
}
