/*
 * Names the two message kinds and maps their string values back to the constants.
 */
package com.quadevel.liveconnect.mqtt.message

enum class MessageType(private val type: String) {

    TYPE_DATA("data"),

    TYPE_COMMAND("command");

    companion object {

        /**
         * Matching is exact and case-sensitive, and any other string throws
         * IllegalArgumentException.
         */
        fun getMessageTypeByValue(type: String): MessageType {
            return when (type) {
                "data" -> TYPE_DATA
                "command" -> TYPE_COMMAND
                else -> throw IllegalArgumentException(" value is unrecognised")
            }
        }
    }
}
