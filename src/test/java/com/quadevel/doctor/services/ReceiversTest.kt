/*
 * Calls the app's broadcast receivers' onReceive directly with hand-built intents. It checks their
 * effects through shadows and the NotificationsAndScreens helpers: posted notifications and their
 * tap targets, alarms handed to AlarmManager, EventBus events and started screens. Tests whose
 * receiver needs a user log in first, through the Flores test setup or SignedInDoctor. tearDown
 * stops the poller, the server and Koin.
 */
package com.quadevel.doctor.services

import com.quadevel.doctor.SignedInDoctor
import android.app.AlarmManager
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.doctor.NotificationsAndScreens.app
import com.quadevel.doctor.NotificationsAndScreens.consultationWithRoom
import com.quadevel.doctor.NotificationsAndScreens.notifications
import com.quadevel.doctor.NotificationsAndScreens.pumpUntil
import com.quadevel.doctor.NotificationsAndScreens.startedScreens
import com.quadevel.doctor.NotificationsAndScreens.tapTargets
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.consultation.detail.presentation.ConsultationDetailActivity
import com.quadevel.doctor.notifications.events.NetworkSwitch
import com.quadevel.doctor.online.home.NewHomeActivity
import com.quadevel.eprescription.ui.activity.DoctorNotesActivity
import com.quadevel.flores.FloresTestSetup
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.json.JSONArray
import org.json.JSONObject
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendServer
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit

/** The app's receivers: alarm reminders, connectivity changes and the AIDA-notes notification tap. */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class ReceiversTest {

    @After
    fun tearDown() {
        SignedInDoctor.stopPoller()
        BackendServer.stop()
        stopKoin()
    }

    @Test
    fun aDueScheduleAlarmRemindsTheDoctorAndAnExpiredOneDoesNot() {
        FloresTestSetup.logIn("+6281211110000")
        // Each delivery below copies this intent with Intent(alarm), so the extras of one delivery
        // do not carry into the next.
        val alarm = Intent(AlarmReceiver.DISPLAY_AND_SCHEDULE_DOCTOR_AVAILABLE_NOTIF)
        // Delivered more than two minutes late: skipped.
        AlarmReceiver().onReceive(app, Intent(alarm).putExtra("futureInMillis", System.currentTimeMillis() - 180_000))
        // 180 s late is past the two-minute window, so nothing is posted.
        assertTrue(notifications().isEmpty())

        // Due now, so one notification is posted; the last of its tap targets is the home screen.
        AlarmReceiver().onReceive(app, Intent(alarm).putExtra("futureInMillis", System.currentTimeMillis()))
        assertEquals(NewHomeActivity::class.java.name, tapTargets(notifications().single()).last())
    }

    /**
     * A time slot in the shape the profile's schedule holds it; active defaults to true.
     */
    private fun slot(hour: Int, minute: Int, active: Boolean = true) = JSONObject().put("active", active)
        .put("start_time", JSONObject().put("hour", hour).put("minute", minute))

    @Test
    fun theNextScheduleAlarmComesBeforeTheEarliestActiveShiftOfTheNextWorkingDay() {
        // Three days ahead, the only day with shifts, so the next working day is always this one
        // whatever the current time.
        val day = LocalDate.now().plusDays(3)
        SignedInDoctor.signIn("+6281211110004") {
            // The active slots are listed 09:30 before 09:10, so the first one listed is not the
            // earliest.
            put("schedule", JSONArray().put(JSONObject().put("day_of_week", day.dayOfWeek.name)
                .put("time_slots", JSONArray().put(slot(8, 0, active = false)).put(slot(9, 30)).put(slot(9, 10)))))
        }
        AlarmReceiver().onReceive(app, Intent(AlarmReceiver.DISPLAY_AND_SCHEDULE_DOCTOR_AVAILABLE_NOTIF))

        // single requires exactly one scheduled alarm; its trigger is compared at minute
        // precision, in the system zone, with 09:00 on that day.
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.single()
        // Ten minutes before the 09:10 shift; the inactive 08:00 one does not count.
        assertEquals(day.atTime(9, 0), LocalDateTime.ofInstant(Instant.ofEpochMilli(alarm.triggerAtMs), ZoneId.systemDefault()).truncatedTo(ChronoUnit.MINUTES))
    }

    @Test
    fun aFollowUpAlarmIsShownAsANewConsultationRequest() {
        FloresTestSetup.logIn("+6281211110001")
        // Without a consultation id, nothing is shown.
        AlarmReceiver().onReceive(app, Intent(AlarmReceiver.FOLLOW_UP_NEW_CONS_REQUEST).putExtra("name", "form-1"))
        assertTrue(notifications().isEmpty())

        AlarmReceiver().onReceive(
            app, Intent(AlarmReceiver.FOLLOW_UP_NEW_CONS_REQUEST).putExtra("consultation_id", "c-f").putExtra("name", "form-1")
        )
        // With an id, the notification appears only after pumping, not at once.
        pumpUntil { notifications().isNotEmpty() }
    }

    class Listener {
        val switches = mutableListOf<NetworkSwitch>()
        @Subscribe fun onSwitch(event: NetworkSwitch) { switches += event }
    }

    @Test
    fun aConnectivityChangeIsPostedToTheApp() {
        val listener = Listener().also { EventBus.getDefault().register(it) }
        try {
            NetworkChangeReceiver().onReceive(app, Intent("android.net.conn.CONNECTIVITY_CHANGE"))
        } finally {
            // Unregistering in finally keeps the process-wide default bus from holding the
            // listener into later tests, even if onReceive throws.
            EventBus.getDefault().unregister(listener)
        }
        // One connectivity broadcast posts exactly one NetworkSwitch.
        assertEquals(1, listener.switches.size)
    }

    /**
     * Posts a plain notification tagged with the consultation id; tag and id together identify it,
     * and cancelling it needs both.
     */
    private fun aidaNotification(consultationId: String, id: Int) =
        NotificationManagerCompat.from(app).notify(
            consultationId, id,
            NotificationCompat.Builder(app, "default").setSmallIcon(android.R.drawable.ic_dialog_info).build()
        )

    private fun tapAida(action: String, consultationId: String) =
        AidaGeneratedReceiver().onReceive(app, Intent(action).putExtra("consultation_id", consultationId))

    @Test
    fun tappingAidaNotesOfAConsultationWithoutNotesOpensTheNotesEditorAboveItsRoom() {
        FloresTestSetup.logIn("+6281211110002")
        consultationWithRoom("c-a", roomId = "601")
        aidaNotification("c-a", 56062)

        tapAida("AIDA_GENERATED_NOTES_SUCCESS", "c-a")
        // The success action removes the consultation's notification.
        assertTrue(notifications().isEmpty())
        var screens = emptyList<String?>()
        pumpUntil { startedScreens().map { it.component?.className }.also { screens = it }.isNotEmpty() }
        // takeLast(2) allows earlier screens in the list; the room must come first and the notes
        // editor last, above it.
        assertEquals(listOf(ConsultationDetailActivity::class.java.name, DoctorNotesActivity::class.java.name), screens.takeLast(2))
    }

    @Test
    fun withNotesWrittenOnlyTheRoomOpensAndTheErrorActionCancelsItsOwnNotification() {
        FloresTestSetup.logIn("+6281211110003")
        consultationWithRoom("c-b", roomId = "602", doctorNote = true)
        aidaNotification("c-b", 56062)
        // Two notifications share the tag with ids 56062 and 56063; the error action removes only
        // one of them.
        aidaNotification("c-b", 56063)

        tapAida("AIDA_GENERATED_NOTES_ERROR", "c-b")
        assertEquals(1, notifications().size)
        var screens = emptyList<String?>()
        pumpUntil { startedScreens().map { it.component?.className }.also { screens = it }.isNotEmpty() }
        // With notes already written, the last screen started is the room, not the notes editor.
        assertEquals(ConsultationDetailActivity::class.java.name, screens.last())
    }
}
