/*
 * Holds process-wide call SDK settings in a singleton that init fills from a CallServiceConfig in
 * one pass. Other code reads these mutable fields directly, so init has to run before they are
 * used. Until then the fields keep their defaults, and a second init call overwrites all of them.
 */
package com.quanevex.common.data

import android.annotation.SuppressLint
import android.content.Context
import com.quadevel.androidcommons.action.ActionExecutorProtocol
import okhttp3.OkHttpClient

/**
 * Suppresses the lint warning about keeping a Context in a static object, since appContext stores
 * one.
 */
@SuppressLint("StaticFieldLeak")
object AgoraConfig{
    var agoraAppId: String? = null
    var actionExecutorProtocol: ActionExecutorProtocol? = null
    var agoraSecureAppId : String? = null
    /**
     * The 45 and 30 second values apply only until init replaces them with the config's timeouts.
     */
    var callConnectionTimeoutInSecs: Long? = 45
    var retryConnectionTimeoutInSecs: Long? = 30
    var notificationChannelId: String = ""
    var notificationLargeIcon: Int = 0
    var notificationSmallIcon: Int = 0
    /**
     * init swaps in the caller's builder instance rather than configuring this default one.
     */
    var okHttpClientBuilder: OkHttpClient.Builder = OkHttpClient.Builder()
    var baseUrl: String = ""
    var isDebug: Boolean = false
    var userAgent: String? = null
    var deviceIdentifier: String? = null
    var applicationIdentifier: String? = null
    var appContext : Context? = null

    fun init(context: Context, callServiceConfig: CallServiceConfig) {
        agoraAppId = callServiceConfig.callSdkAppId
        agoraSecureAppId = callServiceConfig.callSdkSecureAppId
        appContext = context
        actionExecutorProtocol = callServiceConfig.actionExecutorProtocol
        callConnectionTimeoutInSecs = callServiceConfig.connectionTimeout
        retryConnectionTimeoutInSecs = callServiceConfig.retryTimeout
        notificationChannelId = callServiceConfig.notificationChannelId
        notificationLargeIcon = callServiceConfig.notificationLargeIcon
        notificationSmallIcon = callServiceConfig.notificationSmallIcon
        okHttpClientBuilder = callServiceConfig.okHttpClientBuilder
        isDebug = callServiceConfig.isDebug
        userAgent = callServiceConfig.userAgent
        deviceIdentifier = callServiceConfig.deviceIdentifier
        applicationIdentifier = callServiceConfig.applicationIdentifier
        baseUrl = callServiceConfig.baseUrl
    }
}
