/*
 * Drives patientmanagement's KTP verification screens through Robolectric and Compose, then checks
 * the outcome on the patient record the backend holds. Each test starts from setUp. It rebuilds
 * the module's singletons, then seeds patient p-4 and a KTP card whose image is a small cached
 * file. review launches the review screen for that patient and card. continueToResultScreen taps
 * Continue, waits until the review has started another activity, and launches that recorded intent
 * itself. The tests end by reading the p-4 record, often through verified.
 */
package com.quadevel.doctor.patientmanagement

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.androidcommons.Injection
import com.quadevel.doctor.app.TestDoctorApp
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
import quadevel.patientmanagement.PatientManagement
import quadevel.patientmanagement.R
import quadevel.patientmanagement.domain.model.FillInsuranceData
import quadevel.patientmanagement.domain.model.KtpUserPhoneAndEmailData
import quadevel.patientmanagement.domain.model.KtpVerificationData
import quadevel.patientmanagement.presentation.ktpvalidation.KtpProfileVerificationActivity
import quadevel.patientmanagement.presentation.ktpvalidation.ProfileVerificationResponseActivity
import quadevel.patientmanagement.presentation.ktpvalidation.SelectVerificationMethodBottomSheet
import quadevel.patientmanagement.presentation.ktpvalidation.SelectedProfileKtpVerificationActivity
import stubs.backend.BackendServer
import stubs.backend.PatientsBackend

/**
 * Verifying a KTP with patientmanagement as the app configures it at its start, against the patient
 * service stand-in: the KTP screen shows its steps; on the review screen (the details the card's OCR
 * read) matching details verify the patient and open the result screen's certificate, details unlike
 * the card open its failure page; in the insurance flow a card unlike the profile stops at a mismatch first.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class KtpVerificationJobTest {

    /**
     * The rule owns no activity; each test launches its own screens, and the rule's finders search
     * whatever is showing.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<TestDoctorApp>()
    /**
     * Written on first access, which happens in setUp through readBytes; the same four bytes go to
     * issueKtpCard, and the file's path is what review hands to the screen.
     */
    private val card by lazy { File(app.cacheDir, "ktp.jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) } }
    /**
     * Re-read on each access, so it reflects the record after the flow has run; getValue throws if
     * p-4 was never added.
     */
    private val verified get() = PatientsBackend.patients.getValue("p-4").optString("ktp_status") == "verified"

    @Before
    fun setUp() {
        // Must run before the patient is seeded and before any screen opens, so the module's
        // repositories and services are built for this test's Application instead of being reused
        // from an earlier test.
        freshPatientManagement()
        PatientsBackend.addPatient(JSONObject().put("id", "p-4").put("full_name", "Budi Santoso").put("relation", "son"))
        PatientsBackend.issueKtpCard(card.readBytes(), "3171010101900001", "Budi Santoso", "01/01/1990")
    }

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    fun tearDown() = BackendServer.stop()

    /**
     * The number and date of birth are always the ones issued in setUp, and fullName defaults to
     * the card's name, so passing another name creates a mismatch. A null insurance keeps the
     * plain flow; profileName and profileDob only matter for the insurance checks. The scenario is
     * returned open, so the caller closes it or passes it on.
     */
    private fun review(fullName: String = "Budi Santoso", insurance: FillInsuranceData? = null, profileName: String? = null, profileDob: String? = null) =
        ActivityScenario.launch<SelectedProfileKtpVerificationActivity>(
            SelectedProfileKtpVerificationActivity.createIntent(
                KtpVerificationData(
                    app, card.absolutePath, "p-4", "3171010101900001", "01/01/1990", fullName,
                    KtpUserPhoneAndEmailData("+628122222222", null), insurance, false, profileName, profileDob,
                ),
            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )

    // On the test's small screen the button sits below the card: the user scrolls to it.
    private fun tapContinue() =
        compose.onNodeWithText(app.getString(com.quadevel.androidcommons.R.string.continue_text)).performScrollTo().performClick()

    /** Continues from the review and opens the result screen the review starts, as the review opened it. */
    private fun continueToResultScreen(review: ActivityScenario<SelectedProfileKtpVerificationActivity>): ActivityScenario<ProfileVerificationResponseActivity> {
        // use closes the review once the next start is recorded; peek leaves the recorded intent
        // in place so the following nextStartedActivity can take it.
        review.use {
            tapContinue()
            waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        }
        val started = shadowOf(app).nextStartedActivity
        // Fails early, naming the class, if the review opened anything other than the result
        // screen.
        assertEquals(ProfileVerificationResponseActivity::class.java.name, started.component?.className)
        // Robolectric only records the start, so the test launches the intent itself; the caller
        // owns the returned scenario and must close it.
        return ActivityScenario.launch(started)
    }

    @Test
    fun theKtpScreenShowsItsStepsAndItsConsentLeadsToTheVerificationMethods() {
        // The profile's KTP tab opens it for the active patient.
        Injection.setActivePatientId("p-4")
        // The active patient id set just above must be in place before launch, because the entry
        // intent is built from the application context alone.
        ActivityScenario.launch<KtpProfileVerificationActivity>(PatientManagement.getKtpVerificationIntent(app)).use { scenario ->
            scenario.onActivity { activity ->
                assertLabel(activity, R.id.toolbarTitle, R.string.verify_profile)
                assertLabel(activity, R.id.tvStep1, R.string.step_1)
                assertLabel(activity, R.id.ktpExpansion, R.string.ktp_expansion)
                assertLabel(activity, R.id.tvKtpConditionText1, R.string.ktp_condition_text1)
                assertLabel(activity, R.id.btnContinueKtp, R.string.btn_upload_ktp_or_kia)
                // The verification section starts hidden, before consent is given.
                assertFalse(activity.findViewById<View>(R.id.verificationLayout)!!.isShown)
                assertNoViewShowsItsId(activity)

                val button = activity.findViewById<Button>(R.id.btnContinueKtp)!!
                // Continue stays disabled until the privacy consent box is ticked; one click on
                // the box enables it.
                assertFalse(button.isEnabled)
                activity.findViewById<CheckBox>(R.id.cbSelectForPrivacyConditions)!!.performClick()
                assertTrue(button.isEnabled)
                button.performClick()
            }
            // The sheet is added asynchronously, so each pass re-reads the fragment list;
            // onActivity runs its block on the main thread before returning, which is why the
            // local flag holds the answer.
            waitUntil {
                var shown = false
                scenario.onActivity { shown = it.supportFragmentManager.fragments.any { f -> f is SelectVerificationMethodBottomSheet } }
                shown
            }
        }
    }

    @Test
    fun verifyingAKtpWhoseDetailsMatchTheCardMarksThePatientVerifiedAndShowsTheCertificate() {
        // The default details equal the issued card, so this flow should verify.
        continueToResultScreen(review()).use {
            compose.onNodeWithText(app.getString(R.string.verification_certificate)).assertIsDisplayed()
            compose.onNodeWithText(app.getString(R.string.ktp_verification_success_title)).assertIsDisplayed()
            // The card's date of birth, shown as a date.
            compose.onNodeWithText("1 January 1990").performScrollTo().assertIsDisplayed()
        }
        assertTrue(verified)
        assertEquals("3171010101900001", PatientsBackend.patients.getValue("p-4").optString("nik_number"))
        // Entered as 01/01/1990, the date of birth is stored in year-month-day form as 1990-01-01.
        assertEquals("1990-01-01", PatientsBackend.patients.getValue("p-4").optString("dob"))
    }

    @Test
    fun detailsUnlikeTheCardAreRefusedAndTheResultScreenShowsTheFailure() {
        // "Budi Santosa" differs from the issued "Budi Santoso" in its last letter only, and that
        // is enough for the refusal page.
        continueToResultScreen(review(fullName = "Budi Santosa")).use {
            compose.onNodeWithText(app.getString(R.string.profile_verification)).assertIsDisplayed()
            compose.onNodeWithText(app.getString(R.string.ktp_verification_failure_title)).assertIsDisplayed()
        }
        // The refused attempt leaves ktp_status at something other than verified.
        assertFalse(verified)
    }

    @Test
    fun aNikTypedWithSpacesAsOnTheCardKeepsAllItsDigits() {
        // Kept open instead of closed with use, since continueToResultScreen closes it after
        // Continue.
        val review = review()
        compose.onNodeWithTag("btnEditInformation").performScrollTo().performClick()
        compose.onNodeWithTag("nikBody").performTextClearance()
        // Typed in the card's four-digit groups; the stored nik_number checked below must be the
        // same digits with the spaces removed.
        compose.onNodeWithTag("nikBody").performTextInput("3171 0101 0190 0001")
        compose.onNodeWithTag("btnVerify").performScrollTo().performClick()
        continueToResultScreen(review).use {
            compose.onNodeWithText(app.getString(R.string.verification_certificate)).assertIsDisplayed()
        }
        assertEquals("3171010101900001", PatientsBackend.patients.getValue("p-4").optString("nik_number"))
    }

    @Test
    fun aDateOfBirthPickedInAnEditLeftWithBackIsNotSent() {
        val review = review()
        compose.onNodeWithTag("btnEditInformation").performScrollTo().performClick()
        // Hands the screen a picked date directly instead of driving the date picker; backButton
        // then leaves the edit, and the stored dob staying 1990-01-01 shows the 1991 date was
        // dropped.
        review.onActivity { it.onDateSelected("2 February 1991") }
        compose.onNodeWithTag("backButton").performClick()
        continueToResultScreen(review).use {
            compose.onNodeWithText(app.getString(R.string.verification_certificate)).assertIsDisplayed()
        }
        assertEquals("1990-01-01", PatientsBackend.patients.getValue("p-4").optString("dob"))
    }

    @Test
    fun inTheInsuranceFlowACardUnlikeTheProfileStopsAtAMismatchFirst() {
        // A non-null FillInsuranceData switches the review into the insurance flow, where the card
        // is compared with profileName and profileDob before anything is sent.
        val insurance = FillInsuranceData("insurance", Bundle(), "policy-1")
        // Another date of birth than the profile's: the DOB mismatch page, and nothing is sent.
        review(insurance = insurance, profileName = "Budi Santoso", profileDob = "1991-02-02").use {
            tapContinue()
            // Only the page's container is checked; verified staying false below shows that
            // nothing was sent.
            compose.onNodeWithTag("blankContainer").assertExists()
        }
        assertFalse(verified)
        // Another name: the name mismatch sheet, whose "use the KTP's details" verifies the card's name.
        review(insurance = insurance, profileName = "Budi", profileDob = "1990-01-01").use {
            tapContinue()
            // Choosing the KTP's details over the shorter profile name continues the flow; the
            // test waits until the screen starts its next activity before closing, then expects
            // p-4 verified.
            compose.onNodeWithText(app.getString(R.string.profile_ktp_name_mismatch_apply_btn)).performClick()
            waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        }
        assertTrue(verified)
    }
}
