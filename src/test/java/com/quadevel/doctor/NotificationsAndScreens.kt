package com.quadevel.doctor

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import java.time.Duration
import androidx.test.core.app.ApplicationProvider
import com.quadevel.doctor.app.TestDoctorApp
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import stubs.backend.ConsultationBackend

/** What the push, receiver and screen tests share: stored consultations with a chat room, shown notifications, started screens. */
object NotificationsAndScreens {

    val app: TestDoctorApp get() = ApplicationProvider.getApplicationContext()

    /**
     * Stores consultation [id] whose chat ("peldavik") room is [roomId], for patient [patient];
     * with [doctorNote] it already carries a doctor note.
     */
    fun consultationWithRoom(id: String, roomId: String, patient: String = "Budi", doctorNote: Boolean = false) {
        val consultation = JSONObject().put("id", id).put("status", "started").put("type", "online")
            .put("conversation_id", roomId)
        if (doctorNote) {
            consultation.put("consultation_notes", JSONObject().put("doctor_note", JSONArray().put(JSONObject().put("diagnosis", "Flu"))))
        }
        ConsultationBackend.addConsultation(
            JSONObject().put("consultation", consultation).put("patient", JSONObject().put("name", patient))
                .put("consultation_card", JSONObject().put("consultation_id", id).put("consultation_status", "started")
                    .put("rooms", JSONArray().put(JSONObject().put("type", "peldavik").put("room_id", roomId).put("status", "active"))))
        )
    }

    fun notifications(): List<Notification> =
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /** The screens the notification's tap opens, bottom of the stack first. */
    fun tapTargets(notification: Notification): List<String?> =
        notification.contentIntent?.let { tap -> shadowOf(tap).savedIntents.map { it.component?.className } }.orEmpty()

    /** Runs the main looper, letting its clock pass, until [done] holds (requests run on background threads). */
    fun pumpUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** Every screen started from the application since the last call, in order (Robolectric hands out the latest first). */
    fun startedScreens(): List<Intent> = generateSequence { shadowOf(app).nextStartedActivity }.toList().asReversed()
}
