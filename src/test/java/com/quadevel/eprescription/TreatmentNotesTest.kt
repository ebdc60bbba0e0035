/*
 * Robolectric test of the treatment notes screen for a newly created treatment. The activity is
 * built from createIntent with a TreatmentNotesParcelable, and its view model is driven directly:
 * status, section inputs, then an explicit recompute of the submit flag. After submitting, the
 * test waits for the activity to finish with RESULT_OK and reads the notes stored by the stub back
 * end. setUp swaps in an inline architecture-components executor, and tearDown must remove it.
 */
package com.quadevel.eprescription

import android.app.Activity
import android.app.Application
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.eprescription.presentation.viewmodel.TreatmentNotesViewModel
import com.quadevel.eprescription.model.InputSectionType
import com.quadevel.eprescription.ui.treatmentnotes.model.TreatmentNotesParcelable
import com.quadevel.eprescription.ui.treatmentnotes.view.TreatmentNotesActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.backend.PrescriptionBackend

/**
 * Treatment notes of a digital-clinic treatment: for a newly created treatment the notes need
 * symptoms, medical history and goals; submitted, they are stored on the treatment with the doctor
 * as author, and the screen closes with RESULT_OK.
 */
@RunWith(AndroidJUnit4::class)
class TreatmentNotesTest {

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = EprescriptionTestSetup.start()
        // The submit result is set from the network thread (Retrofit answers there on the JVM).
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
            override fun postToMainThread(runnable: Runnable) = runnable.run()
            override fun isMainThread() = true
        })
    }

    @After
    fun tearDown() {
        // Null restores the default executor, so later tests see normal threading.
        ArchTaskExecutor.getInstance().setDelegate(null)
        EprescriptionTestSetup.stop()
    }

    @Test
    fun initialTreatmentNotesAreStoredOnTheTreatment() {
        // "dc-7" comes back as customer_consultation_id and "doctor" as author in the stored
        // notes.
        val parcel = TreatmentNotesParcelable("dc-7", "treat-7", "form-7", "Ayu Lestari", "doctor")
        val controller = Robolectric.buildActivity(TreatmentNotesActivity::class.java, TreatmentNotesActivity.createIntent(app, parcel)).setup()
        val notes = ViewModelProvider(controller.get())[TreatmentNotesViewModel::class.java]

        // The "created" status is what makes symptoms, history and goals all required.
        notes.selectedTreatmentStatus.value = "created"
        notes.updateInput(InputSectionType.SYMPTOMS, "acne on both cheeks")
        notes.updateInput(InputSectionType.MEDICAL_HISTORY, "no allergies")
        // The flag is only recomputed on this call. With goals still empty it stays false.
        notes.updateSubmitEnabled()
        assertFalse(notes.isTreatmentNotesSubmitEnabled.value)
        notes.updateInput(InputSectionType.TREATMENT_GOALS, "clear skin in 8 weeks")
        notes.updateSubmitEnabled()
        assertTrue(notes.isTreatmentNotesSubmitEnabled.value)

        notes.submitTreatmentNotes()
        EprescriptionTestSetup.awaitMain { controller.get().isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).resultCode)

        // single() also asserts that exactly one note entry was stored for "treat-7".
        val stored = PrescriptionBackend.treatmentNotes["treat-7"]!!.single()
        assertEquals("doctor" to "dc-7", stored.getString("author") to stored.getString("customer_consultation_id"))
        val initial = stored.getJSONObject("notes").getJSONArray("initial_treatment_note").getJSONObject(0)
        assertEquals("clear skin in 8 weeks", initial.getString("treatment_goals"))
    }
}
