/*
 * Checks which view type DoctorChatAdapter gives each consultation card mime type. Payloads
 * composed as the app composes them are sent into a room from the patient, and the view types the
 * RecyclerView actually binds are read back. content() passes one shared field set, fields(),
 * through each mime type protocol's parsePayload and composeJson, so every kind takes the fields
 * it reads from the same object. Each test opens the chat host, posts messages through chatAs and
 * waits on the main thread for the adapter's count. It then scrolls to each position so that its
 * holder is bound before it is read.
 */
package com.quadevel.doctor.consultation.chat

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.peldavik.sdk.chat.core.PeldavikCore
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.ConsultationTestSupport
import com.quadevel.doctor.consultation.ConsultationTestSupport.PATIENT
import com.quadevel.doctor.consultation.ConsultationTestSupport.chatAs
import com.quadevel.doctor.consultation.ConsultationTestSupport.chatRoom
import com.quadevel.doctor.consultation.ConsultationTestSupport.views
import com.quadevel.doctor.consultation.chat.adapter.DoctorChatAdapter
import com.quadevel.doctor.consultation.chat.adapter.TYPE_DOCTOR_TEXT_OTHER
import com.quadevel.doctor.consultation.chat.messageview.MessageViewManager
import com.quadevel.flores.FloresTestSetup.awaitMain
import com.quadevel.madura.chat.messagetypes.MimeTypeManager
import com.squareup.picasso.PicassoProvider
import org.json.JSONArray
import org.json.JSONObject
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

/**
 * The cards of the doctor's chat: each consultation message kind the chat knows is shown in the
 * room under its own card view, and a kind the chat does not know under the unknown-message view.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class DoctorChatCardsTest {

    @After
    fun tearDown() {
        // The chat SDK user is cleared before the backend stops, so the next test signs in afresh.
        PeldavikCore.clearUser()
        BackendServer.stop()
        stopKoin()
    }

    /** Consultation cards: eRx, rest letter, follow-up, referrals, tests, medicine request, fee, recap, notes, CareAI, ... */
    private val kinds = listOf(
        "application/hd.consultation.epres", "application/hd.consultation.rr",
        "application/hd.consultation.doctor.followup", "application/hd.consultation.doctor.referral",
        "application/hd.consultation.doctor.lab.referral", "application/hd.consultation.test.recommend",
        "application/hd.consultation.erx.review", "application/hd.consultation.pp.fee",
        "application/hd.consultation.recap", "application/hd.patient_info",
        "application/hd.consultation.assessment.request", "application/hd.consultation.product_recommendation",
        "application/hd.consultation.system_message", "application/hd.consultation.hmo",
        "application/hd.consultation.dn", "application/hd.consultation.assessment.response",
        "application/hd.consultation.form.group_recap", "application/hd.consultation.automated_message",
        "application/hd.consultation.erx.lapsed", "application/hd.care_ai.message",
        "application/hd.care_ai.doctor_summary", "application/hd.care_ai.meal_plan",
    )

    /** The fields of a consultation message (each kind reads its own). */
    private fun fields(roomId: Long) = JSONObject().put("consultation_id", "c-cards").put("conversation_id", "$roomId")
        .put("version", "1").put("notes", "To the ENT clinic").put("period", "1 week").put("consultation_created_at", 1L)
        .put("packages", JSONArray()).put("no_rest_days", 2).put("keywords", JSONArray()).put("start_date", 1L)
        .put("end_date", 2L).put("patient_name", "Budi").put("primary_diagnostic_code", "J00").put("followup_count", 1)
        .put("card_sent_at", 1L).put("last_consultation", 1L).put("doctor_name", "dr. Rina").put("group_id", "g-1")
        .put("latest_diagnosis", "J00").put("consultation_history", "[]").put("dob", "1990-01-01").put("gender", "male")
        .put("height", "170").put("name", "Budi").put("patient_id", "p-1").put("weight", "60").put("data", JSONArray())
        .put("description", "Health check").put("icon", "").put("title", "Health check").put("consultation_fee", 150000.0)

    /** [type]'s message content as the app composes it. */
    private fun content(type: String, roomId: Long): JSONObject = MimeTypeManager.getMimeTypeProtocol(type).let {
        // Composes through the same protocol that parses, so the content has the shape the app
        // itself sends for that type.
        it.composeJson(it.parsePayload(fields(roomId)), ApplicationProvider.getApplicationContext())
    }

    @Test
    fun eachKnownKindShowsAsItsCardAndAnUnknownKindAsUnknown() {
        // The opening message becomes the first row of the list, alongside the cards sent below.
        val roomId = chatRoom("c-cards", "started", "Hello doctor")
        val (screen, _) = ConsultationTestSupport.openChat("c-cards", roomId, "Hello doctor")
        // A type absent from kinds, for which no card view is registered.
        val unknown = "application/hd.consultation.not-yet-known"
        (kinds + unknown).forEach { type ->
            chatAs(PATIENT, roomId, type, "custom", JSONObject().put("type", type).put("content", content(type, roomId)))
        }
        // A plain text message, which adds a second ordinary text row after the opening one.
        chatAs(PATIENT, roomId, "Here are my documents")

        val list = views(screen.window.decorView).filterIsInstance<RecyclerView>().first { it.adapter is DoctorChatAdapter }
        val adapter = list.adapter!!
        // 22 kinds plus 3 gives 25: the 22 cards, the unknown message and the two text rows.
        awaitMain { adapter.itemCount >= kinds.size + 3 }
        val shown = (0 until adapter.itemCount).map { position ->
            list.scrollToPosition(position)
            // The main looper must idle after scrolling so that the layout pass binds the holder;
            // otherwise findViewHolderForAdapterPosition returns null and the !! throws.
            shadowOf(Looper.getMainLooper()).idle()
            list.findViewHolderForAdapterPosition(position)!!.itemViewType
        }

        // The unknown kind must map to whatever view is registered for view type -1, and both text
        // rows to TYPE_DOCTOR_TEXT_OTHER.
        val expected = kinds.map { MessageViewManager.getMessageViewForMimeType(it).viewType } +
            MessageViewManager.getMessageViewForViewType(-1).viewType + listOf(TYPE_DOCTOR_TEXT_OTHER, TYPE_DOCTOR_TEXT_OTHER)
        // Both lists are sorted, so arrival order is ignored while every view type must still
        // occur as many times as expected.
        assertEquals(expected.sorted(), shown.sorted())
        // The automated message reads top to bottom: its day, its text in the bubble, its time.
        val automated = shown.indexOf(MessageViewManager.getMessageViewForMimeType("application/hd.consultation.automated_message").viewType)
        list.scrollToPosition(automated)
        shadowOf(Looper.getMainLooper()).idle()
        val row = list.findViewHolderForAdapterPosition(automated)!!.itemView
        // getLocationInWindow puts y at index 1, so this gives a child's top edge in window
        // coordinates.
        val top = { id: Int -> IntArray(2).also { row.findViewById<View>(id).getLocationInWindow(it) }[1] }
        val bottom = { id: Int -> top(id) + row.findViewById<View>(id).height }
        // Uses <= so that adjacent views may touch but must not overlap or swap order.
        assertTrue(bottom(R.id.date) <= top(R.id.doctorContents) && bottom(R.id.doctorContents) <= top(R.id.time))
    }

    @Test
    fun referralsToAnySpecialistNameNoDoctorWhenScrolledPastAReferralToADoctor() {
        val roomId = chatRoom("c-cards", "started", "Hello doctor")
        val (screen, _) = ConsultationTestSupport.openChat("c-cards", roomId, "Hello doctor")
        // Every message here is a referral; they differ only in their doctor_info.
        val type = "application/hd.consultation.doctor.referral"
        val referral = { doctor: JSONObject? ->
            val content = MimeTypeManager.getMimeTypeProtocol(type).let {
                // The speciality is an array of label objects, and its "default" key carries the
                // label.
                val ent = JSONArray().put(JSONObject().put("default", "ENT"))
                it.composeJson(it.parsePayload(fields(roomId).put("speciality", ent).put("doctor_info", doctor)), ApplicationProvider.getApplicationContext())
            }
            chatAs(PATIENT, roomId, type, "custom", JSONObject().put("type", type).put("content", content))
        }
        // Twelve referrals with no doctor come before the single named one, so scrolling binds
        // many rows before and after it.
        repeat(12) { referral(null) }
        referral(JSONObject().put("doctor_id", "d-7").put("name", "dr. Sari"))

        val list = views(screen.window.decorView).filterIsInstance<RecyclerView>().first { it.adapter is DoctorChatAdapter }
        val adapter = list.adapter!!
        // 14 rows: the opening message and 13 referrals.
        awaitMain { adapter.itemCount >= 14 }
        val names = (0 until adapter.itemCount).mapNotNull { position ->
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            // Rows without a doctorNameTv view, such as the opening text, give null and are
            // dropped by mapNotNull.
            list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.doctorNameTv)?.text?.toString()
        }
        // Blank names are filtered out, so only the one referral that carries a doctor may show a
        // name.
        assertEquals(listOf("dr. Sari"), names.filter { it.isNotEmpty() })
    }
}
