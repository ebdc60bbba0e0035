package com.quadevel.madura.ui.chat.media

/** Distinct reasons a picked video can be rejected. */
enum class VideoInvalidReason { TOO_LARGE, TOO_LONG, UNSUPPORTED, UNREADABLE }
