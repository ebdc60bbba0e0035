package com.quadevel.doctor.app

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.doctor.SignedInDoctor
import com.quadevel.doctor.ui.IntroActivity
import com.quadevel.flores.Flores
import com.quadevel.flores.events.AuthTokenRevoked
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendServer

@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class SessionRevokedTest {

    @After
    fun tearDown() {
        BackendServer.stop()
        stopKoin()
    }

    /** A session the server revoked (flores posts AuthTokenRevoked) logs the doctor out to the intro screen. */
    @Test
    fun aRevokedSessionLogsTheDoctorOutToTheIntroScreen() {
        SignedInDoctor.signIn("+628120000040")
        val app = ApplicationProvider.getApplicationContext<Application>()

        EventBus.getDefault().post(AuthTokenRevoked())

        SignedInDoctor.pumpUntil { shadowOf(app).peekNextStartedActivity()?.component?.className == IntroActivity::class.java.name }
        assertFalse(Flores.isUserLoggedIn())
    }
}
