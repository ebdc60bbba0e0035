package com.quadevel.niasplugin.appsflyer

import android.app.Application

import com.appsflyer.AppsFlyerLib

/**
 * Factory class to get the AppsFlyer instance.
 */
class AppsFlyerFactory {

    companion object {

        /**
         * Returns the AppsFlyer instance, initialized with the given dev key.
         * */
        fun createAppsFlyerLib(application: Application, devKey: String): AppsFlyerLib {
            return AppsFlyerLib.getInstance().init(devKey, null, application)
        }
    }
}
