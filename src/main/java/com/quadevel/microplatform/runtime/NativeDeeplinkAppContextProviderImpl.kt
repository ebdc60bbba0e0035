/*
 * Builds MicroAppContext objects for natively launched micro apps by asking the host, through
 * MicroAppPlatform.config, to run platform actions. Each fetch method starts an async action and
 * returns null at once, so the context reaches the caller only through its callback, from the
 * action's onSuccess. The digital clinic path maps the host result to MicroAppInfo with
 * toMicroAppInfo and then wraps it in a manifest from buildManifest; both make further synchronous
 * host calls with executeSync. The other paths accept the result only when it already is a
 * MicroAppManifest. Errors are only logged, so on failure the callback is never called.
 */
package com.quadevel.microplatform.runtime

import android.os.Bundle

import com.google.gson.Gson
import com.quadevel.androidcommons.action.ActionExecutorProtocol
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.network.LocalisedText
import com.quadevel.microplatform.MicroAppPlatform
import com.quadevel.microplatform.deeplink.MicroPlatformActionTypes
import com.quadevel.microplatform.packagemanager.data.model.AppIconVariation
import com.quadevel.microplatform.packagemanager.data.model.AppLaunchInfo
import com.quadevel.microplatform.packagemanager.data.model.BridgeInfo
import com.quadevel.microplatform.packagemanager.data.model.LaunchConfig
import com.quadevel.microplatform.packagemanager.data.model.MicroAppInfo
import com.quadevel.microplatform.packagemanager.data.model.MicroAppManifest
import com.quadevel.microplatform.packagemanager.data.model.Permission
import com.quadevel.microplatform.packagemanager.data.model.WebViewSettings
import com.quadevel.microplatform.runtime.homescreen.HomeScreenAppInfo
import com.quadevel.microplatform.utils.Constants

import timber.log.Timber

/**
 * Holds no fields. Each call builds its own bundle and callback object, and nothing is shared
 * between calls.
 */
class NativeDeeplinkAppContextProviderImpl : NativeDeeplinkContextProvider {

    /**
     * Fetches the Digital Clinic config and passes a [MicroAppContext] built from it to [callback].
     */
    override suspend fun fetchDigitalClinicConfig(
        gson: Gson,
        appId: String,
        callback: (MicroAppContext) -> Unit
    ): MicroAppContext? {

        // The key here is "appId", while the source URL and permission lookups below use "APP_ID".
        // Bundle keys are case-sensitive, so the two are not interchangeable.
        val bundle = Bundle().apply {
            putString("appId", appId)
        }

        // onSuccess does all the work: it maps the result, builds the manifest and invokes
        // callback. The caller gets no context unless onSuccess runs.
        val ipcCallback = object : ActionExecutorProtocol.Callback<Any?, UCError> {
            override fun onSuccess(result: Any?) {

                // Map the API response to MicroAppInfo
                val microAppInfo = toMicroAppInfo(result, appId)

                // The manifest builder is chosen by the requested appId, not by
                // microAppInfo.appId, and for a HomeScreenAppInfo result those two can differ. The
                // source URL lookup and, for family care, the permission lookup run synchronously
                // here, inside onSuccess.
                val manifest = buildManifest(microAppInfo, appId)
                callback(NativeDeeplinkAppContextImpl(manifest))
            }

            override fun onError(error: UCError) {
                // Only logs; callback is not called, so the null returned below is the only result
                // the caller sees.
                Timber.e("error: $error")
            }
        }

        MicroAppPlatform.config.executeAsync(
            MicroPlatformActionTypes.FETCH_DIGITAL_CLINIC_MICRO_APP_CONFIG,
            bundle,
            ipcCallback
        )

        // CALL ASYNC; Cannot directly return the manifest right now
        return null
    }

    /**
     * Same async pattern as fetchDigitalClinicConfig, but with no arguments and no mapping: the
     * host result reaches callback through notifyIfManifest only if it already is a
     * MicroAppManifest. The form module and doctor platform fetchers below follow the same pattern
     * with their own action types.
     */
    override suspend fun fetchWeightLogConfig(callback: (MicroAppContext) -> Unit): MicroAppContext? {

        // bundle do not need any arguments
        val bundle = null

        val ipcCallback = object : ActionExecutorProtocol.Callback<Any?, UCError> {
            override fun onSuccess(result: Any?) {
                result.notifyIfManifest(callback)
            }

            override fun onError(error: UCError) {
                Timber.d("error fetching weight log micro app config: $error")
            }
        }

        MicroAppPlatform.config.executeAsync(
            MicroPlatformActionTypes.FETCH_WEIGHT_LOG_CONFIG,
            bundle,
            ipcCallback
        )

        // CALL ASYNC; Cannot directly return the manifest right now
        return null
    }

    /**
     * Identical to fetchWeightLogConfig except for the action type and the log text.
     */
    override suspend fun fetchFormModuleConfig(callback: (MicroAppContext) -> Unit): MicroAppContext? {
        // bundle do not need any arguments
        val bundle = null

        val ipcCallback = object : ActionExecutorProtocol.Callback<Any?, UCError> {
            override fun onSuccess(result: Any?) {
                result.notifyIfManifest(callback)
            }

            override fun onError(error: UCError) {
                Timber.d("error fetching form module micro app config: $error")
            }
        }

        MicroAppPlatform.config.executeAsync(
            MicroPlatformActionTypes.FETCH_FORM_MODULE_CONFIG,
            bundle,
            ipcCallback
        )

        // CALL ASYNC; Cannot directly return the manifest right now
        return null
    }

    /**
     * Same pattern, with the FETCH_DOCTOR_PLATFORM_LEARN action.
     */
    override suspend fun fetchDoctorPlatformLearn(callback: (MicroAppContext) -> Unit): MicroAppContext? {

        // bundle do not need any arguments
        val bundle = null

        val ipcCallback = object : ActionExecutorProtocol.Callback<Any?, UCError> {
            override fun onSuccess(result: Any?) {
                result.notifyIfManifest(callback)
            }

            override fun onError(error: UCError) {
                Timber.d("error fetching weight log micro app config: $error")
            }
        }

        MicroAppPlatform.config.executeAsync(
            MicroPlatformActionTypes.FETCH_DOCTOR_PLATFORM_LEARN,
            bundle,
            ipcCallback
        )

        // CALL ASYNC; Cannot directly return the manifest right now
        return null
    }

    /**
     * Same pattern, with the FETCH_DOCTOR_PLATFORM_POINTS action.
     */
    override suspend fun fetchDoctorPlatformPoints(callback: (MicroAppContext) -> Unit): MicroAppContext? {

        // bundle do not need any arguments
        val bundle = null

        val ipcCallback = object : ActionExecutorProtocol.Callback<Any?, UCError> {
            override fun onSuccess(result: Any?) {
                result.notifyIfManifest(callback)
            }

            override fun onError(error: UCError) {
                Timber.d("error fetching doctor points micro app config: $error")
            }
        }

        MicroAppPlatform.config.executeAsync(
            MicroPlatformActionTypes.FETCH_DOCTOR_PLATFORM_POINTS,
            bundle,
            ipcCallback
        )

        // CALL ASYNC; Cannot directly return the manifest right now
        return null
    }

    /**
     * Same pattern, with the FETCH_DOCTOR_PLATFORM_EARN action.
     */
    override suspend fun fetchDoctorPlatformEarn(callback: (MicroAppContext) -> Unit): MicroAppContext? {

        // bundle do not need any arguments
        val bundle = null

        val ipcCallback = object : ActionExecutorProtocol.Callback<Any?, UCError> {
            override fun onSuccess(result: Any?) {
                result.notifyIfManifest(callback)
            }

            override fun onError(error: UCError) {
                Timber.d("error fetching weight log micro app config: $error")
            }
        }

        MicroAppPlatform.config.executeAsync(
            MicroPlatformActionTypes.FETCH_DOCTOR_PLATFORM_EARN,
            bundle,
            ipcCallback
        )

        // CALL ASYNC; Cannot directly return the manifest right now
        return null
    }

    /**
     * Notifies the callback with a [MicroAppContext] if the result is a [MicroAppManifest].
     */
    private fun Any?.notifyIfManifest(callback: (MicroAppContext) -> Unit) {
        // Any other result, including null or a HomeScreenAppInfo, is dropped with no callback and
        // no log, so the caller gets no context.
        if (this is MicroAppManifest) {
            callback(NativeDeeplinkAppContextImpl(this))
        }
    }

    /**
     * Only "com.quadevel.familycare" gets permissions from the host. Every other id, including
     * unknown ones, gets the fixed default manifest.
     */
    fun buildManifest(microAppInfo: MicroAppInfo, appId: String): MicroAppManifest {
        // The branch keys on the appId argument, while buildFamilyCareManifest looks up
        // permissions with microAppInfo.appId. Example: any id other than the family care one
        // yields the five fixed default permissions.
        return when (appId) {
            "com.quadevel.familycare" -> buildFamilyCareManifest(microAppInfo)
            else -> buildDefaultManifest(microAppInfo)
        }
    }

    /**
     * A HomeScreenAppInfo result supplies the id, label, description, category, icon and display
     * order. Anything else, including null, gets placeholder text, the specialised_care category,
     * a fixed icon and the Constants display order. In both branches the provider id and
     * appVersion are fixed, and appSourceUrl is looked up with the appId argument rather than
     * manifest.appId; a null lookup becomes an empty string.
     */
    fun toMicroAppInfo(manifest: Any?, appId: String): MicroAppInfo =
        if (manifest != null && manifest is HomeScreenAppInfo) {
            MicroAppInfo(
                appId = manifest.appId,
                providerId = "com.quadevel",
                appLabel = manifest.title,
                tooltip = LocalisedText(null),
                appDesc = manifest.description,
                appSourceUrl = getMicroAppSourceUrl(appId).orEmpty(),
                category = manifest.homeScreenCategoryId,
                appIcon = manifest.iconUrl.toString(),
                appIconVariation = AppIconVariation(),
                appVersion = "20.700",
                displayOrder = manifest.displayOrder,
                displayOrderDefault = manifest.displayOrderDefault
            )
        } else {
            MicroAppInfo(
                appId = appId,
                providerId = "com.quadevel",
                appLabel = LocalisedText(null),
                tooltip = LocalisedText(null),
                appDesc = LocalisedText(null),
                appSourceUrl = getMicroAppSourceUrl(appId).orEmpty(),
                category = "specialised_care",
                appIcon = "https://cdn.example/contactdoctor.category/mentalhealth/mental+health+icon.png",
                appIconVariation = AppIconVariation(),
                appVersion = "20.700",
                displayOrder = Constants.DISPLAY_ORDER,
                displayOrderDefault = Constants.DISPLAY_ORDER_DEFAULT
            )
        }

    /**
     * Picks the host action by appId: the family care id asks for its own URL, and every other id
     * uses the digital clinic URL action. The cast accepts only a String or null; any other host
     * result throws ClassCastException.
     */
    private fun getMicroAppSourceUrl(appId: String): String? {
        val bundle = Bundle().apply {
            putString("APP_ID", appId)
        }

        return if (appId == "com.quadevel.familycare") {
            MicroAppPlatform.config.executeSync(
                MicroPlatformActionTypes.GET_FAMILY_CARE_MICRO_APP_SOURCE_URL,
                bundle
            ) as String?
        } else {
            MicroAppPlatform.config.executeSync(
                MicroPlatformActionTypes.GET_DIGITAL_CLINIC_MICRO_APP_SOURCE_URL,
                bundle
            ) as String?
        }
    }

    /**
     * Fixed for every app that is not family care: no whitelisted domains, all six WebViewSettings
     * flags off, an empty metadata map, five fixed permissions, bridge version 1.0.0 and a fixed
     * launch deeplink. Only application varies, with microAppInfo.
     */
    private fun buildDefaultManifest(microAppInfo: MicroAppInfo): MicroAppManifest =
        MicroAppManifest(
            application = microAppInfo,
            domainWhitelist = emptyList(),
            launchConfig = LaunchConfig(webViewSettings = WebViewSettings(false, false, false, false, false, false)),
            metadata = HashMap(),
            permissions = listOf(
                Permission("digital_clinic"),
                Permission("app_info"),
                Permission("cart"),
                Permission("user_auth"),
                Permission("analytics")
            ),
            bridgeInfo = BridgeInfo("1.0.0"),
            appLaunchInfo =
                AppLaunchInfo(
                    deeplink = "quadevel://dc/haloskin/acne"
                ),
            personalisation = null
        )

    /**
     * Differs from buildDefaultManifest only in its permissions, which are fetched synchronously
     * from the host.
     */
    private fun buildFamilyCareManifest(microAppInfo: MicroAppInfo): MicroAppManifest {
        // Keyed by microAppInfo.appId, which for a HomeScreenAppInfo result comes from that
        // result. The cast below checks only that the value is a List or null, since element types
        // are erased at runtime. A non-list result throws ClassCastException.
        val bundle = Bundle().apply {
            putString("APP_ID", microAppInfo.appId)
        }

        // Permissions come from the host; none when it returns null
        val permissions = MicroAppPlatform.config.executeSync(
            MicroPlatformActionTypes.FETCH_FAMILY_CARE_PERMISSIONS,
            bundle
        ) as List<Permission>? ?: emptyList()

        return MicroAppManifest(
            application = microAppInfo,
            domainWhitelist = emptyList(),
            launchConfig = LaunchConfig(webViewSettings = WebViewSettings(false, false, false, false, false, false)),
            metadata = HashMap(),
            permissions = permissions,
            bridgeInfo = BridgeInfo("1.0.0"),
            appLaunchInfo =
                AppLaunchInfo(
                    deeplink = "quadevel://dc/haloskin/acne"
                ),
            personalisation = null
        )
    }
}
