package com.quadevel.doctor.offline

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.doctor.R
import com.quadevel.doctor.SignedInDoctor
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.apotiklite.presentation.PreferredPharmacyListActivity
import com.quadevel.doctor.offline.OfflineScreens.shown
import com.quadevel.doctor.offline.presentation.list.OfflineHistoryDetailActivity
import com.quadevel.doctor.offline.presentation.prescription.summary.NewOfflineSummaryFragment
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer
import stubs.backend.ConsultationBackend
import stubs.backend.OfflineConsultationBackend

/**
 * The offline consultation's summary: the doctor's notes and prescription sent from its cards, the
 * consultation closed from the toolbar (the notice names what was sent, and the pharmacy order is
 * offered); a closed consultation opened from the history tab and from the patient's past
 * consultations in a later one.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class OfflineSummaryTest {

    @After
    fun tearDown() {
        OfflineScreens.closeScreens()
        BackendServer.stop()
        stopKoin()
    }

    @Test
    fun theNotesAndPrescriptionAreSentAndTheClosedConsultationOffersThePharmacyOrder() {
        val screen = OfflineScreens.openOfflineTile(OfflineScreens.openHome("+628120000083"))
        val id = OfflineScreens.startForNewPatient(screen, "8177889900", "Rina", "40")
        val summary = OfflineScreens.fragment(screen, NewOfflineSummaryFragment::class.java)
        // The doctor's drafts, kept under the consultation id by the notes and prescription editors.
        val prescriptions = Injection.providePrescriptionRepository(screen)!!
        prescriptions.saveNotesInfo(id, NotesInfo().apply { symptoms = "Batuk"; diagnosis = "ISPA"; advice = "Minum air" })
        prescriptions.savePrescriptionInfo(id, listOf(PrescriptionInfo().apply { productId = "p-7"; productName = "Ambroxol 30 mg" }), "", false)

        OfflineScreens.send(summary, R.ViewId.doctorNotesView)
        OfflineScreens.send(summary, R.ViewId.prescriptionView)
        OfflineScreens.tapAndConfirm(screen.findViewById(R.ViewId.tv_close))

        val sent = screen.getString(R.string.success_text_message, screen.getString(R.string.mr_text) + ", " + screen.getString(R.string.dn_text))
        SignedInDoctor.pumpUntil { shown(OfflineScreens.withText(screen.window.decorView, sent)) }
        val consultation = ConsultationBackend.consultations.getValue(id).getJSONObject("consultation")
        assertEquals("closed", consultation.getString("status"))
        val notes = consultation.getJSONObject("consultation_notes")
        assertTrue(notes.toString(), notes.getJSONArray("doctor_note").toString().contains("Batuk"))
        assertTrue(notes.toString(), notes.getJSONArray("medical_recommendation").toString().contains("p-7"))
        // The doctor has preferred pharmacies: ordering the prescription from one is offered.
        SignedInDoctor.pumpUntil { shown(ShadowDialog.getLatestDialog()?.findViewById(R.ViewId.btn_yes)) }
        val prompt = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(shown(OfflineScreens.withText(prompt, screen.getString(R.string.medicine_order_text))))
        prompt.findViewById<View>(R.ViewId.btn_yes).performClick()
        val pharmacies = OfflineScreens.started(screen)
        assertEquals(PreferredPharmacyListActivity::class.java.name to id, pharmacies.component?.className to pharmacies.getStringExtra("consultation_id"))
    }

    @Test
    fun aClosedConsultationOpensFromTheHistoryTabAndFromThePatientsPastConsultations() {
        val now = System.currentTimeMillis()
        OfflineConsultationBackend.accounts["user-91"] = JSONObject().put("id", "user-91").put("user_id", "user-91")
            .put("phone", "+628155667788").put("name", "Dewi").put("first_name", "Dewi").put("gender", "female").put("dob", "1985-02-01")
            .put("patients", JSONArray().put(JSONObject().put("patient_id", "patient-91").put("relation", "self")
                .put("name", "Dewi").put("gender", "female").put("date_of_birth", "1985-02-01").put("phone_number", "+628155667788")))
        ConsultationBackend.addConsultation(
            JSONObject().put(
                "consultation", JSONObject().put("id", "offline-past").put("type", "offline").put("status", "closed")
                    .put("patient_id", "patient-91").put("created_at", now - 86_400_000).put("updated_at", now - 86_400_000)
                    .put("consultation_notes", JSONObject().put("doctor_note", JSONArray().put(JSONObject().put("symptoms", "Demam").put("diagnosis", "Demam"))))
            ).put("patient", JSONObject().put("name", "Dewi").put("phone_number", "+628155667788"))
        )
        val screen = OfflineScreens.openOfflineTile(OfflineScreens.openHome("+628120000084"))

        // The history tab lists it; its row opens it read-only, its notes shown.
        screen.findViewById<View>(R.ViewId.menu_history).performClick()
        val list = screen.findViewById<RecyclerView>(R.ViewId.rv_completed_consultation)
        SignedInDoctor.pumpUntil { shown(list.getChildAt(0)) && "Dewi" in OfflineScreens.texts(list.getChildAt(0)) }
        list.getChildAt(0).performClick()
        val fromHistory = OfflineScreens.open(OfflineHistoryDetailActivity::class.java, OfflineScreens.started(screen))
        SignedInDoctor.pumpUntil { shown(OfflineScreens.withText(fromHistory.window.decorView, "Demam")) }

        // A new consultation of the same patient lists it among the past ones, and opens it too.
        screen.findViewById<View>(R.ViewId.menu_new).performClick()
        OfflineScreens.verifyNumber(screen, "8155667788")
        SignedInDoctor.pumpUntil { shown(screen.findViewById(R.ViewId.tvVerified)) }
        OfflineScreens.start(screen)
        val summary = OfflineScreens.fragment(screen, NewOfflineSummaryFragment::class.java)
        val row = summary.requireView().findViewById<View>(com.quadevel.doctor.consultation.R.id.historyRow1)
        SignedInDoctor.pumpUntil { shown(row) }
        assertTrue(row.findViewById<TextView>(com.quadevel.doctor.consultation.R.id.consultationTv1).text.startsWith(screen.getString(com.quadevel.qchat.R.string.consulted_on)))
        row.performClick()
        val detail = OfflineScreens.started(screen)
        assertEquals("offline-past", detail.getStringExtra("consultation_id"))
        val fromPatient = OfflineScreens.open(OfflineHistoryDetailActivity::class.java, detail)
        SignedInDoctor.pumpUntil { shown(OfflineScreens.withText(fromPatient.window.decorView, "Demam")) }
    }
}
