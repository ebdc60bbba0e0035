/*
 * Draws one upload row for a form element: a leading thumbnail, icon or spinner, a middle text
 * column, and a trailing Upload/View button. MultiMediaUploadComponent owns an isUploaded
 * MutableState for each element. The leading views write it, either during composition or from
 * Coil image-load callbacks. SetUpMiddleView and SetUpCtaView read it to choose between the
 * uploaded-file details, the max-size hint and the button label. Upload progress comes from
 * element.isDocumentUploading and the view model's LiveData, and button clicks go through
 * handleUploadAction, which records form and element ids on the view model before calling a
 * FormInterface callback.
 */
package com.quadevel.assessment.form.composeview.answer

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat

import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size

import com.quadevel.androidcommons.R as CommonsR
import com.quadevel.assessment.R
import com.quadevel.assessment.data.AssessmentViewModel
import com.quadevel.assessment.data.model.ElementsApi
import com.quadevel.assessment.data.model.FormInterface
import com.quadevel.assessment.data.model.MediaData
import com.quadevel.assessment.form.composeview.LoadingIndicatorView
import com.quadevel.designsystem.R as DesignSystemR
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.fontWeight
import com.quadevel.designsystem.compose.atoms.getProvider
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight

import timber.log.Timber

/**
 * Shows the stored file's name and an "extension | size MB" line; a null MediaData yields an empty
 * name and a size of 0.00.
 */
@Composable
fun SetUpMediaUploadedView(
    assessmentViewModel: AssessmentViewModel,
    data: MediaData?,
) {
    // IntrinsicSize.Max makes the column as wide as its widest text, so both lines share one
    // width.
    Column(
        modifier = Modifier
            .padding(start = 8.dp)
            .width(IntrinsicSize.Max),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // A single line with an ellipsis keeps long file names from wrapping the row.
        Text(
            text = data?.fileName ?: "",
            color = colorResource(CommonsR.color.color_333333),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style =
            TextStyle(
                fontSize = dimensionResource(R.dimen.textsize_12sp).value.sp,
                fontFamily =
                FontFamily(
                    Font(
                        googleFont =
                        GoogleFont(
                            stringResource(DesignSystemR.string.hds_text_input_default_font_family),
                        ),
                        fontProvider = getProvider(),
                        weight =
                        fontWeight(
                            integerResource(DesignSystemR.integer.hds_big_banner_text_title_font_weight),
                        ),
                    ),
                ),
            ),
        )
        Spacer(modifier = Modifier.height(dimensionResource(CommonsR.dimen.margin_5dp)))
        // Bytes are divided by 1024² and formatted to two decimals with the default locale, e.g.
        // 5,242,880 bytes gives "5.00" and 1,500,000 gives "1.43"; a null length counts as 0.
        val fileSizeString = String.format("%.2f",((data?.fileLength ?: 0L) / (1024.0 * 1024.0)))
        // The value holds the whole upload URI, not an extension; the view model's
        // getFileExtension derives the label from it.
        val fileExtension = data?.mediaUriToUpload ?: ""
        val fileSizeText = "${assessmentViewModel.getFileExtension(fileExtension)} | $fileSizeString MB"
        Text(
            text = fileSizeText,
            color = colorResource(CommonsR.color.color_333333),
            style =
            TextStyle(
                fontSize = dimensionResource(R.dimen.textsize_12sp).value.sp,
                fontFamily =
                FontFamily(
                    Font(
                        googleFont =
                        GoogleFont(
                            stringResource(DesignSystemR.string.hds_text_input_default_font_family),
                        ),
                        fontProvider = getProvider(),
                        weight =
                        fontWeight(
                            integerResource(DesignSystemR.integer.hds_text_input_default_font_weight),
                        ),
                    ),
                ),
            ),
        )
    }
}

/**
 * Shown while an upload is in progress: the file name over the localized "uploading" label, with
 * the same styling as the uploaded view.
 */
@Composable
fun SetUpMediaUploadingView(fileName: String?) {
    Column(
        modifier = Modifier
            .padding(start = 8.dp)
            .width(IntrinsicSize.Max),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = fileName ?: "",
            color = colorResource(CommonsR.color.color_333333),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style =
            TextStyle(
                fontSize = dimensionResource(R.dimen.textsize_12sp).value.sp,
                fontFamily =
                FontFamily(
                    Font(
                        googleFont =
                        GoogleFont(
                            stringResource(DesignSystemR.string.hds_text_input_default_font_family),
                        ),
                        fontProvider = getProvider(),
                        weight =
                        fontWeight(
                            integerResource(DesignSystemR.integer.hds_big_banner_text_title_font_weight),
                        ),
                    ),
                ),
            ),
        )
        Spacer(modifier = Modifier.height(dimensionResource(CommonsR.dimen.margin_5dp)))
        Text(
            text = stringResource(id = R.string.uploading),
            color = colorResource(CommonsR.color.color_333333),
            style =
            TextStyle(
                fontSize = dimensionResource(R.dimen.textsize_12sp).value.sp,
                fontFamily =
                FontFamily(
                    Font(
                        googleFont =
                        GoogleFont(
                            stringResource(DesignSystemR.string.hds_text_input_default_font_family),
                        ),
                        fontProvider = getProvider(),
                        weight =
                        fontWeight(
                            integerResource(DesignSystemR.integer.hds_text_input_default_font_weight),
                        ),
                    ),
                ),
            ),
        )
    }
}

/**
 * Picks exactly one middle text: uploaded details, the uploading name, or the max-size hint as the
 * fallback.
 */
@Composable
private fun SetUpMiddleView(
    element: ElementsApi,
    isUploaded: Boolean,
    isUploadedFileMatching: Boolean,
    currentUploadingFileName: String,
    maxFileSizeMb: Long,
    assessmentViewModel: AssessmentViewModel
) {
    when {
        // Details appear only when no upload is running, isUploaded is true, and the first media
        // entry belongs to this element; if any of these fails, the next branches are tried.
        !element.isDocumentUploading && isUploaded && isUploadedFileMatching -> {
            Timber.d("ELEMENT DOCUMENT DATA LIST LOG 2: elementId: ${element.externalId}: element.documentDataList?.size: ${element.mediaDataList?.size}")
            // Passes the first media entry; a null list passes null, which renders an empty name
            // and 0.00 MB.
            SetUpMediaUploadedView(
                assessmentViewModel,
                element.mediaDataList?.get(0),
            )
        }
        // An uploading element whose file name has not been captured yet falls through to the
        // max-size hint instead.
        element.isDocumentUploading && currentUploadingFileName.isNotEmpty() -> {
            SetUpMediaUploadingView(currentUploadingFileName)
        }
        else -> {
            MaxFileSizeText(maxFileSizeMb)
        }
    }
}

/**
 * Loads the media URI at its original size through Coil, showing the type placeholder both while
 * loading and on error.
 */
@Composable
fun SetUpVideoUploadView(
    data: MediaData?,
    isUploaded: MutableState<Boolean>,
    drawable: Drawable?,
) {
    Image(
        painter =
        rememberAsyncImagePainter(
            ImageRequest.Builder(LocalContext.current)
                .data(data?.mediaUriToUpload)
                .size(Size.ORIGINAL)
                .placeholder(drawable)
                .error(drawable)
                .build(),
        ),
        contentDescription = null,
        modifier =
        Modifier
            .size(dimensionResource(CommonsR.dimen.margin_24dp)),
    )
    // Written during composition: true for any non-empty URI, false when data, the URI or its text
    // is missing or empty.
    isUploaded.value = (data?.mediaUriToUpload?.length ?: 0) > 0
}

/**
 * For image_file_upload the element's own first media entry is checked; other types check the
 * entity returned by findElementEntity. A missing list or entry gives null, which only matches
 * when the element's own id is also null.
 */
fun isUploadedFileMatching(
    element: ElementsApi,
    assessmentViewModel: AssessmentViewModel,
): Boolean =
    when (element.type) {
        "image_file_upload" -> {
            element.mediaDataList?.getOrNull(
                0,
            )?.documentUploadElementExternalId == element.externalId
        }
        else -> {
            assessmentViewModel.findElementEntity(
                element.externalId,
            )?.mediaDataList?.getOrNull(0)?.documentUploadElementExternalId == element.externalId
        }
    }

/**
 * Maps the element type to a placeholder; image_file_upload, file_upload, null and unknown types
 * all get the upload-file icon.
 */
private fun getPlaceholderDrawable(context: Context, type: String?): Drawable? {
    return when (type) {
            "video_upload" -> ContextCompat.getDrawable(context, R.drawable.video_placeholder)
            "image_upload" -> ContextCompat.getDrawable(context, R.drawable.image_placeholder)
            "file_upload" -> ContextCompat.getDrawable(context, R.drawable.ic_upload_file)
            "image_file_upload" -> ContextCompat.getDrawable(context, R.drawable.ic_upload_file)
            else -> ContextCompat.getDrawable(context, R.drawable.ic_upload_file)
        }
}

/**
 * Coil state callback for image thumbnails. Success marks the element uploaded; Error either
 * clears the flag when no media is stored or asks the view model to upload again. Empty and
 * Loading leave isUploaded unchanged.
 */
fun onAsyncImageState(
    assessmentViewModel: AssessmentViewModel,
    data: MediaData?,
    isUploaded: MutableState<Boolean>,
    element: ElementsApi,
    state: AsyncImagePainter.State
) {
    when (state) {
        is AsyncImagePainter.State.Success -> {
            // A successful load is the only path that sets isUploaded for image types.
            isUploaded.value = true
            Timber.d("Image loaded successfully: ${state.result}")
        }
        is AsyncImagePainter.State.Error -> {
            Timber.d("Error loading image: ${state.result.throwable}")
            // image_file_upload reads its media from the element itself; other image types read it
            // from the view model's stored entity.
            when (element.type) {
                "image_file_upload" -> {
                    // A null list, missing first entry, or null/empty URI all count as nothing to
                    // upload.
                    if (element.mediaDataList?.getOrNull(0)?.mediaUriToUpload.isNullOrEmpty()) {
                        isUploaded.value = false
                    } else {
                        // data is the same first media entry the image view was given, so its
                        // externalId identifies what to upload.
                        assessmentViewModel.requestMediaUpload(
                            data?.externalId,
                        )
                    }
                }
                else -> {
                    // findElementEntity is called again here; a missing entity or an empty list
                    // both clear the flag.
                    if (assessmentViewModel.findElementEntity(element.externalId)
                            ?.mediaDataList.isNullOrEmpty()
                    ) {
                        isUploaded.value = false
                    } else {
                        // This call also passes the element id, unlike the image_file_upload
                        // branch.
                        assessmentViewModel.requestMediaUpload(
                            assessmentViewModel.findElementEntity(element.externalId)
                                ?.mediaDataList?.get(0)?.externalId,
                            elementId = element.externalId,
                        )
                    }
                }
            }
        }
        is AsyncImagePainter.State.Empty -> {
        }
        is AsyncImagePainter.State.Loading -> {
        }
    }
}

/**
 * Leading slot: a spinner while uploading, otherwise a view chosen by element type. Unknown types
 * draw nothing and leave isUploaded as it was.
 */
@Composable
private fun setUpLoadingAndImageUploadView(
    element: ElementsApi,
    assessmentViewModel: AssessmentViewModel,
    drawable: Drawable?,
    isUploaded: MutableState<Boolean>
) {
    // The 32dp box fixes the spinner's size so the row does not shift when it replaces the 24dp
    // icon.
    if (element.isDocumentUploading) {
        Box(
            modifier = Modifier.size(dimensionResource(CommonsR.dimen.margin_32dp)),
        ) {
            LoadingIndicatorView(
                true,
                ContextCompat.getColor(
                    LocalContext.current,
                    CommonsR.color.colorPrimary,
                ),
            )
        }
    } else {
        when (element.type) {
            "video_upload" -> {
                SetUpVideoUploadView(
                    element.mediaDataList?.getOrNull(0),
                    isUploaded,
                    drawable,
                )
            }
            "image_upload", "image_file_upload" -> {
                SetUpImageUploadView(
                    assessmentViewModel = assessmentViewModel,
                    data = element.mediaDataList?.getOrNull(0),
                    isUploaded = isUploaded,
                    drawable = drawable,
                    element = element
                )
            }
            "file_upload" -> {
                SetUpFileUploadView(
                    element.mediaDataList?.getOrNull(0),
                    isUploaded,
                )
            }
            else -> {
            }
        }
    }
}

/**
 * Records the current form's and this element's external ids on the view model. Each branch of
 * handleUploadAction calls it before invoking a FormInterface callback.
 */
fun prepareUploadElement(
    assessmentViewModel: AssessmentViewModel,
    element: ElementsApi
) {
    assessmentViewModel.setDocumentUploadFormExternalId(assessmentViewModel.currentForm.externalId)
    assessmentViewModel.setDocumentUploadElementExternalId(element.externalId)
}

/**
 * Dispatches a button press by element type. An uploaded element always goes to onImageSelected
 * for viewing. Otherwise a type-specific picker callback runs and the element becomes
 * selectedElement. Unknown types do nothing, not even record ids.
 */
fun handleUploadAction(
    formInterface: FormInterface,
    assessmentViewModel: AssessmentViewModel,
    element: ElementsApi,
    isUploaded: MutableState<Boolean>
) {
    when (element.type) {
        "video_upload" -> {
            prepareUploadElement(assessmentViewModel, element)
            if (isUploaded.value) {
                formInterface.onImageSelected(element)
            } else {
                formInterface.onPhotoSelected(element)
                // selectedElement is set after the callback, so the callback cannot read this
                // element from it.
                assessmentViewModel.selectedElement.value = element
            }
        }
        "image_upload" -> {
            prepareUploadElement(assessmentViewModel, element)
            if (isUploaded.value) {
                formInterface.onImageSelected(element)
            } else {
                // image_upload uses the generic onElementClicked callback rather than a dedicated
                // picker.
                formInterface.onElementClicked(element)
                assessmentViewModel.selectedElement.value = element
            }
        }
        "file_upload" -> {
            prepareUploadElement(assessmentViewModel, element)
            if (isUploaded.value) {
                formInterface.onImageSelected(element)
            } else {
                formInterface.onFileSelected(element)
                assessmentViewModel.selectedElement.value = element
            }
        }
        "image_file_upload" -> {
            prepareUploadElement(assessmentViewModel, element)
            if (isUploaded.value) {
                formInterface.onImageSelected(element)
            } else {
                // image_file_upload is the only type that also raises the media picker bottom
                // sheet flag.
                formInterface.onVideoSelected(element)
                assessmentViewModel.selectedElement.value = element
                // Set after selectedElement, so the sheet opens with the element already selected.
                assessmentViewModel.showMediaPickerBottomSheet.value = true
            }
        }
    }
}

/**
 * Hint shown when nothing is uploaded or uploading; the limit is substituted into the string
 * resource as a whole number of MB.
 */
@Composable
private fun MaxFileSizeText(
    maxFileSizeMb: Long
) {
    Text(
        text = stringResource(R.string.media_max_file_size, maxFileSizeMb),
        modifier = Modifier.padding(start = dimensionResource(R.dimen.margin_8dp)),
        color = colorResource(CommonsR.color.color_333333),
        style =
        TextStyle(
            fontSize = dimensionResource(R.dimen.textsize_12sp).value.sp,
            fontFamily =
            FontFamily(
                Font(
                    googleFont =
                    GoogleFont(
                        stringResource(DesignSystemR.string.hds_text_input_default_font_family),
                    ),
                    fontProvider = getProvider(),
                    weight =
                    fontWeight(
                        integerResource(DesignSystemR.integer.hds_big_banner_text_title_font_weight),
                    ),
                ),
            ),
        ),
    )
}

/**
 * Builds the bordered upload row and wires shared state between its parts.
 */
@Composable
fun MultiMediaUploadComponent(
    assessmentViewModel: AssessmentViewModel,
    formInterface: FormInterface,
    element: ElementsApi
) {
    // Keyed on externalId, so a composable reused for a different element starts with isUploaded
    // false.
    val isUploaded = remember(element.externalId) { mutableStateOf(false) }
    // observeAsState starts both values at "" until the LiveData emits.
    val uploadingFileName by assessmentViewModel.uploadingFileNameLiveData.observeAsState("")
    val uploadingExternalId by assessmentViewModel.uploadingExternalIdLiveData.observeAsState("")
    // Keyed on isDocumentUploading, so the captured name resets to "" whenever the uploading flag
    // flips, in either direction.
    val currentUploadingFileName = remember(element.isDocumentUploading) { mutableStateOf("") }
    // Falls back to a 50 MB limit when the view model has none for this element.
    val maxFileSizeMb = assessmentViewModel.getMaxFileSizeMb(element) ?: 50L
    val drawable = getPlaceholderDrawable(LocalContext.current, element.type)
    // Reruns whenever the uploading id changes. Only the element that is currently uploading
    // captures the name, so other rows keep their own text. The name is read as it stands at
    // launch time.
    LaunchedEffect(uploadingExternalId) {
        if (element.isDocumentUploading) {
            currentUploadingFileName.value = uploadingFileName
        }
    }
    // Clears the flag when media is removed; setting it true is left to the leading views.
    LaunchedEffect(element.mediaDataList) {
        if (element.mediaDataList.isNullOrEmpty()) {
            isUploaded.value = false
        }
    }
    Box(
        modifier = Modifier
            .border(
                width = dimensionResource(DesignSystemR.dimen.hds_text_input_border_width_default),
                color = colorResource(DesignSystemR.color.hds_text_input_color_border_default),
                shape = RoundedCornerShape(dimensionResource(DesignSystemR.dimen.hds_text_input_border_radius)),
            )
            .padding(
                dimensionResource(DesignSystemR.dimen.hds_text_input_padding_left_right),
            ),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weighted inner row takes the remaining width, which pushes the button to the
            // end.
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Placed before SetUpMiddleView so that composition-time writes to isUploaded from
                // the video and file views are read in the same pass.
                setUpLoadingAndImageUploadView(
                    element = element,
                    assessmentViewModel = assessmentViewModel,
                    drawable = drawable,
                    isUploaded = isUploaded
                )
                val isUploadedFileMatching = isUploadedFileMatching(element, assessmentViewModel)
                SetUpMiddleView(
                    element = element,
                    isUploaded = isUploaded.value,
                    isUploadedFileMatching = isUploadedFileMatching,
                    currentUploadingFileName = currentUploadingFileName.value,
                    maxFileSizeMb = maxFileSizeMb,
                    assessmentViewModel = assessmentViewModel
                )
            }
            // The button is hidden during an upload, so it cannot start a second action while one
            // is running.
            if (!element.isDocumentUploading) {
                SetUpCtaView(
                    assessmentViewModel = assessmentViewModel,
                    formInterface = formInterface,
                    element = element,
                    isUploaded = isUploaded
                )
            }
        }
    }
}

/**
 * Button labelled View when isUploaded is true and Upload otherwise. A click sets the preview
 * title from the element type and then dispatches through handleUploadAction.
 */
@Composable
fun SetUpCtaView(
    assessmentViewModel: AssessmentViewModel,
    formInterface: FormInterface,
    element: ElementsApi,
    isUploaded: MutableState<Boolean>
) {
    PrimaryButtonCompose(
        enabled = false,
        buttonAttributes =
        ButtonAttributes(
            buttonHeight = ButtonHeight.SMALL,
            text =
            if (isUploaded.value) {
                stringResource(
                    id =
                    R.string.assessment_view,
                )
            } else {
                stringResource(
                    id =
                    R.string.assessment_upload,
                )
            },
            isEnabled = true,
            onClick = {
                assessmentViewModel.setMediaPreviewTitle(element.type)
                handleUploadAction(formInterface, assessmentViewModel, element, isUploaded)
            },
        ),
    )
}

/**
 * Static 24dp file icon; like the video view, it sets isUploaded during composition from whether
 * the URI is non-empty.
 */
@Composable
fun SetUpFileUploadView(
    data: MediaData?,
    isUploaded: MutableState<Boolean>,
) {
    Icon(
        painter = painterResource(id = R.drawable.ic_upload_file),
        contentDescription = null,
        modifier =
        Modifier
            .size(24.dp),
    )
    // Any non-empty URI counts as uploaded; a null or empty one resets the flag to false.
    isUploaded.value = (data?.mediaUriToUpload?.length ?: 0) > 0
}

/**
 * Loads a small preview thumbnail. Unlike the video and file views, it never writes isUploaded
 * during composition; onAsyncImageState updates it through Coil's onState.
 */
@Composable
fun SetUpImageUploadView(
    assessmentViewModel: AssessmentViewModel,
    data: MediaData?,
    isUploaded: MutableState<Boolean>,
    drawable: Drawable?,
    element: ElementsApi
) {
    // The request uses the first entry's preview URI rather than the upload URI, decoded at 24 px,
    // with the type placeholder shown on load and on error.
    val painter = rememberAsyncImagePainter(
        ImageRequest.Builder(LocalContext.current)
            .data(element.mediaDataList?.getOrNull(0)?.mediaUriForPreview)
            .size(24)
            .placeholder(drawable)
            .error(drawable)
            .build(),
        onState = { state ->
            onAsyncImageState(assessmentViewModel, data, isUploaded, element, state)
        }
    )
    // FillBounds stretches the image to the full 24dp square, ignoring aspect ratio.
    Image(
        painter = painter,
        contentDescription = null,
        modifier = Modifier.size(dimensionResource(CommonsR.dimen.margin_24dp)),
        contentScale = ContentScale.FillBounds,
    )
}
