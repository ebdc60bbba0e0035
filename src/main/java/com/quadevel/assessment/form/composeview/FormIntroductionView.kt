/*
 * Renders a form's introduction block: an optional image, an optional video thumbnail with a play
 * overlay, a title and a description, taken from the view model's current form.
 * FormIntroductionView keeps per-form state (media URLs, load status strings
 * "loading"/"success"/"error", and once-only error flags) and passes getters and setters for it to
 * setInitialImage and setInitialVideo through config objects. Those two start background loads
 * keyed on the URL, write the resulting status back through the setters, and report a failed load
 * to the view model once per form. Uploads observed from LiveData can replace the displayed URLs,
 * which restarts the matching load.
 */
package com.quadevel.assessment.form.composeview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.graphics.Typeface
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.quadevel.androidcommons.R as CommonR
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.assessment.R
import com.quadevel.assessment.data.AssessmentViewModel
import com.quadevel.assessment.data.model.FormInterface
import com.quadevel.assessment.util.MultiMediaPickerUtils
import com.quadevel.assessment.util.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.net.URL

/**
 * Shows the form introduction: image, video, title and description.
 */
@Composable
fun FormIntroductionView(
    assessmentViewModel: AssessmentViewModel,
    formInterface: FormInterface,
) {
    val context = LocalContext.current
    val form = assessmentViewModel.currentForm
    val details = form.formDetails

    // INTRODUCTION CONTENT
    val imageUrl = assessmentViewModel.imageUrl
    val videoUrl = assessmentViewModel.videoUrl

    // observeAsState makes this composable recompose whenever the upload LiveData emits, which
    // feeds the LaunchedEffect below.
    val imageUploadedLiveData =
        assessmentViewModel.imageUploadedLiveData.observeAsState()
    val videoUploadedLiveData =
        assessmentViewModel.videoUploadedLiveData.observeAsState()

    // Local state to track the URL of each media item
    val stableForm = assessmentViewModel.currentForm.externalId
    // Every remember here is keyed on the form's externalId, so moving to a form with a different
    // id resets the URLs to the view model's values, the status to "loading" and the error flags
    // to false.
    var mImageViewPublicUrl by remember(stableForm) { mutableStateOf(assessmentViewModel.imageUrl) }
    var imageViewImageLoaderStatus by remember(stableForm) { mutableStateOf("loading") }
    // Set once a failed load has been reported to the view model, so later recompositions in the
    // error state do not report it again.
    var imageLoadErrorOccur by remember(stableForm) { mutableStateOf(false) }

    var mVideoView360PublicUrl by remember(stableForm) { mutableStateOf(assessmentViewModel.videoUrl) }
    var videoViewImageLoaderStatus by remember(stableForm) { mutableStateOf("loading") }
    var videoLoadErrorOccur by remember(stableForm) { mutableStateOf(false) }

    // Local state holds imageData from ViewModel
    val imageData = imageUploadedLiveData.value
    val videoData = videoUploadedLiveData.value
    // Restarts whenever either upload value changes; a null value leaves the matching URL as it
    // was.
    LaunchedEffect(imageData, videoData) {
        imageData?.let {
            // An uploaded image replaces the displayed one only when its externalId matches the
            // view model's imageDetail value; an uploaded video is applied with no such check.
            if (assessmentViewModel.imageDetail?.value == it.externalId) {
                mImageViewPublicUrl = it.mediaUriToUpload
                Timber.d("introduction view image publicUrl: ${it.mediaUriToUpload}")
            }
        }
        videoData?.let {
            mVideoView360PublicUrl = it.mediaUriToUpload
            Timber.d("question view video publicUrl: ${it.mediaUriToUpload}")
        }
    }

    // Container for the seamless view
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(id = CommonR.dimen.margin_16dp))
    ) {
        // Look up content from the form details
        val title = details.find { it.key == "introduction_title" }?.value
        // find returns the first detail with that key, or null when there is none, which the text
        // composables treat as "show nothing".
        val description = details.find { it.key == "description" }?.value

        // Hide if that's empty
        if (imageUrl?.isEmpty() == true && videoUrl?.isEmpty() == true && title.isNullOrEmpty() && description.isNullOrEmpty()) return

        // Reached only when the early return above was not taken; that return needs both media
        // URLs to be non-null empty strings, so a null URL alone keeps the block visible.
        Spacer(modifier = Modifier.height(dimensionResource(CommonR.dimen.margin_20dp)))

        // 1. Introduction Image (Conditional)
        setInitialImage(
            InitialImageConfig(
                assessmentViewModel = assessmentViewModel,
                imageUrl = mImageViewPublicUrl,
                initialImage = imageUrl,
                formInterface = formInterface,
                imageLoader = imageViewImageLoaderStatus,
                hasImageLoadErrorOccurred = imageLoadErrorOccur,
                setImageLoader = { imageViewImageLoaderStatus = it },
                setImageLoadErrorOccured = { imageLoadErrorOccur = it }
            )
        )

        // 2. Introduction Video (Conditional)
        setInitialVideo(
            FormIntroConfig(
                modifier =
                    Modifier
                        .semantics {
                            this.testTag =
                                "FormModule_screen_introductionVideo_identifier"
                        }.fillMaxWidth()
                        .height(dimensionResource(id = R.dimen.margin_164dp))
                        .clickable {
                            // Tapping anywhere in the video area sends the current video URL to
                            // onTextEntered; with no URL the tap does nothing.
                            mVideoView360PublicUrl?.let {
                                formInterface.onTextEntered(it)
                            }
                        },
                imageUrl = videoUrl,
                context = context,
                videoUrl = mVideoView360PublicUrl,
                formInterface = formInterface,
                assessmentViewModel = assessmentViewModel,
                hasVideoLoadErrorOccurred = videoLoadErrorOccur,
                videoStatus = videoViewImageLoaderStatus,
                setVideoLoadError = { videoLoadErrorOccur = it },
                setVideoLoader = { videoViewImageLoaderStatus = it }
            )
        )

        // 3. Title
        setIntroductionTitleText(title, context)

        // 4. Description
        setIntroductionSubTitleText(description, context)
    }
}

/**
 * Draws the video box only when config.imageUrl is non-empty (the caller fills it with the view
 * model's video URL), then loads a thumbnail from config.videoUrl, which an upload may have
 * replaced. The status passed in from the caller picks between placeholder, thumbnail and error
 * handling, and the play icon is drawn over whichever is shown.
 */
@SuppressLint("UseKtx")
@Composable
fun setInitialVideo(config: FormIntroConfig) {
    if (!config.imageUrl.isNullOrEmpty()) {
        Box(modifier = config.modifier) {
            val stableForm = config.assessmentViewModel.currentForm.externalId
            // Kept per form rather than per URL, so when the video URL changes the old thumbnail
            // stays until the new load finishes.
            var thumbnailBitmap by remember(stableForm) { mutableStateOf<Bitmap?>(null) }

            // Fetch video thumbnail asynchronously
            LaunchedEffect(config.videoUrl) {
                // The status becomes "error" when no thumbnail was produced, so the placeholder
                // below replaces the loading state and the error is reported once.
                thumbnailBitmap = config.videoUrl?.let { loadVideoThumbnail(it) }
                config.setVideoLoader(if (thumbnailBitmap != null) "success" else "error")
            }

            // While "loading", only the placeholder is drawn; any other status shows the thumbnail
            // if one exists, otherwise the placeholder.
            if (config.videoStatus == "loading") {
                MultiMediaPickerUtils.ImagePlaceholder()
            } else {
                thumbnailBitmap?.let {
                    // Video thumbnail
                    Image(
                        bitmap = it.asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier
                            .semantics { testTag = "FormModule_screen_introductionImage_identifier" }
                            .fillMaxWidth()
                            .height(dimensionResource(R.dimen.margin_164dp))
                            .clickable {
                                // return@clickable leaves the handler without calling
                                // onTextEntered when there is no video URL.
                                config.formInterface.onTextEntered(config.videoUrl ?: return@clickable)
                            }
                    )
                    // Runs on every composition that has a thumbnail; writing an equal string into
                    // mutableStateOf does not trigger another recomposition.
                    config.setVideoLoader("success")
                }

                if (thumbnailBitmap == null) {
                    MultiMediaPickerUtils.ImagePlaceholder()
                    // The error is forwarded only after the effect has set "error" and only if not
                    // already reported for this form; setting the flag first makes later passes
                    // skip it.
                    if (config.videoStatus == "error" && !config.hasVideoLoadErrorOccurred) {
                        config.setVideoLoadError(true)
                        config.assessmentViewModel.setErrorState(config.videoUrl, false)
                    }
                }
            }

            // Play button overlay
            Icon(
                imageVector = Icons.Filled.PlayArrow,
                contentDescription = "Play",
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(dimensionResource(R.dimen.margin_48dp)),
                tint = Color.White
            )
        }
        // Spacing after the video box, present only when the box is shown.
        Spacer(modifier = Modifier.height(dimensionResource(id = CommonR.dimen.margin_8dp)))
    }
}

/**
 * Shown only when config.initialImage (the view model's image URL) is non-empty, but the pixels
 * come from config.imageUrl, which an upload may have replaced. Decoding is done in two passes on
 * the IO dispatcher, and state is updated on the main dispatcher.
 */
@SuppressLint("UseKtx")
@Composable
fun setInitialImage(config: InitialImageConfig) {
    // Main Image
    if (!config.initialImage.isNullOrEmpty()) {
        val stableForm = config.assessmentViewModel.currentForm.externalId
        var bitmap by remember(stableForm) { mutableStateOf<Bitmap?>(null) }

        // Keyed on the displayed URL, so an upload that replaces it cancels any running load and
        // starts a new one.
        LaunchedEffect(config.imageUrl) {
            withContext(Dispatchers.IO) { // Run in background
                try {
                    // Any failure from here on, whether in URL parsing, the network or decoding,
                    // goes to the catch below and sets "error".
                    val url = URL(config.imageUrl)
                    val options = BitmapFactory.Options().apply {
                        inJustDecodeBounds = true
                    }
                    // First pass reads only the image size into options and returns no bitmap; the
                    // stream is then reopened, so the image is fetched twice.
                    url.openStream().use { BitmapFactory.decodeStream(it, null, options) }

                    options.apply {
                        // Works from the size found in the first pass and a 328 by 164 target, the
                        // box the image is drawn into.
                        inSampleSize = Utils.calculateInSampleSize(
                            this,
                            328, // Max width
                            164  // Max height
                        )
                        // Must be cleared, or the second decode would again return no bitmap.
                        inJustDecodeBounds = false // Decode the bitmap with the sample size
                    }

                    // Fetch the image in a background thread
                    val loadedBitmap = url.openStream().use { input ->
                        // decodeStream returns null for data it cannot decode without throwing, so the
                        // status then becomes "error".
                        BitmapFactory.decodeStream(input, null, options)
                    }
                    // Compose state is written on the main dispatcher; a null bitmap from
                    // decodeStream ends up as "error" with no exception.
                    withContext(Dispatchers.Main) {
                        config.setImageLoader(if (loadedBitmap != null) "success" else "error")
                        // Assign the bitmap to the state in the main thread
                        bitmap = loadedBitmap
                    }
                } catch (e: Exception) {
                    // In case of error, log it and show a fallback
                    Timber.d("ImageLoading", "Error loading image: ${e.message}")
                    // On failure the bitmap is cleared, so the error branch below shows the
                    // placeholder.
                    withContext(Dispatchers.Main) {
                        config.setImageLoader("error")
                        bitmap = null
                    }
                }
            }
        }

        // As with the video, "loading" shows only the placeholder; other statuses show the image
        // or fall through to the error handling.
        if (config.imageLoader == "loading") {
            MultiMediaPickerUtils.ImagePlaceholder()
        } else {
            bitmap?.let {
                Image(
                    bitmap = it.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier
                        .semantics { testTag = "FormModule_screen_introductionImage_identifier" }
                        .fillMaxWidth()
                        .height(dimensionResource(R.dimen.margin_164dp))
                        .clickable {
                            // Tapping the image sends its URL to onUrlClicked, while tapping the
                            // video uses onTextEntered.
                            config.formInterface.onUrlClicked(config.imageUrl ?: return@clickable)
                        }
                )
                config.setImageLoader("success")
            }

            if (bitmap == null) {
                MultiMediaPickerUtils.ImagePlaceholder()
                // Reports the failed URL to the view model once per form;
                // hasImageLoadErrorOccurred is reset only when the remembered state is rebuilt for
                // a new form externalId.
                if (config.imageLoader == "error" && !config.hasImageLoadErrorOccurred) {
                    config.setImageLoadErrorOccured(true)
                    config.assessmentViewModel.setErrorState(config.imageUrl, false)
                }
            }
        }

        Spacer(modifier = Modifier.height(dimensionResource(id = CommonR.dimen.margin_8dp)))
    }
}

/**
 * Draws the description in the regular font and 12sp size, and draws nothing for a null or empty
 * string.
 */
@Composable
fun setIntroductionSubTitleText(
    mediaText: String?,
    context: Context
) {
    mediaText?.let {
        if (mediaText.isNotEmpty()) {
            // Falls back to the default typeface when the font cannot be loaded.
            val typeface = loadFontOrDefault(context, fontResId = CommonR.font.nunito) ?: Typeface.DEFAULT
            // The size takes the numeric value of the dimension resource and uses it as sp, so a
            // 12 resource becomes 12.sp.
            Text(
                text = mediaText,
                modifier =
                    Modifier
                        .semantics {
                            this.testTag = "FormModule_screen_introductionSubTitle_identifier"
                        },
                style =
                    TextStyle(
                        color = Color(ContextCompat.getColor(context, CommonR.color.color_333333)),
                        fontSize = dimensionResource(id = CommonR.dimen.textsize_12sp).value.sp,
                        fontFamily = FontFamily(typeface)
                    )
            )
        }
    }
}

/**
 * Draws the title like the description but in the semibold font at 16sp, with a 4dp gap after it;
 * a null or empty title draws nothing, gap included.
 */
@Composable
fun setIntroductionTitleText(titleText: String?, context: Context) {
    titleText?.let { title ->
        if (title.isNotEmpty()) {
            val typeface = loadFontOrDefault(context, CommonR.font.nunito_semibold)
                ?: Typeface.DEFAULT
            Text(
                text = title,
                modifier = Modifier
                    .semantics { testTag = "FormModule_screen_introductionTitle_identifier" },
                style = TextStyle(
                    color = Color(ContextCompat.getColor(context, CommonR.color.color_333333)),
                    fontSize = dimensionResource(id = CommonR.dimen.textsize_16sp).value.sp,
                    fontFamily = FontFamily(typeface)
                )
            )
            Spacer(
                modifier = Modifier.height(dimensionResource(id = CommonR.dimen.margin_4dp))
            )
        }
    }

}

/**
 * A frame of the video at [url] to show before it plays, or null when none can be read.
 */
internal suspend fun loadVideoThumbnail(url: String): Bitmap? = withContext(Dispatchers.IO) {
    // The retriever holds native resources until release, so every path through the try block
    // reaches the finally.
    val retriever = MediaMetadataRetriever()
    try {
        // The empty map means no extra request headers are sent when the URL points to a network
        // resource.
        retriever.setDataSource(url, HashMap())
        // This frame may itself be null, which callers treat the same as a failed read.
        retriever.frameAtTime
    } catch (e: Exception) {
        Timber.e(e, "Unable to read a thumbnail of the introduction video")
        null
    } finally {
        // Runs after both success and the caught exception, so the retriever is released before
        // the result is returned.
        retriever.release()
    }
}
