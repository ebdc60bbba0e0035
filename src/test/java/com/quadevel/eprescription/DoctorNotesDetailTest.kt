/*
 * Seeds a consultation with an original note and a revised one and gives it a revise deadline one
 * day ahead. It then opens the notes detail through the doctor-notes provider and checks the shown
 * text and the revise action. RecordingActions is installed as the action executor in setUp and
 * removed in tearDown, so the revise click can be read back from its asked list.
 */
package com.quadevel.eprescription

import android.app.Application
import android.os.Bundle
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.doctor.consultation.recommendation.data.source.RecommendationProviderFactory
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.ui.activity.DoctorNotesDetailActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.backend.ConsultationBackend

/**
 * Viewing and revising submitted doctor notes: the notes provider opens the notes detail, which
 * shows the latest revision of the consultation's notes as the back end has them; within the
 * consultation's revise window the doctor can revise, which asks the app for its revise screen.
 */
@RunWith(AndroidJUnit4::class)
class DoctorNotesDetailTest {

    private lateinit var app: Application
    /**
     * Records each action requested through PrescriptionConfig's executor as a pair of action type
     * and bundle.
     */
    private val actions = EprescriptionTestSetup.RecordingActions()

    @Before
    fun setUp() {
        app = EprescriptionTestSetup.start()
        PrescriptionConfig.getInstance().actionExecutor = actions
    }

    @After
    fun tearDown() {
        PrescriptionConfig.getInstance().actionExecutor = null
        EprescriptionTestSetup.stop()
    }

    @Test
    fun theLatestRevisionIsShownAndCanBeRevised() {
        val first = EprescriptionTestSetup.doctorNote("dyspepsia", "icd-k30").getJSONObject(0)
        // reviseVersion = 1 marks this note as the later revision, whose symptoms and advice the
        // screen is expected to show.
        val revised = EprescriptionTestSetup.doctorNote("dyspepsia", "icd-k30", reviseVersion = 1).getJSONObject(0)
            .put("symptoms", "cough and heartburn").put("advice", "avoid spicy food")
        EprescriptionTestSetup.addConsultation(
            "nd-1", "pt-1", 1_700_000_000_000, JSONObject().put("doctor_note", JSONArray().put(revised).put(first))
        )
        // A deadline one day after now keeps the consultation inside its revise window, which the
        // enabled revise button depends on.
        val reviseUntil = System.currentTimeMillis() + 86_400_000
        // max_revise_note_time is stored as a string of epoch milliseconds.
        ConsultationBackend.consultations["nd-1"]!!.getJSONObject("consultation")
            .put("attributes", JSONObject().put("max_revise_note_time", reviseUntil.toString()))

        // The provider starts DoctorNotesDetailActivity by intent; the test then builds the screen
        // itself from the captured intent.
        RecommendationProviderFactory.getProviderByType(RecommendationType.DOCTOR_NOTES)!!
            .displayRecommendation("nd-1", Bundle(), null)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(DoctorNotesDetailActivity::class.java.name, intent.component?.className)
        val screen = Robolectric.buildActivity(DoctorNotesDetailActivity::class.java, intent).setup().get()

        val symptoms = screen.findViewById<TextView>(R.id.symptoms_value_tv)
        EprescriptionTestSetup.awaitMain { symptoms.text.isNotEmpty() }
        assertEquals("cough and heartburn", symptoms.text.toString())
        assertEquals("avoid spicy food", screen.findViewById<TextView>(R.id.advice_value_tv).text.toString())

        val revise = screen.findViewById<TextView>(R.id.reviseButton)
        assertTrue(revise.isEnabled)
        revise.performClick()
        // single fails if the revise alert screen was asked for not at all or more than once; its
        // bundle must carry the consultation id.
        val revision = actions.asked.single { it.first == RecommendationActionType.REVISE_ALERT_SCREEN }.second!!
        assertEquals("nd-1", revision.getString("consultation_id"))
    }
}
