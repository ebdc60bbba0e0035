/*
 * Launches CustomCameraActivity for a result, with the camera permission granted and the
 * ImageCapture shadow from @Config, which saves a grey JPEG to the requested file on each shutter
 * press. Tests press buttons found by click-action index or by test tag, let the main looper run
 * with idle(), then read the result intent. Single and multi capture return file URIs, guided
 * capture uploads each step through the common config's action executor, and the gallery path
 * returns the picked URIs. Capture and upload callbacks are posted back to the main looper, so
 * every press is followed by idle().
 */
package com.quadevel.androidcommons.activity

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.androidcommons.AppContextProvider
import com.quadevel.androidcommons.action.ActionExecutorProtocol
import com.quadevel.androidcommons.action.ActionType
import com.quadevel.androidcommons.action.GenericActionTypes
import com.quadevel.androidcommons.compose.view.TAG_SHUTTER
import com.quadevel.androidcommons.compose.view.TAG_DONE
import com.quadevel.androidcommons.config.CommonConfig
import com.quadevel.androidcommons.config.NotificationBuilderItems
import java.io.File
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(shadows = [CameraShutterStandIn::class])
class CustomCameraActivityTest {
    /**
     * Empty rule: the activity is launched by ActivityScenario, and the rule only gives access to
     * its Compose nodes.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun grantTheCamera() {
        // Granted before every test, so each screen starts with camera access.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    @Test
    fun aSingleCaptureReturnsThePhotoWrittenToTheRequestedFile() {
        val output = File(app.cacheDir, "ktp.jpg")
        // maxSelection 1: a single press is expected to finish the activity with the photo.
        launch(output, CustomCameraIntentParams(maxSelection = 1L)).use { scenario ->
            pressShutter()
            val result = awaitResult(scenario)
            assertEquals(Activity.RESULT_OK, result.resultCode)
            assertEquals("camera", result.resultData.getStringExtra("resultSource"))
            assertEquals(listOf(Uri.fromFile(output)), imageList(result.resultData))
            // The shadow wrote the JPEG into the exact file passed to createIntent.
            assertTrue(output.length() > 0)
        }
    }

    @Test
    fun aMultiCaptureNumbersItsPhotosAndReturnsThemWhenTheLimitIsReached() {
        val output = File(app.cacheDir, "wound.jpg")
        // Two photos allowed and none taken yet, so the second press reaches the limit.
        launch(output, CustomCameraIntentParams(maxSelection = 2L, alreadySelected = 0L)).use { scenario ->
            // Multi capture puts the counter bar's Add button first: the shutter is the third clickable node.
            pressShutter(at = 2)
            pressShutter(at = 2)
            val result = awaitResult(scenario)
            // Each photo is named from the requested file with its index before the extension:
            // wound.jpg gives wound_0.jpg and wound_1.jpg.
            val photos = listOf(File(app.cacheDir, "wound_0.jpg"), File(app.cacheDir, "wound_1.jpg"))
            assertEquals(photos.map { Uri.fromFile(it) }, imageList(result.resultData))
            assertTrue(photos.all { it.length() > 0 })
        }
    }

    @Test
    fun aGuidedCaptureUploadsEachAngleAndReturnsTheUploadedPhotos() {
        val uploaded = mutableListOf<String>()
        // Uploads go through this config's executor; its sync path throws, so any sync call fails
        // the test.
        AppContextProvider.commonConfig = CommonConfig(
            "http://127.0.0.1:8765/", OkHttpClient(), false, NotificationBuilderItems("general", 0, 0),
            object : ActionExecutorProtocol {
                override fun <T> executeSync(actionType: ActionType, params: Bundle?): T = throw UnsupportedOperationException()

                @Suppress("UNCHECKED_CAST")
                override fun <T, E> executeAsync(actionType: ActionType, params: Bundle?, callback: ActionExecutorProtocol.Callback<T, E>) {
                    // Every async action must be an upload; its side is recorded and answered with
                    // doc-1, doc-2 and so on, in upload order.
                    assertEquals(GenericActionTypes.UPLOAD_DOCUMENT, actionType)
                    uploaded += params!!.getString(GuidedUploadCoordinator.KEY_SIDE)!!
                    (callback as ActionExecutorProtocol.Callback<String, E>).onSuccess("doc-${uploaded.size}")
                }
            }
        )
        // Two steps, so two shutter presses; their ids are the sides expected in the upload list.
        val steps = listOf(
            GuidedCameraStep("front", "Front", "Look at the camera", null),
            GuidedCameraStep("left", "Left side", null, null)
        )
        val params = CustomCameraIntentParams(
            captureType = CameraCaptureType.GUIDED, steps = steps, folderId = "folder-7", action = "skin_check"
        )
        launch(File(app.cacheDir, "face.jpg"), params).use { scenario ->
            compose.onNodeWithTag(TAG_SHUTTER).performClick()
            idle()
            compose.onNodeWithTag(TAG_SHUTTER).performClick()
            idle()
            // Done is pressed only after both steps have been shot and uploaded.
            compose.onNodeWithTag(TAG_DONE).performClick()
            val result = awaitResult(scenario)
            assertEquals(listOf("front", "left"), uploaded)
            assertEquals("skin_check", result.resultData.getStringExtra(EXTRA_ACTION))
            assertEquals("camera", result.resultData.getStringExtra(EXTRA_CAPTURE_METHOD))
            @Suppress("DEPRECATION")
            val photos = result.resultData.getParcelableArrayListExtra<UploadedPhoto>(EXTRA_UPLOADED_PHOTOS)!!
            // One uploaded photo per step.
            assertEquals(2, photos.size)
        }
    }

    @Test
    fun aGuidedCaptureReportsBackOnlyWhenTheUserGoesBack() {
        var backs = 0
        // Counts back reports; the registry is set before launch, so the screen sees this
        // listener.
        GuidedCaptureAnalyticsRegistry.listener = object : GuidedCaptureAnalytics {
            override fun onBack() {
                backs++
            }
        }
        val params = CustomCameraIntentParams(
            captureType = CameraCaptureType.GUIDED, steps = listOf(GuidedCameraStep("front", "Front", null, null))
        )
        launch(File(app.cacheDir, "face.jpg"), params).use { scenario ->
            idle()
            // Opening the screen alone must not report a back.
            assertEquals(0, backs)
            // System back through the dispatcher, as a back press would send it.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            idle()
            assertEquals(1, backs)
        }
    }

    @Test
    fun picksFromTheGalleryAreReturnedAsTheChosenFiles() {
        // Two content URIs for the picker to hand back.
        val picked = listOf(Uri.parse("content://media/external/images/1"), Uri.parse("content://media/external/images/2"))
        launch(File(app.cacheDir, "docs.jpg"), CustomCameraIntentParams(maxSelection = 2L, alreadySelected = 0L)).use { scenario ->
            compose.onAllNodes(hasClickAction())[0].performClick()
            // Index 0 is the gallery thumbnail; its click starts the picker, answered here with
            // both URIs as clip data.
            scenario.onActivity { activity ->
                val pick = shadowOf(activity).nextStartedActivityForResult
                val answer = Intent().apply {
                    clipData = ClipData.newRawUri("picked", picked[0]).apply { addItem(ClipData.Item(picked[1])) }
                }
                shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, answer)
            }
            val result = awaitResult(scenario)
            assertEquals("gallery", result.resultData.getStringExtra("resultSource"))
            // The URIs come back unchanged and in clip order.
            assertEquals(picked, imageList(result.resultData))
        }
    }

    /**
     * launchActivityForResult, so scenario.result carries what the activity set on finishing.
     */
    private fun launch(output: File, params: CustomCameraIntentParams) =
        ActivityScenario.launchActivityForResult<CustomCameraActivity>(
            CustomCameraActivity.createIntent(app, Uri.fromFile(output), params)
        )

    /** The shutter sits between the gallery thumbnail and the lens switch in the bottom row. */
    private fun pressShutter(at: Int = 1) {
        // The index counts clickable nodes in tree order; the default of 1 is the shutter of the
        // plain layout.
        compose.onAllNodes(hasClickAction())[at].performClick()
        idle()
    }

    /** The frame is saved on the camera's executor; the screen answers on its own thread. */
    private fun idle() {
        // About half a second of wall time in 25 ms steps, idling the main looper each time so
        // callbacks posted from the capture executor run.
        repeat(20) {
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun awaitResult(scenario: ActivityScenario<CustomCameraActivity>): android.app.Instrumentation.ActivityResult {
        // Lets pending work finish before the result is read.
        idle()
        return scenario.result
    }

    @Suppress("DEPRECATION")
    private fun imageList(data: Intent): List<Uri> = data.getParcelableArrayListExtra<Uri>("extra_image_list")!!.toList()
}
