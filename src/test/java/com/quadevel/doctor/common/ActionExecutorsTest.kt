/*
 * Calls the app's executors with the action types and bundles that other modules send, then reads
 * what happened: the activity start recorded on the application's shadow, the value the executor
 * returns, events caught by an analytics plugin the test registers itself, or the state that
 * ConsultationBackend and CallRoomsBackend keep. Tests that need a doctor sign one in first. After
 * each test the poller, the server and Koin are stopped, so the next test's new Application starts
 * them again.
 */
package com.quadevel.doctor.common

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.androidcommons.action.ActionExecutorProtocol
import com.quadevel.androidcommons.action.GenericActionTypes
import com.quadevel.doctor.ActionExecutorImpl
import com.quadevel.doctor.SignedInDoctor
import com.quadevel.doctor.apotiklite.presentation.PreferredPharmacyListActivity
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.util.ChatDoctorActionTypes
import com.quadevel.doctor.consultationHistory.presentation.ConsultationHistoryListActivity
import com.quadevel.eprescription.PrescriptionActionTypes
import com.quadevel.microplatform.deeplink.MicroPlatformActionTypes
import com.quadevel.nias.Nias
import com.quadevel.nias.event.Event
import com.quadevel.nias.event.Plugins
import com.quadevel.nias.plugin.AnalyticsPlugin
import com.quadevel.prodconfig.ProdConfigActionType
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendServer
import stubs.backend.CallRoomsBackend
import stubs.backend.ConsultationBackend

/** The actions other modules ask of the app: ActionExecutorImpl (eprescription, micro apps) and ConsultationActionExecutor (chat, call). */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class ActionExecutorsTest {

    /**
     * A getter, so each use returns the Application of the test that is currently running.
     */
    private val app get() = ApplicationProvider.getApplicationContext<TestDoctorApp>()

    @After
    fun tearDown() {
        SignedInDoctor.stopPoller()
        BackendServer.stop()
        stopKoin()
    }

    @Test
    fun theAppOpensThePharmacyListAndGivesTheDoctorsProfile() {
        SignedInDoctor.signIn("+628120000090")
        val executor = ActionExecutorImpl()

        executor.executeSync<Any?>(PrescriptionActionTypes.PREFERRED_PHARMACY_LIST, bundleOf("consultation_id" to "c-1", "source" to "chat"))
        // The executor starts the pharmacy list in a way that Robolectric records on the
        // application's shadow, not on an activity's shadow.
        assertEquals(PreferredPharmacyListActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)

        val profile = executor.executeSync<String?>(MicroPlatformActionTypes.GET_DOCTOR_PROFILE, null)
        // The profile comes back as a string that includes the signed-in doctor's name.
        assertTrue(profile!!.contains("Dokter Tes"))
    }

    @Test
    fun aForcedUpdateAskedForOnAWarmStartIsRecordedAsHeldBack() {
        val tracked = mutableListOf<Event>()
        // The plugin only collects the events it is given; its other hooks do nothing.
        Nias.registerPlugin(object : AnalyticsPlugin() {
            override val pluginType = Plugins.CLEVERTAP
            override fun setUserId(userId: String, newLogin: Boolean, source: String?) {}
            override fun setUserProperties(map: HashMap<String, Any?>) {}
            override fun logEvent(event: Event) { tracked += event }
            override fun release() {}
        }.initialize(app))
        // The app has been in the background once, so this start is a warm one.
        Class.forName("com.quadevel.androidcommons.inAppUpdate.InAppUpdateKt").getDeclaredField("isColdStart")
            .apply { isAccessible = true }.setBoolean(null, false)

        ActionExecutorImpl().executeSync<Any?>(ProdConfigActionType.CONFIG_API_ERROR, bundleOf("app_error_code" to 1102))
        // single() requires exactly one suppression event, which carries mode force and the
        // warm-start deferral reason.
        val held = tracked.single { it.name == "update_prompt_suppressed" }
        assertEquals("force" to "warm_start_mandatory_update_deferred", held.attributes!!["mode"] to held.attributes!!["reason"])
    }

    @Test
    fun theConsultationModuleOpensHistoryAndClosesACallRoomWhoseHeartbeatThenStops() {
        SignedInDoctor.signIn("+628120000091")
        // The executor that the consultation config holds, the same one the consultation module
        // calls.
        val executor = DoctorConsultationConfig.requireInstance().actionExecutorProtocol!!
        executor.executeSync<Any>(ChatDoctorActionTypes.LAUNCH_PAST_PATIENT_HISTORY_LIST, bundleOf("patient_id" to "patient-9"))
        assertEquals(ConsultationHistoryListActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)

        // The backend changes this same object in place, which is how the test later sees its
        // status become closed.
        val room = JSONObject().put("id", 1).put("type", "agora").put("status", "active").put("room_id", "agora-1")
        ConsultationBackend.addConsultation(
            JSONObject().put("consultation", JSONObject().put("id", "c-call").put("status", "started").put("type", "online"))
                .put("consultation_card", JSONObject().put("consultation_id", "c-call").put("rooms", JSONArray().put(room)))
        )
        val ids = bundleOf("consultation_id" to "c-call", "room_id" to "agora-1")
        // While the room is active a heartbeat gives no callback result, and the backend records
        // one ping keyed as consultation/room.
        assertEquals(null, heartbeat(executor, ids))
        assertEquals(listOf("c-call/agora-1"), CallRoomsBackend.pings)

        assertEquals(true, executor.executeSync<Boolean?>(GenericActionTypes.CLOSE_ROOM, ids))
        assertEquals("closed", room.getString("status"))
        // Once the room is closed, the heartbeat's callback returns the backend's code for a room
        // that is gone.
        assertEquals(5221, heartbeat(executor, ids))
    }

    /** The heartbeat's answer: the backend code when the room is gone, else null (no callback). */
    private fun heartbeat(executor: ActionExecutorProtocol, ids: Bundle): Int? {
        var code: Int? = null
        val before = CallRoomsBackend.pings.size
        executor.executeAsync(GenericActionTypes.SEND_HEART_BEAT, ids, object : ActionExecutorProtocol.Callback<Int, Throwable> {
            override fun onSuccess(result: Int) { code = result }
            override fun onError(error: Throwable) {}
        })
        // The wait ends either when a code arrives or when the backend records a new ping; for an
        // active room only the ping happens, so null is returned.
        SignedInDoctor.pumpUntil { code != null || CallRoomsBackend.pings.size > before }
        return code
    }
}
