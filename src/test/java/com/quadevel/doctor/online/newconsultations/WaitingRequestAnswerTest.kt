/*
 * Checks NewConsultationViewModel's accept and reject calls against the consultations held on the
 * backend. Each test stores a walk-in consultation with a given status through request(), calls
 * the view model, and waits in answerOf for the LiveData answer. It then reads the stored status
 * back through status(). tearDown runs after every test to stop the poller, the backend and Koin.
 */
package com.quadevel.doctor.online.newconsultations

import com.quadevel.doctor.SignedInDoctor
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.online.newconsultations.presentation.viewmodel.NewConsultationViewModel
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendServer
import stubs.backend.ConsultationBackend
import stubs.backend.OnlineConsultationBackend

/**
 * The doctor answers waiting consultation requests (the waiting-request banner and the New tab
 * both answer through NewConsultationViewModel): accept starts the consultation, reject sends the
 * doctor's rejection, and a request that no longer waits is refused with the server's code.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class WaitingRequestAnswerTest {

    @After
    fun tearDown() {
        // JUnit runs this even when the test fails, so no poller, server or Koin context carries
        // over into the next test.
        SignedInDoctor.stopPoller()
        BackendServer.stop()
        stopKoin()
    }

    private fun request(id: String, status: String) {
        val now = System.currentTimeMillis()
        ConsultationBackend.addConsultation(
            JSONObject()
                .put("consultation", JSONObject().put("id", id).put("status", status).put("type", "online")
                    .put("form", "walk_in").put("created_at", now).put("updated_at", now))
                .put("patient", JSONObject().put("name", "Budi Santoso"))
        )
    }

    private fun status(id: String) =
        ConsultationBackend.consultations.getValue(id).getJSONObject("consultation").getString("status")

    /** Runs the main looper until the answer of the request arrives on [liveData]. */
    private fun <T> answerOf(liveData: LiveData<T>?): T {
        var value: T? = null
        // The observer is registered without a lifecycle, so it receives the answer even though no
        // screen is open.
        liveData!!.observeForever { value = it }
        val end = System.currentTimeMillis() + 20_000
        // Each pass sleeps 20 ms and then runs all queued main-looper tasks, so answers posted to
        // the main thread arrive. With no answer after 20 seconds, the test fails with "no
        // answer".
        while (value == null) {
            if (System.currentTimeMillis() > end) throw AssertionError("no answer")
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return value!!
    }

    @Test
    fun acceptingAWaitingRequestStartsTheConsultation() {
        request("walkin-1", "new_consultation")

        assertEquals(true, answerOf(NewConsultationViewModel().acceptRequest("walkin-1")))
        assertEquals("started", status("walkin-1"))
    }

    @Test
    fun rejectingSendsTheDoctorsRejectionAndARequestNoLongerWaitingIsRefused() {
        request("walkin-2", "new_consultation")
        request("walkin-3", "started")
        val viewModel = NewConsultationViewModel()

        // A reject that succeeds answers true with an empty message, and the backend records
        // exactly one rejection.
        assertEquals(Pair(true, ""), answerOf(viewModel.rejectRequest("walkin-2")))
        assertEquals("rejected", status("walkin-2"))
        assertEquals("rejected_by_doctor", OnlineConsultationBackend.rejections.single().getString("type"))

        // walkin-3 was stored as already started, so the reject is refused with code 5220 and its
        // status stays the same.
        assertEquals(Pair(false, "5220"), answerOf(viewModel.rejectRequest("walkin-3")))
        assertEquals("started", status("walkin-3"))
    }
}
