/*
 * Covers drafting doctor notes with AIDA against the stub PrescriptionBackend, which records
 * stored consent per source, each AIDA request and the drafts it will return. setUp starts the
 * shared eprescription test environment and keeps its Application; tearDown stops it. Two tests
 * show the consent sheet fragment in a bare AppCompatActivity host and tick its checkbox. The
 * other three drive NotesComposableViewModel directly through notesScreen. awaitMain repeatedly
 * waits on the main thread until the asynchronous requests and polling have produced the state
 * being checked.
 */
package com.quadevel.eprescription

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.widget.Button
import android.widget.CheckBox
import androidx.appcompat.app.AppCompatActivity
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.eprescription.presentation.compose.AidaConsentComposeFragment
import com.quadevel.eprescription.presentation.viewmodel.NotesComposableViewModel
import com.quadevel.eprescription.presentation.viewmodel.factory.NotesComposableViewModelFactory
import java.time.Duration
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
import com.quadevel.doctor.consultation.ConsultationTestSupport
import stubs.backend.PrescriptionBackend

/**
 * Doctor notes drafted by AIDA: the doctor's consent (the consent sheet) is stored on the profile
 * through the app's network client; "summarise now" asks AIDA for the consultation's notes, polls
 * the request and fills the notes with the draft, kept for the consultation. Notes already written
 * are not replaced without asking.
 */
@RunWith(AndroidJUnit4::class)
class AidaNotesTest {

    /**
     * Set anew in setUp before each test. It is read only by notesScreen, so that helper must not
     * run before setUp.
     */
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = EprescriptionTestSetup.start()
    }

    @After
    fun tearDown() = EprescriptionTestSetup.stop()

    /**
     * Builds a new view model on every call, already bound to the given consultation. The
     * summarise calls and the consultation-keyed lookups in the tests act on that id.
     */
    private fun notesScreen(consultationId: String): NotesComposableViewModel =
        NotesComposableViewModelFactory(app).create(NotesComposableViewModel::class.java).apply { setConsultationId(consultationId) }

    @Test
    fun theConsentGivenOnTheSheetIsStoredOnTheProfile() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var result: Bundle? = null
        // The listener copies the Bundle the sheet posts under "aida_consent_result" into result,
        // which the test then polls. The host is passed as the lifecycle owner, so delivery
        // happens while the host is started.
        host.supportFragmentManager.setFragmentResultListener("aida_consent_result", host) { _, bundle -> result = bundle }
        // This sheet is given the doctors-notes source, and the stored consent is looked up under
        // that same key at the end.
        val sheet = AidaConsentComposeFragment.newInstance("an-1", AidaConsentComposeFragment.SOURCE_DOCTORS_NOTES)
        sheet.show(host.supportFragmentManager, "consent")
        EprescriptionTestSetup.awaitMain { sheet.view != null }
        // The sheet reads from its title down to its button, the checkbox saying what the doctor agrees to.
        assertEquals(listOf("Write doctor notes with AIDA", "Let AIDA draft the doctor notes from this consultation.", "AIDA can",
            "Summarise the chat into doctor notes", "Suggest a diagnosis and its ICD-10 code", "Fill in advice for the patient",
            "You remain responsible for", "Checking that the notes are correct", "The diagnosis you send", "The advice you give the patient",
            "I understand that I remain responsible for what I send.", "By continuing, you agree to the Terms and Conditions of AIDA.",
            "Go to doctor notes"), ConsultationTestSupport.readingOrder(sheet.requireView()))

        val summarize = sheet.requireView().findViewById<Button>(R.id.summarizeButton)
        // The button stays disabled until the responsibility checkbox is ticked, so the click only
        // takes effect after the next line.
        assertEquals(false, summarize.isEnabled)
        sheet.requireView().findViewById<CheckBox>(R.id.checkBox).isChecked = true
        summarize.performClick()
        EprescriptionTestSetup.awaitMain { result != null }

        assertEquals("consent_accepted", result!!.getString("action"))
        // The consent is stored on the backend under the source the sheet was opened with.
        assertEquals(true, PrescriptionBackend.aiConsent[AidaConsentComposeFragment.SOURCE_DOCTORS_NOTES])
    }

    @Test
    fun summarisingFromTheSheetIsKeptForTheSheetsConsultation() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // No source is passed here. The consent then lands under SOURCE_OTHER, as the wait below
        // expects.
        val sheet = AidaConsentComposeFragment.newInstance("an-5")
        sheet.show(host.supportFragmentManager, "consent")
        EprescriptionTestSetup.awaitMain { sheet.view != null }
        sheet.requireView().findViewById<CheckBox>(R.id.checkBox).isChecked = true
        sheet.requireView().findViewById<Button>(R.id.summarizeButton).performClick()
        // The wait needs both the stored consent and the dismissal of the sheet, which means the
        // sheet's whole click path has finished.
        EprescriptionTestSetup.awaitMain { PrescriptionBackend.aiConsent[AidaConsentComposeFragment.SOURCE_OTHER] == true && !sheet.isAdded }
        // The request is kept for the sheet's consultation, where its notes screen takes it up.
        assertEquals(true, notesScreen("an-5").getAidaContentRequested("an-5")?.contentRequested)
    }

    @Test
    fun theAidaDraftFillsTheConsultationNotes() {
        // The draft is seeded before the request so that the app's first check already finds it.
        // Its two symptoms come back joined by a newline, as "fever for 3 days\ndry cough".
        PrescriptionBackend.aidaDrafts["an-2"] = JSONObject()
            .put("symptoms", JSONArray(listOf("fever for 3 days", "dry cough"))).put("advice", "rest and drink fluids")
        val notes = notesScreen("an-2")

        notes.summariseNowWithAida()
        EprescriptionTestSetup.awaitMain { notes.getSymptoms().value.isNotEmpty() }
        assertEquals("fever for 3 days\ndry cough", notes.getSymptoms().value)
        assertEquals("rest and drink fluids", notes.getAdvice().value)
        // Exactly one AIDA request is sent, and it carries this request type.
        assertEquals("CONSULTATION_NOTES_SUMMARY", PrescriptionBackend.aidaRequests.values.single().getString("request_type"))

        // The draft is also stored for the consultation, not only shown in the view model.
        val kept = Prescription.getNotesInfo("an-2")
        assertEquals("fever for 3 days\ndry cough" to "rest and drink fluids", kept.symptoms to kept.advice)
    }

    @Test
    fun aDraftThatTakesLongerStillFillsTheNotes() {
        // No draft is seeded yet, so the backend has nothing to return at first.
        val notes = notesScreen("an-4")
        notes.summariseNowWithAida()
        // A non-empty request id shows that the request has been accepted and polling has begun.
        EprescriptionTestSetup.awaitMain { !notes.getRequestId().value.isNullOrEmpty() }
        // AIDA is still writing at the app's first checks (when the request is taken and 3 s on).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        // Gives work running off the main looper one real second to move on before the looper is
        // drained again.
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idle()
        // The draft appears only after the early checks, so only a later poll can pick it up.
        PrescriptionBackend.aidaDrafts["an-4"] = JSONObject()
            .put("symptoms", JSONArray(listOf("sore throat"))).put("advice", "gargle with warm salt water")

        EprescriptionTestSetup.awaitMain { notes.getSymptoms().value.isNotEmpty() }
        assertEquals("sore throat" to "gargle with warm salt water", notes.getSymptoms().value to notes.getAdvice().value)
    }

    @Test
    fun writtenNotesAreNotReplacedWithoutAsking() {
        val notes = notesScreen("an-3")
        // Notes written before asking AIDA are what trigger the replace question.
        notes.setSymptoms("headache since morning")
        notes.summariseNowWithAida()
        EprescriptionTestSetup.awaitMain { notes.getShowReplaceContextDialog().value != null }
        assertTrue(notes.getShowReplaceContextDialog().value!!)
        // While the question is open, no AIDA request has been sent.
        assertTrue(PrescriptionBackend.aidaRequests.isEmpty())
    }
}
