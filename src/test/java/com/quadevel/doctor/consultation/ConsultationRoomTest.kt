package com.quadevel.doctor.consultation

import android.app.AlertDialog
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.quadevel.doctor.consultation.events.EventConsultationCompleted
import org.greenrobot.eventbus.EventBus
import android.content.DialogInterface
import android.view.View
import android.widget.Spinner
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.viewpager.widget.ViewPager
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.consultation.ConsultationRoomSetup.openRoom
import com.quadevel.doctor.consultation.ConsultationRoomSetup.pumpUntil
import com.quadevel.doctor.consultation.detail.domain.model.ActivePatient
import com.quadevel.doctor.consultation.detail.domain.model.ActivePatientsList
import com.quadevel.doctor.consultation.detail.presentation.ConsultationDetailActivity
import com.quadevel.doctor.consultation.detail.presentation.model.ConsultationDetailToolbarViewModel
import com.quadevel.doctor.consultation.summary.presentation.SummaryFragment
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer
import stubs.backend.ConsultationBackend

/** The consultation room (ConsultationDetailActivity and its fragment), opened as the app opens it. */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class ConsultationRoomTest {

    @After
    fun tearDown() {
        BackendServer.stop()
        stopKoin()
    }

    private fun status(id: String) =
        ConsultationBackend.consultations.getValue(id).getJSONObject("consultation").getString("status")

    /** The latest dialog's message, and a tap on its positive button. */
    private fun confirmLatestDialog(): String {
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        val message = dialog.findViewById<android.widget.TextView>(android.R.id.message)?.text.toString()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        return message
    }

    @Test
    fun theRoomLoadsTheConsultationWithItsTabsAndExpiryCountdown() {
        val room = openRoom("c-room-1")
        val pager = room.findViewById<ViewPager>(R.id.vpChatPager)

        assertEquals(View.GONE, room.findViewById<View>(R.id.pbContainer).visibility)
        assertEquals(
            listOf(room.getString(R.string.chat_tab_title), room.getString(R.string.summary_tab_title)),
            (0 until 2).map { pager.adapter!!.getPageTitle(it).toString() }
        )
        // expires_in 600 s: the countdown shows while the online consultation is started.
        assertEquals(View.VISIBLE, room.findViewById<View>(R.id.consultationExpiryTimer).visibility)
        // The summary tab holds the consultation's summary.
        pager.currentItem = 1
        pumpUntil { room.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.any { it is SummaryFragment } }
    }

    @Test
    fun theToolbarBlocksThenUnblocksThePatient() {
        val room = openRoom("c-room-2")

        room.onOptionsItemSelected(RoboMenuItem(R.id.block_unblock))
        pumpUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(room.getString(R.string.block_patient_dialog_text), confirmLatestDialog())
        pumpUntil { ConsultationBackend.blockStatuses["ext-1"] == "blocked" }
        // No eRx review was sent by the block confirmation.
        assertEquals(0, ConsultationBackend.reviews.size)
        // The room reopens with the patient blocked.
        pumpUntil { shadowOf(room).peekNextStartedActivity()?.getStringExtra("patient_status") == "blocked" }
        val reopened = ConsultationRoomSetup.openRoomFrom(shadowOf(room).nextStartedActivity)

        reopened.onOptionsItemSelected(RoboMenuItem(R.id.block_unblock))
        pumpUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(room.getString(R.string.unblock_patient_dialog_text), confirmLatestDialog())
        pumpUntil { ConsultationBackend.blockStatuses["ext-1"] == "active" }
    }

    @Test
    fun closingAsksForDoctorNotesFirstAndClosesOnceTheyAreSent() {
        val room = openRoom("c-room-3")
        room.findViewById<View>(R.id.tv_close).performClick()
        pumpUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(room.getString(R.string.alert_close_consultation_doctor_notes), confirmLatestDialog())
        assertEquals("started", status("c-room-3"))

        val withNotes = openRoom("c-room-4", signIn = false) {
            put("consultation_notes", JSONObject().put("doctor_note", JSONArray().put(JSONObject().put("symptoms", "demam"))))
        }
        withNotes.findViewById<View>(R.id.tv_close).performClick()
        pumpUntil { ShadowDialog.getLatestDialog()?.isShowing == true && ShadowDialog.getLatestDialog() != null }
        confirmLatestDialog()
        pumpUntil { status("c-room-4") == "closed" }
    }

    @Test
    fun whenThePatientEndsTheConsultationTheRoomCompletesIt() {
        openRoom("c-room-5")
        // What the push handler posts to an open room on consultation_completed.
        EventBus.getDefault().post(EventConsultationCompleted("c-room-5"))
        pumpUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(ApplicationProvider.getApplicationContext<Application>().getString(com.quadevel.qchat.R.string.patient_ended_before_submission), confirmLatestDialog())
        pumpUntil { status("c-room-5") == "completed" }
    }

    @Test
    fun theSwitcherOpensTheRoomOfTheChosenPatient() {
        val room = openRoom("c-room-6")
        ConsultationRoomSetup.addConsultation("c-room-7")
        // The app side's list of active patients, which the room's switcher shows.
        ViewModelProvider(room)[ConsultationDetailToolbarViewModel::class.java].fetchActivePatientsList()!!.value =
            ActivePatientsList(mutableListOf(ActivePatient("c-room-6", "1", "started", "Budi", null), ActivePatient("c-room-7", "2", "started", "Sari", null)))
        val spinner = room.findViewById<Spinner>(R.id.relation_spinner)
        pumpUntil { spinner.adapter.count == 2 }

        // The open consultation's patient is listed last.
        spinner.adapter.getDropDownView(0, null, spinner).performClick()
        val next = shadowOf(room).nextStartedActivity
        assertEquals(ConsultationDetailActivity::class.java.name, next.component?.className)
        assertEquals("c-room-7", next.getStringExtra("consultation_id"))
    }
}
