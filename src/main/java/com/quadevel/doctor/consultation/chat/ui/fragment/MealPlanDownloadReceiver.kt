/*
 * Receives DownloadManager completion broadcasts for one download and reports the outcome by
 * toast. It ignores other ids, unregisters itself once its own download completes, and queries the
 * download's status to choose between a downloaded message and the failure text.
 */
package com.quadevel.doctor.consultation.chat.ui.fragment

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.quadevel.androidcommons.R

class MealPlanDownloadReceiver(
    private val downloadId: Long,
    private val downloadManager: DownloadManager,
    private val safeFileName: String
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts for other download ids, or with no id at all, are ignored and keep the
        // receiver registered.
        if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) != downloadId) return

        context.unregisterReceiver(this)

        // Counted as downloaded only when the query returns a row with STATUS_SUCCESSFUL; a null
        // cursor or empty result counts as failed.
        val downloaded = downloadManager
            .query(DownloadManager.Query().setFilterById(downloadId))
            ?.use { cursor ->
                cursor.moveToFirst() &&
                    cursor.getInt(
                        cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)
                    ) == DownloadManager.STATUS_SUCCESSFUL
            } ?: false

        val message = when {
            downloaded -> {
                "$safeFileName downloaded"
            }
            else -> context.getString(R.string.failed_to_download_document)
        }

        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
