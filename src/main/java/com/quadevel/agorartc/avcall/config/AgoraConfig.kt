/*
 * Holds process-wide call settings in a singleton: the app ids, the app context, the action
 * executor and two timeouts. init fills them from a CallServiceConfig, and other call code reads
 * them through the getters. Until init runs, the ids, context and executor are null. The timeouts
 * keep their defaults of 30 seconds for retry and 45 seconds for connection.
 */
package com.quadevel.agorartc.avcall.config

import android.annotation.SuppressLint
import android.content.Context
import com.quadevel.madura.core.call.models.CallServiceConfig
import com.quadevel.androidcommons.action.ActionExecutorProtocol

/**
 * The object keeps a Context in a static field, so that lint warning is suppressed. The context
 * stored is whatever the caller passes to init.
 */
@SuppressLint("StaticFieldLeak")
object AgoraConfig {
    private var agoraAppId: String? = null
    private var agoraSecureAppId: String? = null
    private var actionExecutorProtocol: ActionExecutorProtocol? = null
    private var appContext: Context? = null
    private var retryConnectionTimeoutInSecs: Long? = 30L

    private var callConnectionTimeoutInSecs: Long? = 45L

    fun getAgoraAppId(): String? {
        return agoraAppId
    }

    fun getAppContext(): Context? {
        return appContext
    }

    fun getActionExecutorProtocol(): ActionExecutorProtocol? {
        return actionExecutorProtocol
    }

    fun getCallConnectionTimeoutInSecs(): Long? {
        return callConnectionTimeoutInSecs
    }

    fun getRetryConnectionTimeoutInSecs(): Long? {
        return retryConnectionTimeoutInSecs
    }

    fun getAgoraSecureAppId(): String? {
        return agoraSecureAppId
    }

    /**
     * Every field is overwritten, so calling init again replaces all earlier values. The timeouts
     * take whatever the config holds, which replaces the defaults.
     */
    fun init(context: Context, callServiceConfig: CallServiceConfig) {
        agoraAppId = callServiceConfig.callSdkAppId
        agoraSecureAppId = callServiceConfig.callSdkSecureAppId
        appContext = context
        actionExecutorProtocol = callServiceConfig.actionExecutorProtocol
        callConnectionTimeoutInSecs = callServiceConfig.connectionTimeout
        retryConnectionTimeoutInSecs = callServiceConfig.retryTimeout
    }
}
