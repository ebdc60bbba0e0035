/*
 * Tests the complete-profile form through its view model against the test backend. fill sets every
 * field to a valid value, and each test either submits it as it is or changes one field first. The
 * first test builds the real activity for a doctor signed in without a profile and checks the
 * fields of the profile the backend creates. The other two build the view model straight from the
 * factory. They check that a taken email or a short NIK leaves submitState Idle and stores
 * nothing. tearDown stops the poller and unpauses the Choreographer before stopping the server and
 * Koin.
 */
package com.quadevel.doctor.registration.completeprofile

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.doctor.SignedInDoctor
import com.quadevel.doctor.app.TestDoctorApp
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import stubs.backend.BackendServer
import stubs.backend.DoctorBackend

/** Registration: the complete-profile screen (opened on a login's 5005) and its form's rules, against the backend stand-in. */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class CompleteProfileViewModelTest {

    @After
    fun tearDown() {
        SignedInDoctor.stopPoller()
        ShadowChoreographer.setPaused(false)
        BackendServer.stop()
        // DoctorApp.onCreate starts Koin once per process; each Robolectric test makes a new app.
        stopKoin()
    }

    /**
     * Built straight from the factory with no activity or ViewModelStore, for tests that only need
     * the form's logic.
     */
    private fun filledForm(email: String): CompleteProfileViewModel =
        fill(CompleteProfileViewModelFactory.fromContext(ApplicationProvider.getApplicationContext(), false)
            .create(CompleteProfileViewModel::class.java), email)

    private fun fill(viewModel: CompleteProfileViewModel, email: String): CompleteProfileViewModel {
        viewModel.updateFullName("Ana Wijaya")
        // Entered with dashes; the first test expects the backend to receive the sixteen digits
        // without them.
        viewModel.updateNik("3174-0123-4567-8901")
        viewModel.updateGender(Gender.FEMALE)
        viewModel.updateDateOfBirth(DobDate(1990, 5, 17))
        viewModel.updateEmail(email)
        // Keyed by identifier; the first test reads "pediatrics" back as the first speciality's
        // identifier.
        viewModel.updateSelectedSpecialties(mapOf("pediatrics" to SpecialtyUiItem("pediatrics", "Pediatrics", "Pediatrics")))
        viewModel.updateAgreeToTerms(true)
        return viewModel
    }

    /**
     * Polls while submitState is Loading, idling the main looper every 20 ms so posted results are
     * delivered, for at most 10 seconds. It returns the state either way, so a timeout shows up as
     * Loading and fails the caller's assertions.
     */
    private fun submitAndWait(viewModel: CompleteProfileViewModel): CompleteProfileUiState {
        viewModel.submit()
        val deadline = System.currentTimeMillis() + 10_000
        while (viewModel.uiState.value.submitState is SubmitState.Loading && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return viewModel.uiState.value
    }

    @Test
    fun theScreenTheLoginOpensRegistersTheSignedInDoctor() {
        // The save button's progress indicator animates endlessly: frames run only with the pumped time.
        ShadowChoreographer.setPaused(true)
        // The returned token is the key under which the backend stores the profile that the form
        // creates.
        val token = SignedInDoctor.signInWithoutProfile("+628120000075")
        val screen = Robolectric.buildActivity(CompleteProfileActivity::class.java,
            CompleteProfileActivity.createIntent(ApplicationProvider.getApplicationContext())).setup().get()
        // Taken from the screen's own ViewModelStore, so it is the instance the screen holds if
        // the screen asked with the same class.
        val viewModel = ViewModelProvider(screen, CompleteProfileViewModelFactory.fromContext(screen, false))[CompleteProfileViewModel::class.java]

        fill(viewModel, "ana@example.com").submit()
        SignedInDoctor.pumpUntil { viewModel.uiState.value.submitState !is SubmitState.Loading }

        val profile = DoctorBackend.profiles.getValue(token)
        // Success carries the id of the profile the backend created, read back from the stored
        // profile.
        assertEquals(SubmitState.Success(profile.getString("id")), viewModel.uiState.value.submitState)
        assertEquals("3174012345678901", profile.getString("nik"))
        assertEquals("ana@example.com", profile.getJSONArray("email_addresses").getString(0))
        assertEquals("pediatrics", profile.getJSONObject("doctor_profile_sections").getJSONArray("speciality")
            .getJSONObject(0).getString("identifier"))
    }

    @Test
    fun anEmailAnotherDoctorHoldsIsMarkedTakenAndNothingIsRegistered() {
        DoctorBackend.profiles["another-doctor"] = JSONObject().put("email_addresses", JSONArray().put("ana@example.com"))

        val state = submitAndWait(filledForm("Ana@Example.com"))

        assertEquals(SubmitState.Idle, state.submitState)
        assertEquals(EmailErrorState.Taken, state.emailError)
        // Only the seeded profile is left, so no profile was created by this submit.
        assertEquals(1, DoctorBackend.profiles.size)
    }

    @Test
    fun anIncompleteFormIsNotSent() {
        val viewModel = filledForm("ana@example.com")
        // Eight digits instead of sixteen, so validation stops the submit before any request is
        // made.
        viewModel.updateNik("31740123")

        val state = submitAndWait(viewModel)

        assertEquals(SubmitState.Idle, state.submitState)
        assertTrue(DoctorBackend.profiles.isEmpty())
    }
}
