package com.quadevel.androidcommons.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.camera.core.ImageCapture
import java.util.concurrent.Executor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in for the camera device, which Robolectric does not have: a press of the shutter gives a
 * 64x48 grey frame, written as a JPEG to the file the capture asked for and reported saved on the
 * capture's executor, as CameraX does once a real camera has taken the picture. Kept with the
 * tests because it is a Robolectric shadow (Robolectric is a test-scope library).
 */
@Implements(ImageCapture::class)
class CameraShutterStandIn {

    @Implementation
    fun takePicture(
        outputFileOptions: ImageCapture.OutputFileOptions,
        executor: Executor,
        imageSavedCallback: ImageCapture.OnImageSavedCallback
    ) {
        val file = outputFileOptions.file!!
        file.parentFile?.mkdirs()
        val frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
        file.outputStream().use { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        executor.execute { imageSavedCallback.onImageSaved(ImageCapture.OutputFileResults(Uri.fromFile(file))) }
    }
}
