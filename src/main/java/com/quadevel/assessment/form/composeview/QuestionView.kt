/*
 * Renders one assessment question in Compose: a title with an optional marker, an optional
 * subtitle, then image, video and file sections, each drawn only when the element carries that
 * media. QuestionView keeps per-element state in remember blocks keyed on element.externalId: the
 * current media URLs, image and video status strings ("loading", "success", "error") and error
 * flags that fire only once. It bundles the values and setter lambdas into a QuestionConfig that
 * setUpQuestionView hands to each section. The image and video sections load media in
 * LaunchedEffects, report status through the setters, and on their first failure call
 * fetchFormMediaSignedUrl. When an upload LiveData emits a MediaData for this element,
 * QuestionView swaps the matching URL, which restarts that section's load.
 */
package com.quadevel.assessment.form.composeview

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.media.MediaMetadataRetriever
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.quadevel.androidcommons.R as CommonR
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.assessment.R
import com.quadevel.assessment.data.AssessmentViewModel
import com.quadevel.assessment.data.model.ElementsApi
import com.quadevel.assessment.data.model.FormInterface
import com.quadevel.assessment.data.model.MediaData
import com.quadevel.assessment.util.MultiMediaPickerUtils
import com.quadevel.assessment.util.Utils
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.fontWeight
import com.quadevel.designsystem.compose.atoms.getProvider
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.designsystem.R as DesignR
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Draws the attachment card only when formElement.questionFile is non-empty. That gate uses the
 * element's own value, while the name shown comes from fileUrl, which QuestionView may have
 * replaced with an uploaded URI. Tapping the card and pressing the button both pass fileUrl to
 * formInterface.onVideoUrlClicked.
 */
@Composable
fun setFileTypeQuestion(questionConfig: QuestionConfig) {
    questionConfig.apply {
        if (formElement.questionFile.isNotEmpty()) {
            Spacer(
                modifier = Modifier.height(dimensionResource(id = CommonR.dimen.margin_8dp))
            )
            // Modifier order matters here: the border is drawn at the outer edge and the padding
            // sits inside it. Because clickable comes after padding, the touch area is the padded
            // content region, not the border strip.
            Box(
                modifier = Modifier
                    .border(
                        width = dimensionResource(id = DesignR.dimen.hds_text_input_border_width_default),
                        color = colorResource(id = DesignR.color.hds_text_input_color_border_default),
                        shape = RoundedCornerShape(dimensionResource(id = DesignR.dimen.hds_text_input_border_radius))
                    )
                    .padding(dimensionResource(id = DesignR.dimen.hds_text_input_padding_left_right))
                    .clickable { onFileTypeClick(questionConfig) }
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(painter = painterResource(id = R.drawable.ic_action_file), contentDescription = null)
                    // weight(1f) gives the text column whatever width the icon and button leave. A
                    // long file name is therefore cut to one ellipsized line instead of pushing
                    // the button out of the row.
                    Column(
                        modifier = Modifier
                            .padding(start = 8.dp)
                            .weight(1f)
                    ) {
                        // Shows whatever getUrlLastSegment returns for the current fileUrl. A null
                        // result is shown as an empty line rather than failing.
                        val file = assessmentViewModel.getUrlLastSegment(fileUrl) ?: ""
                        Text(
                            text = file,
                            color = colorResource(id = CommonR.color.color_333333),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = TextStyle(
                                fontSize = dimensionResource(id = R.dimen.textsize_12sp).value.sp,
                                fontFamily = FontFamily(
                                    Font(
                                        GoogleFont(stringResource(id = DesignR.string.hds_text_input_default_font_family)),
                                        fontProvider = getProvider(),
                                        weight = fontWeight(integerResource(id = DesignR.integer.hds_big_banner_text_title_font_weight))
                                    )
                                )
                            )
                        )
                        Spacer(modifier = Modifier.height(dimensionResource(id = CommonR.dimen.margin_5dp)))
                        // The extension is derived from the displayed name, not from fileUrl, so
                        // it inherits the same null-to-empty fallback.
                        val extension = assessmentViewModel.getFileExtension(file)
                        Text(
                            text = extension,
                            color = colorResource(id = CommonR.color.color_333333),
                            style = TextStyle(
                                fontSize = dimensionResource(id = R.dimen.textsize_12sp).value.sp,
                                fontFamily = FontFamily(
                                    Font(
                                        GoogleFont(stringResource(id = DesignR.string.hds_text_input_default_font_family)),
                                        fontProvider = getProvider(),
                                        weight = fontWeight(integerResource(id = DesignR.integer.hds_text_input_default_font_weight))
                                    )
                                )
                            )
                        )
                    }

                    Spacer(modifier = Modifier.width(dimensionResource(id = CommonR.dimen.margin_16dp)))
                    // enabled is true both in the attributes and on PrimaryButtonCompose, so the
                    // button can always be pressed while the card is shown.
                    val buttonAttribute = ButtonAttributes(
                        buttonHeight = ButtonHeight.SMALL,
                        text = stringResource(id = R.string.assessment_view),
                        isEnabled = true,
                        onClick = { onAssessmentButtonClick(questionConfig) }
                    )
                    PrimaryButtonCompose(
                        enabled = true,
                        buttonAttributes = buttonAttribute
                    )
                }
            }
        }
    }
}

/**
 * Handles a tap on the card. Both this and onAssessmentButtonClick forward fileUrl to the same
 * formInterface callback, so if one changes the other must change too to keep the card and button
 * in step.
 */
private fun onFileTypeClick(config: QuestionConfig) {
    config.formInterface.onVideoUrlClicked(config.fileUrl)
}

private fun onAssessmentButtonClick(config: QuestionConfig) {
    config.formInterface.onVideoUrlClicked(config.fileUrl)
}

/**
 * Draws the question image only when formElement.questionImage is non-empty. The bitmap is decoded
 * off the main thread from imageUrl, downsampled toward 328 by 164. It is shown at margin_164dp
 * height and opens imageUrl through formInterface.onUrlClicked when tapped.
 */
@Composable
fun setImageTypeQuestion(questionConfig: QuestionConfig) {
    questionConfig.apply {
        if (formElement.questionImage.isNotEmpty()) {
            Spacer(modifier = Modifier.height(dimensionResource(id = CommonR.dimen.margin_8dp)))
            
            // The bitmap survives recomposition and is dropped only when element.externalId
            // changes. A new imageUrl reuses this holder, and the next load result overwrites it.
            val bitmap = remember(element.externalId) { mutableStateOf<Bitmap?>(null) }
            
            // Keyed on imageUrl, so the load restarts when QuestionView swaps the URL, and
            // LaunchedEffect cancels the previous run. The status is not put back to "loading" on
            // restart, so the previous status stays until the new result is written.
            LaunchedEffect(imageUrl) {
                withContext(Dispatchers.IO) {
                    try {
                        val url = URL(imageUrl)
                        // The first pass uses inJustDecodeBounds, which reads only the header.
                        // decodeStream then returns no bitmap but fills outWidth and outHeight,
                        // which calculateInSampleSize needs.
                        val options = BitmapFactory.Options().apply {
                            inJustDecodeBounds = true
                        }
                        // Each pass opens a fresh stream because the first decode consumes it. The
                        // use blocks close each stream even when decoding throws.
                        url.openStream().use { BitmapFactory.decodeStream(it, null, options) }

                        options.inSampleSize = Utils.calculateInSampleSize(
                            options,
                            328,
                            164
                        )
                        // This must be reset before the second pass; otherwise decodeStream would
                        // again fill only the bounds and return no bitmap.
                        options.inJustDecodeBounds = false
                        // decodeStream can return null for data it cannot decode without throwing.
                        // That case is reported as "error" below, the same as an exception.
                        val loadedBitmap = url.openStream().use { BitmapFactory.decodeStream(it, null, options) }
                        // State is written on the main dispatcher, with the status set before the
                        // bitmap in the same block.
                        withContext(Dispatchers.Main) {
                            setImageLoader(if (loadedBitmap != null) "success" else "error")
                            bitmap.value = loadedBitmap
                        }

                    } catch (e: Exception) {
                        Timber.d("ImageLoading", "Error loading image: ${e.message}")
                        withContext(Dispatchers.Main) {
                            setImageLoader("error")
                            bitmap.value = null
                        }
                    }
                }
            }

            // Show loading/error states
            when {
                // The "loading" check comes first, so only the placeholder appears until the
                // effect has written a result.
                imageLoader == "loading" -> {
                    MultiMediaPickerUtils.ImagePlaceholder()
                }

                bitmap.value != null -> {
                    Image(
                        bitmap = bitmap.value!!.asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier
                            .semantics {
                                // This tag is the one UI tests use to find the question image.
                                // Note that the video thumbnail below carries the same tag.
                                testTag = "FormModule_screen_questionImage_identifier"
                            }
                            .fillMaxWidth()
                            .height(dimensionResource(id = R.dimen.margin_164dp))
                            .clickable { onImageClick(questionConfig) }
                    )
                    // This writes the status during composition. The state uses structural
                    // equality, so writing "success" when it already holds "success" does not
                    // schedule another recomposition.
                    setImageLoader("success")
                }

                else -> {
                    MultiMediaPickerUtils.ImagePlaceholder()
                    // Trace: the first failure finds the flag false, sets it to true and calls
                    // fetchFormMediaSignedUrl(imageUrl). Later recompositions, and failures of any
                    // replacement URL for the same element, find the flag true and skip the call.
                    // The flag resets only when element.externalId changes.
                    if (imageLoader == "error" && !hasImageLoadErrorOccurred) {
                        setImageLoadErrorOccured(true)
                        assessmentViewModel.fetchFormMediaSignedUrl(imageUrl)
                    }
                }
            }
        }
    }
}
/**
 * Passes the URL currently in use, which may be an uploaded replacement, not the element's
 * original questionImage.
 */
private fun onImageClick(config: QuestionConfig) {
    config.formInterface.onUrlClicked(
        config.imageUrl
    )
}

/**
 * Lays out the question column: the title, an optional subtitle, then the image, video and file
 * sections in that order. Each section draws nothing when its formElement field is empty.
 */
@Composable
fun setUpQuestionView(questionConfig: QuestionConfig) {
    questionConfig.apply {
        // Only this column receives the caller's modifier, which carries QuestionView's full width
        // and horizontal padding. The sections get a plain Modifier and sit inside that padding.
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(dimensionResource(id = CommonR.dimen.margin_20dp)))

            // The optional label is added after a space as its own span in color_999999, so only
            // the suffix is grey. The rest of the title keeps the color_333333 from the TextStyle.
            val questionTitleStr = buildAnnotatedString {
                append(formElement.questionTitle)
                if (element.isOptional) {
                    append(" ")
                    withStyle(
                        style = SpanStyle(
                            color = Color(ContextCompat.getColor(LocalContext.current, R.color.color_999999))
                        )
                    ) {
                        append(stringResource(R.string.optional))
                    }
                }
            }
            // loadFontOrDefault may return null, and Typeface.DEFAULT is used then. Colors are
            // resolved through ContextCompat from the current context instead of colorResource.
            Text(
                text = questionTitleStr,
                modifier = Modifier.semantics {
                    testTag =
                        "FormModule_screen_questionTitle_identifier"
                },
                style = TextStyle(
                    fontSize = dimensionResource(id = CommonR.dimen.textsize_14sp).value.sp,
                    fontFamily = FontFamily(
                        loadFontOrDefault(LocalContext.current, CommonR.font.nunito) ?: Typeface.DEFAULT
                    ),
                    color = Color(
                        ContextCompat.getColor(
                            LocalContext.current,
                            CommonR.color.color_333333
                        )
                    )
                )
            )

            // Question sub title
            if (formElement.questionSubTitle.isNotEmpty()) {
                Spacer(modifier = Modifier.height(dimensionResource(id = CommonR.dimen.margin_4dp)))

                // The subtitle uses the same font fallback as the title, but is smaller
                // (textsize_12sp) and in color_666666.
                Text(
                    text = formElement.questionSubTitle,
                    modifier = Modifier.semantics {
                        testTag =
                            "FormModule_screen_questionSubTitle_identifier"
                    },
                    style = TextStyle(
                        fontSize = dimensionResource(id = CommonR.dimen.textsize_12sp).value.sp,
                        fontFamily = FontFamily(
                            loadFontOrDefault(LocalContext.current, CommonR.font.nunito) ?: Typeface.DEFAULT
                        ),
                        color = Color(
                            ContextCompat.getColor(
                                LocalContext.current,
                                CommonR.color.color_666666
                            )
                        )
                    )
                )
            }
            // Each section gets a new QuestionConfig that copies every field except modifier. A
            // field added to QuestionConfig has to be passed in all three copies.
            setImageTypeQuestion(
                QuestionConfig(
                    modifier = Modifier,
                    formElement = formElement,
                    element = element,
                    imageUrl = imageUrl,
                    videoUrl = videoUrl,
                    fileUrl = fileUrl,
                    imageLoader = imageLoader,
                    assessmentViewModel = assessmentViewModel,
                    formInterface = formInterface,
                    hasImageLoadErrorOccurred = hasImageLoadErrorOccurred,
                    hasVideoLoadErrorOccurred = hasVideoLoadErrorOccurred,
                    videoLoader = videoLoader,
                    setImageLoader = setImageLoader,
                    setVideoLoader = setVideoLoader,
                    setImageLoadErrorOccured = setImageLoadErrorOccured,
                    setVideoLoadErrorOccured = setVideoLoadErrorOccured
                )
            )

            setVideoTypeQuestion(
                QuestionConfig(
                    modifier = Modifier,
                    formElement = formElement,
                    element = element,
                    imageUrl = imageUrl,
                    videoUrl = videoUrl,
                    fileUrl = fileUrl,
                    imageLoader = imageLoader,
                    assessmentViewModel = assessmentViewModel,
                    formInterface = formInterface,
                    hasImageLoadErrorOccurred = hasImageLoadErrorOccurred,
                    hasVideoLoadErrorOccurred = hasVideoLoadErrorOccurred,
                    videoLoader = videoLoader,
                    setImageLoader = setImageLoader,
                    setVideoLoader  = setVideoLoader,
                    setImageLoadErrorOccured = setImageLoadErrorOccured,
                    setVideoLoadErrorOccured = setVideoLoadErrorOccured
                )
            )
            setFileTypeQuestion(
                QuestionConfig(
                    modifier = Modifier,
                    formElement = formElement,
                    element = element,
                    imageUrl = imageUrl,
                    videoUrl = videoUrl,
                    fileUrl = fileUrl,
                    imageLoader = imageLoader,
                    assessmentViewModel = assessmentViewModel,
                    formInterface = formInterface,
                    hasImageLoadErrorOccurred = hasImageLoadErrorOccurred,
                    hasVideoLoadErrorOccurred = hasVideoLoadErrorOccurred,
                    videoLoader = videoLoader,
                    setImageLoader = setImageLoader,
                    setVideoLoader = setVideoLoader,
                    setImageLoadErrorOccured = setImageLoadErrorOccured,
                    setVideoLoadErrorOccured = setVideoLoadErrorOccured
                )
            )
        }
    }
}

/**
 * Draws a video thumbnail only when formElement.questionVideo is non-empty. Tapping anywhere in
 * the box passes videoUrl to formInterface.onTextEntered. The thumbnail is one frame taken by
 * getVideoThumbnail.
 */
@Composable
fun setVideoTypeQuestion(questionConfig: QuestionConfig){
    questionConfig.apply {
        if (formElement.questionVideo.isNotEmpty()) {
            Spacer(modifier = Modifier.height(dimensionResource(id = CommonR.dimen.margin_8dp)))
            Box(
                modifier = Modifier
                    .semantics {
                        testTag = "FormModule_screen_questionVideo_identifier"
                    }
                    .fillMaxWidth()
                    .height(dimensionResource(id = R.dimen.margin_164dp))
                    .clickable { onVideoPlayClick(questionConfig) }
            ) {
                // This uses the same keying as the image bitmap: it is kept across recompositions
                // and cleared only when element.externalId changes.
                val thumbnail = remember(element.externalId) { mutableStateOf<Bitmap?>(null) }
                // Load video thumbnail
                LaunchedEffect(videoUrl) {
                    // The loader is set to "error" when no frame came back. A null thumbnail then
                    // falls through to the placeholder branch below.
                    thumbnail.value = getVideoThumbnail(questionConfig.videoUrl)
                    // getVideoThumbnail already moves the retrieval to IO and turns failures into
                    // null. That is why this effect has no try block, unlike the image loader.
                    questionConfig.setVideoLoader(if (thumbnail.value != null) "success" else "error")
                }

                when {
                    // Same order as the image section: "loading" wins, then a held thumbnail, then
                    // the placeholder.
                    questionConfig.videoLoader == "loading" -> {
                        MultiMediaPickerUtils.ImagePlaceholder()
                    }
                    thumbnail.value != null -> {
                        // The thumbnail's own clickable receives taps before the Box's clickable.
                        // Both handlers send videoUrl to onTextEntered, so the user sees the same
                        // result either way.
                        Image(
                            bitmap = thumbnail.value!!.asImageBitmap(),
                            contentDescription = null,
                            modifier = Modifier
                                .semantics {
                                    testTag = "FormModule_screen_questionImage_identifier"
                                }
                                .fillMaxWidth()
                                .height(dimensionResource(id = R.dimen.margin_164dp))
                                .clickable { onVideoThumbnailClick(questionConfig) }
                        )
                        // Same composition-time status write as the image section; an equal value
                        // does not recompose again.
                        questionConfig.setVideoLoader("success")
                    }
                    else -> {
                        MultiMediaPickerUtils.ImagePlaceholder()
                        // This is the once-only signed-URL request for the video, guarded by its
                        // own flag. It is independent of the image flag, so one video request and
                        // one image request can each happen once per element.
                        if (questionConfig.videoLoader == "error" && !questionConfig.hasVideoLoadErrorOccurred) {
                            questionConfig.setVideoLoadErrorOccured(true)
                            questionConfig.assessmentViewModel.fetchFormMediaSignedUrl(questionConfig.videoUrl)
                        }
                    }
                }
                // Declared last in the Box, so it is drawn centred above whichever of thumbnail or
                // placeholder is showing. It has no click handler, so taps reach the elements
                // beneath.
                Icon(
                    imageVector = Icons.Filled.PlayArrow,
                    contentDescription = "Play",
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(dimensionResource(id = R.dimen.margin_48dp)),
                    tint = Color.White
                )
            }
        }
    }
}

/**
 * Both video handlers forward videoUrl to onTextEntered. Changing only one would make thumbnail
 * taps and taps elsewhere in the box behave differently.
 */
private  fun onVideoThumbnailClick(config: QuestionConfig){
    config.formInterface.onTextEntered(config.videoUrl)
}

private fun onVideoPlayClick(config: QuestionConfig){
    config.formInterface.onTextEntered(config.videoUrl)
}

/**
 * Takes one frame from the video at videoUrl on the IO dispatcher, passing an empty header map.
 * frameAtTime with no time given lets the retriever choose the frame, and it can be null. Any
 * exception is printed and returns null. The finally block releases the retriever on every path
 * after the result has been computed.
 */
suspend fun getVideoThumbnail(videoUrl: String): Bitmap? {
    return withContext(Dispatchers.IO) {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(videoUrl, HashMap())
            retriever.frameAtTime
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            retriever.release()
        }
    }
}

/**
 * Entry point for one question. It creates the remembered state for the element, applies uploaded
 * media URLs that match this element, and passes values and setters down through
 * setUpQuestionView.
 */
@Composable
fun QuestionView(
    assessmentViewModel: AssessmentViewModel,
    element: ElementsApi,
    formInterface: FormInterface
) {
    // Rebuilt on every recomposition. Its questionImage, questionVideo and questionFile seed the
    // URL states only when remember first runs for an externalId; later values do not overwrite
    // them.
    val formElement = assessmentViewModel.buildFormElement(element)
    // observeAsState yields null until the LiveData holds a value. The upload LiveData belongs to
    // the view model, not to this question, so its value may describe another element.
    val imageLoadState = assessmentViewModel.imageUploadedLiveData.observeAsState()
    val imageUrl = remember(element.externalId) { mutableStateOf(formElement.questionImage) }
    // Like the other states, this one is keyed on the element id. It is reset when the element
    // changes.
    val editTextValue = remember(element.externalId) { mutableStateOf("loading") }
    // Flag for the once-only image signed-URL request; the video has its own flag below.
    val hasImageLoadErrorOccurred = remember(element.externalId) { mutableStateOf(false) }
    val videoLoadState = assessmentViewModel.videoUploadedLiveData.observeAsState()
    val videoUrl = remember(element.externalId) { mutableStateOf(formElement.questionVideo) }
    val editTextSubValue = remember(element.externalId) { mutableStateOf("loading") }
    val hasVideoLoadErrorOccurred = remember(element.externalId) { mutableStateOf(false) }
    val fileLoadState = assessmentViewModel.fileUploadedLiveData.observeAsState()
    val fileUrl = remember(element.externalId) { mutableStateOf(formElement.questionFile) }
    val hasFileLoadErrorOccurred = remember(element.externalId) { mutableStateOf(false) }
    val fileLoadFlag = remember(element.externalId) { mutableStateOf(false) }


    // These values are the effect keys. A new MediaData on any of the three sources, compared by
    // equals, restarts the effect.
    val imageUploaded = getImageMedia(imageLoadState)
    val videoUploaded = getVideoMedia(videoLoadState)
    val fileUploaded = getFileMedia(fileLoadState)

    // Each run reapplies all three sources, not only the one that changed. Example: a video upload
    // for this element arrives while the image LiveData still holds this element's earlier upload.
    // The image URL is written with the string it already holds, so that state does not change and
    // the image load is not restarted.
    LaunchedEffect(imageUploaded, videoUploaded,fileUploaded) {
        imageLoadState.value?.let {
            // Only MediaData whose externalId equals this element's updates its URLs. Uploads for
            // other questions are ignored here.
            if (element.externalId == it.externalId) {
                setImageUrl(imageUrl, it.mediaUriToUpload)

                Timber.d("question view image publicUrl: ${it.mediaUriToUpload}")
            }
        }
        videoLoadState.value?.let {
            if (element.externalId == it.externalId) {
                setVideoUrl(videoUrl, it.mediaUriToUpload)
                Timber.d("question view video publicUrl: ${it.mediaUriToUpload}")
            }
        }
        fileLoadState.value?.let {
            if (element.externalId == it.externalId) {
                setFileUrl(fileUrl, it.mediaUriToUpload)
                Timber.d("question view file publicUrl: ${it.mediaUriToUpload}")
            }
        }
    }

    // The state values are read here, so this composable recomposes when any of them changes. The
    // setters are lambdas that capture the remembered states, letting the sections write state
    // owned by QuestionView. imageLoader reads editTextValue and videoLoader reads
    // editTextSubValue.
    setUpQuestionView(
        QuestionConfig(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = dimensionResource(id = CommonR.dimen.margin_16dp),
                    vertical = 0.dp
                ),
            formElement = formElement,
            element = element,
            assessmentViewModel = assessmentViewModel,
            formInterface = formInterface,
            imageUrl = readImageUrl(imageUrl),
            videoUrl =  readVideoUrl(videoUrl),
            fileUrl = readFileUrl(fileUrl),
            imageLoader = readText(editTextValue),
            hasImageLoadErrorOccurred = readFlag(hasImageLoadErrorOccurred),
            hasVideoLoadErrorOccurred = readBooleanState(hasVideoLoadErrorOccurred),
            videoLoader = readSubText(editTextSubValue),
            setImageLoader = { onTextChanged(editTextValue, it) },
            setVideoLoader = { onSubTextChanged(editTextSubValue, it) },
            setImageLoadErrorOccured = { onFlagChanged(hasImageLoadErrorOccurred, it) },
            setVideoLoadErrorOccured = { onBooleanChanged(hasVideoLoadErrorOccurred, it) }
        )
    )
}
/**
 * Helpers for the image status: reading returns state.value, and onTextChanged stores the given
 * string unchanged, with no check that it is one of "loading", "success" or "error".
 */
private fun readText(state: MutableState<String>): String = state.value

private fun storeText(state: MutableState<String>, value: String) {
    state.value = value
}
private fun onTextChanged(state: MutableState<String>, it: String) {
    storeText(state, it)
}

/**
 * Helpers for the image error flag; writes go straight to the state.
 */
private fun readFlag(state: MutableState<Boolean>): Boolean = state.value

private fun writeFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun onFlagChanged(state: MutableState<Boolean>, value: Boolean) {
    writeFlag(state, value)
}
/**
 * URL helpers store mediaUriToUpload exactly as received, with no parsing or normalising. The
 * image section's LaunchedEffect then reloads from it.
 */
private fun readImageUrl(state: MutableState<String>): String = state.value

private fun storeImageUrl(state: MutableState<String>, value: String) {
    state.value = value
}
private fun setImageUrl(state: MutableState<String>, value: String) {
    storeImageUrl(state, value)
}
/**
 * Video URL helpers; a write here restarts the video section's thumbnail effect.
 */
private fun readVideoUrl(state: MutableState<String>): String = state.value

private fun storeVideoUrl(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setVideoUrl(state: MutableState<String>, value: String) {
    storeVideoUrl(state, value)
}

/**
 * File URL helpers; the file card shows the new URL's last segment on the next recomposition.
 */
private fun readFileUrl(state: MutableState<String>): String = state.value

private fun storeFileUrl(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setFileUrl(state: MutableState<String>, value: String) {
    storeFileUrl(state, value)
}
/**
 * Helpers for the video status; they work the same way as the image status helpers.
 */
private fun readSubText(state: MutableState<String>): String = state.value

private fun storeSubText(state: MutableState<String>, value: String) {
    state.value = value
}

private fun onSubTextChanged(state: MutableState<String>, it: String) {
    storeSubText(state, it)
}

/**
 * Helpers for the video error flag, kept separate from the image flag.
 */
private fun readBooleanState(state: MutableState<Boolean>): Boolean = state.value

private fun writeBooleanState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun onBooleanChanged(state: MutableState<Boolean>, value: Boolean) {
    writeBooleanState(state, value)
}
/**
 * Media readers return the current LiveData-backed value, which is null until the first emission;
 * each get function only forwards to its read function.
 */
private fun readImageMedia(state: State<MediaData?>): MediaData? = state.value

private fun getImageMedia(imageUploadedLiveData: State<MediaData?>): MediaData? =
    readImageMedia(imageUploadedLiveData)

private fun readVideoMedia(state: State<MediaData?>): MediaData? = state.value

private fun getVideoMedia(videoUploadedLiveData: State<MediaData?>): MediaData? =
    readVideoMedia(videoUploadedLiveData)
private fun readFileMedia(state: State<MediaData?>): MediaData? = state.value

private fun getFileMedia(fileUploadedLiveData: State<MediaData?>): MediaData? =
    readFileMedia(fileUploadedLiveData)
