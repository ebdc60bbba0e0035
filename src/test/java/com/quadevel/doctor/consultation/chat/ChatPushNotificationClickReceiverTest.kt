/*
 * Tests the chat notification click receiver under Robolectric against a stub backend. setUp
 * routes Architecture Components' main-thread work to the Robolectric main looper, logs a doctor
 * in and seeds consultation c-5 with room 502. tap builds the receiver by reflection and hands it
 * an intent carrying consultation_id and room_id. The tests then pump until a started screen's
 * intent appears and check its target and extras. tearDown undoes the setup in reverse: the
 * poller, the executor delegate, the backend, then Koin.
 */
package com.quadevel.doctor.consultation.chat

import com.quadevel.doctor.SignedInDoctor
import android.content.BroadcastReceiver
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.doctor.NotificationsAndScreens.app
import com.quadevel.doctor.NotificationsAndScreens.consultationWithRoom
import com.quadevel.doctor.NotificationsAndScreens.pumpUntil
import com.quadevel.doctor.NotificationsAndScreens.startedScreens
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.consultation.detail.presentation.ConsultationDetailActivity
import com.quadevel.flores.FloresTestSetup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendServer

/** A tap on a scheduled-consultation chat notification: the room's consultation is looked up and its room opened. */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class ChatPushNotificationClickReceiverTest {

    @Before
    fun setUp() {
        // On a device Retrofit answers on the main thread; on the JVM it answers on OkHttp's, so the
        // room's LiveData takes that thread as its main one here.
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            // Disk work runs inline on the calling thread, so nothing is left pending on a
            // background pool.
            override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
            // Posted work lands on the Robolectric main looper, which the tests pump themselves.
            override fun postToMainThread(runnable: Runnable) { Handler(Looper.getMainLooper()).post(runnable) }
            // Every thread counts as main, so LiveData.setValue passes its main-thread check even
            // when it is called from the HTTP client's thread.
            override fun isMainThread() = true
        })
        FloresTestSetup.logIn("+6281277778888")
        consultationWithRoom("c-5", roomId = "502")
    }

    @After
    fun tearDown() {
        SignedInDoctor.stopPoller()
        // Passing null brings back the default executor, so later tests in the JVM do not inherit
        // this one.
        ArchTaskExecutor.getInstance().setDelegate(null)
        BackendServer.stop()
        stopKoin()
    }

    /** The receiver as the notification's broadcast reaches it (the class is internal to the module). */
    private fun tap(consultationId: String?, roomId: Long) {
        // Needs a no-argument constructor; newInstance throws if the class has none.
        val receiver = Class.forName("com.quadevel.doctor.consultation.chat.ChatPushNotificationClickReceiver")
            .getDeclaredConstructor().newInstance() as BroadcastReceiver
        receiver.onReceive(app, Intent().putExtra("consultation_id", consultationId).putExtra("room_id", roomId))
    }

    @Test
    fun theTapOpensTheConsultationRoomOfTheNotifiedChat() {
        tap("c-5", 502L)
        var room: Intent? = null
        // The also-block saves the last started intent while making the condition non-null, so the
        // loop exits and keeps the intent in a single pass.
        pumpUntil { startedScreens().lastOrNull()?.also { room = it } != null }

        assertEquals(ConsultationDetailActivity::class.java.name, room!!.component?.className)
        assertEquals("c-5", room!!.getStringExtra("consultation_id"))
        assertEquals("502", room!!.getStringExtra("conversation_id"))
    }

    @Test
    fun aTapWithoutAConsultationIdTakesItFromTheRoomAndAnUnknownRoomOpensNothing() {
        // No consultation id is given, so the receiver has to resolve c-5 from room 502 alone.
        tap(null, 502L)
        var room: Intent? = null
        pumpUntil { startedScreens().lastOrNull()?.also { room = it } != null }
        assertEquals("c-5", room!!.getStringExtra("consultation_id"))

        tap("c-6", 999L)
        // Room 999 was never seeded. Twenty main-looper passes with 20 ms real sleeps (about 400
        // ms) give a lookup time to finish before the check that nothing opened.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertTrue(startedScreens().isEmpty())
    }
}
