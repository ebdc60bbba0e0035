package com.quadevel.doctor.eprescription

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.eprescription.PrescriptionScreens.app
import com.quadevel.doctor.eprescription.PrescriptionScreens.open
import com.quadevel.doctor.eprescription.PrescriptionScreens.pump
import com.quadevel.doctor.eprescription.PrescriptionScreens.shownTexts
import com.quadevel.doctor.eprescription.PrescriptionScreens.shownWithText
import com.quadevel.eprescription.Prescription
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
import stubs.backend.BackendServer

/**
 * The issued e-prescription as the doctor opens it (Prescription.launchPrescription from the
 * summary): the screen shows the patient and the prescribed medicines, with the service's
 * record of the signed-in doctor (name, licence, speciality).
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class IssuedPrescriptionByUseTest {

    @After
    fun tearDown() {
        BackendServer.stop()
        stopKoin()
    }

    @Test
    fun theIssuedPrescriptionShowsItsDoctorPatientAndMedicines() {
        PrescriptionScreens.signIn {
            put("doctor_profile_sections", JSONObject()
                .put("speciality", JSONArray().put(JSONObject().put("name", "General Practitioner")))
                .put("license", JSONArray().put(JSONObject().put("identifier", "sip").put("sip", "SIP-503/2024"))))
        }
        val lines = JSONArray()
            .put(JSONObject().put("type", "product").put("product_id", "p-200").put("product_name", "Amoxicillin 500 mg").put("quantity", 1))
            .put(JSONObject().put("type", "product").put("product_id", "p-300").put("product_name", "Cetirizine 10 mg").put("quantity", 2))
        val issued = JSONObject().put("id", "erx-rx-1").put("document_url", "${BackendServer.BASE_URL}files/erx-rx-1.pdf").put("status", "valid")
            .put("expiry_date", System.currentTimeMillis() + 3 * 86_400_000L).put("max_redeem_count", 2).put("redemption_left", 2)
        PrescriptionScreens.consultation("rx-1", JSONObject().put("medical_recommendation", lines).put("prescription", JSONArray().put(issued)))

        Prescription.launchPrescription(app, "rx-1", false, false, Bundle().apply { putBoolean("isDoctorApp", true) })
        val screen = open<PrescriptionDetailViewActivity>()
        val medicines = screen.findViewById<RecyclerView>(R.id.rv_medicine_recommendation)
        val header = listOf("Siti Rahma", "dr. Dokter Tes", "SIP-503/2024", "General Practitioner")
        // the medicines and the doctor's record come from two answers: wait for both
        pump { shownWithText(medicines, "Cetirizine 10 mg") != null && shownTexts(screen.window.decorView).map { it.trim() }.containsAll(header) }
        assertTrue(shownWithText(medicines, "Amoxicillin 500 mg") != null)
    }
}
