/*
 * Picks the title and body strings for a media limit hit and shows an alert dialog whose body is
 * formatted with that hit's limit.
 */
@file:JvmName("ChatMediaLimitsKt")

package com.quadevel.madura.ui.chat.media

import android.app.AlertDialog
import android.content.Context
import com.quadevel.madura.ui.R

/**
 * Shows the dialog for an oversize/overlong media hit and returns it.
 */
internal fun showLimitDialog(
    context: Context,
    hit: ChatMediaLimitHit,
): AlertDialog {
    // The sealed when must cover every subclass, so adding a new limit hit won't compile until it
    // gets its string pair here.
    val (titleRes, bodyRes) =
        when (hit) {
            is ChatMediaLimitHit.VoiceNoteTooLong ->
                R.string.media_limit_voice_note_title to R.string.media_limit_voice_note_body

            is ChatMediaLimitHit.VideoTooLong ->
                R.string.media_limit_video_long_title to R.string.media_limit_video_long_body

            is ChatMediaLimitHit.VideoTooLarge ->
                R.string.media_limit_video_large_title to R.string.media_limit_video_large_body
        }
    // show() displays the dialog before returning it; hit.limit fills the body in MB for
    // VideoTooLarge and in seconds for the others.
    return AlertDialog
        .Builder(context)
        .setTitle(titleRes)
        .setMessage(context.getString(bodyRes, hit.limit))
        .setPositiveButton(R.string.media_limit_ok, null)
        .show()
}
