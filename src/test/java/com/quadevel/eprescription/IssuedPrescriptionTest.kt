/*
 * Opens the prescription detail activity the way the app does and checks what it shows once the
 * stub back end has answered. The helpers issue() and openValidation() seed a consultation or a
 * validation in the stub back end. open() calls Prescription.launchPrescription, catches the
 * intent it starts, builds the activity from it and waits until the patient name appears. The
 * tests then check views, the menu download and the RecyclerView rows. The default options flag
 * the doctor app; the validation path replaces them with its own bundle.
 */
package com.quadevel.eprescription

import android.app.Application
import android.app.DownloadManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.eprescription.ui.activity.PrescriptionDetailViewActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import stubs.backend.ConsultationBackend

/**
 * Viewing an issued e-prescription in the doctor app (Prescription.launchPrescription): the
 * prescription screen shows the consultation's patient and its prescribed medicines as the back
 * end has them; a prescription past its validity says so instead of showing its validity. A
 * prescription under validation opens (validation mode) with the validation's medicines, and its
 * PDF can be downloaded (the download is queued with the system's download manager).
 */
@RunWith(AndroidJUnit4::class)
class IssuedPrescriptionTest {

    /**
     * Used to catch started activities and to reach the download manager.
     */
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = EprescriptionTestSetup.start()
    }

    @After
    fun tearDown() = EprescriptionTestSetup.stop()

    /**
     * Two product lines (quantities 1 and 2), shared by issue() and openValidation(); the
     * validation test expects a count of 2 from them.
     */
    private val lines = JSONArray()
            .put(JSONObject().put("type", "product").put("product_id", "p-200").put("product_name", "Amoxicillin 500 mg").put("quantity", 1))
            .put(JSONObject().put("type", "product").put("product_id", "p-300").put("product_name", "Cetirizine 10 mg").put("quantity", 2))

    /**
     * Expiry is always three days ahead (3 × 86,400,000 ms), so only the status can mark the
     * prescription as not valid.
     */
    private fun issue(consultationId: String, status: String) {
        val prescription = JSONObject().put("id", "erx-$consultationId").put("document_url", "${stubs.backend.BackendServer.BASE_URL}files/erx.pdf")
            .put("status", status).put("expiry_date", System.currentTimeMillis() + 3 * 86_400_000L)
            .put("max_redeem_count", 2).put("redemption_left", 2)
        EprescriptionTestSetup.addConsultation(
            consultationId, "pt-1", 1_700_000_000_000,
            JSONObject().put("medical_recommendation", lines).put("prescription", JSONArray().put(prescription))
        )
    }

    /**
     * Runs every time open() is called in a test, before any view exists.
     */
    private fun open(consultationId: String, options: Bundle = Bundle().apply { putBoolean("isDoctorApp", true) }): PrescriptionDetailViewActivity {
        // With the choreographer paused, frame callbacks only run as the main looper's clock is
        // advanced, which awaitMain does.
        ShadowChoreographer.setPaused(true)
        Prescription.launchPrescription(app, consultationId, false, false, options)
        // The launch only starts an activity; the test takes its intent and builds the activity
        // itself.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(PrescriptionDetailViewActivity::class.java.name, intent.component?.className)
        val screen = Robolectric.buildActivity(PrescriptionDetailViewActivity::class.java, intent).setup().get()
        // A lambda, so that each poll looks the view up again.
        val patient = { screen.findViewById<TextView>(R.id.tv_patient_name) }
        // The patient name is filled only after the consultation has been loaded, so a non-empty
        // name means the screen has its data.
        EprescriptionTestSetup.awaitMain { patient()?.text?.isNotEmpty() == true }
        return screen
    }

    @Test
    fun anExpiredPrescriptionSaysItIsNoLongerValid() {
        // Status "not_valid" while the expiry date is still in the future.
        issue("rx-2", "not_valid")
        val screen = open("rx-2")
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tv_erx_invalid_message).visibility)
    }

    /** A prescription under validation, opened as the validation summary opens its preview. */
    private fun openValidation(validationId: String, prescription: JSONObject? = null): PrescriptionDetailViewActivity {
        // The validation's notes carry the same two lines, plus the prescription when one is
        // given.
        val notes = JSONObject().put("medical_recommendation", lines)
        prescription?.let { notes.put("prescription", JSONArray().put(it)) }
        // Keyed by the validation id, which open() also passes as the id to launch.
        ConsultationBackend.validations[validationId] = JSONObject().put("external_id", validationId).put("type", "prescription_validation")
            .put("patient", JSONObject().put("patient_id", "pt-3").put("name", "Budi Hartono").put("gender", "male"))
            .put("notes", notes)
        // This bundle replaces the default options, so isDoctorApp is not set on this path.
        return open(validationId, Bundle().apply {
            putString("validation_id", validationId)
            putString("consultation_type", "offline")
            putBoolean("show_add_to_cart", false)
            putBoolean("isMiniConsultation", true)
        })
    }

    @Test
    fun aPrescriptionUnderValidationShowsTheValidationsMedicines() {
        val screen = openValidation("val-1")
        // Checked with contains, since the view's text can hold more than the name.
        assertEquals(true, screen.findViewById<TextView>(R.id.tv_patient_name).text.contains("Budi Hartono"))
        // The two shared lines give two rows.
        assertEquals(2, screen.findViewById<RecyclerView>(R.id.rv_medicine_recommendation).adapter?.itemCount)
    }

    @Test
    fun downloadingThePrescriptionQueuesItsPdf() {
        val pdf = "${stubs.backend.BackendServer.BASE_URL}files/erx-val-2.pdf"
        // The prescription's document_url is the URL the download should queue.
        val screen = openValidation("val-2", JSONObject().put("id", "erx-val-2").put("document_url", pdf).put("status", "valid"))
        shadowOf(screen).clickMenuItem(R.id.action_download)

        // Robolectric's shadow of the download manager records enqueued requests.
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        EprescriptionTestSetup.awaitMain { downloads.requestCount > 0 }
        // The first queued request must point at the document_url.
        assertEquals(Uri.parse(pdf), shadowOf(downloads.getRequest(0)).uri)
    }

    @Test
    fun eachMedicineShowsItsDosage() {
        // One line with frequency 3 and a dosage of 1.0 tablet.
        val dosed = JSONObject().put("type", "product").put("product_id", "p-200").put("product_name", "Amoxicillin 500 mg")
            .put("quantity", 1).put("frequency_value", 3).put("dosage_quantity_value", 1.0).put("dosage_quantity_unit", "tablet")
        EprescriptionTestSetup.addConsultation("rx-4", "pt-1", 1_700_000_000_000, JSONObject().put("medical_recommendation", JSONArray().put(dosed)))
        val list = open("rx-4").findViewById<RecyclerView>(R.id.rv_medicine_recommendation)
        // The list is measured at 1080 wide and at most 1920 high, then laid out, on every poll
        // until it has child rows.
        EprescriptionTestSetup.awaitMain {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
            list.layout(0, 0, 1080, list.measuredHeight)
            list.childCount > 0
        }
        val row = list.getChildAt(0)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.dosage_unit_layout).visibility)
        // The dosage value 1.0 is shown as " X 1.0".
        assertEquals(" X 1.0", row.findViewById<TextView>(R.id.tv_medicine_dosage_value).text.toString())
    }
}
