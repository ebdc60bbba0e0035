package com.quadevel.madura.ui.chat.utils

import java.io.File

/**
 * Outcome of copying a video picked from the gallery.
 */
internal sealed class GalleryVideoResult {

    /** The source URI was readable and within size limit; payload path are placed to this [File]. */
    data class Copied(val file: File) : GalleryVideoResult()

    /** The stream could not be opened or the copy failed; skip the send. */
    object Unreadable : GalleryVideoResult()

    /** Source byte length ([sizeBytes]) exceeds [limitMb]; skip the send. */
    data class TooLarge(val sizeBytes: Long, val limitMb: Int) : GalleryVideoResult()
}
