package com.quanevex.common.data

import com.quadevel.androidcommons.action.ActionExecutorProtocol
import okhttp3.OkHttpClient

/** Configuration the app hands to the call feature (AgoraConfig.init)
 * @property callSdkAppId The id of app in the Call SDK
 * @property callSdkSecureAppId The secure id of app in the Call SDK
 * @property actionExecutorProtocol Executes the call feature's actions in the app
 * @property connectionTimeout The call connection timeout, in seconds
 * @property retryTimeout The call retry timeout, in seconds
 * @property notificationChannelId Channel of the ongoing-call notification
 * */
class CallServiceConfig(
    val callSdkAppId: String?,
    val callSdkSecureAppId: String?,
    val actionExecutorProtocol: ActionExecutorProtocol?,
    val connectionTimeout: Long?,
    val retryTimeout: Long?,
    val notificationChannelId: String = "",
    val notificationLargeIcon: Int = 0,
    val notificationSmallIcon: Int = 0,
    val okHttpClientBuilder: OkHttpClient.Builder = OkHttpClient.Builder(),
    val isDebug: Boolean = false,
    val userAgent: String? = null,
    val deviceIdentifier: String? = null,
    val applicationIdentifier: String? = null,
    val baseUrl: String = ""
)
