package com.quadevel.doctor.consultation

import android.view.View
import android.widget.TextView
import com.quadevel.doctor.app.DoctorApp
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.quadevel.eprescription.data.source.remote.DiagnosisAttributes
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.domain.model.Doctor
import com.quadevel.eprescription.domain.model.DoctorReferral
import com.quadevel.eprescription.domain.model.FollowUp
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.PvtPracticeConsultationFee
import com.quadevel.eprescription.domain.model.RestLetter
import com.quadevel.eprescription.presentation.search.DoctorViewTypes
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.viewpager.widget.ViewPager
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.consultation.ConsultationRoomSetup.openRoom
import com.quadevel.doctor.consultation.ConsultationRoomSetup.pumpUntil
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationView
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewState
import com.quadevel.doctor.consultation.summary.presentation.SummaryFragment
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.domain.model.NotesInfo
import com.peldavik.sdk.chat.core.PeldavikCore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.consultation.summary.presentation.RejectionReasonDialogFragment
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf
import com.quadevel.eprescription.presentation.search.DoctorSearchActivity
import com.quadevel.eprescription.ui.activity.DoctorNotesActivity
import com.quadevel.eprescription.ui.activity.MedicineListActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import stubs.backend.BackendServer
import stubs.backend.ConfigsBackend
import stubs.backend.ConsultationBackend
import java.time.Duration

/** The summary tab of the consultation room (SummaryFragment): the doctor's documents sent to the patient. */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class SummaryJobsTest {

    @After
    fun tearDown() {
        PeldavikCore.clearUser()
        BackendServer.stop()
        stopKoin()
    }

    private fun notesOf(id: String) =
        ConsultationBackend.consultations.getValue(id).getJSONObject("consultation").optJSONObject("consultation_notes")

    /** Opens the room of [id] on its summary tab. */
    private fun openSummary(id: String, added: Boolean = false, pvtPractice: Boolean = false): SummaryFragment {
        val room = if (added) ConsultationRoomSetup.openAddedRoom(id, pvtPractice) else openRoom(id, signIn = false)
        room.findViewById<ViewPager>(R.id.vpChatPager).currentItem = 1
        var summary: SummaryFragment? = null
        pumpUntil {
            summary = room.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<SummaryFragment>().firstOrNull { it.view != null }
            summary != null
        }
        return summary!!
    }

    /** Sends the drafted card [viewId] from the summary, confirming its dialog, until it shows as sent. */
    private fun send(summary: SummaryFragment, viewId: Int) {
        val card = summary.requireView().findViewById<RecommendationView>(viewId)
        pumpUntil { card.viewState == RecommendationViewState.UNSENT && card.visibility == View.VISIBLE }
        val before = ShadowDialog.getLatestDialog()
        // The summary drops a second tap within a second (CommonUtils.isDoubleClick); Robolectric's clock stands still.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        card.findViewById<View>(R.id.ctaButton).performClick()
        pumpUntil { ShadowDialog.getLatestDialog().let { it != null && it !== before && it.isShowing } }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        when (val dialog = ShadowDialog.getLatestDialog()) {
            is AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            else -> dialog.findViewById<View>(com.quadevel.eprescription.R.id.positiveBtn).performClick()
        }
        pumpUntil { card.viewState == RecommendationViewState.SENT }
    }

    @Test
    fun theWrittenDocumentsAreSentToThePatientFromTheSummary() {
        ConsultationRoomSetup.signInDoctor()
        // The doctor's profile enables follow-ups and referrals, read as on a config refresh.
        val app = ApplicationProvider.getApplicationContext<DoctorApp>()
        app.initPrescription("config_refresh")
        // The editors keep the doctor's drafts under the consultation id.
        val prescriptions = Injection.providePrescriptionRepository(app)!!
        prescriptions.saveNotesInfo("c-sum-1", NotesInfo().apply { symptoms = "Demam tiga hari"; diagnosis = "Influenza"; advice = "Istirahat" })
        val influenza = DiagnosisCode("J11", "active", listOf(DiagnosisAttributes("name", "Influenza", "en")), listOf(), "icd-j11")
        prescriptions.saveRestLetter("c-sum-1", RestLetter().apply {
            startDate = System.currentTimeMillis(); noOfDays = 2; patientName = "Budi"; diagnosisCode = influenza
        })
        prescriptions.savePrescriptionInfo("c-sum-1", listOf(PrescriptionInfo().apply { productId = "p-1"; productName = "Paracetamol 500 mg" }), "", false)
        val referrals = Injection.provideDoctorReferralRepository()!!
        referrals.saveFollowUp("c-sum-1", FollowUp(3, "Kontrol ulang", "days"))
        referrals.saveDoctorReferral("c-sum-1", DoctorReferral(Doctor(firstName = "Penyakit Dalam", viewType = DoctorViewTypes.SPECIALIST_VIEW), null, "Rujuk", false))
        Injection.provideRecommendationRepository()!!.saveConsultationFee("c-sum-1", PvtPracticeConsultationFee(150000.0, "unpaid"))
        // A private practice's room: its summary also asks the patient for the doctor's fee.
        ConsultationRoomSetup.addConsultation("c-sum-1")
        val summary = openSummary("c-sum-1", added = true, pvtPractice = true)

        // Notes first: the rest letter asks for sent notes.
        send(summary, R.id.doctorNotesView)
        send(summary, R.id.rest_letter_item_view)
        send(summary, R.id.follow_up_item_view)
        send(summary, R.id.doctor_referral_item_view)
        send(summary, R.id.pvt_practice_consultation_fee_item_view)
        send(summary, R.id.prescriptionView)

        val notes = notesOf("c-sum-1")!!
        assertTrue(notes.toString(), notes.getJSONArray("doctor_note").toString().contains("Demam tiga hari"))
        assertEquals(2, notes.getJSONArray("rest_recommendation").getJSONObject(0).getInt("number_of_days"))
        assertEquals("Kontrol ulang", notes.getJSONArray("follow_up").getJSONObject(0).getString("note"))
        assertEquals("Rujuk", notes.getJSONArray("referral").getJSONObject(0).getString("notes"))
        assertTrue(notes.toString(), notes.getJSONArray("medical_recommendation").toString().contains("p-1"))
        assertEquals(150000.0, ConsultationBackend.payments.single { it.getString("consultation_id") == "c-sum-1" }.getDouble("amount"), 0.0)

        // Opened again, the summary still shows the sent follow-up and referral.
        val reopened = openSummary("c-sum-1", added = true, pvtPractice = true)
        for (id in listOf(R.id.follow_up_item_view, R.id.doctor_referral_item_view)) {
            val card = reopened.requireView().findViewById<RecommendationView>(id)
            pumpUntil { card.viewState == RecommendationViewState.SENT }
            ConsultationTestSupport.pass(1)
            assertTrue(card.isShown)
        }
    }

    /** Taps [item] in the summary's add-document sheet and returns the screen it opens. */
    private fun openFromAddSheet(summary: SummaryFragment, item: Int): String {
        val app = ApplicationProvider.getApplicationContext<DoctorApp>()
        val fab = summary.requireView().findViewById<View>(R.id.fabAddRecommendation)
        pumpUntil { fab.isShown && summary.childFragmentManager.findFragmentByTag("InsuranceBenefits") == null }
        // The summary drops a second tap within a second (CommonUtils.isDoubleClick); Robolectric's clock stands still.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        fab.performClick()
        var sheet: DialogFragment? = null
        pumpUntil { (summary.childFragmentManager.findFragmentByTag("InsuranceBenefits") as? DialogFragment)?.takeIf { it.view?.isShown == true }?.also { sheet = it } != null }
        val button = sheet!!.requireView().findViewById<View>(item)
        assertTrue(button.isShown && button.isEnabled)
        button.performClick()
        var editor: String? = null
        pumpUntil { shadowOf(app).nextStartedActivity?.component?.className?.also { editor = it } != null }
        sheet!!.dismiss()
        return editor!!
    }

    @Test
    fun theAddSheetOpensEachDocumentsEditor() {
        ConsultationRoomSetup.signInDoctor()
        val app = ApplicationProvider.getApplicationContext<DoctorApp>()
        app.initPrescription("config_refresh")
        ConsultationRoomSetup.addConsultation("c-sum-4")
        val summary = openSummary("c-sum-4", added = true)
        // With no documents yet, the summary says so under its empty-state icon.
        val emptyText = summary.requireView().findViewById<TextView>(R.id.tvEmptyText)
        pumpUntil { emptyText.isShown }
        assertEquals(app.getString(R.string.no_consultation_summary), emptyText.text.toString())

        val opened = mutableListOf(openFromAddSheet(summary, R.id.bsDoctorNotes), openFromAddSheet(summary, R.id.medicalRecommendation))
        // With the doctor's notes written (as their editor saves them), the referral's editor opens too.
        Injection.providePrescriptionRepository(app)!!.saveNotesInfo("c-sum-4", NotesInfo().apply { symptoms = "Demam tiga hari"; diagnosis = "Influenza"; advice = "Istirahat" })
        opened += openFromAddSheet(summary, R.id.bsDoctorReferral)
        assertEquals(listOf(DoctorNotesActivity::class.java.name, MedicineListActivity::class.java.name, DoctorSearchActivity::class.java.name), opened)
    }

    /** A completed medicine (pd eRx) consultation whose requested medicines await the doctor's review. */
    private fun openMedicineReview(id: String): SummaryFragment {
        ConsultationRoomSetup.signInDoctor()
        val summary = openSummaryOf(id) {
            put("type", "pd_erx_consultation").put("status", "completed")
        }
        pumpUntil { (ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btnApprove))?.isShown == true }
        return summary
    }

    private fun openSummaryOf(id: String, change: JSONObject.() -> Unit): SummaryFragment {
        ConsultationRoomSetup.addConsultation(id, change).apply {
            getJSONObject("consultation_card").put("consultation_status", "completed")
            put("order_items", JSONArray().put(JSONObject().put("name", "Paracetamol 500 mg").put("quantity", 1)
                .put("listing_id", "p-1").put("selling_unit", "strip").put("allowed_dosages", JSONArray().put("tablet"))))
        }
        return openSummary(id, added = true)
    }

    private fun reviewOf(id: String) = ConsultationBackend.reviews.lastOrNull { it.optString("consultation_id") == id }

    @Test
    fun theDoctorApprovesTheRequestedMedicines() {
        openMedicineReview("c-sum-2")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnApprove).performClick()
        pumpUntil { reviewOf("c-sum-2") != null }
        assertEquals("approved", reviewOf("c-sum-2")!!.getString("erx_review_status"))
    }

    @Test
    fun rejectingTheMedicinesSendsTheChosenReason() {
        // The reasons are the product config's, fetched as the app comes to the foreground.
        ConfigsBackend.put(
            "ID", "medicine_review_rejection_reasons",
            """[{"default": "Dosis tidak sesuai", "id": "Dosis tidak sesuai"}, {"default": "Lainnya", "id": "Lainnya"}]"""
        )
        val summary = openMedicineReview("c-sum-3")
        pumpUntil { DoctorApp.getDataManager().quadeVelInfo.medicineReviewRejectionReasons.isNotEmpty() }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnReject).performClick()
        var reasons: RejectionReasonDialogFragment? = null
        pumpUntil {
            reasons = summary.childFragmentManager.fragments.filterIsInstance<RejectionReasonDialogFragment>().firstOrNull { it.view != null }
            reasons != null
        }
        val view = reasons!!.requireView()
        // The dialog names itself, and its confirmation and button say what they do.
        for ((id, text) in listOf(R.id.dialog_headerText to R.string.rejection_reason_title, R.id.dialog_reasonCheckBox to com.quadevel.qchat.R.string.rejection_reason_confirmation, R.id.dialog_reasonActionButton to com.quadevel.qchat.R.string.reject)) {
            val label = view.findViewById<android.widget.TextView>(id)
            assertEquals(view.context.getString(text), label.text.toString())
            assertTrue(label.isShown)
        }
        val list = view.findViewById<RecyclerView>(R.id.dialog_reasonRecycler)
        pumpUntil { list.childCount > 0 }
        list.getChildAt(0).performClick()
        view.findViewById<CheckBox>(R.id.dialog_reasonCheckBox).isChecked = true
        view.findViewById<View>(R.id.dialog_reasonActionButton).performClick()

        pumpUntil { reviewOf("c-sum-3") != null }
        assertEquals("rejected", reviewOf("c-sum-3")!!.getString("erx_review_status"))
        assertTrue(reviewOf("c-sum-3")!!.getJSONObject("attributes").toString().contains("Dosis tidak sesuai"))
    }
}
