/*
 * Drives the follow-up screen's view model directly, with no activity: each test builds one or
 * more view models for a consultation, feeds them selections and notes, and reads back their UI
 * state and the events they emit. The periods offered come from the follow-up configuration set in
 * setUp, or replaced inside a test. A saved follow-up is checked by building a fresh view model
 * for the same consultation id and reading its initial state. The submitted case puts the
 * follow-up into the stub consultation back end first and waits for the view model to load it.
 */
package com.quadevel.eprescription

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.eprescription.data.source.remote.CustomPeriod
import com.quadevel.eprescription.data.source.remote.Period
import com.quadevel.eprescription.presentation.compose.SCREEN_STATE
import com.quadevel.eprescription.presentation.viewmodel.FollowUpUiEvent
import com.quadevel.eprescription.presentation.viewmodel.FollowUpViewModel
import com.quadevel.eprescription.presentation.viewmodel.factory.FollowUpViewModelFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/**
 * Follow-up: the periods offered are the app's follow-up configuration (Prescription.
 * setFollowUpConfig, as DoctorApp.initPrescription sets it); the chosen one is kept for the
 * consultation and shown again when the screen reopens. "Other" needs a number of days. A
 * submitted consultation shows its follow-up read-only, as the consultation back end has it.
 */
@RunWith(AndroidJUnit4::class)
class FollowUpTest {

    /**
     * Unconfined runs each collector on the calling thread until its first suspension, so events
     * land in the list as they are emitted; the scope is cancelled in tearDown.
     */
    private val scope = CoroutineScope(Dispatchers.Unconfined)

    @Before
    fun setUp() {
        EprescriptionTestSetup.start()
        // Default offer for every test: 3 and 7 days, plus a custom period in days up to 30.
        Prescription.setFollowUpConfig(listOf(Period(3, "days"), Period(7, "days")), listOf(CustomPeriod("days", 30)))
    }

    @After
    fun tearDown() {
        // Stops the event collectors started by screen() before the back end goes down.
        scope.cancel()
        EprescriptionTestSetup.stop()
    }

    /**
     * Collection starts before setConsultationId and initialize, so any event emitted from then on
     * is recorded in the returned list.
     */
    private fun screen(consultationId: String, state: SCREEN_STATE): Pair<FollowUpViewModel, MutableList<FollowUpUiEvent>> {
        val viewModel = FollowUpViewModelFactory().create(FollowUpViewModel::class.java)
        val events = mutableListOf<FollowUpUiEvent>()
        scope.launch { viewModel.uiEvents.collect { events.add(it) } }
        viewModel.setConsultationId(consultationId)
        viewModel.initialize(state)
        return viewModel to events
    }

    @Test
    fun theChosenFollowUpIsKeptForTheConsultation() {
        val (followUp, events) = screen("c-1", SCREEN_STATE.ALL_ENABLED)
        // The two configured periods become sentences, followed by a final "Other" entry, so index
        // 2 is "Other".
        assertEquals(
            listOf("Do a follow up consultation in 3 days", "Do a follow up consultation in 7 days", "Other"),
            followUp.uiState.value.dateOptions
        )
        // periodOptions holds one entry more than the custom period's 30 days.
        assertEquals(30, followUp.uiState.value.periodOptions.size - 1)

        // "Other" without a number of days is refused.
        followUp.selectIndex(2)
        // Index 2 is "Other" and no number of days was picked, so done must be refused.
        followUp.onDoneClick(false)
        EprescriptionTestSetup.awaitMain { events.isNotEmpty() }
        assertEquals(FollowUpUiEvent.ShowSnackBar("Please select number of days."), events.last())

        // Index 1 is the 7-day option.
        followUp.selectIndex(1)
        followUp.setNotes("bring the lab results")
        followUp.onDoneClick(false)
        // Finish is the event that shows the save went through.
        EprescriptionTestSetup.awaitMain { events.last() == FollowUpUiEvent.Finish }

        // A new view model for "c-1" must restore index 1 and the notes from what was saved.
        val reopened = screen("c-1", SCREEN_STATE.ALL_ENABLED).first.uiState.value
        assertEquals(1, reopened.selectedDateIndex)
        assertEquals("bring the lab results", reopened.notesText)
    }

    @Test
    fun aFollowUpInWeeksNoLongerOfferedKeepsItsUnit() {
        // Here index 1 is "2 weeks" instead of 7 days.
        Prescription.setFollowUpConfig(listOf(Period(3, "days"), Period(2, "weeks")), listOf(CustomPeriod("days", 30)))
        val (first, events) = screen("c-3", SCREEN_STATE.ALL_ENABLED)
        first.selectIndex(1)
        first.onDoneClick(false)
        EprescriptionTestSetup.awaitMain { events.lastOrNull() == FollowUpUiEvent.Finish }

        // The configuration no longer offers two weeks; the saved follow-up is opened and done again.
        Prescription.setFollowUpConfig(listOf(Period(3, "days"), Period(7, "days")), listOf(CustomPeriod("days", 30)))
        val (again, againEvents) = screen("c-3", SCREEN_STATE.ALL_ENABLED)
        // Done is pressed without a new selection, so the saved two-week follow-up is saved again
        // as it stands.
        again.onDoneClick(false)
        EprescriptionTestSetup.awaitMain { againEvents.lastOrNull() == FollowUpUiEvent.Finish }

        val reopened = screen("c-3", SCREEN_STATE.ALL_ENABLED).first.uiState.value
        // The reopened options still contain the two-week entry at the selected index, although
        // the configuration only offers 3 and 7 days.
        assertEquals("Do a follow up consultation in 2 weeks", reopened.dateOptions[reopened.selectedDateIndex])
    }

    @Test
    fun aSubmittedFollowUpIsShownReadOnly() {
        // Fourteen days matches neither configured period (3 or 7).
        val submitted = JSONObject().put("period", 14).put("unit", "days").put("note", "check blood pressure")
        EprescriptionTestSetup.addConsultation(
            "c-2", "pt-2", 1_700_000_000_000, JSONObject().put("follow_up", JSONArray().put(submitted))
        )

        // ALL_DISABLED is the read-only state of a submitted consultation.
        val followUp = screen("c-2", SCREEN_STATE.ALL_DISABLED).first
        // The follow-up is loaded from the back end off the main thread, so the test waits until
        // the notes arrive.
        EprescriptionTestSetup.awaitMain { followUp.uiState.value.notesText.isNotEmpty() }
        val state = followUp.uiState.value
        assertEquals("Do a follow up consultation in 14 days", state.dateOptions[state.selectedDateIndex])
        assertEquals("check blood pressure", state.notesText)
        assertEquals(false, state.isDoneVisible)
    }
}
