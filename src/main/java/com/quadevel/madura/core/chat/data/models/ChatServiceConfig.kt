/*
 * Chat SDK settings: app id, API and MQTT endpoints, debug, push and permission flags.
 */
package com.quadevel.madura.core.chat.data.models

data class ChatServiceConfig(
    var isDebug: Boolean? = false,
    val chatSdkAppId: String? = null,
    val chatSdkApiUrl: String? = null,
    val chatSdkMqttUrl: String? = null,
    var enableFcmPushNotification: Boolean = false,
    var enableRequestPermission: Boolean? = false,
)
