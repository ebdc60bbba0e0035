/*
 * Shows an image from a URI passed in the starting intent, lets the user add a caption, and hands
 * the URI and caption back to the caller as the activity result. Subclasses supply the layout and
 * each view. onCreate reads the extra first, then sets the layout, and only then calls the create
 * methods, so those views can come from that layout. The result stays canceled unless the submit
 * view is tapped.
 */
package com.quadevel.madura.ui.chat.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.quadevel.androidcommons.utils.imageloaderutils.Configurations
import com.quadevel.androidcommons.utils.imageloaderutils.IImageLoader
import com.quadevel.androidcommons.utils.imageloaderutils.ImageLoader
import com.quadevel.androidcommons.utils.configureWindow
import com.quadevel.madura.ui.R

import timber.log.Timber

/**
 * The same key names the URI extra both in the starting intent and in the result intent.
 */
const val IMAGE_URI = "image_uri"
const val IMAGE_CAPTION = "image_caption"

abstract class SendPhotoConfirmationActivity : AppCompatActivity() {

    /**
     * Set as the content view before any of the create methods below are called.
     */
    abstract fun getLayoutResId(): Int
    abstract fun createPhotoView(): ImageView
    abstract fun createBackButtonView(): FrameLayout
    abstract fun createSubmitView(): ImageView
    abstract fun createCaptionInput(): EditText

    private lateinit var imageUri: Uri
    private lateinit var backButtonView: FrameLayout
    private lateinit var ivPhoto: ImageView
    private lateinit var submit: ImageView
    /**
     * Nullable, so the caption is read with a safe call when the result is built.
     */
    private var etCaption: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This default means that leaving by back press, by the back button or by the early finish
        // below reports a cancellation.
        setResult(RESULT_CANCELED)

        val uriString = intent?.getStringExtra(IMAGE_URI)
        // A null or blank extra ends the activity before any lateinit field is set, so nothing
        // else in onCreate runs.
        if (uriString.isNullOrBlank()) {
            Timber.w("SendPhotoConfirmationActivity started without image_uri extra, finishing")
            finish()
            return
        }

        imageUri = Uri.parse(uriString)

        setContentView(getLayoutResId())
        configureWindow()

        ivPhoto = createPhotoView()
        backButtonView = createBackButtonView()
        submit = createSubmitView()
        etCaption = createCaptionInput()

        // The same drawable serves as the placeholder and as the error image, and the fit and
        // centerCrop formats are both applied, in that order.
        ImageLoader
            .create()
            .load(Configurations.ImageUrlConfig(imageUri = imageUri))
            .placeholder(Configurations.PlaceHolderUrlConfig(R.drawable.chat_image_placeholder))
            .error(Configurations.ErrorUrlConfig(R.drawable.chat_image_placeholder))
            .format(Configurations.FormatConfig(IImageLoader.Formats.fit))
            .format(Configurations.FormatConfig(IImageLoader.Formats.centerCrop))
            .into(ivPhoto)

        backButtonView.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        // Disabling the submit view before finishing stops a second tap from setting the result
        // again.
        submit.setOnClickListener {
            it.apply {
                isClickable = false
                isEnabled = false
            }
            returnResultAndFinish()
        }
    }

    private fun returnResultAndFinish() {
        // The URI is sent back as a string under the same key it arrived with, along with the text
        // the caption input holds at submit time.
        val resultIntent = Intent().apply {
            putExtra(IMAGE_URI, imageUri.toString())
            putExtra(IMAGE_CAPTION, etCaption?.text.toString())
        }
        setResult(RESULT_OK, resultIntent)
        finish()
    }
}
