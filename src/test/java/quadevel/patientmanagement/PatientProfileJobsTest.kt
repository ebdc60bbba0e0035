package quadevel.patientmanagement

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import quadevel.patientmanagement.presentation.addfamily.AddFamilyActivity
import quadevel.patientmanagement.presentation.editpatient.EditPatientsActivity
import quadevel.patientmanagement.util.Constant
import quadevel.patientmanagement.util.PatientManagementActionTypes
import stubs.backend.BackendServer
import stubs.backend.PatientsBackend

/**
 * The profile jobs of patientmanagement, each from its screen, against the patient service
 * stand-in: adding a family member and editing a profile (verifying a KTP: KtpVerificationJobTest).
 */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class PatientProfileJobsTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val actions = RecordingActionExecutor()

    @Before
    fun setUp() {
        setUpPatientManagement(app, actions)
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
        ActivityScenario.launch(AddFamilyActivity::class.java).use { scenario ->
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
            // "son" implies the gender: the user picked none.
            assertEquals("male", added.optString("gender"))
        }
    }

    @Test
    fun editingAProfileSavesTheNewNameAndReturnsThePatient() {
        PatientsBackend.addPatient(
            JSONObject().put("id", "p-2").put("full_name", "Budi Santoso").put("first_name", "Budi")
                .put("last_name", "Santoso").put("gender", "male").put("dob", "2015-01-05").put("relation", "son")
        )
        val intent = Intent(app, EditPatientsActivity::class.java).putExtra(Constant.PATIENT_ID, "p-2")
        val controller = Robolectric.buildActivity(EditPatientsActivity::class.java, intent).setup()
        val activity = controller.get()
        val name = activity.findViewById<EditText>(R.id.fullname_edit)!!
        waitUntil { name.text.toString() == "Budi Santoso" }

        name.setText("Budi Prakoso")
        // A tap within a second of the previous one is dropped as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        activity.findViewById<Button>(R.id.btnSubmit)!!.performClick()

        waitUntil { PatientsBackend.patients.getValue("p-2").optString("full_name") == "Budi prakoso" }
        waitUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("p-2", shadowOf(activity).resultIntent.getStringExtra(Constant.PATIENT_ID))
    }
}
