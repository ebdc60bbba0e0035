package com.quadevel.microplatform.utils

import androidx.preference.PreferenceManager
import com.quadevel.microplatform.MicroAppPlatform
import com.quadevel.microplatform.deeplink.MicroPlatformActionTypes
import com.quadevel.microplatform.packagemanager.data.model.MicroAppInfo
import com.quadevel.nias.misc.GeneratedAliasExcludeFromTestCoverage

class Utils {
    companion object {
        fun getSource(): String? =
            PreferenceManager.getDefaultSharedPreferences(MicroAppPlatform.context).getString(Constants.SOURCE, "H4C")
        
        fun removePreference(key: String) {
            // apply() writes to disk asynchronously, but a read in this process sees the change at
            // once.
            PreferenceManager.getDefaultSharedPreferences(MicroAppPlatform.context)
                .edit()
                .remove(key)
                .apply()
        }

        fun putPreference(key: String, value: String) {
            PreferenceManager.getDefaultSharedPreferences(MicroAppPlatform.context)
                .edit()
                .putString(key, value)
                .apply()
        }

        /**
         * Packs "major.minor.patch" into one Int: "2.3.4" gives 20304. Minor and patch stay
         * distinct only below 100. Any other part count gives 0, and a non-numeric part throws
         * NumberFormatException.
         */
        fun parseVersionCode(version: String): Int {
            val versionString = version
            val versionParts = versionString.split(".")
            return if (versionParts.size == 3) {
                versionParts[0].toInt() * 10000 +
                        versionParts[1].toInt() * 100 +
                        versionParts[2].toInt()
            } else 0
        }

        /**
         * Resolves the source URL for a micro app.
         *
         * For the HaloSkin feedback micro app, the URL supplied through the
         * FETCH_DC_FEEDBACK_MICRO_APP_SOURCE_URL action type is used when present.
         * Otherwise the micro app's own source URL is returned.
         */
        @GeneratedAliasExcludeFromTestCoverage
        fun getMicroAppSourceUrl(microApp: MicroAppInfo): String {
            return if (microApp.appId == Constants.APP_ID_HALOSKIN_FEEDBACK) {
                // Use the configured source URL when one is set
                MicroAppPlatform.config.executeSync<Any?>(MicroPlatformActionTypes.FETCH_DC_FEEDBACK_MICRO_APP_SOURCE_URL, null) as String?
                    ?: microApp.appSourceUrl
            } else {
                microApp.appSourceUrl
            }
        }
    }
}
