package com.quadevel.doctor.eprescription

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.peldavik.sdk.chat.core.PeldavikCore
import com.quadevel.androidcommons.utils.CommonUtils
import com.quadevel.doctor.AppScreens
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationView
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewState
import com.quadevel.doctor.eprescription.PrescriptionScreens.open
import com.quadevel.doctor.eprescription.PrescriptionScreens.pump
import com.quadevel.doctor.eprescription.PrescriptionScreens.shownTexts
import com.quadevel.doctor.eprescription.PrescriptionScreens.shownWithText
import com.quadevel.doctor.eprescription.PrescriptionScreens.shows
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.R
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.ui.activity.MedicineListActivity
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
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import com.quadevel.doctor.consultation.ConsultationTestSupport.assertReads
import com.quadevel.doctor.consultation.R as ConsultationR

/**
 * The issued e-prescription as the doctor reaches it: the prescription sent from the room's summary
 * shows as sent, and its "view details" opens the eRx, which shows the patient, the prescribed
 * medicines, the service's record of the signed-in doctor (name, licence, speciality) and the
 * redemptions chosen, still revisable.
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
        // The consultation began at noon on 6 December 2025.
        val room = PrescriptionScreens.openRoom("rx-1", change = { put("start_time", 1_765_022_400_000L) }, profile = {
            put("doctor_profile_sections", JSONObject()
                .put("speciality", JSONArray().put(JSONObject().put("name", "General Practitioner")))
                .put("license", JSONArray().put(JSONObject().put("identifier", "sip").put("sip", "SIP-503/2024"))))
        })
        // The composer keeps the doctor's medicines; on its validity sheet the doctor picks fourteen days, redeemable twice.
        Injection.providePrescriptionRepository(room)!!.savePrescriptionInfo("rx-1", listOf(
            PrescriptionInfo().apply { productId = "p-200"; productName = "Amoxicillin 500 mg"; quantity = 1 },
            PrescriptionInfo().apply { productId = "p-300"; productName = "Cetirizine 10 mg"; quantity = 2 }
        ), "", false)
        Prescription.submitConsultation(PrescriptionScreens.app, "rx-1", "K30", "", false, referralType = "online")
        val composer = open<MedicineListActivity>()
        pump { shownWithText(composer.window.decorView, "Redeemable 1 time") != null }
        composer.findViewById<View>(R.id.button_change).performClick()
        listOf("14 Days", "Redeemable 2 times", composer.getString(R.string.button_ok)).forEach(AppScreens::tap)
        pump { shownWithText(composer.window.decorView, "Redeemable 2 times") != null }
        composer.onBackPressedDispatcher.onBackPressed()
        PrescriptionScreens.sendPrescription(room, "rx-1")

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
        // Just issued, it is redeemable as often and for as long as chosen, and can still be revised.
        val shown = shownTexts(screen.window.decorView)
        assertTrue(shown.toString(), "Redeemable 2 times" in shown && screen.getString(R.string.revise_redeemed_message) !in shown)
        // Each value shows under its label: the doctor, the day it was issued, whom it is for, until when it is valid, each quantity.
        val validUntil = LocalDate.now().plusDays(14).format(DateTimeFormatter.ofPattern("EEE, dd MMM", Locale.getDefault()))
        assertReads(screen.window.decorView, "Doctor", "dr. Dokter Tes", "General Practitioner", "SIP number (practice licence)", "SIP-503/2024",
            "Date issued", SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(Date(1_765_022_400_000L)), "Prescribed for", "Budi")
        assertReads(screen.window.decorView, "Valid until", validUntil, "Redeemable 2 times")
        assertReads(medicines, "Amoxicillin 500 mg", "Quantity", "1", "Cetirizine 10 mg", "Quantity", "2")
    }
}
