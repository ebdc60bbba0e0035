/*
 * Builds an ACTION_SEND chooser from share data, attaching an image stream when one can be
 * prepared and otherwise falling back to plain text.
 */
package com.quadevel.microplatform.runtime.presentation

import android.content.ClipData
import android.content.Intent
import com.quadevel.microplatform.nativemodule.share.ShareData

internal suspend fun launchNativeShare(activity: MicroAppHostActivity, data: ShareData) {
    // Nulls are skipped and the rest are joined by a newline, e.g. text Hi and url x give Hi and x
    // on two lines.
    val combinedText = listOfNotNull(data.text, data.url)
        .joinToString("\n")

    val image = data.image
    val imageUri = image?.let { prepareShareImageUri(activity, it) }

    // With no image uri and no text there is nothing to send, so no chooser opens.
    if (imageUri == null && combinedText.isEmpty()) {
        return
    }

    val intent: Intent = Intent(Intent.ACTION_SEND).apply {
        // image is checked with imageUri so its mimeType can be read without a null assertion.
        if (image != null && imageUri != null) {
            type = image.mimeType
            putExtra(Intent.EXTRA_STREAM, imageUri)
            // expose the image through ClipData as well as EXTRA_STREAM
            clipData = ClipData.newRawUri(null, imageUri)
            // grant read permission on the shared uri to the destination app
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            if (combinedText.isNotEmpty()) putExtra(Intent.EXTRA_TEXT, combinedText)
        } else {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, combinedText)
        }
        data.subject?.let { putExtra(Intent.EXTRA_SUBJECT, it) }
    }
    activity.startActivity(Intent.createChooser(intent, data.title ?: "Share via"))
}
