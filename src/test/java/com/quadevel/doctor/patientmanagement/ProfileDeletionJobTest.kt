/*
 * Opens the edit screen for daughter p-3 and taps its delete entry. It then follows each started
 * intent by building that activity with Robolectric: first the reason list, then the confirmation.
 * Compose finders act on whichever of these screens is current. The test ends by reading the
 * backend's deletions log and its patient map.
 */
package com.quadevel.doctor.patientmanagement

import android.os.Looper
import android.view.View
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.doctor.app.TestDoctorApp
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import quadevel.patientmanagement.PatientManagement
import quadevel.patientmanagement.R
import quadevel.patientmanagement.presentation.editpatient.EditPatientsActivity
import quadevel.patientmanagement.presentation.profiledeletion.DeleteProfileActivity
import quadevel.patientmanagement.presentation.profiledeletion.DeletionProfileConfirmationActivity
import stubs.backend.BackendServer
import stubs.backend.PatientsBackend

/**
 * Deleting a family member's profile from its edit screen, with patientmanagement as the app
 * configures it at its start (the profile configuration the configs stand-in serves), against the
 * patient service stand-in: the reasons offered, one picked, the deletion confirmed.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class ProfileDeletionJobTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<TestDoctorApp>()

    /**
     * Rebuilds the module's singletons before each test; the patient is seeded inside the test
     * itself.
     */
    @Before
    fun setUp() = freshPatientManagement()

    @After
    fun tearDown() = BackendServer.stop()

    @Test
    fun aDeletionReasonIsPickedAndTheConfirmedDeletionRemovesTheProfileWithIt() {
        // A daughter, so the profile is a family member's and not the user's own.
        PatientsBackend.addPatient(
            JSONObject().put("id", "p-3").put("full_name", "Ani").put("first_name", "Ani").put("gender", "female")
                .put("dob", "2016-04-09").put("relation", "daughter")
        )
        val edit = Robolectric.buildActivity(
            EditPatientsActivity::class.java, PatientManagement.getEditPatientsIntent(app).putExtra("patient_id", "p-3"),
        ).setup().get()
        // The configuration enables deletion: a family member's profile offers it.
        val delete = edit.findViewById<View>(R.id.tvDeleteSubmit)!!
        // The delete entry appears only after the profile and configuration load; a width above
        // zero also proves it was laid out.
        waitUntil { delete.isShown && delete.width > 0 }
        // A tap within a second of the previous one is dropped as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        delete.performClick()
        // Robolectric records the start without performing it; buildActivity with the taken intent
        // creates and resumes the reasons screen.
        waitUntil { shadowOf(edit).peekNextStartedActivity() != null }
        val reasons = Robolectric.buildActivity(DeleteProfileActivity::class.java, shadowOf(edit).nextStartedActivity).setup().get()

        // The reason picker lists the configured reasons; the second one deletes without merging.
        compose.onNodeWithTag("deleteReasonSelect").performClick()
        // Both configured reasons are listed; the duplicate one is only checked, never picked.
        compose.onNodeWithText("The profile is a duplicate").assertExists()
        compose.onNodeWithText("The profile is no longer used").performClick()
        // Confirms the pick inside the picker, whose own button is the last node under
        // btnNextProcess, because the screen's button behind it matches too.
        compose.onAllNodes(hasClickAction() and hasAnyAncestor(hasTestTag("btnNextProcess"))).onLast().performClick()
        // After the picker closes, the chosen reason stays shown, and the remaining btnNextProcess
        // is the screen's own.
        compose.onNodeWithText("The profile is no longer used").assertExists()
        compose.onNode(hasClickAction() and hasAnyAncestor(hasTestTag("btnNextProcess"))).performClick()
        waitUntil { shadowOf(reasons).peekNextStartedActivity() != null }
        val confirmation = shadowOf(reasons).nextStartedActivity
        assertEquals(DeletionProfileConfirmationActivity::class.java.name, confirmation.component?.className)

        Robolectric.buildActivity(DeletionProfileConfirmationActivity::class.java, confirmation).setup()
        // The button label is one string formatted with another, so the lookup builds it the same
        // way.
        compose.onNodeWithText(
            app.getString(R.string.delete_profile_flow_button_text, app.getString(R.string.delete_camel_case_text)),
        ).performClick()
        // Waits for the first deletion, then expects exactly one entry carrying the picked reason,
        // with p-3 gone from the patients map.
        waitUntil { PatientsBackend.deletions.isNotEmpty() }
        assertFalse("p-3" in PatientsBackend.patients)
        assertEquals("The profile is no longer used", PatientsBackend.deletions.single().optString("reason"))
    }
}
