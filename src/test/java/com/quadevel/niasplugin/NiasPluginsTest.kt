package com.quadevel.niasplugin

import android.app.Application
import android.os.Bundle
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
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(AndroidJUnit4::class)
class NiasPluginsTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun explore() {
        ShadowLog.stream = System.out
        shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.WAKE_LOCK")
        val pm = shadowOf(app.packageManager)
        pm.addOrUpdateReceiver(android.content.pm.ActivityInfo().apply { name = "com.google.android.gms.measurement.AppMeasurementReceiver"; packageName = app.packageName; enabled = true })
        pm.addOrUpdateService(android.content.pm.ServiceInfo().apply { name = "com.google.android.gms.measurement.AppMeasurementService"; packageName = app.packageName; enabled = true })
        pm.addOrUpdateService(android.content.pm.ServiceInfo().apply { name = "com.google.android.gms.measurement.AppMeasurementJobService"; packageName = app.packageName; enabled = true })
        CleverTapAPI.changeCredentials("TEST-R78-ZZZ-ZZZZ", "TEST-abc-123")
        AppsFlyerLib.getInstance().setDebugLog(true)
        val fb = CopyOnWriteArrayList<String>()
        try {
            AppMeasurementSdk.getInstance(app).registerOnMeasurementEventListener(object : AppMeasurementSdk.OnEventListener {
                override fun onEvent(origin: String, name: String, params: Bundle, timestampInMillis: Long) { fb += name }
            })
        } catch (t: Throwable) { println("EXPLORE fb listener: $t") }
        Nias.registerPlugin(AppsFlyerPluginFactory.create(app, hashMapOf<String, Any?>("af_dev_key" to "Zx9devKeyForTests")))
        Nias.registerPlugin(FirebasePluginFactory.create(app))
        Nias.registerPlugin(ClevertapPluginFactory.create(app, HashMap()))
        Nias.trackNamedEvent("ei_consultation_accept", hashMapOf<String, Any>("consultation_id" to "c-77"), listOf(Plugins.ALL))
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(200)
        }
        println("EXPLORE ct count=" + CleverTapAPI.getDefaultInstance(app)?.getUserEventLogCount("ei_consultation_accept"))
        println("EXPLORE ct log=" + CleverTapAPI.getDefaultInstance(app)?.getUserEventLog("ei_consultation_accept"))
        println("EXPLORE fb=" + fb)
        app.cacheDir.walkTopDown().forEach { println("EXPLORE cache " + it) }
        app.filesDir.walkTopDown().forEach { println("EXPLORE files " + it) }
        File(app.filesDir.parentFile, "databases").walkTopDown().forEach { println("EXPLORE db " + it) }
    }
}
