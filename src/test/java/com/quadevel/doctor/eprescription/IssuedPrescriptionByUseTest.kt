package com.quadevel.doctor.eprescription

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.peldavik.sdk.chat.core.PeldavikCore
import com.quadevel.androidcommons.utils.CommonUtils
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationView
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewState
import com.quadevel.doctor.eprescription.PrescriptionScreens.open
import com.quadevel.doctor.eprescription.PrescriptionScreens.pump
import com.quadevel.doctor.eprescription.PrescriptionScreens.shownTexts
import com.quadevel.doctor.eprescription.PrescriptionScreens.shownWithText
import com.quadevel.doctor.eprescription.PrescriptionScreens.shows
import com.quadevel.eprescription.R
import com.quadevel.eprescription.ui.activity.PrescriptionDetailViewActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import stubs.backend.BackendServer
import java.time.Duration
import com.quadevel.doctor.consultation.R as ConsultationR

/**
 * The issued e-prescription as the doctor reaches it: the room's summary of a consultation whose
 * prescription was issued shows it as sent, and its "view details" opens the eRx, which shows the
 * patient, the prescribed medicines and the service's record of the signed-in doctor (name,
 * licence, speciality).
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class IssuedPrescriptionByUseTest {

    @After
    fun tearDown() {
        PrescriptionScreens.closeRoom()
        PeldavikCore.clearUser()
        BackendServer.stop()
        stopKoin()
    }

    @Test
    fun theIssuedPrescriptionOpensFromTheSummaryWithItsDoctorPatientAndMedicines() {
        val lines = JSONArray()
            .put(JSONObject().put("type", "product").put("product_id", "p-200").put("product_name", "Amoxicillin 500 mg").put("quantity", 1))
            .put(JSONObject().put("type", "product").put("product_id", "p-300").put("product_name", "Cetirizine 10 mg").put("quantity", 2))
        val issued = JSONObject().put("id", "erx-rx-1").put("document_url", "${BackendServer.BASE_URL}files/erx-rx-1.pdf").put("status", "valid")
            .put("expiry_date", System.currentTimeMillis() + 3 * 86_400_000L).put("max_redeem_count", 2).put("redemption_left", 2)
        val room = PrescriptionScreens.openRoom("rx-1", profile = {
            put("doctor_profile_sections", JSONObject()
                .put("speciality", JSONArray().put(JSONObject().put("name", "General Practitioner")))
                .put("license", JSONArray().put(JSONObject().put("identifier", "sip").put("sip", "SIP-503/2024"))))
        }) { put("consultation_notes", JSONObject().put("medical_recommendation", lines).put("prescription", JSONArray().put(issued))) }

        val card = PrescriptionScreens.summaryOf(room).requireView().findViewById<RecommendationView>(ConsultationR.id.prescriptionView)
        pump { card.viewState == RecommendationViewState.SENT && shows(card) }
        // The summary drops a tap within a second of the last one (CommonUtils.isDoubleClick).
        CommonUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.set(CommonUtils, 0L)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        card.findViewById<View>(ConsultationR.id.ctaButton).performClick()
        val screen = open<PrescriptionDetailViewActivity>()

        val medicines = screen.findViewById<RecyclerView>(R.id.rv_medicine_recommendation)
        val header = listOf("Budi", "dr. Dokter Tes", "SIP-503/2024", "General Practitioner")
        // the medicines and the doctor's record come from two answers: wait for both
        pump { shownWithText(medicines, "Cetirizine 10 mg") != null && shownTexts(screen.window.decorView).map { it.trim() }.containsAll(header) }
        assertTrue(shownWithText(medicines, "Amoxicillin 500 mg") != null)
    }
}
