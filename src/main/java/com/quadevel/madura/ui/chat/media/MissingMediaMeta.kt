package com.quadevel.madura.ui.chat.media

import com.quadevel.madura.ui.chat.utils.MaduraUiTransporterLogger

/**
 * Records a video or voice-note message that arrived without its media meta (duration, size,
 * thumbnail), so such messages can be found in the logs; the row still binds without it.
 */
internal fun logMissingMetaId(messageId: Long) {
    MaduraUiTransporterLogger.getInstance().logEvent("CHAT_SCREEN", 0, "Media message without media meta: $messageId")
}
