/*
 * Base class for log events serialised by Gson. The constructor fields hold level, device, app,
 * session and user metadata under snake_case keys, and subclasses supply the payload through
 * toJson. format stores that payload in content and only then serialises the whole object, so
 * content is filled at format time.
 */
package com.quadevel.transporter

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

abstract class Event(
        @SerializedName("log_level")
        var logLevel: LogLevel = LogLevel.ERROR,
        @SerializedName("time_stamp")
        var timestamp: String = "",
        @SerializedName("time_zone")
        var timezone: String = "",
        @SerializedName("operating_system")
        private val operatingSystem: String = "Android",
        @SerializedName("os_api_level")
        var deviceOsApiLevel: String = "",
        @SerializedName("device_name")
        var deviceModel: String = "",
        @SerializedName("device_language")
        var deviceLanguage: String = "",
        @SerializedName("network_type")
        var networkConnection: String = "",
        @SerializedName("app_id")
        var app: String = "",
        @SerializedName("app_version")
        var appversion: String? = "",
        @SerializedName("app_session_id")
        var appSessionId: String = "",
        @SerializedName("launch_session_id")
        var launchSessionId: String = "",
        @SerializedName("user_id")
        var userIdentifier: String = "",
        @SerializedName("content")
        private var content: JsonElement? = null,

        @Transient
        val gsonObject: Gson = Gson()

) : Formatter {

    /**
     * Subclass payload, which ends up under the content key.
     */
    abstract fun toJson(): JsonElement

    override fun format(): String {
        // This must run before serialising, or content keeps its earlier value, which is null on
        // the first call.
        content = toJson()
        return gsonObject.toJson(this)
    }
}
