/*
 * String helpers that count whitespace-separated words and classify a list of consultation mode
 * names as online, offline or both.
 */
package com.quadevel.eprescription.util

private const val FOLLOW_UP = "follow_up"

/**
 * Splitting an empty string yields one empty piece, so "" counts as 1 and " a b" counts as 3.
 */
fun String.countWords(): Int? = split("\\s+".toRegex())?.size

private val PHYSICAL = "Physical"
private val CHAT = "Chat"
private val AUDIO = "Audio"
private val VIDEO = "Video"

fun List<String?>?.consultationMode(): String {
    val isPhysical = this?.any { it.equals(PHYSICAL, ignoreCase = true) } ?: false
    val isOnline = this?.any {
        it.equals(CHAT, ignoreCase = true)
                || it.equals(AUDIO, ignoreCase = true)
                || it.equals(VIDEO, ignoreCase = true)
    } ?: false
    // Physical alone gives OFFLINE, and a null list also gives OFFLINE.
    return when {
        isPhysical && isOnline -> "BOTH"
        isOnline -> "ONLINE"
        else -> "OFFLINE"
    }
}

/**
 * A validation id is usable when it is present and not blank.
 */
fun String?.isValidValidationId(): Boolean = !this.isNullOrBlank()
