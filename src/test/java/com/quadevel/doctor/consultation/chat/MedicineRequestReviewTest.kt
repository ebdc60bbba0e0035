/*
 * Checks that a patient's medicine request in the consultation room renders as a card listing the
 * medicines. It also checks that the doctor's review opens the prescription's medicine list. The
 * test opens a room and posts a custom message of type "application/hd.consultation.erx.review" as
 * the patient. It forces the chat list to lay out, clicks the card's review button, and reads the
 * next started activity from Robolectric's shadow application. The started intent must name
 * MedicineListActivity and carry the consultation id as the prescription record id.
 */
package com.quadevel.doctor.consultation.chat

import android.app.Application
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.consultation.ConsultationRoomSetup.openRoom
import com.quadevel.doctor.consultation.ConsultationRoomSetup.pumpUntil
import com.quadevel.doctor.consultation.ConsultationTestSupport.PATIENT
import com.quadevel.doctor.consultation.ConsultationTestSupport.chatAs
import com.quadevel.doctor.consultation.ConsultationTestSupport.texts
import com.quadevel.doctor.consultation.ConsultationTestSupport.views
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.adapter.DoctorChatAdapter
import com.quadevel.eprescription.ui.activity.MedicineListActivity
import org.json.JSONArray
import org.json.JSONObject
import com.peldavik.sdk.chat.core.PeldavikCore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendServer
import stubs.backend.ConsultationBackend

/**
 * A patient's medicine request in the consultation room: the request card lists the medicines, and
 * the doctor's review hands them to the room's summary, which opens the medicine list of the consultation's prescription.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class MedicineRequestReviewTest {

    @After
    fun tearDown() {
        PeldavikCore.clearUser()
        BackendServer.stop()
        stopKoin()
    }

    @Test
    fun theDoctorReviewsThePatientsMedicineRequest() {
        val room = openRoom("c-med")
        // The room id is the consultation's "conversation_id", stored as a string. toLong throws
        // if it is not numeric.
        val roomId = ConsultationBackend.consultations.getValue("c-med").getJSONObject("consultation").getString("conversation_id").toLong()
        // One order item. Its "name" is the text the card must show, so that is the field waited
        // on below.
        val item = JSONObject().put("name", "Paracetamol 500 mg").put("selling_unit", "strip").put("quantity", 2)
            .put("listing_id", "l-para").put("dosage_rx", "").put("attribute_list", JSONArray())
            .put("allowed_dosages", JSONArray().put("tablet")).put("package_items", JSONArray())
        val request = JSONObject().put("type", "application/hd.consultation.erx.review")
            .put("content", JSONObject().put("order_items", JSONArray().put(item)))
        // Posted as the patient with the type "custom" and the request JSON as its payload.
        chatAs(PATIENT, roomId, "Medicine request", "custom", request)
        // Picks the chat list by its adapter, because the room holds other RecyclerViews as well.
        val list = views(room.window.decorView).filterIsInstance<RecyclerView>().first { it.adapter is DoctorChatAdapter }
        // Waits for at least one item first. A layout before that would bind no card at all.
        pumpUntil { list.adapter!!.itemCount >= 1 }
        // The room's pager leaves the chat list unmeasured on this host (height 0): lay it out at screen size.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // Items are bound during layout, so the medicine name can only appear after the measure
        // and layout above.
        pumpUntil { "Paracetamol 500 mg" in texts(list) }

        // first throws if the review button was not bound, which fails the test.
        views(list).first { it.id == R.id.doctorReviewBtn }.performClick()
        val app = ApplicationProvider.getApplicationContext<Application>()
        // peekNextStartedActivity leaves the intent queued. nextStartedActivity below then removes
        // it and returns it.
        pumpUntil { shadowOf(app).peekNextStartedActivity() != null }
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MedicineListActivity::class.java.name, started.component?.className)
        // The medicine list is keyed by the consultation id "c-med", passed as the prescription
        // record id.
        assertEquals("c-med", started.getStringExtra("prescription_record_id"))
    }
}
