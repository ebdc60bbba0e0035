/*
 * Feeds pushes into the app's FCM service as FCM would, then checks what follows: the notification
 * posted, the screens its tap would start, and the events posted on the default EventBus. The push
 * helper builds a fresh service for each call and turns its pairs into the message's data map.
 * Tests sign in first and create a consultation with a room when the event needs one. Results are
 * awaited by pumping the main looper rather than checked right after the call. tearDown clears
 * sticky events, because a completed consultation is also posted sticky.
 */
package com.quadevel.doctor.notifications.fcm

import com.quadevel.doctor.SignedInDoctor
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.messaging.RemoteMessage
import com.quadevel.doctor.NotificationsAndScreens.app
import com.quadevel.doctor.NotificationsAndScreens.consultationWithRoom
import com.quadevel.doctor.NotificationsAndScreens.notifications
import com.quadevel.doctor.NotificationsAndScreens.pumpUntil
import com.quadevel.doctor.NotificationsAndScreens.tapTargets
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.consultation.detail.presentation.ConsultationDetailActivity
import com.quadevel.doctor.consultation.events.EventConsultationCompleted
import com.quadevel.doctor.homecontainer.HomeContainerActivity
import com.quadevel.doctor.notifications.events.NewConsultationRequestEvent
import com.quadevel.doctor.ui.SplashActivity
import com.quadevel.flores.FloresTestSetup
import com.quadevel.qchat.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendServer
import java.time.Duration

/**
 * Pushes as FCM delivers them to the app's AppFirebaseMessagingService, through its handler chain
 * (DoctorNotificationHandler -> FCMNotificationMessageHandler -> DCNotificationHandler ...).
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class PushHandlingTest {

    @After
    fun tearDown() {
        SignedInDoctor.stopPoller()
        // Sticky events stay on the default bus across tests; removing them stops a stale
        // EventConsultationCompleted from reaching a later subscriber or a later getStickyEvent.
        EventBus.getDefault().removeAllStickyEvents()
        BackendServer.stop()
        stopKoin()
    }

    /**
     * A new service is built and created for every push, and the vararg pairs become the message's
     * data map.
     */
    private fun push(vararg data: Pair<String, String>) =
        Robolectric.buildService(AppFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("doctor@fcm").setData(mapOf(*data)).build())

    /** A screen that listens for completed consultations, as the room does. */
    class OpenRoom {
        // Ids are recorded in arrival order, so a test can check both which consultations arrived
        // and how many times.
        val completed = mutableListOf<String>()
        @Subscribe fun onCompleted(event: EventConsultationCompleted) { completed += event.consultationId }
    }

    @Test
    fun aCompletedConsultationIsNotifiedAndItsTapOpensTheRoomAboveHome() {
        FloresTestSetup.logIn("+6281255556666")
        consultationWithRoom("c-7", roomId = "701", patient = "Sari")

        push("event" to "consultation_completed", "consultation_id" to "c-7")
        pumpUntil { notifications().isNotEmpty() }

        val shown = notifications().single()
        assertEquals(app.getString(R.string.madura_tc_session_with_format, "Sari"), shown.extras.getString(NotificationCompat.EXTRA_TITLE))
        // tapTargets gives the stack the tap would start, home first, so going back from the
        // detail screen lands on home.
        assertEquals(listOf(HomeContainerActivity::class.java.name, ConsultationDetailActivity::class.java.name), tapTargets(shown))
        // The notification id is the room id passed to consultationWithRoom: "701" becomes 701.
        assertEquals(701, shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).activeNotifications.single().id)
        // The completion is also kept as a sticky event for c-7, which is why tearDown removes
        // sticky events.
        assertEquals("c-7", EventBus.getDefault().getStickyEvent(EventConsultationCompleted::class.java).consultationId)
    }

    @Test
    fun whileTheRoomIsOpenACompletedConsultationGoesToItWithoutANotification() {
        FloresTestSetup.logIn("+6281255556667")
        consultationWithRoom("c-8", roomId = "801")
        val room = OpenRoom().also { EventBus.getDefault().register(it) }
        // The finally block unregisters the subscriber even when pumpUntil fails, so it never
        // stays on the default bus into later tests.
        try {
            push("event" to "consultation_completed", "consultation_id" to "c-8")
            pumpUntil { room.completed.isNotEmpty() }
        } finally {
            EventBus.getDefault().unregister(room)
        }
        assertEquals(listOf("c-8"), room.completed)
        // With a registered subscriber the event reaches it, and no notification is posted.
        assertTrue(notifications().isEmpty())
    }

    @Test
    fun aNewConsultationAndADeepLinkPushAreNotifiedButNothingIsShownWhenSignedOut() {
        push("event" to "new_consultation", "consultation_id" to "c-9", "customer_name" to "Andi")
        // An absence can't be awaited, so the main looper is idled ten times to let any posted
        // work run before checking that nothing was shown while signed out.
        repeat(10) { shadowOf(android.os.Looper.getMainLooper()).idle() }
        assertTrue(notifications().isEmpty())

        FloresTestSetup.logIn("+6281255556668")
        push("event" to "new_consultation", "consultation_id" to "c-9", "customer_name" to "Andi")
        pumpUntil { notifications().isNotEmpty() }

        push("event" to "open_deeplink", "deeplink_url" to "doctor://points")
        // any() is used because the new_consultation notification is still shown; only the deep
        // link one opens the splash alone, with the URL as its data.
        pumpUntil { notifications().any { n -> tapTargets(n) == listOf(SplashActivity::class.java.name) } }
        val deepLink = notifications().first { tapTargets(it) == listOf(SplashActivity::class.java.name) }
        assertEquals("doctor://points", shadowOf(deepLink.contentIntent).savedIntent.dataString)
    }

    /** A list that is told of new consultation requests, as the new-consultation screen is. */
    class RequestList {
        /**
         * Nullable because the event's consultationId is added as it arrives, null included.
         */
        val requests = mutableListOf<String?>()
        @Subscribe fun onRequest(event: NewConsultationRequestEvent) { requests += event.consultationId }
    }

    @Test
    fun aNewConsultationPushTellsTheAppOfTheRequestOnce() {
        FloresTestSetup.logIn("+6281255556670")
        val list = RequestList().also { EventBus.getDefault().register(it) }
        try {
            push("event" to "new_consultation", "consultation_id" to "c-10", "customer_name" to "Andi")
            pumpUntil { notifications().isNotEmpty() }
            // Idling further after the first notification leaves time for a second delivery, so
            // the assertion below can demand exactly one request.
            repeat(10) { shadowOf(android.os.Looper.getMainLooper()).idle() }
        } finally {
            EventBus.getDefault().unregister(list)
        }
        assertEquals(listOf("c-10"), list.requests)
    }

    /** Whether a notification is shown within a few seconds (a handler that drops the push shows none). */
    private fun shown(): Boolean {
        // Polls for up to 3 seconds, advancing the main looper by 100 ms and sleeping 20 ms each
        // round, and returns as soon as any notification is present.
        val end = System.currentTimeMillis() + 3_000
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (notifications().isNotEmpty()) return true
            Thread.sleep(20)
        }
        return false
    }

    @Test
    fun eachOtherEventTheDoctorIsToldOfShowsItsNotification() {
        FloresTestSetup.logIn("+6281255556669")
        consultationWithRoom("c-p", roomId = "901", patient = "Andi")
        val events = listOf(
            "scheduled_consultation_reminder_alert", "doctor_low_availability", "consultation_scheduled",
            "scheduled_consultation_cancelled", "new_consultation_scheduled", "consecutive_consultation_missed",
            "aida_generative_succeed", "aida_generative_error", "consultation_group_request", "note_revise_request_approved",
            "note_revise_request_rejected", "ongoing_consultation", "aida_emergency", "aida_special_condition",
            "aida_processing_completed", "consultation_form_recap", "group_conversation_consultation_new_invite",
            "group_conversation_consultation_invited_doctor_left", "prescription_validation_scheduled",
            "doctor_shift_checkin", "doctor_suspended", "doctor_unsuspended",
        )
        // Before each event, cancelAll clears the last event's notification so it can't count.
        // Every event is sent the same data map with all the extra fields, and filterNot keeps the
        // events for which shown() stayed false.
        val unshown = events.filterNot { event ->
            NotificationManagerCompat.from(app).cancelAll()
            push("event" to event, "consultation_id" to "c-p", "customer_name" to "Andi", "body" to "Ada kabar",
                "start_remaining_time" to "600", "room_id" to "901", "prescription_validation_id" to "v-p")
            shown()
        }
        // Comparing with an empty list makes a failure print the events that showed nothing.
        assertEquals(emptyList<String>(), unshown)
    }
}
