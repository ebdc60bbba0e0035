/*
 * Outcome that getVideoPreviewAction derives from a preview result: do nothing, send the file with
 * its parsed metadata, or discard a file that may be null.
 */
package com.quadevel.doctor.consultation.chat.media

import com.quadevel.madura.core.chat.data.models.ChatMediaMeta
import java.io.File

internal sealed class VideoPreviewAction {
    object None : VideoPreviewAction()

    data class Send(
        internal val file: File,
        internal val meta: ChatMediaMeta,
    ) : VideoPreviewAction()

    data class Discard(
        internal val file: File?,
    ) : VideoPreviewAction()
}
