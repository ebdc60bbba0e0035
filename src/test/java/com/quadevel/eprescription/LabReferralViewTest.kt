/*
 * Robolectric tests that follow the lab referral screen from the intent the consultation summary
 * starts, then read the screen's view model state once loading ends. Each test first seeds the
 * stub back end through EprescriptionTestSetup and PrescriptionBackend, then opens the screen.
 * setUp and tearDown start and stop that environment around every test, so no consultation carries
 * over between tests. The tests cover the success data, a package detail that survives recreation,
 * and the error state.
 */
package com.quadevel.eprescription

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.doctor.eprescription.PrescriptionScreens.tapComposeText
import com.quadevel.eprescription.presentation.compose.lab.referral.ui.LabTestReferralActivity
import com.quadevel.eprescription.presentation.compose.lab.referral.ui.PackageOrTestDetailFragment
import com.quadevel.eprescription.presentation.compose.lab.referral.viewmodel.LabReferralScreenState
import com.quadevel.eprescription.presentation.compose.lab.referral.viewmodel.LabTestReferralViewModel
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.backend.PrescriptionBackend

/**
 * Lab referral, viewing: the consultation summary opens the referral screen, which shows the
 * packages referred for the consultation with its patient and the doctor's referral note, as the
 * back end has them; an unknown consultation is the error state.
 */
@RunWith(AndroidJUnit4::class)
class LabReferralViewTest {

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = EprescriptionTestSetup.start()
    }

    @After
    fun tearDown() = EprescriptionTestSetup.stop()

    /**
     * Asserts the started intent targets LabTestReferralActivity before building it, so a wrong
     * destination fails here rather than as a missing state. The view model comes from the
     * activity's own ViewModelProvider, and the result is whatever state replaced Loading: Success
     * or Error.
     */
    private fun openReferral(consultationId: String): LabReferralScreenState {
        Prescription.openConsultationSummary(consultationId, app)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(LabTestReferralActivity::class.java.name, intent.component?.className)
        val screen = Robolectric.buildActivity(LabTestReferralActivity::class.java, intent).setup().get()
        val viewModel = ViewModelProvider(screen)[LabTestReferralViewModel::class.java]
        EprescriptionTestSetup.awaitMain { viewModel.uiState.value !is LabReferralScreenState.Loading }
        return viewModel.uiState.value
    }

    @Test
    fun theReferredPackagesAreShownWithThePatientAndNote() {
        // The note is keyed by package_id "pkg-1", the same package added as the referral below,
        // so the screen can match note to package.
        val note = JSONObject().put("package_id", "pkg-1").put("note", "fasting 8 hours")
        EprescriptionTestSetup.addConsultation(
            "lr-1", "pt-1", 1_700_000_000_000, JSONObject().put("lab_package_referral", JSONArray().put(note))
        )
        PrescriptionBackend.addLabReferral("lr-1", "pkg-1")

        // If the state is Error, the cast throws and the test fails.
        val shown = (openReferral("lr-1") as LabReferralScreenState.Success).data
        assertEquals("Siti Rahma", shown.patientName)
        assertEquals("Female", shown.patientGender)
        assertEquals(listOf("pkg-1"), shown.packages.map { it.externalId })
        assertEquals("fasting 8 hours", shown.notes)
    }

    @Test
    fun anOpenPackageStaysShownWhenTheScreenIsRecreated() {
        EprescriptionTestSetup.addConsultation("lr-2", "pt-2", 1_700_000_000_000)
        PrescriptionBackend.addLabReferral("lr-2", "pkg-1")
        Prescription.openConsultationSummary("lr-2", app)
        val controller = Robolectric.buildActivity(LabTestReferralActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // tapComposeText is the awaitMain condition, so the tap is retried until the composed
        // package name can be found and tapped.
        EprescriptionTestSetup.awaitMain { tapComposeText(controller.get().window.decorView, "Complete Blood Count") }
        // Re-reads controller.get() on each call because recreate() replaces the activity.
        // singleOrNull gives null when there is no detail fragment, or more than one.
        val detail = { controller.get().supportFragmentManager.fragments.filterIsInstance<PackageOrTestDetailFragment>().singleOrNull()?.view }
        EprescriptionTestSetup.awaitMain { detail()?.isAttachedToWindow == true }

        // A rotation: the package's detail, on the back stack, is in the screen again.
        controller.recreate()
        EprescriptionTestSetup.awaitMain { detail()?.isAttachedToWindow == true }
    }

    @Test
    fun anUnknownConsultationIsAnError() {
        // "lr-404" was never added to the back end, so loading ends in Error rather than Success.
        assertEquals(LabReferralScreenState.Error, openReferral("lr-404"))
    }
}
