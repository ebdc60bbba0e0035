/*
 * Holds app-wide identity values in static fields and builds derived strings from them, such as
 * the store link and the user agent. initialize fetches the installation id asynchronously from
 * Firebase Installations and registers a lifecycle callback that counts started minus stopped
 * activities. sInstallationId stays null until that Firebase task succeeds, so initialize should
 * run early and once. The user agent is built on first read from the version name and Android
 * release, then cached in sUserAgent.
 */
package com.quadevel.doctor.data

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle

import com.google.firebase.installations.FirebaseInstallations

import kotlin.jvm.JvmField

class AppInfo {
    private var appForegroundObserver: AppForegroundObserver? = null

    /**
     * Firebase delivers the id later through the success listener; if the task fails, no listener
     * runs and sInstallationId keeps its previous value.
     */
    fun initialize(application: Application) {
        FirebaseInstallations
            .getInstance()
            .id
            .addOnSuccessListener(::setInstallationId)

        appForegroundObserver = AppForegroundObserver()
        application.registerActivityLifecycleCallbacks(appForegroundObserver)
    }

    private class AppForegroundObserver : Application.ActivityLifecycleCallbacks {
        /**
         * Rises on each start and falls on each stop, so a value above zero means at least one
         * activity is started, e.g. A starts (1), B starts (2), A stops (1).
         */
        private var activityRefCount: Int = 0

        override fun onActivityStarted(activity: Activity) {
            activityRefCount++

            // Recover from a count that went negative
            if (activityRefCount < 0) activityRefCount = 1
        }

        override fun onActivityStopped(activity: Activity) {
            activityRefCount--
        }

        override fun onActivityCreated(activity: Activity, bundle: Bundle?) = Unit

        override fun onActivityDestroyed(activity: Activity) = Unit

        override fun onActivityPaused(activity: Activity) = Unit

        override fun onActivityResumed(activity: Activity) = Unit

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    }


    companion object {
        @JvmField
        var sInstallationId: String? = null

        @JvmField
        var sVersionName: String = "22.700"

        @JvmField
        var sVersionCode: Int = 120261

        @JvmField
        var sUserAgent: String? = null

        @JvmField
        var sPackageName: String = "com.quadevel.doctor"

        private const val USER_AGENT_DELIMITER = "/"

        const val PLAY_STORE_BASE_URL = "http://play.google.com/store/apps/details?id="

        private val FILE_PROVIDER_AUTHORITY = "com.quadevel.doctor.fileprovider"

        private fun setInstallationId(installationId: String?) {
            sInstallationId = installationId
        }

        /**
         * A new builder is returned on each read, so a caller can append to it without changing
         * what other callers get.
         */
        @JvmStatic
        val versionBuilder: StringBuilder
            get() = StringBuilder().append(sVersionName)

        @JvmStatic
        val playStoreUrl: String
            get() = PLAY_STORE_BASE_URL + sPackageName

        @JvmStatic
        val userAgent: String
            get() {
                // Built only on the first read; later changes to sVersionName are not reflected
                // unless sUserAgent is reset to null. With the defaults it reads "HD doctor
                // app/22.700/android " followed by the OS release.
                if (sUserAgent == null) {
                    sUserAgent = "HD doctor app" +
                        USER_AGENT_DELIMITER +
                        sVersionName +
                        USER_AGENT_DELIMITER +
                        "android " +
                        Build.VERSION.RELEASE
                }
                return sUserAgent.orEmpty()
            }
    }
}
