/*
 * Checks which midwife notes are stored for a consultation once its notes screen pauses.
 * Prescription.getNotesInfo reads the notes back for each consultation id. writeNotes opens
 * BidanNotesActivity with the id under "prescription_record_id" and fills symptoms, diagnosis and
 * advice. It then advances the looper past the draft delay, and the caller chooses whether to
 * press back before pausing. One test stores notes through the repository first, to check what the
 * screen loads and stores again.
 */
package com.quadevel.eprescription

import android.app.Application
import android.content.Intent
import android.view.ViewGroup
import android.widget.EditText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.eprescription.data.source.remote.DiagnosisAttributes
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.ui.activity.BidanNotesActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import android.os.Looper
import java.time.Duration

/**
 * Midwife (bidan) notes: symptoms and diagnosis of at least five characters each are kept for the
 * consultation when the screen leaves, and leaving says they were saved; shorter notes are not
 * kept.
 */
@RunWith(AndroidJUnit4::class)
class BidanNotesTest {

    /**
     * Assigned in setUp. It builds intents and resolves strings and the repository.
     */
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = EprescriptionTestSetup.start()
    }

    @After
    fun tearDown() = EprescriptionTestSetup.stop()

    /**
     * Returns the controller rather than the activity so the caller can drive back and pause. The
     * advice is always "drink warm water".
     */
    private fun writeNotes(consultationId: String, symptoms: String, diagnosis: String): ActivityController<BidanNotesActivity> {
        val intent = Intent(app, BidanNotesActivity::class.java).putExtra("prescription_record_id", consultationId)
        val controller = Robolectric.buildActivity(BidanNotesActivity::class.java, intent).setup()
        val screen = controller.get()
        // Polls until the symptoms field can be found before any text is typed.
        EprescriptionTestSetup.awaitMain { screen.findViewById<EditText>(R.id.et_symptoms) != null }
        screen.findViewById<EditText>(R.id.et_symptoms).setText(symptoms)
        screen.findViewById<EditText>(R.id.et_diagnosis).setText(diagnosis)
        screen.findViewById<EditText>(R.id.et_advice).setText("drink warm water")
        // The screen saves a draft 300 ms after the last keystroke.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        // By now the 400 ms have passed the 300 ms delay, so the draft timer has fired.
        return controller
    }

    @Test
    fun completeNotesAreKeptWhenTheMidwifeLeaves() {
        // "fever and cough" has 15 characters and "common cold" has 11, so both reach the
        // five-character minimum.
        val controller = writeNotes("bn-1", "fever and cough", "common cold")
        controller.get().onBackPressedDispatcher.onBackPressed()
        // The stored notes are read after pause, so the checks cover what has been stored by the
        // time the screen pauses.
        controller.pause()

        assertTrue(controller.get().isFinishing)
        // The last toast must be the app's saved string.
        assertEquals(app.getString(R.string.saved), ShadowToast.getTextOfLatestToast())
        val kept = Prescription.getNotesInfo("bn-1")
        assertEquals(listOf("fever and cough", "common cold", "drink warm water"), listOf(kept.symptoms, kept.diagnosis, kept.advice))
    }

    @Test
    fun storedSecondaryDiagnosesAreShownAndKeptWhenTheNotesOpenAgain() {
        val typhoid = DiagnosisCode("A01", "active", listOf(DiagnosisAttributes("name", "Typhoid fever", "en")), listOf(), "icd-a01")
        // The notes, with one secondary diagnosis coded A01, are stored before the screen opens,
        // so the screen has to load them.
        Injection.providePrescriptionRepository(app)!!.saveNotesInfo("bn-3", NotesInfo().apply {
            symptoms = "fever and cough"; diagnosis = "common cold"; advice = "drink warm water"
            icdDiagnosis.secondaryDiagnosis = listOf(typhoid)
        })
        val intent = Intent(app, BidanNotesActivity::class.java).putExtra("prescription_record_id", "bn-3")
        val controller = Robolectric.buildActivity(BidanNotesActivity::class.java, intent).setup()
        // Filled symptoms show that the stored notes have been loaded into the screen.
        EprescriptionTestSetup.awaitMain { controller.get().findViewById<EditText>(R.id.et_symptoms)?.text?.isNotEmpty() == true }
        // The loaded secondary diagnosis appears as one child in the selected-codes container.
        assertEquals(1, controller.get().findViewById<ViewGroup>(R.id.secondaryDiagnosisCodeSelected).childCount)

        // Pausing stores the notes again, and the check below shows that the loaded secondary
        // diagnosis survives that store.
        controller.pause()
        assertEquals(listOf("A01"), Prescription.getNotesInfo("bn-3").icdDiagnosis.secondaryDiagnosis?.map { it.code })
    }

    @Test
    fun notesTooShortAreNotKept() {
        // The symptoms have 15 characters, but "flu" has only 3, so the notes stay unstored and
        // the symptoms read back null or empty.
        writeNotes("bn-2", "fever and cough", "flu").pause()
        assertTrue(Prescription.getNotesInfo("bn-2").symptoms.isNullOrEmpty())
    }
}
