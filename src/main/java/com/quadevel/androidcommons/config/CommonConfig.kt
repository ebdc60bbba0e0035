/*
 * Bundles the base URL, OkHttp client, debug flag, notification settings and optional action
 * executor and application id; @JvmOverloads also gives Java callers constructors that omit
 * trailing defaults.
 */
package com.quadevel.androidcommons.config

import com.quadevel.androidcommons.action.ActionExecutorProtocol
import okhttp3.OkHttpClient

class CommonConfig @JvmOverloads constructor(
    val baseUrl: String, val okHttpClient: OkHttpClient, private val isDebugMode: Boolean,
    val notificationBuilderItems: NotificationBuilderItems, val actionExecutorProtocol : ActionExecutorProtocol? = null,
    val applicationId: String? = null)
