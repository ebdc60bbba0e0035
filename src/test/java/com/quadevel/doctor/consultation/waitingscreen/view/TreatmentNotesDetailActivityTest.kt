/*
 * Robolectric tests of TreatmentNotesDetailActivity. Each test builds the activity through
 * createIntent with a TreatmentNotes value or null, then checks through the Compose rule which
 * section labels and texts are present. tearDown stops the poller, moves the process lifecycle to
 * ON_STOP, and then stops the stub backend and Koin.
 */
package com.quadevel.doctor.consultation.waitingscreen.view

import com.quadevel.doctor.SignedInDoctor
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.doctor.NotificationsAndScreens.app
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.summary.domain.Attributes
import com.quadevel.doctor.consultation.summary.domain.TreatmentNotes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import stubs.backend.BackendServer

/** A treatment note opened from the summary: the sections its status has, "-" for what is not written. */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class TreatmentNotesDetailActivityTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun tearDown() {
        SignedInDoctor.stopPoller()
        // The app leaves the foreground, as on a device: its waiting-request poller stops before the app's modules go.
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        BackendServer.stop()
        stopKoin()
    }

    /**
     * Nothing is returned: the Compose rule finds the activity's content on its own once setup()
     * has resumed it.
     */
    private fun open(notes: TreatmentNotes?) {
        Robolectric.buildActivity(
            TreatmentNotesDetailActivity::class.java,
            TreatmentNotesDetailActivity.createIntent(app, notes)
        ).setup()
    }

    @Test
    fun anActiveNoteShowsItsProgressAndADashForTheMissingImportantNote() {
        // Only progress is filled in, so the important-note section has no text of its own.
        open(TreatmentNotes(id = "tn-1", status = "active_treatment_note", attributes = Attributes(progress = "Demam turun")))

        compose.onNodeWithText(app.getString(R.string.treatment_notes_progress)).assertExists()
        compose.onNodeWithText("Demam turun").assertExists()
        compose.onNodeWithText(app.getString(R.string.treatment_notes_imp_note)).assertExists()
        // The dash is what the screen shows for a section with nothing written.
        compose.onNodeWithText("-").assertExists()
    }

    @Test
    fun anInitialNoteShowsSymptomsHistoryAndGoals() {
        // The three Attributes values are passed by position. All three must show, and the
        // progress section of an active note must not.
        open(TreatmentNotes(status = "initial_treatment_note", attributes = Attributes("Batuk", "Asma", "Sembuh")))
        listOf("Batuk", "Asma", "Sembuh").forEach { compose.onNodeWithText(it).assertExists() }
        compose.onNodeWithText(app.getString(R.string.treatment_notes_progress)).assertDoesNotExist()
    }

    @Test
    fun withoutANoteOnlyTheDashShows() {
        open(null)
        // With a null note, exactly one dash appears.
        assertEquals(1, compose.onAllNodesWithText("-").fetchSemanticsNodes().size)
        // The symptoms label comes from the eprescription module's resources, not this module's.
        compose.onNodeWithText(app.getString(com.quadevel.eprescription.R.string.symptoms)).assertDoesNotExist()
    }
}
