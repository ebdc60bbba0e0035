/*
 * Holds request codes and string keys for the chat fragment, plus logDebug, which sends each debug
 * line to Timber under PELDAVIK_DEBUG_LOGS and to the transporter logger.
 */
@file:JvmName("ChatFragmentKt")

package com.quadevel.madura.ui.chat.ui.fragment

import com.quadevel.madura.ui.chat.utils.MaduraUiTransporterLogger

import timber.log.Timber

const val TAKE_PICTURE_REQUEST = 1
const val SEND_PICTURE_CONFIRMATION_REQUEST = 4
const val SHOW_MEDIA_DETAIL = 5
const val RC_CAMERA_PERMISSION = 128
const val RC_FILE_PERMISSION = 130
const val DEFAULT_DOCS_CODE = 1879
const val CRASH_DEBUG_LOG = "CRASH_DEBUG_LOG"
const val CHAT_ROOM_DATA = "chat_room_data"
const val MESSAGES_LOADED_SIZE = "messages_loaded_size"
const val PELDAVIK_DEBUG_LOGS = "PELDAVIK_DEBUG_LOGS"
const val MESSAGES_LAYOUT_MANAGER = "messages_layout_manager"

private const val MEDIA_PREFS = "madura_chat_media_prefs"
private const val KEY_MIC_PERMISSION_REQUESTED = "mic_permission_requested"

/**
 * The thread name follows the message with no separator, so "loaded" on main becomes
 * "PELDAVIK_DEBUG_LOGS -> loadedmain".
 */
fun logDebug(logMsg: String, roomId: Long?) {
    Timber.tag(PELDAVIK_DEBUG_LOGS).d(logMsg)
    // The Timber line carries only the message, while this copy adds the tag prefix, the thread
    // name and the room id, which is passed on as given, null included.
    MaduraUiTransporterLogger.getInstance().logEvent(
        "CHAT_SCREEN",
        roomId,
        "$PELDAVIK_DEBUG_LOGS -> $logMsg${Thread.currentThread().name}",
    )
}
