package com.quadevel.transporter

import android.app.Application
import android.provider.Settings
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.JsonParser
import com.quadevel.androidcommons.AppContextProvider
import com.quadevel.androidcommons.CommonContentProvider
import com.quadevel.androidcommons.config.CommonConfig
import com.quadevel.androidcommons.config.NotificationBuilderItems
import com.quadevel.transporter.errorevent.TransporterInstance
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.zip.ZipInputStream
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import stubs.backend.BackendServer
import stubs.backend.LogsBackend

@RunWith(AndroidJUnit4::class)
class TransporterTest {

    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        // Android creates the manifest's providers at process start; Robolectric does not.
        Robolectric.setupContentProvider(CommonContentProvider::class.java)
        // A device always has an ANDROID_ID (the events' user id when nobody is logged in).
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "5f2b8c3d9a1e4f60")
        BackendServer.start()
    }

    @After
    fun stopBackend() = BackendServer.stop()

    private fun <T : Any> await(what: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            what()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    private fun awaitRecorded(file: File, text: String) = await { file.takeIf { it.exists() && it.readText().contains(text) } }

    @Test
    fun recordedLogIsExpiredRotatedAndUploadedWhenTheAppGoesToBackground() {
        AppContextProvider.commonConfig =
            CommonConfig(BackendServer.BASE_URL, OkHttpClient(), false, NotificationBuilderItems("logs", 0, 0))
        // On a device the process runs in "/", where the recorder's File(name) resolves to
        // "/name"; this JVM runs in the project folder, so the name is given rooted.
        val transporter = TransporterInstance.initialize(BackendServer.BASE_URL + "v2/logs", "/transporter_log.txt", context)
        val logFile = File(context.filesDir, "transporter/transporter_log.txt")

        TransporterInstance.logGenericEvent("Home", "login", "stale")
        awaitRecorded(logFile, "stale")
        // Four days old: past the 3-day expiry, so the next record starts the file afresh.
        logFile.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4))

        // ~250 KB each: the fifth passes the 1 MB cap, and rotation drops the two oldest.
        val padding = "x".repeat(250_000)
        (1..5).forEach { TransporterInstance.logGenericEvent("Home", "upload", "m$it $padding") }
        awaitRecorded(logFile, "m5 ")

        val app = object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry(this)
        }
        app.lifecycle.addObserver(AppLifecycleListener(transporter))
        app.lifecycle.currentState = Lifecycle.State.RESUMED
        app.lifecycle.currentState = Lifecycle.State.CREATED // ON_STOP: the app goes to background

        val upload = await { LogsBackend.uploads.firstOrNull() }
        val (entry, text) = ZipInputStream(upload.body.inputStream()).use { it.nextEntry!!.name to it.readBytes().decodeToString() }
        val messages = text.lines().filter { it.isNotBlank() }.map {
            JsonParser.parseString(it).asJsonObject["content"].asJsonObject["data"].asJsonObject["message"].asString.substringBefore(' ')
        }
        assertEquals("transporter_log.txt", entry)
        assertEquals(listOf("m3", "m4", "m5"), messages)
        // The log is cleared once the upload has succeeded.
        await { (!logFile.exists()).takeIf { it } }
    }
}
