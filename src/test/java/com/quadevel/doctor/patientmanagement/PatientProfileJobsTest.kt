package com.quadevel.doctor.patientmanagement

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.assessment.form.view.FormModuleActivity
import com.quadevel.doctor.app.TestDoctorApp
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import quadevel.patientmanagement.PatientManagement
import quadevel.patientmanagement.R
import quadevel.patientmanagement.presentation.addfamily.AddFamilyActivity
import quadevel.patientmanagement.presentation.editpatient.EditPatientsActivity
import quadevel.patientmanagement.util.Constant
import stubs.backend.BackendServer
import stubs.backend.PatientsBackend

/**
 * The profile jobs of patientmanagement as the app configures it at its start (its own base URL),
 * each from the screen the module's entry points open, against the patient service stand-in:
 * adding a family member (its consent stored, its medical information form opened) and editing a
 * profile (verifying a KTP: KtpVerificationJobTest).
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class PatientProfileJobsTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<TestDoctorApp>()

    @Before
    fun setUp() {
        freshPatientManagement()
        PatientsBackend.addPatient(
            JSONObject().put("id", "self-1").put("full_name", "Siti Aminah").put("first_name", "Siti")
                .put("last_name", "Aminah").put("gender", "female").put("dob", "1988-03-02").put("relation", "SELF")
                .put("phone", "+628111111111")
        )
    }

    @After
    fun tearDown() = BackendServer.stop()

    @Test
    fun addingAFamilyMemberCreatesItWithTheRelationsGender() {
        ActivityScenario.launch<AddFamilyActivity>(PatientManagement.getAddFamilyIntent(app)).use { scenario ->
            compose.onNode(hasSetTextAction() and hasAnyAncestor(hasTestTag("fullname_edit"))).performTextInput("budi SANTOSO")
            scenario.onActivity {
                // What the date picker and the relation picker hand back to the screen.
                it.onDateSelected("5 January 2015")
                it.onRelationSelected("son")
            }
            compose.onNode(isToggleable() and hasAnyAncestor(hasTestTag("cbConsent"))).performClick()
            // A tap within a second of the previous one is dropped as a double tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            compose.onNode(hasClickAction() and hasAnyAncestor(hasTestTag("btnSubmit"))).performClick()

            waitUntil { PatientsBackend.patients.values.any { it.optString("relation") == "son" } }
            val added = PatientsBackend.patients.values.single { it.optString("relation") == "son" }
            assertEquals("Budi", added.optString("first_name"))
            assertEquals("santoso", added.optString("last_name"))
            assertEquals("2015-01-05", added.optString("dob"))
            // "son" implies the gender: the user picked none. The app's profile configuration has the
            // user service off, so the old gender ids are sent.
            assertEquals("Male", added.optString("gender"))
            // The consent given on the form is stored with the new member.
            waitUntil { added.opt("consent") == true }
            // The closing screen opens the member's medical information form once it has read the member back.
            waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        }
        // The form of the group the profile configuration names for a man.
        val form = shadowOf(app).nextStartedActivity
        assertEquals(FormModuleActivity::class.java.name, form.component?.className)
        Robolectric.buildActivity(FormModuleActivity::class.java, form).setup()
        waitUntil { compose.onAllNodesWithText("Blood type").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Blood type").assertIsDisplayed()
        compose.onNodeWithText(app.getString(com.quadevel.androidcommons.R.string.server_error)).assertDoesNotExist()
    }

    @Test
    fun editingAProfileShowsItsLabelsSavesTheNewNameAndConsentAndReturnsThePatient() {
        // A child, one of the relations the configured app lists that implies no gender: the member's own one stays.
        PatientsBackend.addPatient(
            JSONObject().put("id", "p-2").put("full_name", "Budi Santoso").put("first_name", "Budi")
                .put("last_name", "Santoso").put("gender", "male").put("dob", "2015-01-05").put("relation", "children")
        )
        // As the app's micro-app host opens it.
        val intent = PatientManagement.getEditPatientsIntent(app).putExtra("patient_id", "p-2")
        val activity = Robolectric.buildActivity(EditPatientsActivity::class.java, intent).setup().get()
        val name = activity.findViewById<EditText>(R.id.fullname_edit)!!
        waitUntil { name.text.toString() == "Budi Santoso" }
        waitUntil { activity.findViewById<View>(R.id.idDetailsLayout)!!.isShown }

        // A family member's profile: its relation with its title, the ID details, the edit screen's title; no error.
        assertLabel(activity, R.id.relationTitle, R.string.profile_relation)
        assertLabel(activity, R.id.tvIdDetails, R.string.profile_id_details)
        // The section's description says more than its title.
        assertLabel(activity, R.id.idDesc, R.string.id_desc)
        assertNotEquals(activity.findViewById<TextView>(R.id.tvIdDetails)!!.text.toString(), activity.findViewById<TextView>(R.id.idDesc)!!.text.toString())
        assertLabel(activity, R.id.tvToolbarTitle, R.string.edit_profile)
        listOf(R.id.fullNameError, R.id.dobError, R.id.emailError, R.id.toastText, R.id.tvDeleteAlert).forEach {
            assertFalse(activity.resources.getResourceEntryName(it), activity.findViewById<View>(it)!!.isShown)
        }
        assertNoViewShowsItsId(activity)

        name.setText("Budi Prakoso")
        activity.findViewById<View>(R.id.cbConsent)!!.performClick()
        val save = activity.findViewById<Button>(R.id.btnSubmit)!!
        assertTrue(save.isEnabled)
        // A tap within a second of the previous one is dropped as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        save.performClick()

        waitUntil { PatientsBackend.patients.getValue("p-2").optString("full_name") == "Budi prakoso" }
        waitUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("p-2", shadowOf(activity).resultIntent.getStringExtra(Constant.PATIENT_ID))

        // Opened again, the member's consent is given: the box is not asked again, the privacy policy is shown.
        val again = Robolectric.buildActivity(EditPatientsActivity::class.java, intent).setup().get()
        waitUntil { again.findViewById<EditText>(R.id.fullname_edit)!!.text.toString() == "Budi prakoso" }
        assertFalse(again.findViewById<View>(R.id.cbConsent)!!.isShown)
        assertTrue(again.findViewById<View>(R.id.tvPrivacyPolicy)!!.isShown)
    }
}

/** The view [id] is on screen, laid out, with the text of [text]. */
internal fun assertLabel(activity: Activity, id: Int, text: Int) {
    val view = activity.findViewById<TextView>(id)!!
    assertTrue(activity.resources.getResourceEntryName(id), view.isShown && view.width > 0 && view.height > 0)
    assertEquals(activity.getString(text), view.text.toString())
}

/** No text view on the screen shows its own id's name. */
internal fun assertNoViewShowsItsId(activity: Activity) {
    fun texts(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
    texts(activity.window.decorView).filter { it.isShown && it.id != View.NO_ID }.forEach {
        val name = runCatching { activity.resources.getResourceEntryName(it.id) }.getOrNull()
        assertFalse("$name shows its id", name != null && it.text.toString() == name)
    }
}
