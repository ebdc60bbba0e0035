/*
 * Each test writes a small file, presets its MIME type and duration on Robolectric's media
 * retriever shadow, launches the preview for a result and reads what the activity finished with.
 * After launch and after each tap the tests call idle(), because validation runs off the main
 * thread and its outcome reaches the Compose tree only when posted work runs. The intent sets a 10
 * MB size limit and a 60 s duration limit, so the 4096-byte clips pass on size, a 30 s clip passes
 * on duration and a 90 s clip fails on it.
 */
package com.quadevel.madura.ui.chat.ui.activity

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Looper
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.madura.ui.R
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource

/**
 * The video preview before sending: a clip within the limits is sent back with its media meta; a
 * clip over the duration limit shows the limit dialog and the error banner, and cannot be sent.
 */
@RunWith(AndroidJUnit4::class)
class VideoPreviewActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** A 4 KB mp4 that the (stand-in) media retriever reads as [durationMs] long. */
    private fun clip(name: String, durationMs: Long): File {
        // The shadow answers from the metadata registered for this path, so the bytes only have to
        // exist; it.toByte() wraps past 127, so they run 0..127 then -128..-1, over and over.
        val file = File(app.cacheDir, name).apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        // The key is the absolute path, the same string the intent passes, so the activity's
        // retriever finds these values.
        val source = DataSource.toDataSource(file.absolutePath)
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs.toString())
        return file
    }

    /**
     * The two limits use literal keys, so they must match the names the activity looks up.
     */
    private fun intent(file: File) = Intent(app, VideoPreviewActivity::class.java)
        .putExtra(VideoPreviewActivity.EXTRA_VIDEO_PATH, file.absolutePath)
        .putExtra(VideoPreviewActivity.EXTRA_VIDEO_SOURCE, VideoSource.GALLERY.name)
        .putExtra("extra_max_size_mb", 10)
        .putExtra("extra_max_duration_sec", 60)

    @Test
    fun aClipWithinTheLimitsIsSentBackWithItsMeta() {
        val file = clip("ok.mp4", 30_000)
        // Launching for a result is what lets scenario.result return the code and data the
        // activity finished with.
        ActivityScenario.launchActivityForResult<VideoPreviewActivity>(intent(file)).use { scenario ->
            idle()
            compose.onNodeWithTag("video_preview_send_button").performClick()
            idle()

            val result = scenario.result
            assertEquals(Activity.RESULT_OK, result.resultCode)
            assertEquals(file.absolutePath, result.resultData.getStringExtra(VideoPreviewActivity.EXTRA_VIDEO_PATH))
            // The meta travels as a JSON string; its duration_ms must equal the 30_000 preset on
            // the shadow.
            val meta = JSONObject(result.resultData.getStringExtra(VideoPreviewActivity.EXTRA_MEDIA_META)!!)
            assertEquals("video", meta.getString("type"))
            assertEquals(30_000L, meta.getLong("duration_ms"))
            assertEquals("video/mp4", meta.getString("mime_type"))
            // Sending keeps the file, while cancelling (the next test) deletes it.
            assertTrue(file.exists())
        }
    }

    @Test
    fun aClipOverTheDurationLimitShowsItsErrorAndClosingDeletesIt() {
        val file = clip("long.mp4", 90_000)
        ActivityScenario.launchActivityForResult<VideoPreviewActivity>(intent(file)).use { scenario ->
            idle()
            compose.onNodeWithTag("video_preview_error").assertExists()
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            // getLatestAlertDialog gives null when no dialog was shown, hence the null check
            // before isShowing.
            assertTrue("limit dialog: $dialog", dialog != null && dialog.isShowing)
            // The body is formatted with 60, the duration limit in seconds from the intent.
            assertEquals(
                app.getString(R.string.media_limit_video_long_body, 60),
                shadowOf(dialog).message.toString()
            )
            dialog.dismiss()
            // Dismissing the dialog does not re-enable sending; the clip stays over the limit.
            compose.onNodeWithTag("video_preview_send_button").assertIsNotEnabled()

            compose.onNodeWithTag("video_preview_cancel_button").performClick()
            idle()
            // Cancel finishes with RESULT_CANCELED and removes the rejected clip from disk.
            assertEquals(Activity.RESULT_CANCELED, scenario.result.resultCode)
            assertFalse(file.exists())
        }
    }

    /** The view model validates on the IO dispatcher. */
    private fun idle() {
        // A fixed 20 rounds of 25 ms gives about half a second: each sleep lets the background
        // work run, and each idle runs what it posted back to the main thread.
        repeat(20) {
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
