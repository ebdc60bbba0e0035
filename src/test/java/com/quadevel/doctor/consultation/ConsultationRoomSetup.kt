package com.quadevel.doctor.consultation

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.quadevel.doctor.consultation.detail.presentation.model.ConsultationDetailToolbarViewModel
import com.quadevel.doctor.consultation.detail.presentation.ConsultationDetailActivity
import org.robolectric.Robolectric
import androidx.test.core.app.ApplicationProvider
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.consultation.detail.domain.ChatRoomNavigator
import com.quadevel.doctor.consultation.detail.domain.model.ConsultationRoomData
import com.quadevel.doctor.data.UserInfo
import com.quadevel.doctor.network.service.GiliService
import com.quadevel.flores.Flores
import com.quadevel.flores.FloresTestSetup
import com.quadevel.madura.MaduraModuleProtocolImpl
import com.quadevel.madura.core.MaduraConfig
import com.quadevel.madura.core.chat.data.models.ChatServiceConfig
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import stubs.backend.ChatBackend
import stubs.backend.ConsultationBackend
import stubs.backend.DoctorBackend
import stubs.backend.FloresBackend
import java.time.Duration

/**
 * Shared setup of the consultation room tests: a signed-in doctor whose chat service is
 * signed in to the chat server stand-in (the app's own initChatService, with the SDK pointed at the
 * stand-in), and a started online consultation whose chat room holds the doctor and the patient.
 */
internal object ConsultationRoomSetup {
    const val PHONE = "+6281255556666"


    /** Signs the doctor in (flores, profile kept as the login does; [profile] edits it) and signs the chat service in. */
    fun signInDoctor(profile: JSONObject.() -> Unit = {}) {
        repeat(2) { FloresTestSetup.logIn(PHONE) }
        DoctorBackend.profiles[Flores.getAccessToken()] = JSONObject()
            .put("id", "doctor-1").put("first_name", "Dokter").put("last_name", "Tes").put("pre_salutation", "dr.")
            .put("phone_numbers", JSONArray().put(PHONE)).put("status", "active")
            .put("followup_enabled", true).put("referral_enabled", true).apply(profile)
        val saved = GiliService.service.getProfile().execute().body()!!
        DoctorApp.getDataManager().userInfo.saveProfile(saved, UserInfo.PersistenceSource.ON_LOGIN)
        MaduraModuleProtocolImpl.init(
            MaduraConfig(false, ChatServiceConfig(false, "doctor-app", BackendServer.BASE_URL, "tcp://127.0.0.1:1883"))
        )
        setUserLoggedIn(true)
        initChatService()
        pumpUntil { isChatServiceLoggedIn() }
    }

    /** The doctor's chat identity, as the backend signs it (POST /v1/chat/identity-token). */
    private fun doctorEmail(): String =
        FloresBackend.sessions.values.first { it.accessToken == Flores.getAccessToken() }.userId + "@doctor"

    /** A started online consultation [id] with its chat room; [change] edits the detail JSON. */
    fun addConsultation(id: String, change: JSONObject.() -> Unit = {}): JSONObject {
        val room = ChatBackend.createRoom("Consultation", JSONObject().put("consultation_id", id), listOf(doctorEmail(), "patient@example.com"))
        val consultation = JSONObject().put("id", id).put("customer_consultation_id", id).put("type", "online")
            .put("status", "started").put("conversation_id", room.id.toString()).put("expires_in", 600).put("patient_id", "p-1")
            .put("attributes", JSONObject().put("patient_name", "Budi").put("doctor_id", "doctor-1"))
        val detail = JSONObject().put("consultation", consultation)
            .put("consultation_card", JSONObject().put("consultation_status", "started").put("customer_name", "Budi"))
            .put("patient", JSONObject().put("name", "Budi").put("patient_id", "p-1").put("gender", "male").put("age", 30))
        consultation.change()
        ConsultationBackend.addConsultation(detail)
        return detail
    }

    /** Lists consultation [id]'s chat room on its card, as the backend's detail lists it (a "peldavik" room). */
    fun listChatRoomOnCard(id: String) {
        val detail = ConsultationBackend.consultations.getValue(id)
        detail.getJSONObject("consultation_card").put("rooms", JSONArray().put(JSONObject().put("type", "peldavik")
            .put("room_id", detail.getJSONObject("consultation").getString("conversation_id")).put("status", "active")))
    }

    /** The intent the app starts for the room of [detail], as the consultation lists do it. */
    fun roomIntent(detail: JSONObject, pvtPractice: Boolean = false): Intent {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val consultation = detail.getJSONObject("consultation")
        ChatRoomNavigator.navigateToChatRoom(
            ConsultationRoomData.Builder().setContext(app).setConsultationId(consultation.getString("id"))
                .setConversationId(consultation.getString("conversation_id")).setExternalId("ext-1")
                .setLastPaymentStatus("paid").setPatientActive("active").setPvtPractice(pvtPractice).build(),
            "in_progress"
        )
        return shadowOf(app).nextStartedActivity
    }

    /**
     * Signs in (unless [signIn] is false), stores consultation [id] and opens its room from the
     * intent the app starts, until the room has loaded the consultation (its tabs are shown).
     */
    fun openRoom(id: String, signIn: Boolean = true, change: JSONObject.() -> Unit = {}): ConsultationDetailActivity {
        if (signIn) signInDoctor()
        addConsultation(id, change)
        return openAddedRoom(id)
    }

    /** Opens the room of the stored consultation [id] (of a private practice if [pvtPractice]) and waits until it has loaded. */
    fun openAddedRoom(id: String, pvtPractice: Boolean = false): ConsultationDetailActivity {
        return openRoomFrom(roomIntent(ConsultationBackend.consultations.getValue(id), pvtPractice))
    }

    /** Opens the room [intent] names and waits until it has loaded. */
    fun openRoomFrom(intent: Intent): ConsultationDetailActivity {
        val room = Robolectric.buildActivity(ConsultationDetailActivity::class.java, intent).setup().get()
        val pager = room.findViewById<ViewPager>(R.id.vpChatPager)
        pumpUntil { (pager.adapter?.count ?: 0) >= 2 && pager.visibility == View.VISIBLE && loaded(room) }
        return room
    }

    private fun loaded(room: ConsultationDetailActivity): Boolean =
        room.findViewById<View>(R.id.pbContainer).visibility == View.GONE &&
            ViewModelProvider(room)[ConsultationDetailToolbarViewModel::class.java].fetchPatientDetailLiveData().value?.name == "Budi"

    /** Runs the main looper (and waits for background requests) until [done] holds. */
    fun pumpUntil(timeoutMs: Long = 20_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }
}
