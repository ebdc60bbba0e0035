package com.quadevel.doctor.ui

import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.doctor.app.TestDoctorApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendServer
import java.time.Duration

/** The start: the launcher activity under the app's own Application (DoctorApp, through TestDoctorApp). */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class SplashActivityTest {

    @After
    fun tearDown() {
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
}
