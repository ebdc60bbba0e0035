package com.quadevel.doctor.consultation

import android.app.AlertDialog
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.quadevel.doctor.consultation.events.EventConsultationCompleted
import org.greenrobot.eventbus.EventBus
import android.content.DialogInterface
import android.graphics.Color
import android.Manifest
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.peldavik.sdk.chat.core.PeldavikCore
import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.tabs.TabLayout
import com.quadevel.agorartc.avcall.AvCallAckUtils
import com.quadevel.agorartc.avcall.AvCallDisconnectReportingService
import android.app.job.JobScheduler
import com.quadevel.agorartc.avcall.agora.service.AGService
import com.quadevel.madura.chat.messagetypes.call.CallEndMimeType
import com.quadevel.doctor.consultation.call.AgoraInCallActivity
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkInfo
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.privatepractice.PrivatePractitionerListActivity
import org.robolectric.Robolectric
import android.widget.Spinner
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.viewpager.widget.ViewPager
import com.quadevel.doctor.SignedInDoctor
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer
import stubs.backend.ChatBackend
import stubs.backend.ConsultationBackend

/** The consultation room (ConsultationDetailActivity and its fragment), opened as the app opens it. */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class ConsultationRoomTest {

    @After
    fun tearDown() {
        SignedInDoctor.stopPoller()
        PeldavikCore.clearUser()
        BackendServer.stop()
        stopKoin()
    }

    private fun status(id: String) =
        ConsultationBackend.consultations.getValue(id).getJSONObject("consultation").getString("status")

    /** The call-end reporting job the call service schedules, run here as JobScheduler runs it. */
    class ReportingJob : AvCallDisconnectReportingService() {
        fun runOnce() = onHandleWork(Intent())
    }

    /** The status of the call room [roomId] on consultation [id]'s card. */
    private fun callRoomStatus(id: String, roomId: String): String? {
        val rooms = ConsultationBackend.consultations.getValue(id).getJSONObject("consultation_card").getJSONArray("rooms")
        return (0 until rooms.length()).map { rooms.getJSONObject(it) }.firstOrNull { it.optString("room_id") == roomId }?.optString("status")
    }

    /** The latest dialog's message, and a tap on its positive button. */
    private fun confirmLatestDialog(): String {
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        val message = dialog.findViewById<android.widget.TextView>(android.R.id.message)?.text.toString()
        // The answer shows its word in a colour that reads on what is under it (its own tint over the dialog's white).
        val yes = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        val under = ColorUtils.compositeColors(yes.backgroundTintList?.getColorForState(yes.drawableState, Color.WHITE) ?: Color.WHITE, Color.WHITE)
        assertTrue(yes.isShown && yes.text.isNotEmpty() && ColorUtils.calculateContrast(yes.currentTextColor, under) >= 3.0)
        yes.performClick()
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
        // A patient whose case AIDA has not escalated gets no insurance message.
        assertFalse(room.findViewById<View>(R.id.hmoStickyMessageLayout).isShown)
        // Each tab's label shows its word in a colour that reads on the tab bar.
        val bar = room.findViewById<TabLayout>(R.id.view_pager_tab_layout)
        val barColour = (bar.background as MaterialShapeDrawable).fillColor!!.defaultColor
        val labels = (0 until bar.tabCount).map { bar.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.label) }
        assertEquals(listOf("Chats", room.getString(R.string.tab_text_document), room.getString(R.string.progress)), labels.map { it.text.toString() })
        for (label in labels) assertTrue(label.isShown && ColorUtils.calculateContrast(label.currentTextColor, barColour) >= 3.0)
        // The chat's empty input says what it takes.
        val input = room.findViewById<EditText>(R.id.field_message)
        assertTrue(input.isShown && input.text.isEmpty())
        assertEquals(room.getString(R.string.chat_hint_message), input.hint.toString())
        // The summary tab holds the consultation's summary.
        pager.currentItem = 1
        pumpUntil { room.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.any { it is SummaryFragment } }
    }

    /** The block item of the room's toolbar menu, once the room has built it. */
    private fun blockItem(room: ConsultationDetailActivity): MenuItem {
        pumpUntil { shadowOf(room).optionsMenu?.findItem(R.id.block_unblock) != null }
        return shadowOf(room).optionsMenu.findItem(R.id.block_unblock)
    }

    @Test
    fun aPrivatePracticeRoomOpenedFromTheListBlocksThenUnblocksThePatient() {
        ConsultationRoomSetup.signInDoctor { put("private_practice", true) }
        ConsultationRoomSetup.addConsultation("c-room-2") { put("external_id", "pp-conversation-2").put("updated_at", System.currentTimeMillis()) }
        // The practice's list of conversations; its row opens the room.
        val listScreen = Robolectric.buildActivity(PrivatePractitionerListActivity::class.java,
            PrivatePractitionerListActivity.createIntent(ApplicationProvider.getApplicationContext(), "")).setup()
        val list = listScreen.get()
        val rows = list.findViewById<RecyclerView>(com.quadevel.doctor.R.id.rvConsultation)
        // The conversation's row shows when it last moved (a list fetched earlier may show first).
        pumpUntil {
            rows.childCount > 0 && "Budi" in ConsultationTestSupport.texts(rows.getChildAt(0)) &&
                rows.getChildAt(0).findViewById<TextView>(com.quadevel.doctor.R.id.tv_time_elapsed).text.isNotEmpty()
        }
        rows.getChildAt(0).performClick()
        var opened: Intent? = null
        pumpUntil { shadowOf(list).nextStartedActivity?.also { opened = it } != null }
        val room = ConsultationRoomSetup.openRoomFrom(opened!!)

        assertEquals(room.getString(R.string.block_patient), blockItem(room).title.toString())
        room.onOptionsItemSelected(blockItem(room))
        pumpUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(room.getString(R.string.block_patient_dialog_text), confirmLatestDialog())
        pumpUntil { ConsultationBackend.blockStatuses["pp-conversation-2"] == "blocked" }
        // No eRx review was sent by the block confirmation.
        assertEquals(0, ConsultationBackend.reviews.size)
        // The room reopens with the patient blocked: no calls, and the item unblocks.
        pumpUntil { shadowOf(room).peekNextStartedActivity()?.getStringExtra("patient_status") == "blocked" }
        val reopened = ConsultationRoomSetup.openRoomFrom(shadowOf(room).nextStartedActivity)
        assertEquals(room.getString(R.string.unblock_patient), blockItem(reopened).title.toString())
        assertFalse(shadowOf(reopened).optionsMenu.findItem(R.id.audio).isVisible)

        reopened.onOptionsItemSelected(blockItem(reopened))
        pumpUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(room.getString(R.string.unblock_patient_dialog_text), confirmLatestDialog())
        pumpUntil { ConsultationBackend.blockStatuses["pp-conversation-2"] == "active" }
        // The list leaves the app's shared lists and events as a closed screen does.
        listScreen.pause().stop().destroy()
    }

    @Test
    fun theCallButtonOpensTheCallScreenWhereThePatientJoinsAndTheCallEnds() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The doctor is on Wi-Fi (the room calls only on a fast network) and lets the app use the microphone.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        )
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The device plays the call's tones.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600_000, 0) }
        // The app is in the foreground, as the process lifecycle reports on a device (Robolectric runs no
        // startup provider): the room's call start waits for it.
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).handleLifecycleEvent(Lifecycle.Event.ON_START)
        try {
            val room = openRoom("c-call")
            pumpUntil { shadowOf(room).optionsMenu?.findItem(R.id.audio) != null }
            room.onOptionsItemSelected(shadowOf(room).optionsMenu.findItem(R.id.audio))
            // The room first gives the patient's app 3 s to report its call feature.
            ConsultationTestSupport.pass(3)
            var callScreen: Intent? = null
            pumpUntil { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == AgoraInCallActivity::class.java.name }?.also { callScreen = it } != null }
            val callRoom = ConsultationBackend.callRooms.keys.single()

            // Robolectric binds no service by itself: the call service the screen binds.
            val service = Robolectric.setupService(AGService::class.java)
            shadowOf(app).setComponentNameAndServiceForBindService(
                ComponentName(app, AGService::class.java), service.onBind(Intent(app, AGService::class.java))
            )
            val screen = Robolectric.buildActivity(AgoraInCallActivity::class.java, callScreen).setup().get()
            assertEquals("Budi", screen.findViewById<TextView>(R.id.titleLine2).text.toString())
            // The patient's app joins the call's channel: the call connects and its time runs.
            val patient = RtcEngine.create(app, "app-id", object : IRtcEngineEventHandler() {})
            patient.joinChannelWithUserAccount("patient-token", callRoom, "patient-1")
            pumpUntil { screen.findViewById<View>(R.id.chronometer).isShown }
            ConsultationTestSupport.pass(5)

            screen.findViewById<View>(R.id.endCall).performClick()
            pumpUntil { screen.isFinishing }
            // One tap, one call room.
            assertEquals(1, ConsultationBackend.callRooms.size)
            // The room's chat tells the call as a completed voice call, not a missed one; the chat
            // server keeps its end with its duration.
            pumpUntil { ConsultationTestSupport.texts(room.window.decorView).any { it.startsWith("Voice call, ") } }
            assertFalse(ConsultationTestSupport.texts(room.window.decorView).any { it.startsWith("Missed") })
            val callEnd = ChatBackend.comments.last { it.getJSONObject("payload").optString("type") == CallEndMimeType.mimeType }
            assertTrue(callEnd.getJSONObject("payload").getJSONObject("content").getLong("call_duration") > 0)
            // The call service scheduled its end report; run as the system runs it, it closes the call room.
            pumpUntil {
                app.getSystemService(JobScheduler::class.java).allPendingJobs.any {
                    it.service.className == AvCallDisconnectReportingService::class.java.name
                }
            }
            Robolectric.buildService(ReportingJob::class.java).create().get().runOnce()
            pumpUntil { callRoomStatus("c-call", callRoom) == "closed" }
            patient.leaveChannel()
            service.onDestroy()
            AvCallAckUtils.getInstance().clear()
        } finally {
            (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        }
    }

    /** The room of consultation [id], completed (the patient's time is over), whose toolbar shows Close, a word on it. */
    private fun completedRoomWithClose(id: String, change: JSONObject.() -> Unit = {}): Pair<ConsultationDetailActivity, TextView> {
        ConsultationRoomSetup.addConsultation(id) { put("status", "completed"); change() }
            .getJSONObject("consultation_card").put("consultation_status", "completed")
        val room = ConsultationRoomSetup.openAddedRoom(id)
        val close = room.findViewById<TextView>(R.id.tv_close)
        pumpUntil { close.isShown }
        assertEquals(room.getString(R.string.close_text), close.text.toString())
        assertTrue(close.width > 0 && close.height > 0)
        return room to close
    }

    @Test
    fun closingAsksForDoctorNotesFirstAndClosesOnceTheyAreSent() {
        ConsultationRoomSetup.signInDoctor()
        val (room, close) = completedRoomWithClose("c-room-3")
        close.performClick()
        pumpUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(room.getString(R.string.alert_close_consultation_doctor_notes), confirmLatestDialog())
        assertEquals("completed", status("c-room-3"))

        val (_, closeWithNotes) = completedRoomWithClose("c-room-4") {
            put("consultation_notes", JSONObject().put("doctor_note", JSONArray().put(JSONObject().put("symptoms", "demam"))))
        }
        val asked = ShadowDialog.getLatestDialog()
        closeWithNotes.performClick()
        pumpUntil { ShadowDialog.getLatestDialog().let { it != asked && it?.isShowing == true } }
        confirmLatestDialog()
        pumpUntil { status("c-room-4") == "closed" }
        // The closed room offers Close no more; the summary it reloads comes back while this test's app stands.
        pumpUntil { !closeWithNotes.isShown }
        SignedInDoctor.settle()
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
        // The room's title names its own patient.
        pumpUntil { (spinner.selectedView as? TextView)?.text == "Budi" }

        // The open consultation's patient is listed last.
        spinner.adapter.getDropDownView(0, null, spinner).performClick()
        val next = shadowOf(room).nextStartedActivity
        assertEquals(ConsultationDetailActivity::class.java.name, next.component?.className)
        assertEquals("c-room-7", next.getStringExtra("consultation_id"))
    }
}
