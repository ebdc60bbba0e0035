/*
 * Drives the call service end to end through the madura protocol. setUp initialises it with a
 * recording action executor, binds AGService through Robolectric and registers listeners that
 * collect every state change and every completed call. Each test sets up a call and moves it
 * forward by joining, posting an EndAvCallEvent, advancing the looper clock or having a second
 * engine join and leave the channel. It then checks the collected states, the disconnect reason of
 * the single completion and the actions the executor received. Waits poll the main looper, since
 * results are delivered through it.
 */
package com.quadevel.agorartc

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.agorartc.avcall.AvCallAckUtils
import com.quadevel.agorartc.avcall.AvCallDisconnectReportingService
import com.quadevel.agorartc.avcall.agora.service.AGService
import com.quadevel.agorartc.madurawrapper.AgoraCallServiceProtocol
import com.quadevel.androidcommons.action.ActionExecutorProtocol
import com.quadevel.androidcommons.action.ActionType
import com.quadevel.androidcommons.action.GenericActionTypes
import com.quadevel.madura.MaduraModuleProtocolImpl
import com.quadevel.madura.core.call.models.CallAckData
import com.quadevel.madura.core.call.models.CallRequest
import com.quadevel.madura.core.call.models.CallServiceConfig
import com.quadevel.madura.core.call.protocols.CallService
import com.quadevel.madura.core.call.protocols.ConnectionCallback
import com.quadevel.madura.core.call.protocols.OnCallCompleteListener
import com.quadevel.madura.core.call.protocols.OnStateChangeListener
import com.quanevex.common.data.CallMode
import com.quanevex.common.data.CallType
import com.quanevex.common.events.EndAvCallEvent
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * The call service (madura CallServiceProtocol -> agorartc AGService) on the RtcEngine stand-in:
 * states, heartbeat, ending, and the disconnect report.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class AgoraCallServiceTest {

    /** The app's action executor as the call service sees it: records heartbeats, closes rooms. */
    private class RecordingExecutor : ActionExecutorProtocol {
        /**
         * Every action handed to the executor, sync or async, in the order received; a thread-safe
         * list, so it can be read while actions are still being added.
         */
        val calls = CopyOnWriteArrayList<Pair<ActionType, Bundle?>>()
        /**
         * Value handed to the success callback of every async action, heartbeats included.
         */
        var heartBeatCode = 200

        @Suppress("UNCHECKED_CAST")
        override fun <T> executeSync(actionType: ActionType, params: Bundle?): T {
            calls += actionType to params
            // Answers true for CLOSE_ROOM and false for any other sync action; the Boolean is cast
            // unchecked to whatever T the caller expects.
            return (actionType == GenericActionTypes.CLOSE_ROOM) as T
        }

        @Suppress("UNCHECKED_CAST")
        override fun <T, E> executeAsync(actionType: ActionType, params: Bundle?, callback: ActionExecutorProtocol.Callback<T, E>) {
            calls += actionType to params
            // Succeeds at once on the calling thread, so the caller's callback has run before
            // executeAsync returns.
            callback.onSuccess(heartBeatCode as T)
        }
    }

    /** The call-end reporting job, run once here as JobScheduler would run it. */
    class ReportingJob : AvCallDisconnectReportingService() {
        /**
         * Exposes onHandleWork so a test can run the job synchronously with an empty intent.
         */
        fun runOnce() = onHandleWork(Intent())
    }

    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val executor = RecordingExecutor()
    /**
     * Every state reported to the listener, repeats included, in arrival order.
     */
    private val states = CopyOnWriteArrayList<Int>()
    /**
     * Each CallAckData handed to the complete listener; the tests expect exactly one per call.
     */
    private val completed = CopyOnWriteArrayList<CallAckData>()
    private lateinit var service: AGService
    private lateinit var callService: CallService

    @Before
    fun setUp() {
        // A tone longer than any wait here, so the looping ringing tone never wraps around during a test.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600_000, 0) }
        // The host configures and binds the call service as the app's call screen does.
        val protocol = MaduraModuleProtocolImpl.getCallService()
        // The executor given here is the one whose recorded calls the tests inspect.
        protocol.init(context, CallServiceConfig("app-id", "secure-app-id", executor, 45L, 30L))
        service = Robolectric.setupService(AGService::class.java)
        // Makes bindService to AGService return this service's binder, so binding connects inside
        // the test process.
        shadowOf(context).setComponentNameAndServiceForBindService(
            ComponentName(context, AGService::class.java), service.onBind(Intent(context, AGService::class.java))
        )
        protocol.bindService(context, object : ConnectionCallback {
            override fun onServiceConnected(callService: CallService) {
                this@AgoraCallServiceTest.callService = callService
            }

            override fun onServiceConnectionFailed() {}

            override fun onServiceDisconnected() {}
        })
        // Delivers the queued onServiceConnected; until it runs, callService is unset and the
        // listener registration below would throw.
        shadowOf(Looper.getMainLooper()).idle()
        callService.registerStateChangeListener(object : OnStateChangeListener {
            override fun onStateChanged(newState: Int) {
                states += newState
            }
        })
        callService.registerCallCompleteListener(object : OnCallCompleteListener {
            override fun onCallComplete(callAckData: CallAckData) {
                completed += callAckData
            }
        })
    }

    @After
    fun tearDown() {
        // Ends the service and empties the stored acknowledgements, so the next test's count of
        // pending acks starts from zero.
        service.onDestroy()
        AvCallAckUtils.getInstance().clear()
    }

    private fun waitUntil(condition: () -> Boolean) {
        // Polls for up to 5 s of wall time, idling the main looper every 10 ms so posted work
        // runs; a last idle and assert follow, with the states seen so far in the failure message.
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("condition not met; states $states", condition())
    }

    /**
     * Every test uses room-1 and consultation consult-1; the last argument comes back as the
     * heartbeat's consultation_id and the ack's groupId.
     */
    private fun request(mode: CallMode) = CallRequest(
        "room-1", "Patient", null, mode, CallType.VIDEO, "doctor-1", "user-token", false, null, "consult-1"
    )

    /** The other side of the call: a second engine joining the same channel, as the patient's app. */
    private fun remoteJoins(): RtcEngine {
        // Same app id and channel as the local call, joined under a different account.
        val remote = RtcEngine.create(context, "app-id", object : IRtcEngineEventHandler() {})
        remote.joinChannelWithUserAccount("patient-token", "room-1", "patient-1")
        return remote
    }

    @Test
    fun outgoingCallGoesThroughItsStatesAndReportsItsEnd() {
        callService.setupCall(request(CallMode.OUTGOING))
        callService.joinCall()
        waitUntil { states.contains(4) }
        assertTrue(callService.isInActiveCall())

        val remote = remoteJoins()
        waitUntil { states.contains(5) }
        // Waits for the first SEND_HEART_BEAT after the remote side has joined, then checks it
        // names this call's consultation and room.
        waitUntil { executor.calls.any { it.first == GenericActionTypes.SEND_HEART_BEAT } }
        val heartbeat = executor.calls.first { it.first == GenericActionTypes.SEND_HEART_BEAT }.second!!
        assertEquals("consult-1", heartbeat.getString("consultation_id"))
        assertEquals("room-1", heartbeat.getString("room_id"))

        callService.leaveCall()
        waitUntil { completed.isNotEmpty() }
        // distinct() keeps each state's first appearance, so repeated reports of a state don't
        // break the order check.
        assertEquals(listOf(0, 2, 4, 5, 6, 1), states.distinct())
        val ack = completed.single()
        assertEquals("HUNG_UP", ack.disconnectReason)
        assertEquals("consult-1", ack.groupId)
        assertEquals(CallType.VIDEO, ack.callType)
        assertFalse(callService.isInActiveCall())
        remote.leaveChannel()

        // The end is reported to the back end (CLOSE_ROOM) by the reporting job, which then drops
        // the acknowledged call.
        assertEquals(1, AvCallAckUtils.getInstance().avCallAckDataList.size)
        // Builds and creates the job as a service and runs one pass; RecordingExecutor answers its
        // CLOSE_ROOM with true.
        Robolectric.buildService(ReportingJob::class.java).create().get().runOnce()
        val close = executor.calls.single { it.first == GenericActionTypes.CLOSE_ROOM }.second!!
        assertEquals("consult-1", close.getString("consultation_id"))
        assertEquals("room-1", close.getString("room_id"))
        // isNullOrEmpty accepts both a cleared list and a null one.
        assertTrue(AvCallAckUtils.getInstance().avCallAckDataList.isNullOrEmpty())
    }

    @Test
    fun endAvCallEventForThisCallEndsItAsRemoteCancelled() {
        callService.setupCall(request(CallMode.OUTGOING))
        callService.joinCall()
        waitUntil { states.contains(4) }

        // The reason names another consultation, so nothing may complete even though the room
        // matches.
        EventBus.getDefault().post(EndAvCallEvent().apply { reason = "other-consult"; setEndReason("room-1") })
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(completed.isEmpty())

        // Same consultation in upper case: the test expects the match to ignore case, and the call
        // ends as REMOTE_CANCELLED.
        EventBus.getDefault().post(EndAvCallEvent().apply { reason = "CONSULT-1"; setEndReason("room-1") })
        waitUntil { completed.isNotEmpty() }
        assertEquals("REMOTE_CANCELLED", completed.single().disconnectReason)
    }

    @Test
    fun unansweredIncomingCallTimesOut() {
        callService.setupCall(request(CallMode.INCOMING))
        // Looper time, not wall time: 44 s completes nothing and 2 more (46 s in all) must fire
        // the timeout, so it has to fall between them; the 45 passed to init lies there.
        shadowOf(Looper.getMainLooper()).idleFor(44, TimeUnit.SECONDS)
        assertTrue(completed.isEmpty())
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        waitUntil { completed.isNotEmpty() }
        assertEquals("TIMEOUT", completed.single().disconnectReason)
    }

    @Test
    fun remoteHangingUpEndsTheCall() {
        callService.setupCall(request(CallMode.OUTGOING))
        callService.joinCall()
        val remote = remoteJoins()
        waitUntil { states.contains(5) }
        // Only the remote side leaves; the local call must end by itself with REMOTE_HUNG_UP.
        remote.leaveChannel()
        waitUntil { completed.isNotEmpty() }
        assertEquals("REMOTE_HUNG_UP", completed.single().disconnectReason)
    }
}
