/*
 * Previews one image whose URL and optional placeholder resource arrive as intent extras, built by
 * createIntent. loadImage reads the extras and writes the URL into imageUpdateUrl. That value is a
 * Compose MutableState read by ImagePreview, so setting it recomposes the screen. loadImage runs
 * in onCreate and again when the enter transition finishes. Both the close button and back press
 * end in finishWithResult, which hands the URL back to the caller.
 */
package com.quadevel.androidcommons.image

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log

import androidx.activity.compose.setContent
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.quadevel.androidcommons.compose.view.ImagePreview
import com.quadevel.androidcommons.misc.addBackPressCallback
import androidx.activity.enableEdgeToEdge
import com.quadevel.androidcommons.utils.imageloaderutils.Configurations
import com.quadevel.androidcommons.utils.imageloaderutils.IImageLoader
import com.quadevel.androidcommons.utils.imageloaderutils.ImageLoader

class ImagePreviewActivity : AppCompatActivity() {

    private var imageUrl: String? = null
    /**
     * Starts empty and is only ever set to the URL or to an empty string.
     */
    private var imageUpdateUrl: MutableState<String> = mutableStateOf("")

    @Composable
    private fun SetUpView() {
        ImagePreview(closeClick = { finishWithResult() }, imageUpdateUrl = imageUpdateUrl)
    }

    private fun loadImage() {
        imageUrl = intent.getStringExtra(EXTRA_IMAGE_URL)
        val placeHolderResId = intent.getIntExtra(EXTRA_IMAGE_PLACEHOLDER, 0)

        // A missing or empty URL stops here, leaving the state untouched; onCreate then sets it to
        // an empty string.
        if (imageUrl.isNullOrEmpty()) {
            return
        }

        val loader =
            ImageLoader.create().load(Configurations.ImageUrlConfig(imageUrl.toString()))
        try {
            // The placeholder is added only for a positive resource id, so the default 0 skips it.
            if (placeHolderResId > 0) {
                loader.placeholder(Configurations.PlaceHolderUrlConfig(placeHolderResId))
            }
        } catch (e: IllegalArgumentException) {
            Log.e("image loading placeholder:", e.stackTrace.toString())
        } catch (e: IllegalStateException) {
            Log.e("image loading placeholder:", e.stackTrace.toString())
        } finally {
            // Runs even after a caught placeholder exception. URLs beginning with "http", which
            // includes https, are published as they are. Any other value first gets the fitCenter
            // and then the fit format on the loader.
            if (imageUrl!!.startsWith(HTTP)) {
                imageUpdateUrl.value = imageUrl ?: ""
            } else {
                loader.format(Configurations.FormatConfig(IImageLoader.Formats.fitCenter))
                    .format(Configurations.FormatConfig(IImageLoader.Formats.fit))
                imageUpdateUrl.value = imageUrl ?: ""
            }
        }
    }

    fun finishWithResult() {
        // The result intent is set only when a URL was read. Otherwise no result is set, and the
        // caller receives the Activity default of RESULT_CANCELED.
        imageUrl?.let {
            val intent = Intent()
            intent.putExtra(
                EXTRA_IMAGE_URL,
                it
            )
            setResult(Activity.RESULT_OK, intent)
        }
        supportFinishAfterTransition()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadImage()
        // Covers the early-return case in loadImage, so the state is never left stale.
        imageUpdateUrl.value = imageUrl ?: ""
        enableEdgeToEdge()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        setContent { SetUpView() }
        // Back press takes the same path as the close button, so a result is returned either way.
        addBackPressCallback(onBackPressed = { finishWithResult() })
    }

    override fun onEnterAnimationComplete() {
        super.onEnterAnimationComplete()
        loadImage()
    }

    companion object {
        /**
         * Lets Java callers leave out the placeholder, which then defaults to 0, meaning none.
         */
        @JvmOverloads
        fun createIntent(
            context: Context,
            imageUrl: String,
            @DrawableRes placeholderResId: Int = 0
        ): Intent {
            return Intent(context, ImagePreviewActivity::class.java).apply {
                putExtra(EXTRA_IMAGE_URL, imageUrl)
                putExtra(EXTRA_IMAGE_PLACEHOLDER, placeholderResId)
            }
        }
    }
}
