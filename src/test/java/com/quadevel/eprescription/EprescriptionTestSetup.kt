package com.quadevel.eprescription

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import com.quadevel.androidcommons.action.ActionExecutorProtocol
import com.quadevel.androidcommons.action.ActionType
import java.time.Duration
import androidx.test.core.app.ApplicationProvider
import com.quadevel.androidcommons.application.AndroidCommons
import com.quadevel.androidcommons.CommonContentProvider
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.eprescriptionclient.PrescriptionNetworkClient
import com.quadevel.doctor.eprescription.PrescriptionScreens
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import stubs.backend.ConsultationBackend

/**
 * What the app's start does for eprescription (DoctorApp.initDoctorConsultation's base URL and
 * DoctorApp.initPrescription: the app's network client, then Prescription.initialize), against
 * the backend stand-in.
 */
object EprescriptionTestSetup {

    fun start(): Application {
        val app = ApplicationProvider.getApplicationContext<Application>()
        PrescriptionScreens.resumeComposeFrames()
        // Android creates the manifest's providers at process start; Robolectric does not.
        Robolectric.setupContentProvider(CommonContentProvider::class.java)
        // A device has an Android id; the transporter's logs carry it.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5e1f0a7c3b9d2e84")
        AndroidCommons.getInstance().setContext(app)
        BackendServer.start()
        // The consultation config is made once per process; every test starts a fresh one.
        DoctorConsultationConfig::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        DoctorConsultationConfig.initialize(app)
        DoctorConsultationConfig.requireInstance().baseUrl = BackendServer.BASE_URL
        val presConfig = PrescriptionConfig.getInstance()
        presConfig.context = app
        presConfig.prescriptionNetworkClient = PrescriptionNetworkClient()
        Prescription.initialize(presConfig)
        return app
    }

    fun stop() = BackendServer.stop()

    /**
     * Runs the main looper, its clock moving on (for the screens' delayed searches), until
     * [condition] holds (requests run on background threads).
     */
    fun awaitMain(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            Thread.sleep(20)
        }
    }

    /** Runs [useCase] as the screens do (UseCaseHandler), waits for its answer and returns it. */
    fun <Q : UseCase.RequestValues, P : UseCase.ResponseValue> run(useCase: UseCase<Q, P>, values: Q): P? {
        var done = false
        var response: P? = null
        var error: UCError? = null
        Injection.provideUseCaseHandler().execute(useCase, values, object : UseCase.UseCaseCallback<P> {
            override fun onSuccess(result: P?) {
                response = result
                done = true
            }

            override fun onError(e: UCError?) {
                error = e
                done = true
            }
        })
        awaitMain { done }
        error?.let { throw AssertionError("use case failed: ${it.statusCode} ${it.message}") }
        return response
    }

    /** A consultation as the consultation back end holds it, with its patient and notes. */
    fun addConsultation(id: String, patientId: String, startTime: Long, notes: JSONObject = JSONObject()) {
        ConsultationBackend.addConsultation(
            JSONObject()
                .put(
                    "consultation", JSONObject().put("id", id).put("type", "online").put("status", "completed")
                        .put("start_time", startTime).put("end_time", startTime + 900_000).put("consultation_notes", notes)
                )
                .put("patient", JSONObject().put("patient_id", patientId).put("name", "Siti Rahma").put("gender", "female"))
        )
    }

    fun doctorNote(diagnosis: String, primaryCode: String, reviseVersion: Int = 0): JSONArray = JSONArray().put(
        JSONObject().put("possible_diagnosis", diagnosis).put("symptoms", "cough").put("advice", "rest")
            .put("primary_diagnostic_code", primaryCode).put("revise_version", reviseVersion)
    )

    /** The app's action executor as the module sees it: records the actions asked for, with their bundles. */
    class RecordingActions : ActionExecutorProtocol {
        val asked = java.util.concurrent.CopyOnWriteArrayList<Pair<ActionType, Bundle?>>()

        @Suppress("UNCHECKED_CAST")
        override fun <T> executeSync(actionType: ActionType, params: Bundle?): T {
            asked.add(actionType to params)
            return null as T
        }

        override fun <T, E> executeAsync(actionType: ActionType, params: Bundle?, callback: ActionExecutorProtocol.Callback<T, E>) {
            asked.add(actionType to params)
        }
    }
}
