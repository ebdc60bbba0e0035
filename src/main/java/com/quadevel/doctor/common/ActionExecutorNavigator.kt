/*
 * Connects the doctor app to an on-demand call feature module and to the consultation backend.
 * Each call lifecycle request (disconnect reporting, init, install, launch, return, destroy)
 * creates a fresh DFMManager, and some of them pass it a CallServiceConfig built from app
 * resources, so the class keeps no manager state between calls. When the call screen cannot be
 * launched, the call is reported as CANCELLED to CallCompleteListener. The room is then closed on
 * a background thread: the consultation detail is fetched, an open "agora" room is looked for, and
 * only then is the close API called, with some backend error codes counted as success. The other
 * members hand out screen intents, the clock, and global services and repositories.
 */
package com.quadevel.doctor.common

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils

import com.quanevex.common.data.CallAckData
import com.quanevex.common.data.CallMode
import com.quanevex.common.data.CallRequest
import com.quanevex.common.data.CallServiceConfig
import com.quanevex.common.data.CallType
import com.google.gson.Gson
import com.quadevel.androidcommons.action.ActionExecutorProtocol
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.network.ErrorResponseParser
import com.quadevel.doctor.Injection
import com.quadevel.doctor.R
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.consultation.CallCompleteListener
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.chat.util.CallFlowLog
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.detail.presentation.HistoryConsultationDetailActivity
import com.quadevel.doctor.consultation.doctor.DoctorConsultationService
import com.quadevel.doctor.consultation.rekognition.RecognitionManager
import com.quadevel.doctor.consultationHistory.presentation.ConsultationHistoryListActivity
import com.quadevel.doctor.dfm.DFMManager
import com.quadevel.doctor.notifications.helpers.NotificationsHelper
import com.quadevel.doctor.offline.presentation.list.OfflineHistoryDetailActivity
import com.quadevel.doctor.online.consultation.data.PatientSwitcherDataRepository
import com.quadevel.doctor.privatepractice.PrivatePractitionerListActivity
import com.quadevel.doctor.template.domain.model.Template
import com.quadevel.doctor.template.presentation.detail.AddEditTemplateActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Tag shared by every CallFlowLog entry written from this file, so one filter shows the whole call
 * flow.
 */
private const val CALL_LOG_TAG = "ActionExecutorNavigator"

/**
 * Has no backing fields: each property is a getter that reads a global each time it is accessed,
 * and every DFMManager is created per call.
 */
class ActionExecutorNavigator {

    fun startDisconnectReporting() {
        CallFlowLog.logEvent(CALL_LOG_TAG, "avCallDisconnectStart: starting disconnect reporting job")
        DFMManager().startAvCallDisconnectReporting()
    }

    /**
     * Used to init call feature along with agora service config
     */
    fun initCallFeature() {
        // The ack store is set up before the Agora config is handed over, and both steps use the
        // same DFMManager instance.
        CallFlowLog.logEvent(CALL_LOG_TAG, "avCallInit: initialising call ack store and Agora config")
        val dfmManager = DFMManager()
        dfmManager.initAvCall()
        dfmManager.initAgoraConfig(buildCallServiceConfig())
    }

    /*
    * destroy call screen
   * */
    fun destroyCallScreen() {
        CallFlowLog.logEvent(CALL_LOG_TAG, "destoryCallScreen: closing the call screen")
        val dfmManager = DFMManager()
        dfmManager.destroyCallScreen()
    }

    val doctorApp: DoctorApp
        get() = DoctorApp.getApp()

    /*
    * @return true if call feature is installed.
    * */
    fun isCallFeatureInstalled(): Boolean {
        val installed = DFMManager().isCallFeatureInstalled()
        CallFlowLog.logEvent(CALL_LOG_TAG, "isCallFeatureInstalled: $installed")
        return installed
    }

    /*
    * install call feature
    * */
    fun installCallFeature(installFlow: Boolean?) {
        CallFlowLog.logEvent(CALL_LOG_TAG, "installCallFeature: install requested dfmInstallFlow=$installFlow")
        val dfmManager = DFMManager()
        dfmManager.installCallFeature(installFlow)
    }

    val appContext
        get() = doctorApp.applicationContext

    /**
     * Builds a CallRequest from loosely typed bundle keys, so a null or partial bundle still
     * produces a request. For example, a null bundle gives INCOMING mode (isMyMessage is not
     * true), AUDIO type (a null callType does not equal "video"), not secure and null ids. A
     * callType of "VIDEO" gives VIDEO because the match ignores case, while any other value such
     * as "voice" falls back to AUDIO.
     */
    fun launchCallScreen(params: Bundle?) {
        val dfmManager = DFMManager()
        val request = CallRequest(
            params?.getString("avRoomId"),
            params?.getString("callerName"),
            null,
            if (params?.getBoolean("isMyMessage") == true) CallMode.OUTGOING else CallMode.INCOMING,
            if (params?.getString("callType").equals(
                    "video", ignoreCase = true
                )
            ) CallType.VIDEO else CallType.AUDIO,
            params?.getString("userId"),
            params?.getString("userToken"),
            params?.getBoolean("isSecureCall") == true,
            params?.getBundle("clientData"),
            params?.getString("consultationId"),
        )
        // Logs only whether userId and userToken are present, never their values.
        CallFlowLog.logEvent(
            CALL_LOG_TAG,
            "launchCallScreen: room=${request.roomId} grp=${request.groupId} " +
                "type=${request.callType} (payload type=${params?.getString("callType")}) " +
                "mode=${request.callMode} secure=${request.isSecure} " +
                "hasUserId=${!request.userId.isNullOrEmpty()} hasToken=${!request.userToken.isNullOrEmpty()}"
        )
        // A false result means the call feature is missing or failed to load, and the call is then
        // rejected rather than left ringing.
        val launched = dfmManager.launchCallActivity(buildCallServiceConfig(), request)
        CallFlowLog.logEvent(CALL_LOG_TAG, "launchCallScreen: launched=$launched room=${request.roomId}")
        if (!launched) {
            CallFlowLog.logWarning(
                CALL_LOG_TAG,
                "launchCallScreen: call feature missing or failed to load, rejecting the call room=${request.roomId}"
            )
            rejectCallWithoutCallFeature(request)
        }
    }

    val patientSwitcherRepository: PatientSwitcherDataRepository
        get() = Injection.providePatientSwitcherRepository()

    fun templateEditorIntent(context: Context, template: Template?, categoryID: String?, shortcut: String?): Intent {
        return AddEditTemplateActivity.createIntent(
            context,
            template,
            categoryID, shortcut
        )
    }

    /**
     * Returns the wall-clock time through an instance method rather than a direct System call.
     */
    fun currentTimeMillis(): Long {
        return System.currentTimeMillis()
    }


    /**
     * Like the other intent helpers here, this only forwards its arguments to the target
     * activity's factory method.
     */
    fun offlineHistoryDetailIntent(
        context: Context,
        consultationId: String,
        patientName: String,
        params: Bundle?
    ): Intent {
        return OfflineHistoryDetailActivity.createIntent(context, consultationId, patientName, params)
    }

    fun consultationHistoryIntent(context: Context, patientId: String): Intent {
        return ConsultationHistoryListActivity.createIntent(context, patientId)
    }

    fun historyConsultationDetailIntent(
        context: Context,
        consultationId: String,
        conversationId: String,
        consultationDisplayName: String,
        clientData: Bundle?
    ): Intent {
        return HistoryConsultationDetailActivity.createPastConsultationIntent(
            context, consultationId,
            conversationId, consultationDisplayName, clientData
        )
    }

    fun privatePractitionerListIntent(context: Context, roomId: String): Intent {
        return PrivatePractitionerListActivity.createIntent(context, roomId)
    }

    val consultationService: DoctorConsultationService.APIService
        get() = DoctorConsultationService.apiService

    /**
     * Handles the close room API call
     */
    fun handleCloseRoom(bundle: Bundle?): Boolean? {
        // Missing keys become empty strings. The detail fetch still runs with an empty
        // consultationId, but closeAgoraRoom will then refuse to send the close request.
        val consultationId = bundle?.getString("consultation_id") ?: ""
        val roomID = bundle?.getString("room_id") ?: ""
        CallFlowLog.logEvent(CALL_LOG_TAG, "handleCloseRoom: grp=$consultationId room=$roomID")
        val call = DoctorConsultationService.apiService.getConsultationDetail(consultationId)
        try {
            val response = call.execute()
            CallFlowLog.logEvent(CALL_LOG_TAG, "handleCloseRoom: consultation fetched http=${response.code()} room=$roomID")
            return closeAgoraRoom(response.body(), consultationId, roomID)
        } catch (e: Exception) {
            CallFlowLog.logError(CALL_LOG_TAG, "handleCloseRoom: consultation fetch failed room=$roomID", e)
        }
        return false
    }

    val recognitionManager: RecognitionManager
        get() = RecognitionManager.getInstance()

    /**
     * Rejects an incoming call when the call feature is not installed or failed to load:
     * reports the call as cancelled and closes the room.
     */
    private fun rejectCallWithoutCallFeature(request: CallRequest) {
        // Copies clientData into a string map. Bundle.getString returns null for values that are
        // not Strings, so such entries are dropped. A null bundle yields an empty map.
        val extras = request.extra?.let { extras ->
            HashMap<String, String>().apply {
                for (key in extras.keySet()) {
                    extras.getString(key)?.let { put(key, it) }
                }
            }
        } ?: HashMap()
        // Overwrites any call_init_user entry that came in with clientData; a null userId becomes
        // an empty string.
        extras["call_init_user"] = request.userId.orEmpty()
        CallFlowLog.logEvent(
            CALL_LOG_TAG,
            "rejectCallWithoutCallFeature: sending CallEnd (CANCELLED) and closing room " +
                "room=${request.roomId} grp=${request.groupId}"
        )
        // Report the call end with a CANCELLED status
        runCatching {
            // Inside runCatching, so an exception from the listener is swallowed and the room
            // close below still happens. Both durations are zero.
            CallCompleteListener.getOrCreateInstance().onCallComplete(
                CallAckData(
                    clientData = extras,
                    groupId = request.groupId,
                    roomId = request.roomId,
                    callType = request.callType,
                    disconnectReason = "CANCELLED",
                    callDuration = 0L,
                    waitDuration = 0L,
                )
            )
        }
        // Uses the same keys that handleCloseRoom reads, with groupId as the consultation id.
        val params = Bundle().apply {
            putString("consultation_id", request.groupId)
            putString("room_id", request.roomId)
        }
        // A plain background thread, because handleCloseRoom blocks on network calls. Its result
        // is only logged and not returned to any caller.
        Thread {
            val roomClosed = handleCloseRoom(params)
            CallFlowLog.logEvent(
                CALL_LOG_TAG,
                "rejectCallWithoutCallFeature: room close result closed=$roomClosed room=${request.roomId}"
            )
        }.start()
    }

    /**
     * Handles the ping API call
     */
    fun <T, E> sendHeartBeat(params: Bundle?, callback: ActionExecutorProtocol.Callback<T, E>) {
        val consultationId = params?.getString("consultation_id")
        val accountId = params?.getString("room_id")
        if (!TextUtils.isEmpty(consultationId) && !TextUtils.isEmpty(accountId)) {
            DoctorConsultationService.apiService.pingConsultationRoom(consultationId!!, accountId!!).enqueue(object : Callback<Void?> {
                override fun onResponse(call: Call<Void?>, response: Response<Void?>) {
                    when(response.code()) {
                        // Pass the backend error code of 400/404 responses to the caller
                        400, 404 -> {
                            // The 400/404 error body is parsed into a UCError so the backend's own
                            // code can be passed on instead of the HTTP status.
                            val errorResponse = ErrorResponseParser.parseJson(
                                response.errorBody()!!.charStream(),
                                UCError::class.java
                            ) as UCError
                            // The string code is turned into an Int and cast to the caller's T;
                            // for example, "5208" arrives as 5208.
                            @Suppress("UNCHECKED_CAST")
                            callback.onSuccess(errorResponse.code?.toInt() as T)
                        }
                        else -> {}
                    }
                }

                override fun onFailure(call: Call<Void?>, t: Throwable) {}
            })
        }
    }

    /**
     * Closes the room only if the consultation has at least one "agora" room whose status is not
     * "closed" and both ids are non-empty. The check uses the first such room, but the close
     * request goes to the roomId argument. For example, rooms [agora/closed, agora/open] pass the
     * check, while only [agora/closed] returns false without any request.
     */
    private fun closeAgoraRoom(consultationDetail: ConsultationDetail?, consultationId: String, roomId: String): Boolean {
        val agoraRoom = consultationDetail?.consultationCard?.rooms?.firstOrNull {
            it.type == "agora" && it.status != "closed"
        }
        CallFlowLog.logEvent(
            CALL_LOG_TAG,
            "closeRoom: activeAgoraRoomFound=${agoraRoom != null} grp=$consultationId room=$roomId"
        )
        if (agoraRoom != null && consultationId.isNotEmpty() && roomId.isNotEmpty()) {
            val call = DoctorConsultationService.apiService.closeConsultationRoom(consultationId, roomId)
            return try {
                val response = call.execute()
                CallFlowLog.logEvent(CALL_LOG_TAG, "closeRoom: close request http=${response.code()} room=$roomId")
                computeResponse(response)
            } catch (e: Exception) {
                CallFlowLog.logError(CALL_LOG_TAG, "closeRoom: close request failed room=$roomId", e)
                false
            }
        } else {
            CallFlowLog.logWarning(
                CALL_LOG_TAG,
                "closeRoom: nothing to close (no active agora room, or ids missing) grp=$consultationId room=$roomId"
            )
        }
        return false
    }

    /**
     * A 2xx response means the room was closed. Otherwise the error body is read as a UCError and
     * its numeric code decides the result. For example, a 409 with code "5221" returns true, code
     * "1000" returns false, and a missing code gives null, which returns false.
     */
    private fun computeResponse(response: Response<Void>): Boolean {
        val gson = Gson()
        return if(response.isSuccessful) {
            CallFlowLog.logEvent(CALL_LOG_TAG, "computeResponse: room closed successfully")
            true
        } else {
            val error =  gson.fromJson(response.errorBody()!!.charStream(),  UCError::class.java)
            CallFlowLog.logWarning(CALL_LOG_TAG, "computeResponse: close room rejected backendCode=${error?.code} http=${response.code()}")
            // These backend codes mean the room is already closed, so they count as success
            return when(error?.code?.toInt()) {
                5208, 5221, 5222 -> {
                    true
                }
                else -> {
                    false
                }
            }
        }
    }

    /**
     * Returns call screen to foreground
     */
    fun returnToCall(params: Bundle?) {
        // Reads the Parcelable with the typed getParcelable overload on Android 13 (TIRAMISU) and
        // newer, and with the deprecated untyped call plus a safe cast on older versions. A
        // missing key, a wrong type or a null bundle all give null.
        val request = params?.let { bundle ->
            val key = "callRequest"
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> bundle.getParcelable(key, CallRequest::class.java)
                else -> @Suppress("DEPRECATION") bundle.getParcelable(key) as? CallRequest
            }
        }
        CallFlowLog.logEvent(
            CALL_LOG_TAG,
            "returnToCall: request present=${request != null} room=${request?.roomId} grp=${request?.groupId}"
        )
        // The launch itself happens inside this log message. A null request is still passed on,
        // and no config is given, unlike launchCallScreen.
        CallFlowLog.logEvent(
            CALL_LOG_TAG,
            "returnToCall: launched=${DFMManager().launchCallActivity(callRequest = request)}"
        )
    }

    /**
     * Each config gets a new ActionExecutorNavigator wrapped in ConsultationActionExecutor, so the
     * call module calls back into a separate instance of this class. Both Agora app ids come from
     * string resources of the application context.
     */
    private fun buildCallServiceConfig(): CallServiceConfig {
        val context = DoctorApp.getApp().applicationContext
        return CallServiceConfig(
            callSdkAppId = context.getString(R.string.agora_app_id),
            callSdkSecureAppId = context.getString(R.string.agora_secure_app_id),
            actionExecutorProtocol = ConsultationActionExecutor(ActionExecutorNavigator()),
            connectionTimeout = 45L,
            retryTimeout = 45L,
            notificationChannelId = NotificationsHelper.getDefaultChannelId(),
            notificationLargeIcon = DoctorConsultationConfig.requireInstance().getNotificationLargeIcon(),
            notificationSmallIcon = DoctorConsultationConfig.requireInstance().getNotificationSmallIcon(),
        )
    }
}
