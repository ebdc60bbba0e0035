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
import org.junit.Assert.assertTrue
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
    private fun openSummary(id: String): SummaryFragment {
        val room = openRoom(id, signIn = false)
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
}
