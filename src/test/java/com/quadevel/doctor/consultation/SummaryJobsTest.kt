package com.quadevel.doctor.consultation

import android.view.View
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
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.quadevel.doctor.consultation.summary.data.MedicineReviewRejectionReasons
import com.quadevel.doctor.consultation.summary.presentation.RejectionReasonDialogFragment
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.shadows.ShadowDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import stubs.backend.BackendServer
import stubs.backend.ConsultationBackend
import java.time.Duration

/** The summary tab of the consultation room (SummaryFragment): the doctor's documents sent to the patient. */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class SummaryJobsTest {

    @After
    fun tearDown() {
        BackendServer.stop()
        stopKoin()
    }

    private fun notesOf(id: String) =
        ConsultationBackend.consultations.getValue(id).getJSONObject("consultation").optJSONObject("consultation_notes")

    /** Opens the room of [id] on its summary tab. */
    private fun openSummary(id: String, added: Boolean = false): SummaryFragment {
        val room = if (added) ConsultationRoomSetup.openAddedRoom(id) else openRoom(id, signIn = false)
        room.findViewById<ViewPager>(R.id.vpChatPager).currentItem = 1
        var summary: SummaryFragment? = null
        pumpUntil {
            summary = room.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<SummaryFragment>().firstOrNull { it.view != null }
            summary != null
        }
        return summary!!
    }

    /** Taps the positive button of the confirmation the summary shows. */
    private fun confirm(summary: SummaryFragment) {
        var dialog: DialogFragment? = null
        pumpUntil {
            dialog = summary.childFragmentManager.fragments.filterIsInstance<DialogFragment>().firstOrNull { it.view != null }
            dialog != null
        }
        // The summary drops a second tap within a second (CommonUtils.isDoubleClick); Robolectric's clock stands still.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        dialog!!.requireView().findViewById<View>(com.quadevel.eprescription.R.id.positiveBtn).performClick()
    }

    @Test
    fun writtenDoctorNotesAreSentToThePatientFromTheSummary() {
        ConsultationRoomSetup.signInDoctor()
        // The notes editor keeps the doctor's draft under the consultation id.
        Injection.providePrescriptionRepository(ApplicationProvider.getApplicationContext())!!.saveNotesInfo(
            "c-sum-1", NotesInfo().apply { symptoms = "Demam tiga hari"; diagnosis = "Influenza"; advice = "Istirahat" }
        )
        val summary = openSummary("c-sum-1")
        val notesView = summary.requireView().findViewById<RecommendationView>(R.id.doctorNotesView)
        pumpUntil { notesView.viewState == RecommendationViewState.UNSENT && notesView.visibility == View.VISIBLE }

        notesView.findViewById<View>(R.id.ctaButton).performClick()
        confirm(summary)

        pumpUntil { notesOf("c-sum-1")?.toString()?.contains("Demam tiga hari") == true }
        pumpUntil { notesView.viewState == RecommendationViewState.SENT }
        assertTrue(notesOf("c-sum-1")!!.has("doctor_note"))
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
            put("order_items", JSONArray().put(JSONObject().put("name", "Paracetamol 500 mg").put("quantity", 1)))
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
        DoctorConsultationConfig.requireInstance().setMedicineReviewRejectionReasonsProvider {
            listOf("Dosis tidak sesuai", "Lainnya").map { Gson().fromJson("""{"default":"$it","id":"$it"}""", MedicineReviewRejectionReasons::class.java) }
        }
        val summary = openMedicineReview("c-sum-3")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnReject).performClick()
        var reasons: RejectionReasonDialogFragment? = null
        pumpUntil {
            reasons = summary.childFragmentManager.fragments.filterIsInstance<RejectionReasonDialogFragment>().firstOrNull { it.view != null }
            reasons != null
        }
        val view = reasons!!.requireView()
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
