/*
 * Adds a fragment extension that checks, on the IO dispatcher, whether a video file can be played,
 * then opens it directly or asks the user first.
 */
package com.quadevel.madura.ui.chat.ui.fragment

import androidx.appcompat.app.AlertDialog
import com.quadevel.madura.ui.R
import com.quadevel.madura.ui.chat.media.PlaybackSupport
import com.quadevel.madura.ui.chat.media.VideoPlaybackSupport
import java.io.File
import kotlinx.coroutines.Dispatchers
import timber.log.Timber

/**
 * Checks whether the device can play [file]; if it can't, asks the user
 * before opening it anyway.
 */
private suspend fun ChatFragment.openVideoWithDecoderCheck(file: File, mimeType: String) {
    val support = VideoPlaybackSupport.checkSupport(
        file = file,
        cacheKey = file.absolutePath,
        ioContext = Dispatchers.IO,
    )
    // The check suspends, so the fragment may have been detached meanwhile, and requireActivity
    // would throw if it were.
    if (!isAdded) return
    if (VideoPlaybackSupport.isUnsupported(support)) {
        // If support is not PlaybackSupport.Unsupported, the cast gives null and the logged mime
        // is null.
        val unsupported = support as? PlaybackSupport.Unsupported
        Timber.w("video codec unsupported mime=%s", unsupported?.codecMime)
        AlertDialog.Builder(requireActivity())
            .setTitle(R.string.video_unsupported_on_device_title)
            .setMessage(R.string.video_unsupported_on_device_body)
            .setPositiveButton(R.string.video_open_anyway) { _, _ ->
                openFileInViewer(file, mimeType)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
        return
    }
    openFileInViewer(file, mimeType)
}
