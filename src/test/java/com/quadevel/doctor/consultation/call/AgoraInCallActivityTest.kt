/*
 * Drives the in-call activity under Robolectric against an AGService started and bound in the same
 * process. setUp initializes the call protocol with a fake action executor, registers the
 * service's binder so that binding connects once the main looper idles, and records every
 * completion ack. Each test builds the activity from an incoming audio CallRequest and drags the
 * accept/reject slider with synthetic touches. It then polls the call service through waitUntil,
 * which alternates looper idling with real sleeps under a five-second deadline. tearDown destroys
 * the service and clears the AvCallAckUtils singleton, so acks from one test do not reach the
 * next.
 */
package com.quadevel.doctor.consultation.call

import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.agorartc.avcall.AvCallAckUtils
import com.quadevel.agorartc.avcall.agora.service.AGService
import com.quadevel.agorartc.avcall.ui.widget.SlidingTab
import com.quadevel.androidcommons.action.ActionExecutorProtocol
import com.quadevel.androidcommons.action.ActionType
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.R
import com.quadevel.madura.MaduraModuleProtocolImpl
import com.quadevel.madura.core.call.models.CallAckData
import com.quadevel.madura.core.call.models.CallRequest
import com.quadevel.madura.core.call.models.CallServiceConfig
import com.quadevel.madura.core.call.protocols.CallService
import com.quadevel.madura.core.call.protocols.ConnectionCallback
import com.quadevel.madura.core.call.protocols.OnCallCompleteListener
import com.quanevex.common.data.CallMode
import com.quanevex.common.data.CallType
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * The call screen on the call service (agorartc AGService on the RtcEngine stand-in): an incoming
 * call is answered or rejected on the slider, muted, reconnecting when the network drops, and hung up.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class AgoraInCallActivityTest {

    /** The app's action executor as the call service sees it: heartbeats answer 200. */
    private class Executor : ActionExecutorProtocol {
        /**
         * The type parameter is erased, so the cast cannot fail here; every synchronous action
         * answers false, whatever type the caller expects.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T> executeSync(actionType: ActionType, params: Bundle?): T = false as T

        /**
         * The callback runs at once on the calling thread, before executeAsync returns; it is
         * never deferred.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T, E> executeAsync(actionType: ActionType, params: Bundle?, callback: ActionExecutorProtocol.Callback<T, E>) {
            callback.onSuccess(200 as T)
        }
    }

    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A CopyOnWriteArrayList, so the completion listener can append from any thread while the test
     * thread reads the list.
     */
    private val completed = CopyOnWriteArrayList<CallAckData>()
    private lateinit var service: AGService
    /**
     * Assigned only inside onServiceConnected, so reading it before the idle() in setUp has let
     * the connection arrive throws UninitializedPropertyAccessException.
     */
    private lateinit var callService: CallService
    private lateinit var controller: ActivityController<AgoraInCallActivity>

    @Before
    fun setUp() {
        // Every data source a MediaPlayer opens reports a 600,000 ms (ten-minute) duration and no
        // preparation delay; Robolectric's media player shadow rejects data sources that it has no
        // media info for.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600_000, 0) }
        // Any exception from initialize is discarded, so setUp still goes on when the config was
        // already initialized earlier in the same JVM.
        runCatching { DoctorConsultationConfig.initialize(context) }
        // The microphone permission is granted on the shadow application, so the permission checks
        // made during an audio call pass without a prompt.
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val protocol = MaduraModuleProtocolImpl.getCallService()
        protocol.init(context, CallServiceConfig("app-id", "secure-app-id", Executor(), 45L, 30L))
        service = Robolectric.setupService(AGService::class.java)
        // Without this, Robolectric's bindService has no binder to hand back for the component;
        // with it, the connection receives the service's own binder.
        shadowOf(context).setComponentNameAndServiceForBindService(
            ComponentName(context, AGService::class.java), service.onBind(Intent(context, AGService::class.java))
        )
        // The connection is delivered through the main looper, which is why idle() must run before
        // callService is read below.
        protocol.bindService(context, object : ConnectionCallback {
            override fun onServiceConnected(callService: CallService) {
                this@AgoraInCallActivityTest.callService = callService
            }

            // A failed or dropped connection is ignored here; callService then stays unset, and
            // the next line fails setUp.
            override fun onServiceConnectionFailed() {}

            override fun onServiceDisconnected() {}
        })
        idle()
        callService.registerCallCompleteListener(object : OnCallCompleteListener {
            override fun onCallComplete(callAckData: CallAckData) {
                completed += callAckData
            }
        })
    }

    @After
    fun tearDown() {
        service.onDestroy()
        AvCallAckUtils.getInstance().clear()
    }

    private fun idle() {
        // Advances the main looper's clock by 50 ms and runs every task that falls due in that
        // time, delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    private fun waitUntil(condition: () -> Boolean) {
        // The deadline is measured in wall-clock time, because the sleeps below are real and not
        // simulated.
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(10)
        }
        // One last idle and re-check after the loop, so a condition met in the final pass still
        // counts; on failure the message shows the current call state.
        idle()
        assertTrue("condition not met; call state ${callService.getCallState()}", condition())
    }

    /** The patient's incoming audio call, as the app hands it to the call screen. */
    private fun openIncomingCall(): AgoraInCallActivity {
        // "room-7" is the channel that the patient joins in the first test, and "doctor-1" is the
        // account whose network that test drops.
        val request = CallRequest(
            "room-7", "Patient Name", null, CallMode.INCOMING, CallType.AUDIO, "doctor-1", "user-token", false, null, "consult-7"
        )
        val intent = Intent(context, AgoraInCallActivity::class.java)
            .putExtra("extra_av_launch_data_bundle", Bundle().apply { putParcelable("extra_av_launch_data", request) })
        // setup() runs the whole launch sequence up to a resumed, visible activity.
        controller = Robolectric.buildActivity(AgoraInCallActivity::class.java, intent).setup()
        idle()
        return controller.get()
    }

    /** Drags the slider's handle (0 left, 1 right) all the way to the other end. */
    private fun slide(slider: SlidingTab, handleIndex: Int) {
        val handle = slider.getChildAt(handleIndex)
        val y = handle.top + handle.height / 2f
        val fromX = handle.left + handle.width / 2f
        // The handle starts from its centre. Handle 0 is dragged to x = slider.width and handle 1
        // to x = 0, so either one crosses the whole track.
        val toX = if (handleIndex == 0) slider.width.toFloat() else 0f
        // All three events share one down time and event time; the move jumps straight to the far
        // end, with no intermediate points.
        val t = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to fromX, MotionEvent.ACTION_MOVE to toX, MotionEvent.ACTION_UP to toX)) {
            val event = MotionEvent.obtain(t, t, action, x, y, 0)
            slider.dispatchTouchEvent(event)
            // Recycled only after dispatch has returned, because the slider must not keep the
            // event.
            event.recycle()
        }
        idle()
    }

    @Test
    fun incomingCallIsAnsweredOnTheSliderMutedAndHungUp() {
        val activity = openIncomingCall()
        val slider = activity.findViewById<SlidingTab>(R.id.callAcceptRejectSlider)
        assertEquals(View.VISIBLE, slider.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.endCall).visibility)
        assertEquals("Patient Name", activity.findViewById<TextView>(R.id.titleLine2).text.toString())
        assertEquals(activity.getString(R.string.incoming), activity.findViewById<TextView>(R.id.titleLine3).text.toString())

        // The patient is already in the room; answering joins the doctor to it.
        val patient = RtcEngine.create(context, "app-id", object : IRtcEngineEventHandler() {})
        patient.joinChannelWithUserAccount("patient-token", "room-7", "patient-1")
        slide(slider, 0)
        // The state is read through getCallState() and compared as a raw number.
        waitUntil { callService.getCallState() == 5 }
        assertTrue(callService.isInActiveCall())
        assertEquals(View.GONE, slider.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.endCall).visibility)
        // Each control of the call says what it is.
        assertEquals("End call", activity.findViewById<View>(R.id.endCall).contentDescription)
        val words = listOf(R.id.microphone_container, R.id.chat_container, R.id.speaker_container)
            .map { (activity.findViewById<android.view.ViewGroup>(it).getChildAt(1) as TextView).text.toString() }
        assertEquals(listOf("Microphone", "Chat", "Speaker / camera"), words)

        activity.findViewById<View>(R.id.microphone).performClick()
        // The mute is checked on the service's call detail, not on the button's look.
        assertTrue(callService.getCallDetail()!!.isAudioMuted)

        // The doctor's network drops: the screen says it is reconnecting instead of counting on.
        RtcEngine.loseNetwork("doctor-1")
        val status = activity.findViewById<TextView>(R.id.titleLine3)
        waitUntil { status.isShown && status.text.toString() == activity.getString(R.string.reconnecting) }
        assertFalse(activity.findViewById<View>(R.id.chronometer).isShown)

        activity.findViewById<View>(R.id.endCall).performClick()
        waitUntil { completed.isNotEmpty() }
        // single() also fails if more than one ack arrived, so the hang-up must complete the call
        // exactly once.
        assertEquals("HUNG_UP", completed.single().disconnectReason)
        waitUntil { activity.isFinishing }
        // The patient leaves only after the doctor has hung up, so the hang-up is what ends the
        // doctor's side of the call.
        patient.leaveChannel()
    }

    @Test
    fun rejectingOnTheSliderEndsTheCallAndClosesTheScreen() {
        val activity = openIncomingCall()
        // Handle 1 rejects; the screen is already finishing by the time the slide's own idle()
        // returns, with no waiting.
        slide(activity.findViewById(R.id.callAcceptRejectSlider), 1)
        assertTrue(activity.isFinishing)
        waitUntil { completed.isNotEmpty() }
        assertFalse(callService.isInActiveCall())
    }
}
