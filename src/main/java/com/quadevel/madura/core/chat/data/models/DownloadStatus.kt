/*
 * Enumerates the four states a download can be in, including an error state.
 */
package com.quadevel.madura.core.chat.data.models

enum class DownloadStatus {
    NOT_DOWNLOADED_YET,
    DOWNLOADING,
    DOWNLOADED,
    ERROR_DOWNLOADING
}
