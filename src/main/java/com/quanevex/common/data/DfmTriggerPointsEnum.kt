/*
 * Enum counterpart of the four flags in TriggerPoints.
 */
package com.quanevex.common.data

enum class DfmTriggerPointsEnum {
    WAITING_SCREEN,
    CHAT_SCREEN,
    AUDIO_VIDEO_CALL_CLICK,
    H4D_APP_LAUNCH,
}
