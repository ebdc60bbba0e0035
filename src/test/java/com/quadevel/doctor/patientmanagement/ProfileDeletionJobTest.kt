package com.quadevel.doctor.patientmanagement

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.doctor.app.TestDoctorApp
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import quadevel.patientmanagement.R
import quadevel.patientmanagement.presentation.profiledeletion.DeletionProfileConfirmationActivity
import stubs.backend.BackendServer
import stubs.backend.PatientsBackend

/**
 * Deleting a family member's profile from the confirmation screen, with patientmanagement as the app
 * configures it at its start, against the patient service stand-in.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class ProfileDeletionJobTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<TestDoctorApp>()

    @Before
    fun setUp() = freshPatientManagement()

    @After
    fun tearDown() = BackendServer.stop()

    @Test
    fun confirmingTheDeletionRemovesTheProfileWithTheReason() {
        PatientsBackend.addPatient(JSONObject().put("id", "p-3").put("full_name", "Ani").put("relation", "daughter"))
        val intent = DeletionProfileConfirmationActivity.createIntent(app, "p-3", "Ani", "Duplicate profile")
        ActivityScenario.launch<DeletionProfileConfirmationActivity>(intent).use {
            compose.onNodeWithText(
                app.getString(R.string.delete_profile_flow_button_text, app.getString(R.string.delete_camel_case_text)),
            ).performClick()

            waitUntil { PatientsBackend.deletions.isNotEmpty() }
            assertFalse("p-3" in PatientsBackend.patients)
            assertEquals("Duplicate profile", PatientsBackend.deletions.single().optString("reason"))
        }
    }
}
