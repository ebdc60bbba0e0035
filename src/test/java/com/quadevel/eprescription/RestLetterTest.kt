package com.quadevel.eprescription

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.data.source.remote.DiagnosisAttributes
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.presentation.rest.RestRecommendationViewModel
import com.quadevel.eprescription.presentation.rest.RestUiEvent
import com.quadevel.eprescription.presentation.viewmodel.factory.PrescriptionViewModelFactory
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/**
 * Rest (sick-leave) letter: the letter is written for the consultation's patient (fetched through
 * the app's network client) with the diagnosis of the doctor's notes, and saved once it has a
 * start date and a number of days. A consultation that already has a letter opens it for revision,
 * its diagnosis looked up in the ICD library.
 */
@RunWith(AndroidJUnit4::class)
class RestLetterTest {

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = EprescriptionTestSetup.start()
    }

    @After
    fun tearDown() = EprescriptionTestSetup.stop()

    private fun viewModel(): RestRecommendationViewModel =
        PrescriptionViewModelFactory(Injection.providePrescriptionRepository(app)!!).create(RestRecommendationViewModel::class.java)

    @Test
    fun anIssuedLetterOpensForRevisionAndBackAsksBeforeLeaving() {
        val restLetter = JSONObject().put("start_date", 1_700_000_000_000).put("revise_version", 1)
            .put("created_at", 1_700_000_000_000).put("number_of_days", 2)
        EprescriptionTestSetup.addConsultation(
            "c-2", "pt-2", 1_700_000_000_000,
            JSONObject().put("doctor_note", EprescriptionTestSetup.doctorNote("dyspepsia", "icd-k30"))
                .put("rest_recommendation", JSONArray().put(restLetter))
        )

        val rest = viewModel()
        rest.fetchConsultation("c-2")
        EprescriptionTestSetup.awaitMain { rest.uiState.value.restLetter != null }
        assertEquals(true, rest.uiState.value.isRevisedFlow)
        assertEquals(2, rest.uiState.value.restLetter!!.noOfDays)
        assertEquals("K30", rest.uiState.value.restLetter!!.diagnosisCode?.code)

        rest.onBackPressed("c-2")
        EprescriptionTestSetup.awaitMain { true }
        assertEquals(RestUiEvent.ShowLeaveConfirmationDialog, runBlocking { rest.uiEvents.first() })
    }
}
