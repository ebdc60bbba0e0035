package com.quadevel.doctor.consultation.rekognition

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.quadevel.doctor.consultation.R

/**
 * State of the chat-video cover shown for an NSFW recognition result.
 *
 * | RecognitionResult                                      | Cover             |
 * | NO_INFERENCE, PENDING                                  | [CHECKING]        |
 * | NOT_SAFE                                               | [GRAPHIC_CONTENT] |
 * | CHECK_FAILED                                           | [CHECK_FAILED]    |
 * | SAFE / NOT_SAFE_CONSENT / UNMODERATED / INVALID_INPUT  | [HIDDEN]          |
 *
 * While [CHECKING] the cover is non-interactive (no tap-to-view).
 */
internal enum class NsfwVideoCover(
    @StringRes val messageRes: Int?,
    @DrawableRes val iconRes: Int?,
    val showTapToView: Boolean,
) {
    /**
     * HIDDEN carries no message or icon; callers must handle the null resources.
     */
    HIDDEN(null, null, false),
    /**
     * No tap-to-view while checking, although the consent gate still requires consent for these
     * results, so the video stays covered until the result changes.
     */
    CHECKING(R.string.nsfw_video_checking, R.drawable.ic_autorenew, false),
    GRAPHIC_CONTENT(R.string.nsfw_video_graphic_content, R.drawable.ic_nsfw_eye_off, true),
    CHECK_FAILED(R.string.nsfw_video_check_failed, R.drawable.ic_warning, true);

    companion object {
        /**
         * Renderable cover for a recognition [result].
         */
        fun fromResult(result: RecognitionResult): NsfwVideoCover = when (result) {
            RecognitionResult.NO_INFERENCE, RecognitionResult.PENDING -> CHECKING
            RecognitionResult.NOT_SAFE -> GRAPHIC_CONTENT
            RecognitionResult.CHECK_FAILED -> CHECK_FAILED
            RecognitionResult.SAFE,
            RecognitionResult.NOT_SAFE_CONSENT,
            RecognitionResult.UNMODERATED,
            RecognitionResult.INVALID_INPUT,
            -> HIDDEN
        }
    }
}
