/*
 * Checks two ways into a micro app other than its own buttons: a push handed straight to the FCM
 * service, and a link passed to the app's deep link dispatcher. Before each test, setUp signs a
 * doctor in and installs two micro apps from manifests, so every push or link names an installed
 * app. The test reads the intent a tap would fire from the notification's pending intent, and
 * reads the screens a dispatch starts through the shared startedScreens helper. After each test,
 * tearDown stops the poller, the backend and Koin, so nothing carries over into the next test's
 * sign-in.
 */
package com.quadevel.doctor.notifications

import com.quadevel.doctor.SignedInDoctor
import androidx.core.app.NotificationCompat
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.messaging.RemoteMessage
import com.quadevel.androidcommons.deeplink.DeepLinkDispatcher
import com.quadevel.doctor.NotificationsAndScreens.app
import com.quadevel.doctor.NotificationsAndScreens.notifications
import com.quadevel.doctor.NotificationsAndScreens.startedScreens
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.homecontainer.HomeContainerActivity
import com.quadevel.doctor.notifications.fcm.AppFirebaseMessagingService
import com.quadevel.flores.FloresTestSetup
import com.quadevel.microplatform.Injection
import com.quadevel.microplatform.packagemanager.data.MicroAppPackageManagerImpl
import com.quadevel.microplatform.packagemanager.data.model.MicroAppManifest
import com.quadevel.microplatform.runtime.presentation.MicroAppHostActivity
import com.quadevel.microplatform.runtime.presentation.manifest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendServer

/**
 * The app's ways into a micro app besides its own buttons: a "launch_microapp" push through its FCM
 * handler chain, and a micro-app deep link through the links DoctorApp registers at its start.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class MicroAppEntryPointsTest {

    /**
     * Runs the manifest install on the IO dispatcher and blocks until it returns, so the installed
     * set is settled before the test goes on. The provider's result is cast to
     * MicroAppPackageManagerImpl because installAppsFromManifest is called on that type.
     */
    private fun install(vararg manifests: MicroAppManifest) = runBlocking(Dispatchers.IO) {
        (Injection.providePackageManager(app) as MicroAppPackageManagerImpl).installAppsFromManifest(manifests.toList())
    }

    @Before
    fun setUp() {
        FloresTestSetup.logIn("+6281233334444")
        // Each test starts with both apps installed; the link test later installs a set holding
        // only one of them.
        install(manifest("com.quadevel.skin", "https://apps.clinic.example/skin"),
            manifest("com.quadevel.points", "https://apps.clinic.example/points"))
    }

    @After
    fun tearDown() {
        SignedInDoctor.stopPoller()
        BackendServer.stop()
        stopKoin()
    }

    @Test
    fun aLaunchMicroappPushIsNotifiedAndItsTapOpensTheMicroAppWithItsScreen() {
        // The service is built and created through Robolectric, and its onMessageReceived is
        // called directly. display_content carries a title and text per language, and the
        // assertions below expect the "default" title.
        Robolectric.buildService(AppFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("doctor@fcm").setData(mapOf(
                "quadevel_app" to "doctor", "event" to "launch_microapp", "pn_type" to "skin_reminder",
                "deeplink_url" to "https://www.clinic.example/microapp?app_id=com.quadevel.skin&screen_id=plan",
                "display_content" to """{"notif_title":{"default":"Your skin plan","id":"Rencana kulit"},"notif_text":{"default":"Today's step is ready","id":"Langkah hari ini"}}""",
            )).build())

        // single() also checks that the one push posted exactly one notification.
        val shown = notifications().single()
        assertEquals("Your skin plan", shown.extras.getString(NotificationCompat.EXTRA_TITLE))
        // savedIntent is the intent held inside the notification's PendingIntent, which is what a
        // tap would start, so nothing is actually tapped.
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(MicroAppHostActivity::class.java.name, tap.component?.className)
        assertEquals("com.quadevel.skin", tap.getStringExtra("extra_micro_app_id"))
        // Query parameters other than app_id reach the host as a HashMap extra. Here
        // app_id=com.quadevel.skin&screen_id=plan gives the app id extra "com.quadevel.skin" and
        // the params {screen_id=plan}.
        assertEquals(hashMapOf("screen_id" to "plan"), tap.getSerializableExtra("extra_micro_app_launch_params"))
    }

    @Test
    fun aMicroAppLinkOpensTheAppAboveHomeOnlyWhileTheManifestsHoldIt() {
        val link = "https://www.clinic.example/microapp?app_id=com.quadevel.points&screen_id=history"

        // Dispatched as the splash dispatches an opened link.
        assertTrue(DeepLinkDispatcher.getInstance().dispatch(link))
        // The dispatch starts two screens in order, home and then the micro app host, which puts
        // the host above home.
        val (home, host) = startedScreens().takeLast(2)
        assertEquals(HomeContainerActivity::class.java.name, home.component?.className)
        assertEquals(MicroAppHostActivity::class.java.name, host.component?.className)
        assertEquals("com.quadevel.points", host.getStringExtra("extra_micro_app_id"))
        assertEquals(hashMapOf("screen_id" to "history"), host.getSerializableExtra("extra_micro_app_launch_params"))

        // A newer manifest set without the app uninstalls it: its link no longer opens anything.
        install(manifest("com.quadevel.skin", "https://apps.clinic.example/skin"))
        assertFalse(DeepLinkDispatcher.getInstance().dispatch(link))
        assertTrue(startedScreens().isEmpty())
    }

    @Test
    fun twoLaunchMicroappPushesEachOpenTheirOwnMicroApp() {
        // A single service instance receives both pushes in turn, each naming a different app id.
        val service = Robolectric.buildService(AppFirebaseMessagingService::class.java).create().get()
        listOf("com.quadevel.skin" to "Your skin plan", "com.quadevel.points" to "Your points").forEach { (appId, title) ->
            service.onMessageReceived(RemoteMessage.Builder("doctor@fcm").setData(mapOf(
                "quadevel_app" to "doctor", "event" to "launch_microapp", "pn_type" to "reminder",
                "deeplink_url" to "https://www.clinic.example/microapp?app_id=$appId",
                "display_content" to """{"notif_title":{"default":"$title","id":"$title"},"notif_text":{"default":"Open it","id":"Buka"}}""",
            )).build())
        }

        // The skin notification is picked out by its title, and its tap must still name the skin
        // app after the points push has arrived.
        val skin = notifications().single { it.extras.getString(NotificationCompat.EXTRA_TITLE) == "Your skin plan" }
        assertEquals("com.quadevel.skin", shadowOf(skin.contentIntent).savedIntent.getStringExtra("extra_micro_app_id"))
    }
}
