/*
 * Checks for and installs the call module through the Play split-install API, then starts the call
 * screen and the module's helpers by class name. installCallFeature reports its outcome only as a
 * CallFeatureInstallEvent on the default EventBus, so callers learn of success or failure
 * asynchronously. launchCallActivity checks installation first and copies the shared CallRequest
 * into the core model the screen reads. It then sets up the call service through initAgoraConfig
 * and only then starts the activity. initAvCall and startAvCallDisconnectReporting call static
 * Context-taking methods and log any failure instead of throwing, and destroyCallScreen only posts
 * a close event.
 */
package com.quadevel.doctor.dfm

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.quanevex.common.data.AgoraConfig
import com.quanevex.common.data.CallRequest
import com.quanevex.common.data.CallServiceConfig
import com.quanevex.common.events.CallFeatureInstallEvent
import com.quanevex.common.events.CallFeatureStates
import com.quanevex.common.events.CloseCallScreenEvent
import com.quanevex.common.utils.DFMUtils
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.androidcommons.utils.CommonUtils
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.consultation.getCallLogger
import com.quadevel.madura.MaduraModuleProtocolImpl
import org.greenrobot.eventbus.EventBus

/**
 * Installs and launches the call feature "agorartc" (fused into the base APK here) and the app's
 * call screen. Its classes are reached only by name through reflection, so a missing feature
 * surfaces as lookup failures, not link errors.
 */
class DFMManager {
    /**
     * The application context, so this manager is tied to no Activity and every start below needs
     * NEW_TASK.
     */
    private val context = DoctorApp.getInstance().applicationContext
    /**
     * The same name is used for the installed-modules check and for the install request, so both
     * change together.
     */
    private val moduleName = "agorartc"
    /**
     * Looked up by name at launch, so renaming that activity fails only at run time, through
     * ClassNotFoundException.
     */
    private val agoraInCallActivityClassName = "com.quadevel.doctor.consultation.call.AgoraInCallActivity"
    private val splitInstallManager = SplitInstallManagerFactory.create(context)
    private val TAG = DFMManager::class.java.simpleName

    /**
     * installedModules is queried on every call, not cached, so the result reflects installs
     * finished since the last check.
     */
    fun isCallFeatureInstalled(): Boolean {
        val isCallFeatureInstalled = splitInstallManager.installedModules.contains(moduleName)
        DFMUtils.logMessage(
            TAG,
            getCallLogger(),
            "isCallFeatureInstalled(), isCallFeatureInstalled: $isCallFeatureInstalled"
        )
        return isCallFeatureInstalled
    }

    /**
     * Null and false both turn logging off; only true turns it on. Network type and free storage
     * are read before the request is sent, so the start log shows the conditions the download
     * began under.
     */
    fun installCallFeature(isEnableLogging: Boolean?){
        val startTime = System.currentTimeMillis()
        val request = SplitInstallRequest.newBuilder().addModule(moduleName).build()
        val networkType = ConnectivityUtils.getNetworkType(context)
        val remainingInternalMemory = CommonUtils.getRemainingInternalStorage()
        val remainingExternalMemory = CommonUtils.getRemainingExternalStorage(context)
        if (isEnableLogging == true) {
            DFMUtils.logMessage(
                TAG,
                getCallLogger(),
                "installCallFeature(), started dfm install: networkType : $networkType , remainingInternalStorage : $remainingInternalMemory , remainingExternalStorage : $remainingExternalMemory"
            )
        }

        // startInstall returns at once. The listeners run later, and callers learn the outcome
        // only from the posted events.
        splitInstallManager.startInstall(request)
            .addOnSuccessListener {
                val finishTime = System.currentTimeMillis()
                // Integer division drops the milliseconds. For example, 125,400 ms gives 125 s,
                // which is 2 min 5 s and is formatted as 02:05.
                var durationInSeconds = (finishTime - startTime) / 1000
                val minutes = durationInSeconds / 60
                val seconds = durationInSeconds % 60
                val formattedMinuteSeconds = String.format("%02d:%02d", minutes, seconds)
                EventBus.getDefault().post(CallFeatureInstallEvent(CallFeatureStates.INSTALL_SUCCESS))
                if (isEnableLogging == true) {
                    DFMUtils.logMessage(
                        TAG,
                        getCallLogger(),
                        "installCallFeature(), DynamicFeature Module Installed Successfully: downloadTime : $formattedMinuteSeconds"
                    )
                }
            }.addOnFailureListener {
                if (isEnableLogging == true) {
                    DFMUtils.logMessage(
                        TAG,
                        getCallLogger(),
                        "installCallFeature(), Dynamic Feature Module Installation Failed, exception : $it"
                    )
                }
                // On failure the event is posted after logging; on success it is posted before
                // logging. Either way subscribers receive exactly one event per install.
                EventBus.getDefault().post(CallFeatureInstallEvent(CallFeatureStates.INSTALL_FAILED))
            }


    }

    /**
     * Returns false both when the module is missing and when the activity class cannot be found.
     * Only ClassNotFoundException is caught, so other exceptions from initAgoraConfig or
     * startActivity reach the caller.
     */
    fun launchCallActivity(config: CallServiceConfig? = null, callRequest: CallRequest? = null): Boolean {
        val isDFMInstalled = isCallFeatureInstalled()
        DFMUtils.logMessage(
            TAG,
            getCallLogger(),
            "launchCallActivityDFM(), isCallFeatureInstalled: $isDFMInstalled, room: ${callRequest?.roomId}, grp: ${callRequest?.groupId}, callRequestPresent: ${callRequest != null}, callServiceConfigPresent: ${config != null}"
        )
        if (isDFMInstalled) {
            try {
                val activityClass = Class.forName(agoraInCallActivityClassName)
                val intent = Intent(context, activityClass)
                // SINGLE_TOP delivers the intent to the call screen when it is already on top,
                // instead of stacking a second one.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                // The request is nested in a Bundle under extra_av_launch_data. With callRequest
                // null, that key holds null.
                intent.putExtra("extra_av_launch_data_bundle", Bundle().apply {
                    putParcelable("extra_av_launch_data", callRequest?.run {
                        // A field-by-field copy into the madura model, so the argument order must
                        // match that constructor's parameters.
                        com.quadevel.madura.core.call.models.CallRequest(roomId, userName, userAvatar, callMode, callType, userId, userToken, isSecure, extra, groupId)
                    })
                })
                // The config is applied before startActivity, so the call service is set up before
                // the screen starts.
                initAgoraConfig(config)
                context.startActivity(intent)
                DFMUtils.logMessage(
                    TAG,
                    getCallLogger(),
                    "launchCallActivityDFM(), launchCallActivityDFM launch success"
                )
                return true
            } catch (e: ClassNotFoundException) {
                DFMUtils.logMessage(
                    TAG,
                    getCallLogger(),
                    "launchCallActivityDFM(), Dynamic Feature Failed to load AgoraActivity, exception : $e"
                )
            }
        }
        return false
    }

    fun initAgoraConfig(config: CallServiceConfig?) {
        DFMUtils.logMessage(TAG, getCallLogger(),"initAgoraConfig(), initAgoraConfig -> $config")
        // A null config skips both inits.
        config?.let {
            AgoraConfig.init(context, it)
            // Copies the shared config into the madura CallServiceConfig field by field, after
            // AgoraConfig has been set up from the same object.
            MaduraModuleProtocolImpl.getCallService().init(
                context,
                com.quadevel.madura.core.call.models.CallServiceConfig(it.callSdkAppId, it.callSdkSecureAppId, it.actionExecutorProtocol, it.connectionTimeout, it.retryTimeout)
            )
        }
    }

    fun destroyCallScreen() {
        DFMUtils.logMessage(TAG, getCallLogger(),"destoryCallScreen(), recevied msg from h4c hence destroying the ongoing call screen.")
        // Only posts CloseCallScreenEvent(true); closing is left to whatever screen subscribes to
        // it.
        EventBus.getDefault().post(CloseCallScreenEvent(true))
    }

    fun initAvCall() {
        try {
            // Reached by name so the base code has no compile-time link to the module. A missing
            // class, a missing init(Context) or an exception thrown by init all end in the catch
            // below.
            val avCallKlass = Class.forName("com.quadevel.agorartc.avcall.AvCallAckUtils")
            DFMUtils.logMessage(TAG, getCallLogger(),"avCallInit(), Check if AvCallAckUtils class is found? $avCallKlass")
            avCallKlass?.getDeclaredMethod(
                "init", Context::class.java
            )?.invoke(null, context)
        } catch (e: Exception) {
            DFMUtils.logMessage(TAG, getCallLogger(),"avCallInit(), DynamicFeature Failed to init AvCallAckUtil, exception : $e")
        }
    }

    fun startAvCallDisconnectReporting() {
        try {
            // Same reflective pattern as initAvCall, calling a static start(Context). Any failure
            // is logged, and the method returns normally.
            val avCallDisconnectReportCls =
                Class.forName("com.quadevel.agorartc.avcall.AvCallDisconnectReportingService")
            DFMUtils.logMessage(TAG, getCallLogger(),"avCallDisconnectStart(), Check if AvCallDisconnectReportingService class is found? $avCallDisconnectReportCls")
            avCallDisconnectReportCls?.getDeclaredMethod(
                "start", Context::class.java
            )?.invoke(null, context)
        } catch (e: Exception) {
            DFMUtils.logMessage(TAG, getCallLogger(),"avCallDisconnectStart(), Dynamic Feature Failed to start AvCallDisconnectReportingService, exception : $e")
        }
    }
}
