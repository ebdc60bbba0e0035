/*
 * Robolectric tests of ConsultationHistoryListActivity. Each test seeds ConsultationBackend
 * through consultation, or breaks the backend, then opens the list for a patient id. It then pumps
 * until the RecyclerView or the error container reaches the state under test. open pauses the
 * Choreographer so the endless loader cannot keep the looper busy, and tearDown unpauses it before
 * stopping the backend and Koin.
 */
package com.quadevel.doctor.consultationHistory

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.sun.net.httpserver.HttpServer
import com.quadevel.doctor.R
import com.quadevel.doctor.SignedInDoctor
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.consultationHistory.presentation.ConsultationHistoryListActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import stubs.backend.BackendServer
import stubs.backend.ConsultationBackend
import java.net.InetSocketAddress

/** A patient's past consultations: only that patient's closed ones are listed; a server error shows the retry view. */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class ConsultationHistoryListTest {

    @After
    fun tearDown() {
        SignedInDoctor.stopPoller()
        // Later tests in the same process would otherwise get no frames at all.
        ShadowChoreographer.setPaused(false)
        BackendServer.stop()
        stopKoin()
    }

    /**
     * Every record shares the same creation and update time and the patient name, so only id,
     * status, type and patient id tell them apart.
     */
    private fun consultation(id: String, patientId: String, status: String, type: String) {
        ConsultationBackend.addConsultation(
            JSONObject().put(
                "consultation", JSONObject().put("id", id).put("status", status).put("type", type)
                    .put("patient_id", patientId).put("created_at", 1_700_000_000_000L).put("updated_at", 1_700_000_000_000L)
            ).put("patient", JSONObject().put("name", "Siti"))
        )
    }

    /** The list's full-screen loader animates endlessly: frames run only when asked for, so the looper can go idle. */
    private fun open(patientId: String) = ShadowChoreographer.setPaused(true).let { Robolectric.buildActivity(
        ConsultationHistoryListActivity::class.java,
        ConsultationHistoryListActivity.createIntent(ApplicationProvider.getApplicationContext(), patientId)
    ).setup().get() }

    @Test
    fun thePatientsClosedConsultationsAreListed() {
        // Each test signs in with its own number.
        SignedInDoctor.signIn("+628120000070")
        consultation("h-1", "patient-9", "closed", "online")
        consultation("h-2", "patient-9", "closed", "offline")
        consultation("h-3", "patient-9", "started", "online")
        // Of these four, only h-1 and h-2 are both closed and of patient-9.
        consultation("h-4", "patient-1", "closed", "online")

        val screen = open("patient-9")
        val list = screen.findViewById<RecyclerView>(R.id.consultationHistoryRv)
        // The wait ends at the first non-zero count. Asserting 2 right after means the list must
        // arrive in one piece, with h-3 and h-4 left out.
        SignedInDoctor.pumpUntil { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals(2, list.adapter!!.itemCount)
    }

    @Test
    fun aFailedRequestShowsTheErrorView() {
        SignedInDoctor.signIn("+628120000071")
        // With the backend stopped before the screen opens, the very first request cannot connect.
        BackendServer.stop()

        val screen = open("patient-9")
        SignedInDoctor.pumpUntil { screen.findViewById<View>(R.id.errorContainer).visibility == View.VISIBLE }
    }

    @Test
    fun aServerErrorStatusShowsTheErrorView() {
        SignedInDoctor.signIn("+628120000073")
        BackendServer.stop()
        // In the backend's place, a server that answers every request with 500.
        val failing = HttpServer.create(InetSocketAddress("127.0.0.1", BackendServer.PORT), 0).apply {
            // A length of -1 in sendResponseHeaders sends no body, so the app gets a bare 500.
            createContext("/") { it.sendResponseHeaders(500, -1); it.close() }
            start()
        }
        // The server is stopped in finally so the port is free for the next test even when the
        // wait times out.
        try {
            val screen = open("patient-9")
            val message = screen.findViewById<TextView>(R.id.errorMsgTv)
            // A 500 answer shows the same unable-to-connect text as a refused connection.
            SignedInDoctor.pumpUntil { message.text == screen.getString(com.quadevel.androidcommons.R.string.common_unable_to_connect_text) }
        } finally {
            failing.stop(0)
        }
    }

    @Test
    fun retryAfterALaterPageFailedKeepsTheEarlierPages() {
        SignedInDoctor.signIn("+628120000072")
        // 25 records are more than one page.
        repeat(25) { consultation("p-$it", "patient-9", "closed", "online") }

        val screen = open("patient-9")
        val list = screen.findViewById<RecyclerView>(R.id.consultationHistoryRv)
        // The first page holds 20 of the 25.
        SignedInDoctor.pumpUntil { (list.adapter?.itemCount ?: 0) == 20 }
        // The second page is asked for while the backend is down, then retried once it is back.
        BackendServer.stop()
        // Scrolling to the last row of the first page makes the list ask for the next page while
        // the backend is down.
        list.scrollToPosition(19)
        SignedInDoctor.pumpUntil { screen.findViewById<View>(R.id.errorContainer).visibility == View.VISIBLE }
        BackendServer.start()
        // The same 25 ids are added again before the retry.
        repeat(25) { consultation("p-$it", "patient-9", "closed", "online") }
        screen.findViewById<View>(R.id.errorRefreshBtn).performClick()
        // 25 rows, not 45, means the 20 rows already shown were kept and only the 5 of the second
        // page were added.
        SignedInDoctor.pumpUntil { list.adapter!!.itemCount == 25 }
    }
}
