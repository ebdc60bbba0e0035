package com.quadevel.microplatform.runtime.presentation

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.messaging.RemoteMessage
import com.quadevel.androidcommons.action.ActionExecutorProtocol
import com.quadevel.androidcommons.action.ActionType
import com.quadevel.androidcommons.deeplink.DeepLinkEntry
import com.quadevel.androidcommons.deeplink.DeepLinkRegistry
import com.quadevel.androidcommons.deeplink.InternalDeepLinkDispatcher
import com.quadevel.androidcommons.image.setUpPreviewProviders
import com.quadevel.flores.FloresTestSetup
import com.quadevel.microplatform.Injection
import com.quadevel.microplatform.deeplink.MicroAppDeepLinkEntry
import com.quadevel.microplatform.notification.MicroAppPushNotificationHandler
import com.quadevel.microplatform.packagemanager.data.MicroAppPackageManagerImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendServer

/**
 * The ways into a micro app besides the app's own buttons: a "launch_microapp" push, whose
 * notification opens the app in its host, and a micro-app deep link, which opens only apps the
 * installed manifests hold.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class MicroAppEntryPointsTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    private val executor = object : ActionExecutorProtocol {
        override fun <T> executeSync(actionType: ActionType, params: Bundle?): T = null as T
        override fun <T, E> executeAsync(actionType: ActionType, params: Bundle?, callback: ActionExecutorProtocol.Callback<T, E>) {}
    }

    /** The micro platform's own deep link routes, as MicroAppDeepLinkEntry builds them. */
    @Suppress("UNCHECKED_CAST")
    private val microAppEntries: List<DeepLinkEntry> by lazy {
        val entry = MicroAppDeepLinkEntry::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        MicroAppDeepLinkEntry::class.java.getDeclaredField("deepLinkEntries").apply { isAccessible = true }.get(entry) as List<DeepLinkEntry>
    }

    @Before
    fun setUp() {
        // Crashlytics, which the push helper reports parse errors to, needs the FirebaseApp.
        setUpPreviewProviders(app)
        setUpMicroPlatform(app, executor)
        FloresTestSetup.logIn("+6281233334444")
        runBlocking(Dispatchers.IO) {
            (Injection.providePackageManager(app) as MicroAppPackageManagerImpl).installAppsFromManifest(listOf(
                manifest("com.quadevel.skin", "https://apps.clinic.example/skin"),
                manifest("com.quadevel.points", "https://apps.clinic.example/points"),
            ))
        }
    }

    @After
    fun tearDown() {
        (DeepLinkRegistry.getInstance().getDeepLinkEntries() as MutableList<DeepLinkEntry>).removeAll(microAppEntries)
        BackendServer.stop()
    }

    @Test
    fun aLaunchMicroappPushIsNotifiedAndItsTapOpensTheMicroAppWithItsScreen() {
        val handler = MicroAppPushNotificationHandler::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        handler.dispatch(app, RemoteMessage.Builder("patient@fcm").setData(mapOf(
            "quadevel_app" to "doctor", "event" to "launch_microapp", "pn_type" to "skin_reminder",
            "deeplink_url" to "https://www.clinic.example/microapp?app_id=com.quadevel.skin&screen_id=plan",
            "display_content" to """{"notif_title":{"default":"Your skin plan","id":"Rencana kulit"},"notif_text":{"default":"Today's step is ready","id":"Langkah hari ini"}}""",
        )).build())

        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Your skin plan", shown.extras.getString(NotificationCompat.EXTRA_TITLE))
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(MicroAppHostActivity::class.java.name, tap.component?.className)
        assertEquals("com.quadevel.skin", tap.getStringExtra("extra_micro_app_id"))
        assertEquals(hashMapOf("screen_id" to "plan"), tap.getSerializableExtra("extra_micro_app_launch_params"))
    }

    @Test
    fun aMicroAppDeepLinkOpensOnlyAnAppTheInstalledManifestsStillHold() {
        microAppEntries.forEach { DeepLinkRegistry.getInstance().register(it) }
        val link = "https://www.clinic.example/microapp?app_id=com.quadevel.points&screen_id=history"

        // The screen the link is followed from.
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertTrue(InternalDeepLinkDispatcher.getInstance().handleDeepLinkWithContext(link, screen))
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(MicroAppHostActivity::class.java.name, started.component?.className)
        assertEquals("com.quadevel.points", started.getStringExtra("extra_micro_app_id"))
        assertEquals(hashMapOf("screen_id" to "history"), started.getSerializableExtra("extra_micro_app_launch_params"))

        // A newer manifest set without the app uninstalls it: its link no longer opens anything.
        runBlocking(Dispatchers.IO) {
            (Injection.providePackageManager(app) as MicroAppPackageManagerImpl)
                .installAppsFromManifest(listOf(manifest("com.quadevel.skin", "https://apps.clinic.example/skin")))
        }
        assertFalse(InternalDeepLinkDispatcher.getInstance().handleDeepLinkWithContext(link, screen))
    }
}
