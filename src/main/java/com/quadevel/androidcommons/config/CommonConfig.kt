package com.quadevel.androidcommons.config

import com.quadevel.androidcommons.action.ActionExecutorProtocol
import okhttp3.OkHttpClient

class CommonConfig @JvmOverloads constructor(
    val networkBaseUrl: String, val okHttpClient: OkHttpClient, private val isDebug: Boolean,
    val notificationBuilderItems: NotificationBuilderItems, val actionExecutorProtocolImpl : ActionExecutorProtocol? = null,
    val applicationId: String? = null)
