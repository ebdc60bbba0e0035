/*
 * Provides the shared fixtures for micro platform tests: one function brings up the platform's
 * dependencies in a fixed order and initializes MicroAppPlatform on a given Application, and
 * another builds a complete MicroAppManifest for a given app id and source URL. setUpMicroPlatform
 * must run before a test touches the platform. It starts flores, assigns the process-wide common
 * config, initializes language and location, clears the registry database builder's cached
 * instance by reflection, and only then initializes the platform. manifest fills every localised
 * field with one text for three locale keys and grants the single "navigation" permission.
 */
package com.quadevel.microplatform.runtime.presentation

import android.app.Application
import com.quadevel.androidcommons.AppContextProvider
import com.quadevel.androidcommons.action.ActionExecutorProtocol
import com.quadevel.androidcommons.config.CommonConfig
import com.quadevel.androidcommons.config.NotificationBuilderItems
import com.quadevel.androidcommons.locale.LanguageManager
import com.quadevel.androidcommons.network.LocalisedText
import com.quadevel.flores.FloresTestSetup
import com.quadevel.location.domain.HDUserLocation
import com.quadevel.microplatform.MicroAppConfig
import com.quadevel.microplatform.MicroAppPlatform
import com.quadevel.microplatform.packagemanager.data.local.MicroAppDatabaseBuilder
import com.quadevel.microplatform.packagemanager.data.model.AppIconVariation
import com.quadevel.microplatform.packagemanager.data.model.BridgeInfo
import com.quadevel.microplatform.packagemanager.data.model.LaunchConfig
import com.quadevel.microplatform.packagemanager.data.model.MicroAppInfo
import com.quadevel.microplatform.packagemanager.data.model.MicroAppManifest
import com.quadevel.microplatform.packagemanager.data.model.Permission
import com.quadevel.microplatform.packagemanager.data.model.WebViewSettings
import okhttp3.OkHttpClient

/** The micro platform set up as the app's start sets it up (flores first, which it asks for the login state). */
internal fun setUpMicroPlatform(app: Application, executor: ActionExecutorProtocol) {
    FloresTestSetup.start(app)
    // AppContextProvider.commonConfig is a process-wide field, so it is assigned before the
    // language manager, location and platform are initialized, and anything they read from it
    // during initialization already sees this base URL and client.
    AppContextProvider.commonConfig =
        CommonConfig("http://127.0.0.1:8765/", OkHttpClient(), false, NotificationBuilderItems("general", 0, 0))
    LanguageManager.init(app)
    HDUserLocation.initialize(app)
    // The registry database is opened once per process; each test has a fresh data directory.
    MicroAppDatabaseBuilder::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    // This must come after the reflective reset, so the platform builds a new database instance in
    // this test's data directory instead of reusing the previous test's. isDebugBuild and
    // isDoctorApp are both false here.
    MicroAppPlatform.initialize(MicroAppConfig(false, executor, isDebugBuild = false, isDoctorApp = false), app)
}

/**
 * Puts the same string under "default", "en" and "id", so a label or description resolves to that
 * one string whichever of those keys a lookup picks.
 */
private fun text(value: String) = LocalisedText(mapOf("default" to value, "en" to value, "id" to value))

/** A micro app's manifest as the platform's manifest source serves it. */
internal fun manifest(appId: String, sourceUrl: String) = MicroAppManifest(
    application = MicroAppInfo(
        appId = appId, providerId = "com.quadevel", appLabel = text("Skin journey"), appDesc = text("Track your skin"),
        appSourceUrl = sourceUrl, category = "specialised_care", appIcon = "https://cdn.clinic.example/icon.png",
        appIconVariation = AppIconVariation(), appVersion = "1.0.0", displayOrder = 1, displayOrderDefault = 1,
    ),
    domainWhitelist = emptyList(),
    launchConfig = LaunchConfig(WebViewSettings(false, false, false, false, false, false)),
    metadata = null,
    permissions = listOf(Permission("navigation")),
    bridgeInfo = BridgeInfo("1.0.0"),
    appLaunchInfo = null,
    personalisation = null,
)
