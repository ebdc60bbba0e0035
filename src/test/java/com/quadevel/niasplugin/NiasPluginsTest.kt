package com.quadevel.niasplugin

import android.Manifest
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.appsflyer.AppsFlyerLib
import com.clevertap.android.sdk.CleverTapAPI
import com.google.android.gms.measurement.api.AppMeasurementSdk
import com.quadevel.nias.Nias
import com.quadevel.nias.event.Plugins
import com.quadevel.niasplugin.appsflyer.AppsFlyerPluginFactory
import com.quadevel.niasplugin.clevertap.ClevertapPluginFactory
import com.quadevel.niasplugin.firebase.FirebasePluginFactory
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * The analytics plugins the app registers with Nias at start (DoctorApp: AppsFlyer, Firebase,
 * CleverTap) each hand a tracked event to their SDK.
 */
@RunWith(AndroidJUnit4::class)
class NiasPluginsTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val firebaseEvents = CopyOnWriteArrayList<String>()

    @Before
    fun device() {
        // A device grants the manifest's install-time permissions; Robolectric does not.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
        // A new process has no CleverTap instance yet; this JVM keeps the one (and its default config) that
        // an earlier test made on its own Application, which getDefaultInstance would hand back.
        CleverTapAPI::class.java.getDeclaredField("defaultConfig").apply { isAccessible = true }.set(null, null)
        CleverTapAPI.setInstances(null)
        // The app's CleverTap account (its manifest meta-data on a device).
        CleverTapAPI.changeCredentials("TEST-R78-ZZZ-ZZZZ", "TEST-abc-123")
        // Nor Firebase Analytics: this JVM keeps the one that an earlier test's Firebase (its Crashlytics) started
        // on that test's Application, which no longer delivers. Clear its singletons (SDK 22.1.0's names).
        listOf(
            "com.google.firebase.analytics.FirebaseAnalytics" to "zza",
            "com.google.android.gms.internal.measurement.zzdv" to "zzb",
            "com.google.android.gms.measurement.internal.zzhw" to "zzb",
        ).forEach { (type, field) -> Class.forName(type).getDeclaredField(field).apply { isAccessible = true }.set(null, null) }
        // AppsFlyer reports each event it sends in its debug log, the one place a test can read it.
        AppsFlyerLib.getInstance().setDebugLog(true)
        AppMeasurementSdk.getInstance(app).registerOnMeasurementEventListener { _, name, _, _ -> firebaseEvents += name }
    }

    private fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("$what did not get the event")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun pluginsTheAppRegistersHandTheTrackedEventToTheirSdks() {
        Nias.registerPlugin(AppsFlyerPluginFactory.create(app, hashMapOf<String, Any?>("af_dev_key" to "Zx9devKeyForTests")))
        Nias.registerPlugin(FirebasePluginFactory.create(app))
        Nias.registerPlugin(ClevertapPluginFactory.create(app, HashMap()))

        Nias.trackNamedEvent("ei_consultation_accept", hashMapOf<String, Any>("consultation_id" to "c-77"), listOf(Plugins.ALL))

        await("Firebase Analytics") { "ei_consultation_accept" in firebaseEvents }
        val clevertap = CleverTapAPI.getDefaultInstance(app)!!
        await("CleverTap") { clevertap.getUserEventLogCount("ei_consultation_accept") == 1 }
        await("AppsFlyer") { ShadowLog.getLogs().any { it.msg.contains("sendTrackingWithEvent: ei_consultation_accept") } }
    }
}
