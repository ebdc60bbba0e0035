package com.quadevel.doctor.ui

import com.quadevel.doctor.SignedInDoctor
import android.app.Activity
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.androidcommons.inAppUpdate.InAppForceUpdateActivity
import com.quadevel.doctor.AppScreens
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.homecontainer.HomeContainerActivity
import com.quadevel.doctor.registration.completeprofile.CompleteProfileActivity
import com.quadevel.doctor.registration.completeprofile.CompleteProfileViewModel
import com.quadevel.doctor.registration.completeprofile.CompleteProfileViewModelFactory
import com.quadevel.doctor.registration.completeprofile.DobDate
import com.quadevel.doctor.registration.completeprofile.Gender
import com.quadevel.doctor.registration.completeprofile.SpecialtyUiItem
import com.quadevel.flores.Flores
import com.quadevel.flores.FloresTestSetup
import com.quadevel.flores.activity.FloresOtpLoginActivity
import com.quadevel.flores.utils.UtilHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import stubs.backend.BackendServer
import stubs.backend.ConfigsBackend
import stubs.backend.DoctorBackend
import stubs.backend.FloresBackend
import java.time.Duration

/**
 * The start: the launcher activity under the app's own Application (DoctorApp, through TestDoctorApp), the
 * config's update gate, then the intro's OTP login and a new doctor's registration.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class SplashActivityTest {

    @After
    fun tearDown() {
        SignedInDoctor.stopPoller()
        AppScreens.closeAll()
        ShadowChoreographer.setPaused(false)
        BackendServer.stop()
        // DoctorApp.onCreate starts Koin once per process; each Robolectric test makes a new app.
        stopKoin()
    }

    @Test
    fun withoutASessionTheSplashOpensTheIntroScreenAfterItsDelay() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        // Nothing is routed before the splash delay has passed.
        assertEquals(null, shadowOf(splash).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))

        val next = shadowOf(splash).nextStartedActivity
        assertEquals(IntroActivity::class.java.name, next.component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun aSplashLeftDuringItsDelayStillOpensTheIntroScreenWhenTheUserComesBack() {
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val splash = controller.get()

        // The app goes to the background before the delay has passed, and comes back later.
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(null, shadowOf(splash).peekNextStartedActivity())
        controller.restart().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))

        assertEquals(IntroActivity::class.java.name, shadowOf(splash).nextStartedActivity?.component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun anAppOlderThanTheConfigsMinimumVersionStopsAtTheForcedUpdateScreen() {
        ConfigsBackend.minimumAppVersion = "23.0"
        val splash = AppScreens.open(SplashActivity::class.java)

        // The config is fetched as the app comes to the foreground, and answers 1102 for this version.
        val update = AppScreens.next(InAppForceUpdateActivity::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertTrue(splash.isFinishing)
        assertEquals(null, generateSequence { shadowOf(splash).nextStartedActivity }.firstOrNull { it.component?.className == IntroActivity::class.java.name })
        AppScreens.await("Please update the app to continue")
        assertFalse(update.isFinishing)
    }

    @Test
    fun aNewDoctorSignsUpWithAnOtpFromTheIntroCompletesTheProfileAndReachesHome() {
        // The save button's progress indicator animates endlessly: frames run only with the pumped time.
        ShadowChoreographer.setPaused(true)
        // The login screen drops taps within a second of the last one, a time kept from earlier tests.
        UtilHelper::class.java.getDeclaredField("mLastClickTime").apply { isAccessible = true }.set(UtilHelper, 0L)
        val intro = AppScreens.open(IntroActivity::class.java)

        // "Get started" sits under the intro's banner.
        val getStarted = intro.findViewById<android.view.View>(com.quadevel.doctor.R.ViewId.btn_get_started)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(getStarted.isShown && getStarted.height > 0 && getStarted.top >= intro.findViewById<android.view.View>(com.quadevel.doctor.R.ViewId.container_boarding).bottom)
        getStarted.performClick()
        val started = shadowOf(intro).nextStartedActivityForResult
        assertEquals(FloresOtpLoginActivity::class.java.name, started.intent.component?.className)
        val login = AppScreens.open(FloresOtpLoginActivity::class.java, started.intent)
        FloresTestSetup.requestOtp(login, "81200000076")
        FloresTestSetup.typeOtp(login, FloresBackend.lastOtpFor("+6281200000076")!!)
        login.findViewById<android.view.View>(com.quadevel.flores.R.id.btnVerifyOtp).performClick()
        FloresTestSetup.awaitMain { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)

        shadowOf(intro).receiveResult(started.intent, Activity.RESULT_OK, null)
        val form = AppScreens.next(CompleteProfileActivity::class.java)
        // The date of birth's field, once tapped, shows the format it takes.
        AppScreens.tap(form.getString(com.quadevel.doctor.R.string.complete_profile_dob_label))
        AppScreens.await("YYYY-MM-DD")
        // What the doctor enters in the form's fields.
        ViewModelProvider(form, CompleteProfileViewModelFactory.fromContext(form, false))[CompleteProfileViewModel::class.java].apply {
            updateFullName("Ana Wijaya")
            updateNik("3174012345678901")
            updateGender(Gender.FEMALE)
            updateDateOfBirth(DobDate(1990, 5, 17))
            updateEmail("ana@example.com")
            updateSelectedSpecialties(mapOf("pediatrics" to SpecialtyUiItem("pediatrics", "Pediatrics", "Pediatrics")))
            updateAgreeToTerms(true)
            submit()
        }

        // Registered, the doctor's start goes on to home (its credentials are asked for there).
        AppScreens.next(SplashActivity::class.java)
        AppScreens.next(HomeContainerActivity::class.java)
        val profile = DoctorBackend.profiles.getValue(Flores.getAccessToken())
        assertEquals("+6281200000076", profile.getJSONArray("phone_numbers").getString(0))
    }
}
