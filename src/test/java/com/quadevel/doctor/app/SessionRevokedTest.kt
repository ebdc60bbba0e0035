package com.quadevel.doctor.app

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.doctor.AppScreens
import com.quadevel.doctor.SignedInDoctor
import com.quadevel.doctor.ui.IntroActivity
import com.quadevel.flores.Flores
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.annotation.Config
import stubs.backend.BackendServer
import stubs.backend.FloresBackend

@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class SessionRevokedTest {

    @After
    fun tearDown() {
        AppScreens.closeAll()
        BackendServer.stop()
        stopKoin()
    }

    /**
     * A session the server revoked (another device's logout): the app's next request answers 401, its one
     * token refresh answers 1008, and the start ends on the intro screen, signed out.
     */
    @Test
    fun aSessionTheServerRevokedEndsOnTheIntroScreen() {
        SignedInDoctor.signIn("+628120000040")
        FloresBackend.revokeSessionsOf("+628120000040")

        AppScreens.startAt(IntroActivity::class.java)

        SignedInDoctor.pumpUntil { !Flores.isUserLoggedIn() }
        assertTrue(Flores.getAccessToken().isEmpty())
    }
}
