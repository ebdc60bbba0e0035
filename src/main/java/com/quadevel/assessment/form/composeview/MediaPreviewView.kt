/*
 * Shows a full-screen preview of assessment media: a fixed header (toolbar, divider, optional info
 * banner), a scrolling middle area with an upload toast and a pinch-zoomable image, and a footer
 * listing the media items. State comes from AssessmentViewModel. mediaDataList is read directly,
 * while image URIs, upload progress and upload failure are observed from LiveData, so their
 * changes recompose the screen. Choosing a footer item or deleting the shown image writes a new
 * URI list through updateImageUris, and the image always loads the first URI of that observed
 * list. The outer ScrollState is shared with the zoomable image, which forwards unzoomed vertical
 * drags to it, and it also drives a scrollbar drawn by hand.
 */
package com.quadevel.assessment.form.composeview

import android.content.res.Configuration
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.core.content.ContextCompat
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.assessment.R
import com.quadevel.assessment.data.AssessmentViewModel
import com.quadevel.assessment.data.model.FormInterface
import com.quadevel.assessment.data.model.MediaPreviewFooterViewData
import com.quadevel.assessment.data.model.MediaPreviewParcelableData
import com.quadevel.assessment.form.view.FormUploadToast
import kotlinx.coroutines.launch
import timber.log.Timber
import com.quadevel.androidcommons.R as CommonR
import com.quadevel.designsystem.R as DesignR

/**
 * Builds the screen from the view model and parcel data. A null parcel means the banner shows, the
 * toolbar title starts null, no delete button appears, and footer selections never change the
 * title.
 */
@Composable
fun MediaPreviewView(
    assessmentViewModel: AssessmentViewModel,
    formInterface: FormInterface,
    mediaPreviewParcelableData: MediaPreviewParcelableData?
) {
    val mediaDataList = assessmentViewModel.mediaDataList
    // An empty list draws nothing at all, not even the header or the uploading overlay.
    if (mediaDataList.isEmpty()) return // Early return before any @Composable calls

    // Starts as an empty list, so the image gets a null URI and shows the black-tinted placeholder
    // until the LiveData emits.
    val imageUriForPreview by assessmentViewModel.imageUriLiveData
        .observeAsState(emptyList())

    val isMediaUploading by assessmentViewModel.mediaUploadingLoaderLiveData
        .observeAsState(false)

    // Takes the first item with isSelected set; if none is selected, a null mediaType is passed to
    // getMediaPlaceholderRes.
    val selectedMediaData = mediaDataList.find { it.isSelected }
    val mediaPlaceholder = assessmentViewModel.getMediaPlaceholderRes(selectedMediaData?.mediaType)

    val toastType = assessmentViewModel.showToastType.value

    val isFailedUpload by assessmentViewModel.isFailedUploadLiveData
        .observeAsState(false)

    // Remembered without a key, so footer selections can replace the title, and only the first
    // composition's parcel title is ever used as the starting value.
    var mToolbarTitle by remember {
        mutableStateOf(mediaPreviewParcelableData?.toolbarTitle)
    }

    // Scrollable column - Media preview screen.
    val scrollState = rememberScrollState()

    val configuration = LocalConfiguration.current

    // Only ORIENTATION_PORTRAIT counts as portrait; landscape and undefined orientations both take
    // the capped-height branch below.
    val isPortrait = when (configuration.orientation) {
        Configuration.ORIENTATION_PORTRAIT -> true
        else -> false
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ) {

        // Sits outside the weighted Box, so the header stays in place while the middle area
        // scrolls.
        Column {
            // Toolbar
            SetUpToolBar(mToolbarTitle, formInterface = formInterface)

            SetUpDivider()

            SetUpBanner(mediaPreviewParcelableData)
        }

        // weight(1f) gives this Box the height left between header and footer, which keeps the
        // footer at the bottom. drawWithContent comes before verticalScroll, so the scrollbar is
        // drawn in the viewport's frame and does not scroll away with the content.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .drawWithContent {
                    // Content is drawn first so the scrollbar rectangle is painted on top of it.
                    drawContent()
                    val scrollbarWidth = 4.dp.toPx()
                    // maxValue is 0 when the content fits the viewport, and then no bar is drawn.
                    if (scrollState.maxValue > 0) {
                        // Bar height is the viewport's share of the total content height. Example:
                        // viewport 800 px and maxValue 400 give content 1200, so the bar is
                        // 800/1200*800 ≈ 533 px. At value 200, y = 200/1200*800 ≈ 133; at value
                        // 400, y ≈ 267 and the bar ends exactly at 800.
                        val scrollbarHeight =
                            (size.height / (scrollState.maxValue + size.height)) * size.height
                        val scrollbarY =
                            (scrollState.value / (scrollState.maxValue + size.height)) * size.height

                        drawRect(
                            color = Color.Black.copy(alpha = 0.5f),
                            topLeft = Offset(size.width - scrollbarWidth, scrollbarY),
                            size = Size(scrollbarWidth, scrollbarHeight)
                        )
                    }
                }
                .verticalScroll(scrollState)
        ) {
            // Toast
            FormUploadToast(
                assessmentViewModel = assessmentViewModel,
                type = toastType,
                modifier = Modifier
                    .fillMaxWidth()
                    .zIndex(3.toFloat())
                    .offset(x = 0.dp, y = 0.dp)
            )

            // Image preview - fixed height in portrait, capped height otherwise
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 16.dp)
                    .then(
                        if (isPortrait) {
                            // Portrait uses a fixed 60% of screen height, so an 800 dp screen
                            // gives 480 dp. The other branch only caps the height at 70% and lets
                            // shorter content shrink.
                            Modifier.height(configuration.screenHeightDp.dp * 0.6f)
                        } else {
                            Modifier.heightIn(max = configuration.screenHeightDp.dp * 0.7f)
                        }
                    ),
                verticalArrangement = Arrangement.Center
            ) {
                // The delete callback first calls onDeleteMedia(true), then reads mediaDataList
                // afterwards. Only URIs of items still marked selected become the preview list,
                // and null URIs are skipped.
                ZoomableImagePreview(
                    assessmentViewModel = assessmentViewModel,
                    placeholderRes = mediaPlaceholder,
                    isFailedUpload = isFailedUpload,
                    mediaPreviewParcelableData = mediaPreviewParcelableData,
                    onDeleteMediaClick = {
                        formInterface.onDeleteMedia(true)
                        assessmentViewModel.updateImageUris(
                            assessmentViewModel.mediaDataList
                                .filter { it.isSelected }
                                .mapNotNull { it.mediaUriForPreview }
                        )
                    },
                    scrollState = scrollState,
                    imageUri = imageUriForPreview.firstOrNull()
                )
            }
        }

        // Footer
        MediaPreviewFooterView(
            MediaPreviewFooterViewData(
                mediaDataList.distinctBy { it.mediaUriForPreview }.toList(),
                isFailedUpload,
                isMediaUploading,
                mediaPreviewParcelableData,
                mediaPlaceholder,
                { mediaPreviewData ->
                    assessmentViewModel.selectMediaPreview(mediaPreviewData = mediaPreviewData)
                    // The footer receives mediaDataList deduplicated by preview URI, so items
                    // sharing a URI (nulls included) appear once, as the first such item. Picking
                    // one marks it in the view model and makes its URI the only entry, so the
                    // image switches to it. The toolbar title follows the file name only when the
                    // screen was opened from the summary screen.
                    assessmentViewModel.updateImageUris(listOf(mediaPreviewData.mediaUriForPreview))
                    if (mediaPreviewParcelableData?.isFromSummaryScreen == true) {
                        mToolbarTitle = mediaPreviewData.fileName
                    }
                },
                {
                    // Cancel is handed entirely to formInterface; this screen keeps no state of
                    // its own for it.
                    formInterface.onCancelClicked()
                },
                {
                    formInterface.onVideoSelected(null)
                }
            )
        )
    }

    // Emitted after the main Column at the root of this composable, and it draws only while an
    // upload is in progress.
    ShowUploadingLoader(isMediaUploading)
}

/**
 * Shows the info banner unless the parcel says the screen came from the summary screen. Null data
 * counts as not from summary, so the banner shows.
 */
@Composable
private fun SetUpBanner(
    data: MediaPreviewParcelableData?,
) {
    if (data?.isFromSummaryScreen == true) return
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(id = CommonR.color.color_e9f4f9))
            .padding(dimensionResource(id = CommonR.dimen.margin_12dp))
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_info_form),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterVertically)
        )

        Spacer(modifier = Modifier.width(dimensionResource(id = CommonR.dimen.margin_8dp)))

        // The font falls back to Typeface.DEFAULT when loadFontOrDefault yields null. The size
        // takes the numeric value of a dimension resource and reuses it as sp.
        Text(
            text = stringResource(R.string.media_preview_banner_title),
            modifier = Modifier
                .fillMaxWidth()
                .semantics {
                    testTag = "FormModule_screen_bannerMobileTitle_identifier"
                },
            style = TextStyle(
                fontSize = dimensionResource(id = CommonR.dimen.textsize_14sp).value.sp,
                fontFamily = FontFamily(
                    loadFontOrDefault(LocalContext.current, CommonR.font.nunito) ?: Typeface.DEFAULT
                ),
                color = Color(
                    ContextCompat.getColor(
                        LocalContext.current,
                        CommonR.color.color_135773
                    )
                )
            )
        )
    }
}


/**
 * Emits nothing while not uploading. Otherwise it fills the space with a translucent layer at
 * zIndex 10, holding a spinner and an uploading label.
 */
@Composable
private fun ShowUploadingLoader(isMediaUploading: Boolean) {
    if (isMediaUploading) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(id = R.color.color_60333333))
                .zIndex(10f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            LoadingIndicatorView(
                isMediaUploading,
                ContextCompat.getColor(
                    LocalContext.current,
                    CommonR.color.colorPrimary
                )
            )

            Text(
                text = stringResource(R.string.uploading),
                style = TextStyle(
                    fontSize = 14.sp,
                    fontFamily = FontFamily(
                        loadFontOrDefault(LocalContext.current, CommonR.font.nunito) ?: Typeface.DEFAULT
                    ),
                    color = Color.White
                )
            )
        }
    }
}

/**
 * Loads imageUri, records the decoded bitmap's size for the aspect ratio, and lays out the
 * zoomable box. A delete button can be pinned to the box's top-end corner, and a failed-upload
 * icon can sit over it.
 */
@Composable
fun ZoomableImagePreview(
    assessmentViewModel: AssessmentViewModel,
    placeholderRes: Int,
    isFailedUpload: Boolean,
    mediaPreviewParcelableData: MediaPreviewParcelableData?,
    onDeleteMediaClick: () -> Unit,
    scrollState: ScrollState,
    imageUri: String?
) {
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    // Stays Size.Zero until a load succeeds with a BitmapDrawable. It is remembered without a key,
    // so after the URI changes the old size stays until the new bitmap reports its own.
    val (imageSize, setImageSize) = remember { mutableStateOf(Size.Zero) }
    val updateImageSize = { size: Size ->
        setImageSize(size)
    }
    // Image loading logic
    val painter = rememberZoomablePainter(
        model = assessmentViewModel,
        imageUri = imageUri,
        placeholderRes = placeholderRes,
        isLandscape = isLandscape,
        onSuccessSize = updateImageSize
    )
    // Horizontal padding is 32 dp in landscape and the margin_50dp resource otherwise.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                horizontal = if (isLandscape) 32.dp else dimensionResource(id = CommonR.dimen.margin_50dp),
                vertical = 8.dp
            )
    ) {
        val (imageContainer, deleteButton) = createRefs()
        // Example: a 1280×960 bitmap gives 1.333. Before any successful load, width is 0 and the
        // ratio falls back to a square 1f.
        val aspectRatio = if (imageSize.width > 0f) {
            imageSize.width / imageSize.height
        } else 1f
        ZoomableImageBox(
            modifier = Modifier.constrainAs(imageContainer) {},
            painter = painter,
            isLandscape = isLandscape,
            aspectRatio = aspectRatio,
            scrollState = scrollState,
            imageUri = imageUri,
            imageSize = imageSize
        )
        // Shown only when the parcel marks the media deletable, with null treated as not
        // deletable. It is constrained to the image container's top and end edges.
        if (mediaPreviewParcelableData?.isDeletable == true) {
            DeleteOverlay(
                Modifier.constrainAs(deleteButton) {
                    top.linkTo(imageContainer.top)
                    end.linkTo(imageContainer.end)
                },
                onDeleteMediaClick
            )
        }
        // Placed last in the ConstraintLayout, so the error icon is drawn after the image.
        ShowFailedUploadLoader(isFailedUpload)
    }
}

/**
 * Draws a rounded dark chip holding a white-tinted delete icon. clickable comes after padding, so
 * taps register on the area inside the margin_4dp inset.
 */
@Composable
private fun DeleteOverlay(
    modifier: Modifier,
    onDeleteMediaClick: () -> Unit,
) {
    Box(
        modifier = modifier
            .background(
                color = colorResource(id = R.color.color_80333333),
                shape = RoundedCornerShape(dimensionResource(id = CommonR.dimen.margin_4dp))
            )
            .padding(dimensionResource(id = CommonR.dimen.margin_4dp))
            .zIndex(2f)
            .clickable {
                onDeleteMediaClick()
            }
    ) {
        Image(
            painter = painterResource(id = DesignR.drawable.hd_ic_delete),
            contentDescription = null,
            colorFilter = ColorFilter.tint(Color.White)
        )
    }
}

/**
 * Builds the Coil request for the preview and turns its outcomes into callbacks: a successful
 * bitmap load reports its pixel size, and a failure triggers a signed-URL fetch.
 */
@Composable
private fun rememberZoomablePainter(
    model: AssessmentViewModel,
    imageUri: String?,
    placeholderRes: Int,
    isLandscape: Boolean,
    onSuccessSize: (Size) -> Unit
): Painter {
    val context = LocalContext.current
    // error and fallback both use the placeholder: error covers failed loads, and fallback covers
    // a null imageUri.
    val request = ImageRequest.Builder(context)
        .data(imageUri)
        .apply {
            // In portrait the request is sized to 1280 px, so large images are decoded smaller;
            // landscape requests no fixed size.
            if (!isLandscape) {
                size(1280)
            }
        }
        .crossfade(true)
        .error(placeholderRes)
        .fallback(placeholderRes)
        .build()

    // onSuccess reports pixel dimensions only when the result is a BitmapDrawable, so other
    // drawables leave imageSize unchanged.
    return rememberAsyncImagePainter(
        model = request,
        onSuccess = { result ->
            (result.result.drawable as? BitmapDrawable)?.bitmap?.let { bitmap ->
                onSuccessSize(Size(bitmap.width.toFloat(), bitmap.height.toFloat()))
            }
        },
        onError = {
            Timber.d("[ASSESSMENT_MODULE]  : Error loading media preview image: $it")
            if (imageUri != null) {
                // After a load error with a non-null URI, the view model is asked to fetch a
                // signed URL for that same URI.
                model.fetchMediaSignedUrl(imageUri)
            }
        }
    )
}

/**
 * Adds pinch zoom from 1x to 5x, with panning allowed only while zoomed. scale and offset are
 * remembered without a key, so they are not reset by a change of imageUri.
 */
@Composable
private fun ZoomableImageBox(
    modifier: Modifier,
    painter: Painter,
    isLandscape: Boolean,
    aspectRatio: Float,
    scrollState: ScrollState,
    imageUri: String?,
    imageSize: Size
) {
    val coroutineScope = rememberCoroutineScope()
    var scale by remember { mutableFloatStateOf(1f) }
    var offset by remember { mutableStateOf(Offset.Zero) }

    val state = rememberTransformableState { zoomChange, panChange, _ ->
        scale = (scale * zoomChange).coerceIn(1f, 5f)
        offset = if (scale > 1f) offset + panChange else Offset.Zero
    }
    // graphicsLayer applies the scale and translation at draw time, so the Box keeps its laid-out
    // size while zoomed content can spread past it.
    Box(
        modifier = modifier
            .then(if (isLandscape) Modifier.fillMaxHeight(.6f) else Modifier.fillMaxSize())
            .pointerInput(scale) {
                // While not zoomed in, vertical drags scroll the surrounding container
                if (scale <= 1f) {
                    // pointerInput is keyed on scale, so this block restarts whenever scale
                    // changes and only installs the drag detector while unzoomed. Each drag delta
                    // is consumed and applied negated, so dragging a finger down moves the outer
                    // content toward its top.
                    detectVerticalDragGestures { change, dragAmount ->
                        change.consume()
                        coroutineScope.launch {
                            scrollState.scrollBy(-dragAmount)
                        }
                    }
                }
            }
            .graphicsLayer(
                scaleX = scale,
                scaleY = scale,
                translationX = offset.x,
                translationY = offset.y
            )
            .transformable(state = state)
    ) {
        // Fit keeps the whole image visible inside the box. Without a URI the placeholder is
        // tinted black, and a loaded image draws untinted.
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .semantics {
                    testTag = "FormModule_screen_questionImage_identifier"
                }
                .transformable(state = state)
                .then(
                    if (imageUri != null) {
                        // For a loaded URI, tall images (width < height) match height constraints
                        // first. For example, a 960×1280 image with ratio 0.75 takes its size from
                        // the available height.
                        Modifier
                            .transformable(state = state)
                            .aspectRatio(aspectRatio, imageSize.width < imageSize.height)
                    } else Modifier
                )
                .align(Alignment.Center)
                .then(if (isLandscape) Modifier.fillMaxHeight() else Modifier.fillMaxWidth())
                .aspectRatio(aspectRatio),
            contentScale = ContentScale.Fit,
            colorFilter = if (imageUri == null) ColorFilter.tint(Color.Black) else null
        )
    }
}

/**
 * Emits nothing unless the upload failed. Otherwise it centers an error icon across the full
 * constraint area.
 */
@Composable
private fun ShowFailedUploadLoader(isFailedUpload: Boolean) {
    if (isFailedUpload) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(painter = painterResource(id = R.drawable.ic_document_error), contentDescription = null)
        }
    }
}
