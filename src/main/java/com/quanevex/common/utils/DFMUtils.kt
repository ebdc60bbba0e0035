/*
 * A singleton of DFM helpers: logging to Timber and the transporter, parsing a call feature status
 * from JSON, a settable start timestamp, checks of trigger points against configuration fetched
 * through the action executor, and a test on call-state codes. The parsing and trigger checks
 * return null or false on failure rather than throwing. The start timestamp is the only mutable
 * state and is shared across the process.
 */
package com.quanevex.common.utils

import com.quanevex.common.data.CallState
import com.quanevex.common.data.DfmConfiguration
import com.quanevex.common.data.DfmTriggerPointsEnum
import com.quadevel.androidcommons.AppContextProvider
import com.quadevel.androidcommons.action.GenericActionTypes
import com.quadevel.transporter.LogLevel
import com.quadevel.transporter.errorevent.TransporterInstance
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

object DFMUtils {

    /**
     * It is set when the object is first initialized, and only setStartTimeMillis changes it after
     * that.
     */
    private var startTimeMillis: Long = System.currentTimeMillis()

    /**
     * Each message goes to two places: Timber at debug level and
     * TransporterInstance.logGenericEvent at INFO level.
     */
    fun logMessage(screenName: String, userId: String?, message: String) {
        Timber.d("AgoraDfmLogs: : screen name : $screenName, message: $message, userId : $userId")
        TransporterInstance.logGenericEvent(
            screenName,
            "AgoraDfmLogs: ",
            "message: $message, userId : $userId",
            LogLevel.INFO
        )
    }

    fun parseCallFeatureStatus(jsonString: String?): CallFeatureStatus? {
        // This runs before the blank check, so null or blank input is logged too.
        logMessage("DFMUtils", null, "getCallFeatureStatus(), jsonString : $jsonString")

        if (jsonString.isNullOrBlank()) {
            Timber.d("Call feature JSON string is null or blank.")
            return null
        }

        return try {
            val jsonObject = JSONObject(jsonString)
            // getString throws JSONException when the key is missing, so that case also returns
            // null.
            val statusString = jsonObject.getString("call_feature_status")
            logMessage("DFMUtils", null, "getCallFeatureStatus(), status : $statusString")
            // valueOf is case-sensitive: "INSTALL_SUCCESS" gives INSTALL_SUCCESS, while
            // "install_success" throws and the method returns null.
            CallFeatureStatus.valueOf(statusString)
        } catch (e: JSONException) {
            logMessage(
                "DFMUtils",
                null,
                "getCallFeatureStatus(), Failed to parse JSON for call feature status, exception : ${e.message}."
            )
            null
        } catch (e: IllegalArgumentException) {
            logMessage(
                "DFMUtils",
                null,
                "getCallFeatureStatus(), Invalid call feature status value, exception : ${e.message}."
            )
            null
        }
    }

    fun getStartTimeMillis(): Long {
        return startTimeMillis
    }

    fun setStartTimeMillis(startTimeMillis: Long) {
        DFMUtils.startTimeMillis = startTimeMillis
    }

    val h4cMimeType: String = "h4c_call_feature_mime_type"

    const val H4D_MIME_TYPE: String = "h4d_call_feature_mime_type"

    fun isDfmTriggered(triggerPoint: DfmTriggerPointsEnum): Boolean {
        // A missing executor and a result that isn't a DfmConfiguration both leave dfmConfig null.
        val dfmConfig = AppContextProvider.commonConfig.actionExecutorProtocol?.executeSync(
            GenericActionTypes.GET_DFM_CONFIG, null) as? DfmConfiguration
        if (dfmConfig == null) return false
        val triggerPoints = dfmConfig.callFeatureConfig?.triggerPoints
        // isEnabled is a nullable Boolean, so a missing callFeatureConfig, triggerPoints or flag
        // gives null.
        val isEnabled = when(triggerPoint) {
            DfmTriggerPointsEnum.WAITING_SCREEN -> triggerPoints?.waitingScreen
            DfmTriggerPointsEnum.CHAT_SCREEN -> triggerPoints?.chatScreen
            DfmTriggerPointsEnum.AUDIO_VIDEO_CALL_CLICK -> triggerPoints?.audioVideoCallClick
            DfmTriggerPointsEnum.H4D_APP_LAUNCH -> triggerPoints?.h4dAppLaunch
        }
        // Only an explicit false is logged, while null returns false without a log.
        if (isEnabled == false) {
            Timber.e("AgoraDfmLogs: : " + "DFM not triggered: ${triggerPoint.name} is disabled in config")
        }
        return isEnabled == true
    }

    fun isCallStateInProgress(state: CallState?): Boolean {
        // The result is true only for codes 2 through 6, and a null state or any other code gives
        // false.
        val st = state?.state
        return st == 2 ||
                st == 4 ||
            st == 3 ||
            st == 6 ||
            st == 5
    }
}
