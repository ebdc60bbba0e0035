/*
 * Fallback actions, each exposing its string value; UPDATE's value is "update".
 */
package com.quadevel.madura.chat.messagetypes.fallback

enum class FallbackAction {
    UPDATE {
        override val value get() : String = TYPE_UPDATE
    };

    abstract val value: String

    companion object {
        private const val TYPE_UPDATE = "update"
    }
}
