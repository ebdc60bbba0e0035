/*
 * Drives the document capture screen end to end under Robolectric. With the camera permission
 * granted, the activity is expected to start CustomCameraActivity for a result. The test writes a
 * 20 KB file to the output Uri named in that request and returns RESULT_OK with a source extra. It
 * then clicks submit and checks the result the activity finishes with. Work the screen does off
 * the main thread is waited for with idle(), after launch, after the camera result and after the
 * click.
 */
package com.quadevel.androidcommons.activity

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.androidcommons.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class DocumentCapturePreviewActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun opensTheCameraPreviewsTheCapturedDocumentAndSubmitsIt() {
        // Granted before launch, because the test expects the camera screen to be the first
        // activity started for a result.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        ActivityScenario.launchActivityForResult<DocumentCapturePreviewActivity>(
            Intent(app, DocumentCapturePreviewActivity::class.java)
        ).use { scenario ->
            idle()
            scenario.onActivity { activity ->
                val camera = shadowOf(activity).nextStartedActivityForResult
                // Compared by class name, because Robolectric only records the started intent and
                // never runs CustomCameraActivity.
                assertEquals(CustomCameraActivity::class.java.name, camera.intent.component?.className)
                // The camera writes the photo (20 KB, inside the allowed 10 KB..30 MB) where asked.
                @Suppress("DEPRECATION")
                val output = File(camera.intent.getParcelableExtra<Uri>(EXTRA_OUTPUT)!!.path!!)
                output.writeBytes(ByteArray(20 * 1024) { it.toByte() })
                // Replies to the same intent the activity started, so its result handling sees the
                // request it made, with the source extra set to "camera".
                shadowOf(activity).receiveResult(
                    camera.intent, Activity.RESULT_OK, Intent().putExtra(RESULT_SOURCE, "camera")
                )
            }
            idle()
            compose.onNodeWithText(app.getString(R.string.commons_submit)).performClick()
            idle()

            // Read only after the click and the final idle, once the activity has set its result
            // and finished.
            val result = scenario.result
            assertEquals(Activity.RESULT_OK, result.resultCode)
            assertEquals("camera", result.resultData.getStringExtra("gallery"))
            // The returned Uri points at a file 20 * 1024 = 20480 bytes long, the same size the
            // camera step wrote.
            assertEquals(20 * 1024L, File(result.resultData.data!!.path!!).length())
        }
    }

    /** The view model makes and reads files on the IO dispatcher. */
    private fun idle() {
        // 20 rounds of a 25 ms sleep and then draining the main looper give background work about
        // 500 ms in all to post back. A single idle() could run before that work has posted
        // anything.
        repeat(20) {
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
