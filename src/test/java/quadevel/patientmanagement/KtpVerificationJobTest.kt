package quadevel.patientmanagement

import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import quadevel.patientmanagement.domain.model.FillInsuranceData
import quadevel.patientmanagement.domain.model.KtpUserPhoneAndEmailData
import quadevel.patientmanagement.domain.model.KtpVerificationData
import quadevel.patientmanagement.presentation.ktpvalidation.ProfileVerificationResponseActivity
import quadevel.patientmanagement.presentation.ktpvalidation.SelectedProfileKtpVerificationActivity
import stubs.backend.BackendServer
import stubs.backend.PatientsBackend

/**
 * Verifying a KTP from its review screen (the details the card's OCR read), against the patient
 * service stand-in: matching details verify the patient and open the response screen; in the
 * insurance flow a card unlike the profile stops at a mismatch first.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class KtpVerificationJobTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val card by lazy { File(app.cacheDir, "ktp.jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) } }
    private val verified get() = PatientsBackend.patients.getValue("p-4").optString("ktp_status") == "verified"

    @Before
    fun setUp() {
        setUpPatientManagement(app)
        PatientsBackend.addPatient(JSONObject().put("id", "p-4").put("full_name", "Budi Santoso").put("relation", "son"))
        PatientsBackend.issueKtpCard(card.readBytes(), "3171010101900001", "Budi Santoso", "01/01/1990")
    }

    @After
    fun tearDown() = BackendServer.stop()

    private fun review(insurance: FillInsuranceData? = null, profileName: String? = null, profileDob: String? = null) =
        ActivityScenario.launch<SelectedProfileKtpVerificationActivity>(
            SelectedProfileKtpVerificationActivity.createIntent(
                KtpVerificationData(
                    app, card.absolutePath, "p-4", "3171010101900001", "01/01/1990", "Budi Santoso",
                    KtpUserPhoneAndEmailData("+628122222222", null), insurance, false, profileName, profileDob,
                ),
            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )

    // On the test's small screen the button sits below the card: the user scrolls to it.
    private fun tapContinue() =
        compose.onNodeWithText(app.getString(com.quadevel.androidcommons.R.string.continue_text)).performScrollTo().performClick()

    @Test
    fun verifyingAKtpWhoseDetailsMatchTheCardMarksThePatientVerified() {
        review().use {
            tapContinue()
            waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        }
        assertEquals(ProfileVerificationResponseActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertTrue(verified)
        assertEquals("3171010101900001", PatientsBackend.patients.getValue("p-4").optString("nik_number"))
    }

    @Test
    fun inTheInsuranceFlowACardUnlikeTheProfileStopsAtAMismatchFirst() {
        val insurance = FillInsuranceData("insurance", Bundle(), "policy-1")
        // Another date of birth than the profile's: the DOB mismatch page, and nothing is sent.
        review(insurance, "Budi Santoso", "1991-02-02").use {
            tapContinue()
            compose.onNodeWithTag("blankContainer").assertExists()
        }
        assertFalse(verified)
        // Another name: the name mismatch sheet, whose "use the KTP's details" verifies the card's name.
        review(insurance, "Budi", "1990-01-01").use {
            tapContinue()
            compose.onNodeWithText(app.getString(R.string.profile_ktp_name_mismatch_apply_btn)).performClick()
            waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        }
        assertTrue(verified)
    }
}
