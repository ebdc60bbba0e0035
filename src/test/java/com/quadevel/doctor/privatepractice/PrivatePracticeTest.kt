package com.quadevel.doctor.privatepractice

import android.content.Intent
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.doctor.R
import com.quadevel.doctor.SignedInDoctor
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.online.home.InProgressFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import stubs.backend.BackendServer

/** The private-practice list: the doctor's practice conversations, and sharing the chat-room link. */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class PrivatePracticeTest {

    @After
    fun tearDown() {
        BackendServer.stop()
        stopKoin()
    }

    @Test
    fun theListShowsThePracticeConversationsAndSharesTheDoctorsRoomLink() {
        SignedInDoctor.signIn("+628120000050") { put("deep_link", "https://doctor.clinicapp.example/pp/dr-tes") }
        val screen = Robolectric.buildActivity(PrivatePractitionerListActivity::class.java).setup().get()

        assertTrue(screen.supportFragmentManager.findFragmentById(R.id.pvt_container) is InProgressFragment)

        screen.onOptionsItemSelected(RoboMenuItem(R.id.action_share))
        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("\nhttps://doctor.clinicapp.example/pp/dr-tes"))
    }
}
