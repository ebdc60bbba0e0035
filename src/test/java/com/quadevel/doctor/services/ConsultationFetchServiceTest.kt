/*
 * Seeds six online walk-in consultations into the test backend with different statuses and
 * timestamps. It then runs the service's work once on the test thread and reads the three counts
 * it stores in default shared preferences. Of the seeded consultations, only n-1 counts as new,
 * started and scheduled count as active, and completed counts as waiting for notes. The expected
 * counts are 1, 2 and 1; the -1 defaults make a missing key fail rather than pass as zero.
 */
package com.quadevel.doctor.services

import android.content.Intent
import android.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.doctor.SignedInDoctor
import com.quadevel.doctor.app.TestDoctorApp
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import stubs.backend.BackendServer
import stubs.backend.ConsultationBackend

/** ConsultationFetchService counts the doctor's new, active and waiting-for-notes online consultations. */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class ConsultationFetchServiceTest {

    @After
    fun tearDown() {
        BackendServer.stop()
        stopKoin()
    }

    private fun consultation(id: String, status: String, updatedAt: Long) {
        // Each consultation is wrapped under "consultation" and is created and updated at the same
        // instant.
        ConsultationBackend.addConsultation(
            JSONObject().put(
                "consultation", JSONObject().put("id", id).put("status", status).put("type", "online")
                    .put("form", "walk_in").put("created_at", updatedAt).put("updated_at", updatedAt)
            )
        )
    }

    @Test
    fun theCountsOfNewActiveAndWaitingForNotesConsultationsAreStored() {
        SignedInDoctor.signIn("+628120000080")
        val now = System.currentTimeMillis()
        consultation("n-1", "new_consultation", now)
        // A day old, so it is left out of the new count even though its status is
        // new_consultation.
        consultation("n-old", "new_consultation", now - 24 * 3600_000L) // its request has timed out
        consultation("s-1", "started", now - 1000)
        consultation("s-2", "scheduled", now - 2000)
        consultation("w-1", "completed", now - 3000)
        consultation("x-1", "closed", now - 4000)
        val context = ApplicationProvider.getApplicationContext<TestDoctorApp>()
        val service = Robolectric.setupService(ConsultationFetchService::class.java)

        // onHandleWork is not public, so it is called through reflection; the work then runs
        // synchronously on the test thread instead of being enqueued.
        ConsultationFetchService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }
            .invoke(service, Intent(context, ConsultationFetchService::class.java))

        // android.preference.PreferenceManager is deprecated, but these are the preferences the
        // counts are read from.
        @Suppress("DEPRECATION")
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        assertEquals(1, prefs.getInt("new_consult_count", -1))
        assertEquals(2, prefs.getInt("active_consult_count", -1))
        assertEquals(1, prefs.getInt("waiting_notes_consult_count", -1))
    }
}
