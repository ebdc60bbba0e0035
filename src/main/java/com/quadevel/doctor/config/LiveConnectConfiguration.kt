/*
 * Gson-mapped options for a live connection, with snake_case JSON keys; the flags default to false
 * and keepAliveTime defaults to 60.
 */
package com.quadevel.doctor.config

import com.google.gson.annotations.SerializedName

data class LiveConnectConfiguration(
    @SerializedName("connect_on_app_launch")
    val connectOnAppLaunch: Boolean = false,
    @SerializedName("auto_reconnect_enabled")
    val autoReconnectEnabled: Boolean = false,
    @SerializedName("keep_alive_time")
    val keepAliveTime: Int = 60,
    @SerializedName("clean_session")
    val cleanSession: Boolean = false
)
