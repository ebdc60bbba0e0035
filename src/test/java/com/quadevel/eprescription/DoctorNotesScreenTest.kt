package com.quadevel.eprescription

import android.app.Application
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.androidcommons.os.BackgroundLooper
import com.quadevel.eprescription.domain.model.PrescriptionAcquirer
import com.quadevel.eprescription.model.GenerativeAiConfig
import com.quadevel.eprescription.model.PrescriptionComposeConfiguration
import com.quadevel.eprescription.presentation.compose.NotesFragment
import com.quadevel.eprescription.ui.activity.DoctorNotesActivity
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.backend.ConsultationBackend

/**
 * The doctor-notes screen as the summary's notes card opens it (Prescription.submitDigitalClinicForm),
 * with the configuration the doctor app sets (DoctorApp.initPrescription; its default keeps the
 * classic notes screen): the classic screen keeps what the doctor writes for the consultation.
 * Where AIDA serves the consultation's type, the patient's name heads the screen and opens the
 * shared patient card (PatientDetailFragment): identity and, for a digital clinic, the BMI.
 */
@RunWith(AndroidJUnit4::class)
class DoctorNotesScreenTest {

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = EprescriptionTestSetup.start()
        // Prescription.initialize reloads the bundled configuration on the background looper; the
        // app's configuration is applied after it.
        val loaded = CountDownLatch(1)
        Handler(BackgroundLooper.getLooper()).post { loaded.countDown() }
        assertTrue(loaded.await(10, TimeUnit.SECONDS))
        PrescriptionConfig.getInstance().prescriptionAcquirer = null
    }

    @After
    fun tearDown() {
        DoctorNotesActivity.CONSULTATION_TYPE = ""
        PrescriptionConfig.getInstance().prescriptionAcquirer = null
        EprescriptionTestSetup.stop()
    }

    private fun open(consultationId: String, type: String, aidaTypes: List<String>): DoctorNotesActivity {
        Prescription.setComposeConfig(PrescriptionComposeConfiguration().apply {
            generativeAiConfig = GenerativeAiConfig(supportedConsultationTypes = aidaTypes)
        })
        // The summary sets the consultation's type before it opens the notes.
        DoctorNotesActivity.CONSULTATION_TYPE = type
        Prescription.submitDigitalClinicForm(consultationId, app, "", "", "", arrayListOf())
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(DoctorNotesActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(DoctorNotesActivity::class.java, intent).setup().get()
    }

    @Test
    fun theClassicNotesScreenKeepsWhatTheDoctorWrites() {
        EprescriptionTestSetup.addConsultation("dn-1", "pt-1", 1_700_000_000_000)
        val screen = open("dn-1", "online", emptyList())
        val notes = (screen.supportFragmentManager.findFragmentByTag("NOTES_HOST_FRAG") as NotesFragment).requireView()
        // On the first online notes a tooltip asks the doctor to check the patient's profile; its close control hides it.
        val tooltip = screen.findViewById<TextView>(R.id.tvTooltip)
        assertTrue(tooltip.isShown && tooltip.height > 0 && tooltip.text.contains("right profile"))
        // It lies over none of the notes: the profile question's Yes is clear of it.
        fun onScreen(view: View) = Rect().also { view.getGlobalVisibleRect(it) }
        assertFalse(Rect.intersects(onScreen(screen.findViewById(R.id.layoutWrongProfileSelectionTooltip)), onScreen(notes.findViewById(R.id.rbYes))))
        screen.findViewById<View>(R.id.ivClose).also { assertTrue(it.isShown && it.width > 0) }.performClick()
        assertFalse(tooltip.isShown)
        // Each control the doctor taps shows with its word, in a colour that reads.
        val words = mapOf(
            R.id.rbYes to R.string.yes, R.id.rbNo to R.string.no, R.id.et_symptoms to R.string.please_add_patient_symptoms,
            R.id.et_diagnosis to R.string.possible_diagnosis_hint, R.id.et_advice to R.string.please_add_some_advices_if_necessary,
            R.id.summarise_now_btn to R.string.summarise_btn, R.id.bt_notes_done to R.string.done,
        )
        words.forEach { (id, word) ->
            val control = notes.findViewById<TextView>(id)
            assertTrue(control.isShown && control.width > 0 && control.height > 0)
            val (shown, colour) = if (control is EditText) control.hint to control.currentHintTextColor else control.text to control.currentTextColor
            assertEquals(app.getString(word), shown.toString())
            // A button's word on its own colour, the others' on the light form.
            val under = control.backgroundTintList?.getColorForState(control.drawableState, Color.WHITE) ?: Color.WHITE
            assertTrue(ColorUtils.calculateContrast(colour, ColorUtils.compositeColors(under, Color.WHITE)) >= 3.0)
        }
        notes.findViewById<EditText>(R.id.et_symptoms).setText("fever for 3 days")
        notes.findViewById<EditText>(R.id.et_diagnosis).setText("influenza")
        notes.findViewById<EditText>(R.id.et_advice).setText("rest and drink fluids")
        notes.findViewById<View>(R.id.rbYes).performClick()
        notes.findViewById<View>(R.id.bt_notes_done).performClick()

        assertTrue(screen.isFinishing)
        val kept = Prescription.getNotesInfo("dn-1")
        assertEquals(listOf("fever for 3 days", "influenza", "rest and drink fluids"), listOf(kept.symptoms, kept.diagnosis, kept.advice))
        // The profile answer given goes with the notes (sent as wrong_profile false).
        assertEquals(true, kept.isProfileSelectedCorrect)
    }

    @Test
    fun thePatientsNameOpensThePatientCard() {
        ConsultationBackend.addConsultation(
            JSONObject()
                .put("consultation", JSONObject().put("id", "dn-2").put("type", "digital_clinic").put("status", "completed"))
                .put("patient", JSONObject().put("patient_id", "pt-2").put("name", "Siti Rahma").put("gender", "female")
                    .put("age", 31).put("height", "160").put("weight", "55"))
        )
        val screen = open("dn-2", "digital_clinic", listOf("digital_clinic"))
        val header = screen.findViewById<View>(R.id.patientNameConstraintLayout)
        // The screen's own name line (the card has one too).
        val name = (header.parent as ViewGroup).children.first { it.id == R.id.patientsName } as TextView
        EprescriptionTestSetup.awaitMain {
            name.text.isNotEmpty() && screen.supportFragmentManager.findFragmentById(R.id.fragmentPatientDetailsDoctorNotes)?.view != null
        }
        assertEquals("Siti Rahma", name.text.toString())
        val drawer = screen.findViewById<View>(R.id.patientDetailLayouts)
        assertEquals(View.GONE, drawer.visibility)

        header.performClick()
        assertEquals(View.VISIBLE, drawer.visibility)
        val card = screen.supportFragmentManager.findFragmentById(R.id.fragmentPatientDetailsDoctorNotes)!!.requireView()
        assertEquals("Siti Rahma", card.findViewById<TextView>(R.id.patientsName).text.toString())
        assertTrue(card.findViewById<TextView>(R.id.patientAge).text.contains("31"))
        // 55 kg at 160 cm
        assertEquals("21.5 (${app.getString(R.string.patient_bmi_healthy_weight)})", card.findViewById<TextView>(R.id.patientBmiResult).text.toString())
        // The card covers the notes under it; its Edit opens the brief, which is saved with Save and shown on the card.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Color.WHITE, (card.background as ColorDrawable).color)
        val edit = card.findViewById<TextView>(R.id.editButton)
        assertTrue(edit.isShown && edit.width > 0 && edit.text.toString() == "Edit")
        edit.performClick()
        EprescriptionTestSetup.awaitMain { screen.supportFragmentManager.findFragmentByTag("EditDetails")?.view != null }
        val sheet = (screen.supportFragmentManager.findFragmentByTag("EditDetails") as DialogFragment).requireView()
        sheet.findViewById<EditText>(R.id.consultationBriefEditText).setText("Rash on both arms for a week")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val save = sheet.findViewById<TextView>(R.id.saveButton)
        assertTrue(save.isShown && save.text.toString() == "Save")
        save.performClick()
        EprescriptionTestSetup.awaitMain { card.findViewById<TextView>(R.id.consultationBriefDescription).text.toString() == "Rash on both arms for a week" }
    }

    @Test
    fun aBriefSavedRightAfterTypingIsShownOnTheCard() {
        ConsultationBackend.addConsultation(
            JSONObject()
                .put("consultation", JSONObject().put("id", "dn-3").put("type", "digital_clinic").put("status", "completed"))
                .put("patient", JSONObject().put("patient_id", "pt-3").put("name", "Siti Rahma"))
        )
        val screen = open("dn-3", "digital_clinic", listOf("digital_clinic"))
        EprescriptionTestSetup.awaitMain { screen.supportFragmentManager.findFragmentById(R.id.fragmentPatientDetailsDoctorNotes)?.view != null }
        val card = screen.supportFragmentManager.findFragmentById(R.id.fragmentPatientDetailsDoctorNotes)!!.requireView()
        screen.findViewById<View>(R.id.patientNameConstraintLayout).performClick()
        card.findViewById<View>(R.id.editButton).performClick()
        EprescriptionTestSetup.awaitMain { screen.supportFragmentManager.findFragmentByTag("EditDetails")?.view != null }
        val sheet = (screen.supportFragmentManager.findFragmentByTag("EditDetails") as DialogFragment).requireView()
        // Save comes before the brief's 300 ms typing pause has passed.
        sheet.findViewById<EditText>(R.id.consultationBriefEditText).setText("Rash on both arms for a week")
        sheet.findViewById<View>(R.id.saveButton).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("Rash on both arms for a week", card.findViewById<TextView>(R.id.consultationBriefDescription).text.toString())
    }

    @Test
    fun theMeasurementsThatArriveLaterShowOnThePatientCard() {
        EprescriptionTestSetup.addConsultation("dn-4", "pt-4", 1_700_000_000_000)
        val screen = open("dn-4", "online", emptyList())
        // The patient comes first without measurements, then with them.
        screen.onPatientInfoAvailable(PrescriptionAcquirer().apply { name = "Siti Rahma" })
        screen.onPatientInfoAvailable(PrescriptionAcquirer().apply { name = "Siti Rahma"; height = "160"; weight = "55" })
        val card = screen.findViewById<View>(R.id.identityCard)
        val height = card.findViewById<TextView>(R.id.tv_identity_height)
        val weight = card.findViewById<TextView>(R.id.tv_identity_weight)
        assertEquals(listOf(View.VISIBLE to "160", View.VISIBLE to "55"), listOf(height.visibility to height.text.toString(), weight.visibility to weight.text.toString()))
    }
}
