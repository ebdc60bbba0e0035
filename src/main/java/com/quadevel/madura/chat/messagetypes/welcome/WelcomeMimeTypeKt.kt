/*
 * Keeps the welcome JSON key names and mime type string private behind getter functions. The
 * JvmName annotation sets the Java class name for these top-level functions.
 */
@file:JvmName("WelcomeMimeTypeKt")

package com.quadevel.madura.chat.messagetypes.welcome

private val KEY_MESSAGE = "message";
private val KEY_RICH_MESSAGE = "rich_message";
private val KEY_TITLE = "title"
fun getMessageKey(): String {
    return KEY_MESSAGE
}

fun getRichMessageKey(): String {
    return KEY_RICH_MESSAGE
}

fun getTitleKey(): String {
    return KEY_TITLE
}

private val MIME_TYPE: String = "application/hd.welcome"

fun getWelcomeMimeType(): String {
    return MIME_TYPE
}
