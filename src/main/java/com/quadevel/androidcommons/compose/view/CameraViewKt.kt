/*
 * Renders a CameraX camera screen in Compose and saves photos to a given file. CameraView
 * remembers one Preview, PreviewView and ImageCapture and asks checkAvailableCamera to bind them
 * to the lifecycle, falling back to the other lens if needed. It keeps the resulting Camera in
 * state and then picks the guided, portrait or landscape layout. Every layout hosts the
 * PreviewView through GestureEnabledPreview, which turns pinches into zoom ratio changes and taps
 * into focus-and-metering requests on that Camera. Shutter buttons call takePicture, which writes
 * the file, bakes its EXIF orientation and reports a file Uri, while layout state and actions come
 * from CameraSettings, CameraTopBarSettings and GuidedCameraUiState.
 */
package com.quadevel.androidcommons.compose.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.net.Uri
import androidx.annotation.VisibleForTesting
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import coil.compose.rememberAsyncImagePainter
import com.google.common.util.concurrent.ListenableFuture
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.activity.getFlashIcons
import com.quadevel.androidcommons.io.ImageOrientationUtil
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.utils.centerInSquare
import java.io.File
import java.util.concurrent.Executor
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import timber.log.Timber

/**
 * Test tag put on GalleryThumbnailIcon when no Uri is given and the placeholder drawable is shown
 * instead of a photo.
 */
const val TAG_GALLERY_THUMB_EMPTY = "camera_gallery_thumb_empty"
/**
 * Test tag used in place of the empty one once a captured Uri is shown, so UI tests can tell the
 * two thumbnail states apart.
 */
const val TAG_GALLERY_THUMB_FILLED = "camera_gallery_thumb_filled"

/**
 * Landscape layout: the counter bar across the top, then a row where the preview takes all the
 * width left over by a fixed 96dp control column on the right. The column stacks the gallery
 * thumbnail, the shutter and the switch/flash icons; the two outer slots each have weight 1, so
 * the fixed-size shutter stays vertically centred. It shows no instruction text row and does not
 * read params.extraIcon; its overlay comes from CameraPreview.
 */
@Composable
private fun LandscapeCameraUI(
    params: CameraRenderParams,
    settings: CameraSettings,
) {
    val previewView = params.previewView
    val imageCapture = params.imageCapture
    val outputDirectory = params.outputDirectory
    val executor = params.executor
    val onImageCaptured = params.onImageCaptured
    val hideFlash = params.hideFlash
    val currentFlashSelected = params.currentFlashSelected
    val camera = params.camera

    Column(
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth()
            .background(
                colorResource(id = R.color.camera_background)
            )
    ) {
        // Top bar with counter
        TopCounterView(
            currentCount = settings.captureCount,
            countText = settings.maxSelection,
            onAddClick = settings.onAddClick,
            remainingCount = settings.maxSelection - settings.captureCount
        )

        Row(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    colorResource(id = R.color.camera_background)
                )
        ) {
            // Weight 1 gives the preview every pixel the 96dp column leaves, minus 20dp padding on
            // all four sides.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .padding(dimensionResource(R.dimen.margin_20dp))
            ) {
                // CameraPreview draws the KTP frame or the instruction border on top of the
                // gesture-enabled preview, depending on settings.
                CameraPreview(previewView, settings, camera)
            }

            Column(
                modifier = Modifier
                    .width(96.dp)
                    .fillMaxHeight(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Top slot with weight 1; together with the equally weighted bottom column it
                // keeps the 75dp shutter in the vertical middle.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    GalleryThumbnailIcon(
                        uri = settings.latestCapturedUri,
                        size = GALLERY_ICON_SIZE,
                        modifier = Modifier.clickable {
                            // Gallery taps go straight to the caller; nothing here reads or
                            // changes the thumbnail Uri.
                            settings.onGalleryClick()
                        }
                    )
                }
                // Fixed 75dp circle behind the shutter icon; only the smaller icon inside is
                // clickable, not the whole circle.
                Box(
                    modifier = Modifier
                        .size(dimensionResource(R.dimen.margin_75dp))
                        .centerInSquare()
                        .background(
                            colorResource(id = R.color.rippelColor),
                            shape = CircleShape,
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // Camera Button
                    Image(
                        painter = painterResource(id = R.drawable.ic_camera),
                        modifier = Modifier
                            .width(dimensionResource(R.dimen.margin_29dp))
                            .height(dimensionResource(R.dimen.margin_25dp))
                            .clickable {
                                // Errors go to settings.onError; success reaches onImageCaptured
                                // on the executor passed in, which need not be the main thread.
                                takePicture(
                                    imageCapture = imageCapture,
                                    outputDirectory = outputDirectory,
                                    executor = executor,
                                    onImageCaptured = onImageCaptured,
                                    onError = settings.onError
                                )
                            },
                        contentDescription = null
                    )
                }

                // SpaceEvenly spreads the switch and flash icons down the bottom slot; with the
                // flash hidden the switch icon sits alone in the middle.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.SpaceEvenly,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Switch camera icon
                    Image(
                        painter = painterResource(id = R.drawable.ic_switch_camera_commons),
                        contentDescription = null,
                        modifier = Modifier.clickable { settings.onToggleCamera() })

                    // Flash button, hidden when hideFlash is set
                    if (!hideFlash) {
                        // The icon is picked by the same index that setFlashMode turns into a
                        // CameraX flash mode, so currentFlashSelected drives both the picture and
                        // the hardware setting; onToggleFlash is handed the ImageCapture itself.
                        Image(
                            painter = painterResource(
                                id = getFlashIcons()[currentFlashSelected]!!
                            ),
                            contentDescription = null,
                            modifier = Modifier.clickable { settings.onToggleFlash(imageCapture) })
                    }
                }
            }
        }
    }
}

/**
 * Portrait layout, top to bottom: optional counter bar, optional instruction row, preview, bottom
 * button row and a fixed 30dp spacer. The counter bar and spacer take their own heights first and
 * the rest is split by weight: 0.1 + 0.8 + 0.1 with instructions, 0.9 + 0.1 without, so the
 * preview absorbs the missing tenth.
 */
@Composable
private fun PortraitCameraUI(
    params: CameraRenderParams,
    settings: CameraSettings,
) {
    val previewView = params.previewView
    val imageCapture = params.imageCapture
    val outputDirectory = params.outputDirectory
    val executor = params.executor
    val onImageCaptured = params.onImageCaptured
    val hideFlash = params.hideFlash
    val extraIcon = params.extraIcon
    val currentFlashSelected = params.currentFlashSelected
    val camera = params.camera

    Column(
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth()
            .background(
                colorResource(id = R.color.camera_background)
            )
    ) {
        // Top bar with counter for multiple mode
        TopCounterView(
            currentCount = settings.captureCount,
            countText = settings.maxSelection,
            onAddClick = settings.onAddClick,
            remainingCount = settings.maxSelection - settings.captureCount
        )

        // The instruction row gets one tenth of the weighted space and shows the question icon
        // only when topBar.extraIcon is set.
        if (settings.instructionTextRequired) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(0.1f)
            ) {
                InstructionTextView(
                    isSvgIcon = extraIcon, modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .background(
                            colorResource(id = R.color.camera_background)
                        )
                )
            }
        }

        val weightOfPreviewView = if (settings.instructionTextRequired) 0.8f else 0.9f
        // The preview only keeps a 20dp top gap when an instruction row sits above it; otherwise
        // it starts right under the counter bar or screen top.
        val previewTopMargin =
            if (settings.instructionTextRequired) dimensionResource(R.dimen.margin_20dp) else dimensionResource(R.dimen.margin_0dp)
        // The horizontal margin follows settings.ktpCamera, while the flash button below follows
        // params.hideFlash from topBar. The two flags are set independently.
        val previewLeftrightMargin =
            if (!settings.ktpCamera) dimensionResource(R.dimen.margin_20dp) else dimensionResource(
                R.dimen.margin_0dp
            )

        // Camera Preview will take most of the space
        GestureEnabledPreview(
            previewView = previewView,
            camera = camera,
            modifier = Modifier
                .fillMaxWidth()
                .weight(weightOfPreviewView)
                .padding(
                    start = previewLeftrightMargin,
                    top = previewTopMargin,
                    end = previewLeftrightMargin,
                    bottom = dimensionResource(R.dimen.margin_20dp)
                )
                .background(
                    colorResource(id = R.color.camera_background)
                )
        ) {
            // KTP mode dims the top and bottom quarters with 80% black and frames the middle half,
            // because the weights are 1:2:1; e.g. an 800px-tall preview gives 200px dark, 400px
            // framed, 200px dark.
            if (settings.ktpCamera) {
                Column(
                    modifier = Modifier.matchParentSize()
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .background(Color.Black.copy(alpha = 0.8f))
                    )
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(2f)
                    ) {
                        // The frame drawable is stretched to fill the middle band, whatever its
                        // own aspect ratio.
                        CameraBoundBorderImageView(
                            R.drawable.ic_view,
                            Modifier
                                .fillMaxWidth()
                                .fillMaxHeight()
                        )
                    }
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .background(Color.Black.copy(alpha = 0.8f))
                    )
                }
            } else {
                // Outside KTP mode the border covers the whole preview only when instruction text
                // is shown; otherwise the preview has no overlay at all.
                if (settings.instructionTextRequired) {
                    CameraBoundBorderImageView(
                        R.drawable.ic_view,
                        Modifier
                            .fillMaxWidth()
                            .fillMaxHeight()
                    )
                }
            }
        }

        // Button row with weight 0.1 and 30dp side padding; the gallery callback comes from
        // settings, while flash, camera toggle, error handling and the thumbnail Uri travel in
        // BottomCameraSettings.
        BottomCameraButtonsView(
            Modifier
                .fillMaxWidth()
                .weight(0.1F)
                .wrapContentHeight()
                .background(
                    colorResource(id = R.color.camera_background)
                )
                .padding(
                    start = dimensionResource(R.dimen.margin_30dp),
                    end = dimensionResource(R.dimen.margin_30dp)
                ),
            settings.onGalleryClick,
            imageCapture,
            outputDirectory,
            executor,
            onImageCaptured,
            BottomCameraSettings(
                onError = settings.onError,
                hideFlash = hideFlash,
                currentFlashSelected = currentFlashSelected,
                onToggleFlash = settings.onToggleFlash,
                onToggleCamera = settings.onToggleCamera,
                latestCapturedUri = settings.latestCapturedUri,
            ),
        )

        // Fixed 30dp bottom gap, measured before the weighted children share what remains of the
        // column height.
        Spacer(
            modifier = Modifier
                .background(
                    colorResource(id = R.color.camera_background)
                )
                .height(dimensionResource(R.dimen.margin_30dp))
        )
    }
}

/**
 * Top counter bar showing current count and Add button.
 */
@Composable
private fun TopCounterView(
    currentCount: Long,
    countText: Long,
    onAddClick: () -> Unit,
    remainingCount: Long,
) {
    // Hide the counter bar unless more than one image is expected.
    if (countText <= 1L) return

    // Three equal-weight cells: an empty spacer, the centred counter and the end-aligned Add text,
    // so the counter sits in the middle third. Example: maxSelection 3 and captureCount 1 give
    // "1/3" and remainingCount 2, so Add is white and clickable; at captureCount 3 remainingCount
    // is 0 and Add turns gray and ignores taps. A negative remainingCount behaves like zero, since
    // only > 0 enables it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = dimensionResource(R.dimen.margin_16dp),
                top = dimensionResource(R.dimen.margin_40dp),
                end = dimensionResource(R.dimen.margin_16dp),
                bottom = dimensionResource(R.dimen.margin_8dp)
            ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Spacer to balance the layout when counter is centered
        Spacer(modifier = Modifier.weight(1f))

        // Counter text (e.g., "1/2")
        Text(
            text = "$currentCount/$countText",
            modifier = Modifier
                .weight(1f)
                .semantics {
                    // Semantics test tag by which UI tests find the counter text.
                    testTag = "camera_screen_counter_identifier"
                },
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = Color.White,
                fontSize = dimensionResource(R.dimen.textsize_16sp).value.sp,
                fontFamily = FontFamily(
                    LocalContext.current.loadFontOrDefault(R.font.nunito) ?: Typeface.DEFAULT
                )
            )
        )

        // Add button
        Text(
            text = LocalContext.current.getString(R.string.add),
            modifier = Modifier
                .weight(1f)
                .semantics {
                    // Test tag for the Add action; it is set whether the action is enabled or not.
                    testTag = "camera_screen_add_identifier"
                }
                .clickable(enabled = remainingCount > 0L) { onAddClick() },
            textAlign = TextAlign.End,
            style = TextStyle(
                color = if (remainingCount > 0L) Color.White else Color.Gray,
                fontSize = dimensionResource(R.dimen.textsize_16sp).value.sp,
                fontFamily = FontFamily(
                    LocalContext.current.loadFontOrDefault(R.font.nunito) ?: Typeface.DEFAULT
                )
            )
        )
    }
}

/**
 * Guided capture mode: renders the live camera preview with the guided
 * camera chrome drawn on top of it.
 */
@Composable
private fun GuidedPortraitCameraUI(
    params: CameraRenderParams,
    state: GuidedCameraUiState,
) {
    val previewView = params.previewView
    val imageCapture = params.imageCapture
    val outputDirectory = params.outputDirectory
    val executor = params.executor
    val onImageCaptured = params.onImageCaptured
    val camera = params.camera

    // The preview fills the whole box and GuidedCameraChrome is placed after it, so the chrome is
    // drawn on top of the camera image.
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth()
            .background(colorResource(id = R.color.camera_background)),
    ) {
        // Passes an empty overlay; pinch-to-zoom and tap-to-focus still apply to touches that
        // reach the preview under the chrome.
        GestureEnabledPreview(
            previewView = previewView,
            camera = camera,
            modifier = Modifier.fillMaxSize(),
        ) {
            // No overlay; the guided chrome is drawn above the preview.
        }

        // The chrome receives the display fields copied from state plus a set of actions; only
        // onShutter is wrapped here, the other actions are passed through unchanged.
        GuidedCameraChrome(
            state = GuidedChromeState(
                stepLabel = state.stepLabel,
                photoCountText = state.photoCountText,
                slots = state.slots,
                latestCapturedUri = state.latestCapturedUri,
                isShutterEnabled = state.isShutterEnabled,
                isGalleryEnabled = state.isGalleryEnabled,
                silhouetteRes = state.silhouetteRes,
                isDoneEnabled = state.isDoneEnabled,
                stepHint = state.stepHint,
                isDoneLoading = state.isDoneLoading,
            ),
            actions = GuidedChromeActions(
                onShutter = {
                    if (state.onShutter()) {
                        // Capture starts only when state.onShutter() returns true, so the caller
                        // can refuse a shot before anything is written; errors go to
                        // state.onError.
                        takePicture(
                            imageCapture = imageCapture,
                            outputDirectory = outputDirectory,
                            executor = executor,
                            onImageCaptured = onImageCaptured,
                            onError = state.onError,
                        )
                    }
                },
                onRetake = state.onRetake,
                onClose = state.onClose,
                onDone = state.onDone,
                onFlipCamera = state.onFlipCamera,
                onGalleryClick = state.onGalleryClick,
            ),
            modifier = Modifier.fillMaxSize(),
        )
    }
}


/**
 * Instruction text view for face detection
 */
@Composable
fun InstructionTextView(isSvgIcon: Boolean, modifier: Modifier) {
    // The Row bottom-aligns both the text and the optional question icon along its lower edge.
    Row(
        modifier = modifier
    ) {

        // The text takes all width left by the icon after 50dp padding on each side; if
        // loadFontOrDefault gives null the fontFamily stays null and the default font applies.
        Text(
            text = stringResource(id = R.string.position_the_prescription_in_view),
            textAlign = TextAlign.Center,
            modifier = Modifier
                .padding(
                    start = dimensionResource(R.dimen.margin_50dp),
                    end = dimensionResource(R.dimen.margin_50dp),
                )
                .fillMaxWidth()
                .wrapContentHeight()
                .align(Alignment.Bottom)
                .weight(1f),
            color = colorResource(id = R.color.white),
            fontFamily = LocalContext.current.loadFontOrDefault(R.font.nunito)
                ?.let { FontFamily(it) },
            style = TextStyle(
                fontSize = dimensionResource(R.dimen.textsize_16sp).value.sp
            )
        )

        // The icon appears only when the caller's extraIcon flag is set.
        if (isSvgIcon) {
            Image(
                modifier = Modifier
                    .align(Alignment.Bottom)
                    .width(dimensionResource(R.dimen.margin_20dp))
                    .height(dimensionResource(R.dimen.margin_20dp))
                    .clickable { },
                painter = painterResource(id = R.drawable.ic_question_sky_blue),
                contentDescription = null,
            )
        }

    }
}

/**
 * Shows the latest captured photo or a placeholder. With a Uri the image is cropped to the square
 * size, clipped to 6dp rounded corners and tagged TAG_GALLERY_THUMB_FILLED; with null the
 * placeholder drawable is fitted unclipped and tagged TAG_GALLERY_THUMB_EMPTY.
 */
@Composable
fun GalleryThumbnailIcon(
    uri: Uri?,
    size: Dp,
    modifier: Modifier = Modifier,
) {
    // Coil accepts either the Uri or the drawable resource id as the model, so one painter covers
    // both cases.
    val painter = rememberAsyncImagePainter(uri ?: R.drawable.gallery_thumbnail_placeholder)
    val scale = if (uri != null) ContentScale.Crop else ContentScale.Fit
    val cornerShape = 6.dp

    Image(
        painter = painter,
        contentDescription = "camera_screen_gallery_icon",
        modifier = modifier
            .size(size)
            .then(if (uri != null) Modifier.clip(RoundedCornerShape(cornerShape)) else Modifier)
            .testTag(if (uri != null) TAG_GALLERY_THUMB_FILLED else TAG_GALLERY_THUMB_EMPTY),
        contentScale = scale,
    )
}

/**
 * Thumbnail size shared by the landscape control column and the portrait bottom row.
 */
private val GALLERY_ICON_SIZE: Dp = 48.dp

/**
 * Entry point: owns the CameraX objects, binds them and chooses a layout. Preview, PreviewView and
 * ImageCapture are remembered, so they survive recomposition and are rebound rather than rebuilt
 * when the lens or flash changes. camera holds the bound Camera and is null until binding
 * completes, and while it is null zoom and tap-to-focus do nothing. A non-null guidedState wins
 * over orientation; otherwise the configuration's orientation picks portrait or landscape.
 */
@Composable
fun CameraView(
    outputDirectory: File,
    executor: Executor,
    onImageCaptured: (Uri) -> Unit,
    topBar: CameraTopBarSettings,
    settings: CameraSettings,
    guidedState: GuidedCameraUiState? = null,
) {
    val context = LocalContext.current
    val view = LocalView.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val configuration = LocalConfiguration.current
    val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    // Camera selector based on the front/back camera flag
    val lensFacing = if (settings.isUsingFrontCamera) {
        CameraSelector.LENS_FACING_FRONT
    } else {
        CameraSelector.LENS_FACING_BACK
    }
    val preview = remember { Preview.Builder().build() }
    val previewView = remember {
        PreviewView(context).apply {
            // FILL_CENTER scales the camera stream to cover the whole view and crops the overflow
            // equally on both sides.
            scaleType = PreviewView.ScaleType.FILL_CENTER
        }
    }
    val imageCapture = remember {
        ImageCapture.Builder().build()
    }
    // Runs again whenever the configuration object changes, e.g. after rotation, so later captures
    // use the display's current rotation; a view not yet attached has no display and is skipped.
    LaunchedEffect(configuration) {
        view.display?.let { display ->
            imageCapture.targetRotation = display.rotation
        }
    }
    // Select back or front camera as a default
    val cameraSelector =
        CameraSelector.Builder().requireLensFacing(lensFacing)
            .build()

    // Holds the Camera returned by bindToLifecycle; GestureEnabledPreview keys its tap handler on
    // this value, so a new Camera restarts it.
    var camera by remember { mutableStateOf<Camera?>(null) }

    // Called on every recomposition, but its LaunchedEffect restarts only when lensFacing or the
    // flash index changes; the cameraSelector is rebuilt each time yet is not a key, so a running
    // effect keeps the selector from the composition that started it, which matches because it
    // derives from lensFacing.
    checkAvailableCamera(
        lensFacing = lensFacing,
        currentFlashSelected = topBar.currentFlashSelected,
        context = context,
        cameraSelector = cameraSelector,
        lifecycleOwner = lifecycleOwner,
        availableCameraSettings = AvailableCameraSettings(
            preview = preview,
            imageCapture = imageCapture,
            previewView = previewView,
        ),
    ) { cam ->
        camera = cam
    }

    // Rebuilt on each recomposition so the layouts always see the latest Camera and flash index.
    val params = CameraRenderParams(
        previewView = previewView,
        imageCapture = imageCapture,
        outputDirectory = outputDirectory,
        executor = executor,
        onImageCaptured = onImageCaptured,
        hideFlash = topBar.hideFlash,
        extraIcon = topBar.extraIcon,
        currentFlashSelected = topBar.currentFlashSelected,
        camera = camera,
    )

    // Guided mode is used in either orientation; only the plain layouts split on orientation.
    when {
        guidedState != null -> GuidedPortraitCameraUI(params = params, state = guidedState)
        !isLandscape -> PortraitCameraUI(params = params, settings = settings)
        else -> LandscapeCameraUI(params = params, settings = settings)
    }
}

/**
 * Landscape preview: the gesture-enabled preview filling its box, with the same overlays the
 * portrait layout draws inline, the 1:2:1 dimmed KTP frame or, when instructions are on, a
 * full-size border.
 */
@Composable
private fun CameraPreview(
    previewView: PreviewView,
    settings: CameraSettings,
    camera: Camera?,
) {
    GestureEnabledPreview(
        previewView = previewView,
        camera = camera,
        modifier = Modifier.fillMaxSize()
    ) {
        if (settings.ktpCamera) {
            Column(
                modifier = Modifier.matchParentSize()
            ) {
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .background(Color.Black.copy(alpha = 0.8f))
                )
                // The middle band gets half the height; the border drawable is stretched over all
                // of it.
                Box(
                    modifier = Modifier
                        .weight(2f)
                        .fillMaxWidth()
                ) {
                    CameraBoundBorderImageView(
                        R.drawable.ic_view,
                        Modifier
                            .fillMaxSize()
                    )
                }
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .background(Color.Black.copy(alpha = 0.8f))
                )
            }
        } else {
            if (settings.instructionTextRequired) {
                CameraBoundBorderImageView(
                    R.drawable.ic_view,
                    Modifier
                        .fillMaxSize()
                )
            }
        }
    }
}

// Camera Preview with Focus at Touch and Pinch to Zoom
@Composable
private fun GestureEnabledPreview(
    previewView: PreviewView,
    camera: Camera?,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit = {},
) {
    // Scope tied to this composable; focus animations launched from taps are cancelled when it
    // leaves the composition.
    val coroutineScope = rememberCoroutineScope()
    // Last tap position in this Box's coordinates; it stays set after the ring fades, and only the
    // alpha hides it.
    val focusPoint = remember { mutableStateOf<Offset?>(null) }
    // Opacity of the focus ring, set to 1 on each tap and animated back to 0.
    val focusAlpha = remember { Animatable(0f) }

    // Only the zoom factor of each gesture step is used; pan and rotation are ignored, and with no
    // Camera bound nothing changes.
    val state = rememberTransformableState { zoomChange, _, _ ->
        camera?.let { cam ->
            val zoomState = cam.cameraInfo.zoomState.value
            // Without a zoom state current, min and max all become 1, so every pinch resolves to
            // ratio 1.
            val currentZoom = zoomState?.zoomRatio ?: 1f
            val minZoom = zoomState?.minZoomRatio ?: 1f
            val maxZoom = zoomState?.maxZoomRatio ?: 1f
            // Each callback carries the change since the previous one, so it multiplies the
            // current ratio: ratio 2.0 with zoomChange 1.5 gives 3.0, cut to 2.5 if that is the
            // maximum, and a pinch-in from 1.0 with zoomChange 0.8 is held at a minimum of 1.0.
            val newZoom = (currentZoom * zoomChange).coerceIn(minZoom, maxZoom)
            cam.cameraControl.setZoomRatio(newZoom)
        }
    }

    // transformable and pointerInput come after the incoming modifier, so they see positions
    // inside any padding it adds, the same area the AndroidView fills; tap offsets therefore line
    // up with the PreviewView's own coordinates.
    Box(
        modifier = modifier
            .transformable(state)
            .pointerInput(camera) {
                detectTapGestures { offset ->
                    camera?.let { cam ->
                        focusPoint.value = offset
                        // Each tap launches its own animation; snapTo on the shared Animatable
                        // cancels any fade still running from an earlier tap.
                        coroutineScope.launch {
                            focusAlpha.snapTo(1f)

                            // Map the tap position to a camera metering point
                            val meteringPointFactory = previewView.meteringPointFactory
                            // The factory maps view pixels into the camera's metering space, using
                            // the PreviewView's current size and scale type.
                            val meteringPoint =
                                meteringPointFactory.createPoint(offset.x, offset.y)
                            // Builder defaults apply: the point is used for AF, AE and AWB, with
                            // the library's default auto-cancel duration.
                            val focusAction = FocusMeteringAction.Builder(meteringPoint)
                                .build()

                            // The returned future is not awaited; the ring fades out whether focus
                            // succeeds or not.
                            cam.cameraControl.startFocusAndMetering(focusAction)
                            focusAlpha.animateTo(0f)
                        }
                    }
                }
            }
    ) {
        // The factory returns the remembered PreviewView, so the same view whose surfaceProvider
        // was given to the Preview in checkAvailableCamera stays on screen.
        AndroidView(
            factory = { previewView },
            modifier = Modifier.fillMaxSize()
        )
        // Overlay content sits between the camera view and the focus ring, so the ring is drawn
        // above the dimmed KTP bands too.
        content()
        // Reading focusAlpha.value here makes the ring redraw on every animation frame.
        Canvas(modifier = Modifier
            .fillMaxSize()
            .alpha(focusAlpha.value)) {
            focusPoint.value?.let { offset ->
                drawCircle(
                    color = Color.White,
                    radius = 40.dp.toPx(),
                    center = offset,
                    style = Stroke(width = 2.dp.toPx())
                )
            }
        }
    }
}

/**
 * Draws a border drawable stretched to its bounds and recoloured white: SrcIn keeps the drawable's
 * alpha and replaces its colour, so its transparent areas still show the preview underneath.
 */
@Composable
fun CameraBoundBorderImageView(resId: Int, modifier: Modifier = Modifier) {
    val borderColor = Color.White
    Image(
        modifier = modifier,
        painter = painterResource(id = resId),
        contentDescription = null,
        contentScale = ContentScale.FillBounds,
        colorFilter = ColorFilter.tint(borderColor, BlendMode.SrcIn),
    )
}

/**
 * Fetches the [ProcessCameraProvider] for this [Context].
 *
 * Suspends until the provider is available. Throws if the future
 * completes exceptionally.
 *
 * @return The [ProcessCameraProvider] instance.
 */
private suspend fun Context.getCameraProvider(): ProcessCameraProvider =
    ProcessCameraProvider.getInstance(this).awaitOn(ContextCompat.getMainExecutor(this))

/**
 * Awaits the completion of a [ListenableFuture] and returns its result
 * as a suspendable computation.
 *
 * This requires an [executor] for invoking the listener used internally
 * by [ListenableFuture.addListener].
 *
 * @param executor The executor on which the listener callback will run.
 * @return The result of the [ListenableFuture], or throws if the future
 *         completes exceptionally.
 */
@VisibleForTesting
suspend fun <T> ListenableFuture<T>.awaitOn(executor: Executor): T =
    suspendCancellableCoroutine { continuation ->
        addListener({
            // The listener only runs once the future has finished, so get() returns at once or
            // throws; if the coroutine was cancelled meanwhile the result is dropped. Cancelling
            // the coroutine does not cancel the future itself.
            if (continuation.isActive) {
                // A failed future throws ExecutionException from get(), and that wrapper is what
                // the awaiting coroutine receives.
                runCatching { get() }
                    .onSuccess { continuation.resume(it) }
                    .onFailure { continuation.resumeWithException(it) }
            }
        }, executor)
    }


/**
 * Captures a photo from the given [imageCapture] instance and writes it
 * to [outputDirectory].
 *
 * When the image is successfully saved, its EXIF orientation is baked into
 * the pixels and [onImageCaptured] is invoked with the [Uri] of the saved
 * file. If an error occurs, [onError] is called with the corresponding
 * [ImageCaptureException].
 *
 * Capture is executed asynchronously on the provided [executor].
 *
 * @param imageCapture The [ImageCapture] instance used for taking the picture.
 * @param outputDirectory The file the captured image is written to.
 * @param executor The executor on which callbacks are invoked.
 * @param onImageCaptured Callback invoked with the saved file [Uri] upon success.
 * @param onError Callback invoked with an [ImageCaptureException] on failure.
 */
private fun takePicture(
    imageCapture: ImageCapture,
    outputDirectory: File,
    executor: Executor,
    onImageCaptured: (Uri) -> Unit,
    onError: (ImageCaptureException) -> Unit,
) {

    // Create options for output file
    val outputOptions = ImageCapture.OutputFileOptions
        .Builder(outputDirectory)
        .build()
    // Both callbacks run on executor, so the bake step and onImageCaptured run there too.
    imageCapture.takePicture(
        outputOptions,
        executor,

        object : ImageCapture.OnImageSavedCallback {
            // Errors are forwarded unchanged, with no EXIF work and no Uri.
            override fun onError(exception: ImageCaptureException) {
                onError(exception)
            }

            // outputFileResults is not read; the Uri is built from the same File that was passed
            // in.
            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                // Bake the EXIF orientation into the pixels.
                ImageOrientationUtil.bakeExifOrientation(outputDirectory)

                // Return the URI of the saved file
                val savedUri = Uri.fromFile(outputDirectory)
                // Called only after bakeExifOrientation has returned for that file.
                onImageCaptured(savedUri)
            }
        }
    )
}

/**
 * Unbinds all camera use cases bound to a [ProcessCameraProvider].
 *
 * Does nothing when [cameraProvider] is `null`.
 *
 * @param cameraProvider The [ProcessCameraProvider] whose bound use cases should
 *                       be removed.
 */
@VisibleForTesting
fun unbindCameras(cameraProvider: ProcessCameraProvider?) {
    // unbindAll on the process-wide provider removes every use case bound through it, not only the
    // ones this screen bound.
    cameraProvider?.unbindAll()
}

/**
 * Binds the preview and image capture use cases to [lifecycleOwner], falling
 * back to the other lens when the requested one is not available.
 */
@VisibleForTesting
@Composable
fun checkAvailableCamera(
    lensFacing: Int,
    currentFlashSelected: Int,
    context: Context,
    cameraSelector: CameraSelector,
    lifecycleOwner: LifecycleOwner,
    availableCameraSettings: AvailableCameraSettings,
    onCameraReady: (Camera?) -> Unit,
) {
    /**
     * Holds the [ProcessCameraProvider] instance retrieved asynchronously.
     * Null until the provider is available.
     */
    val cameraProviderState = remember {
        mutableStateOf<ProcessCameraProvider?>(
            null
        )
    }

    // Cleanup camera provider on disposal
    DisposableEffect(Unit) {
        // Disposal only drops the held provider reference; the use cases stay bound to
        // lifecycleOwner until the next unbindAll or until CameraX unbinds them when that
        // lifecycle is destroyed.
        onDispose {
            cameraProviderState.value = null
        }
    }
    // Restarts whenever the lens or flash index changes, cancelling any setup still waiting for
    // the provider; a flash change therefore rebinds the whole camera, not only the flash mode.
    LaunchedEffect(lensFacing, currentFlashSelected) {
        try {
            // Clears the caller's Camera first so gestures stop targeting the old camera while the
            // new one is being bound.
            onCameraReady(null)
            val cameraProvider = context.getCameraProvider()
            cameraProviderState.value = cameraProvider
            // Everything is unbound before binding, so the same Preview and ImageCapture can be
            // attached again, possibly to a different lens.
            cameraProvider.unbindAll()
            if (cameraProvider.hasCamera(cameraSelector)) {
                // Both rotations are read from the PreviewView's display at bind time; afterwards
                // the LaunchedEffect in CameraView keeps only imageCapture's rotation current.
                availableCameraSettings.preview.targetRotation =
                    availableCameraSettings.previewView.display.rotation
                availableCameraSettings.imageCapture.targetRotation =
                    availableCameraSettings.previewView.display.rotation
                // bindToLifecycle ties the use cases to lifecycleOwner, so the camera opens and
                // closes with that lifecycle.
                val camera = cameraProvider.bindToLifecycle(
                    lifecycleOwner,
                    cameraSelector,
                    availableCameraSettings.preview,
                    availableCameraSettings.imageCapture
                )
                // The Camera is published first, then the PreviewView's surface is attached so
                // frames start showing, then the flash mode is set on the bound ImageCapture.
                onCameraReady(camera)
                availableCameraSettings.preview.setSurfaceProvider(availableCameraSettings.previewView.surfaceProvider)
                setFlashMode(availableCameraSettings.imageCapture, currentFlashSelected)
            } else {
                // Example: a requested front lens the device lacks falls back to back, and any
                // other value, including back, falls back to front.
                val fallbackLensFacing = if (lensFacing == CameraSelector.LENS_FACING_FRONT) {
                    CameraSelector.LENS_FACING_BACK
                } else {
                    CameraSelector.LENS_FACING_FRONT
                }
                val fallbackSelector =
                    CameraSelector.Builder().requireLensFacing(fallbackLensFacing).build()
                // The fallback binds the same use cases; lensFacing and the caller's settings
                // still name the requested lens, so nothing here changes the front/back flag.
                if (cameraProvider.hasCamera(fallbackSelector)) {
                    Timber.tag("CameraView").d("try the other camera, fallbackLensFacing: $fallbackLensFacing")
                    val camera = cameraProvider.bindToLifecycle(
                        lifecycleOwner,
                        fallbackSelector,
                        availableCameraSettings.preview,
                        availableCameraSettings.imageCapture
                    )
                    onCameraReady(camera)
                    availableCameraSettings.preview.setSurfaceProvider(availableCameraSettings.previewView.surfaceProvider)
                    setFlashMode(availableCameraSettings.imageCapture, currentFlashSelected)
                } else {
                    // With neither lens present nothing is bound and the Camera stays null, so the
                    // preview stays blank and gestures do nothing.
                    Timber.tag("CameraView").d("No camera available for both lens facings")
                }
            }
        } catch (e: CancellationException) {
            // Cancellation, when the keys change or the composable leaves, is logged at debug
            // level.
            Timber.tag("CameraView").d(e, "Camera setup cancelled (screen closed)")
        } catch (e: Exception) {
            // Any other failure is logged as an error; if it happens before onCameraReady(camera),
            // the Camera stays null.
            Timber.tag("CameraView").e(e, "Error setting up camera")
        }
    }
}

/**
 * Maps the flash index to a CameraX mode: 0 auto, 1 on, any other value off, e.g. 2 or -1.
 */
private fun setFlashMode(imageCapture: ImageCapture, currentFlashSelected: Int) {
    when (currentFlashSelected) {
        0 -> imageCapture.flashMode = ImageCapture.FLASH_MODE_AUTO
        1 -> imageCapture.flashMode = ImageCapture.FLASH_MODE_ON
        else -> imageCapture.flashMode = ImageCapture.FLASH_MODE_OFF
    }
}

/**
 * Portrait bottom row: the gallery thumbnail start-aligned in a weight-1 cell, a fixed 75dp
 * shutter circle, and a weight-1 cell holding the camera switch and optional flash icons. Equal
 * weights on the two outer cells keep the shutter horizontally centred.
 */
@Composable
fun BottomCameraButtonsView(
    modifier: Modifier,
    onGalleryClick: () -> Unit,
    imageCapture: ImageCapture,
    outputDirectory: File,
    executor: Executor,
    onImageCaptured: (Uri) -> Unit,
    bottomCameraSettings: BottomCameraSettings,
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(modifier = Modifier
            .weight(1f)
            .fillMaxHeight(), contentAlignment = Alignment.CenterStart) {
            GalleryThumbnailIcon(
                uri = bottomCameraSettings.latestCapturedUri,
                size = GALLERY_ICON_SIZE,
                modifier = Modifier.clickable { onGalleryClick() }
            )
        }

        // Only the icon inside the circle is clickable, not the circle itself.
        Box(
            modifier = Modifier
                .size(dimensionResource(R.dimen.margin_75dp))
                .centerInSquare()
                .background(
                    colorResource(id = R.color.rippelColor),
                    shape = CircleShape,
                ),
            contentAlignment = Alignment.Center
        ) {
            // Camera Button
            Image(
                painter = painterResource(id = R.drawable.ic_camera),
                modifier = Modifier
                    .width(dimensionResource(R.dimen.margin_29dp))
                    .height(dimensionResource(R.dimen.margin_25dp))
                    .clickable {
                        // Same capture path as the landscape shutter, with errors routed through
                        // bottomCameraSettings.onError.
                        takePicture(
                            imageCapture = imageCapture,
                            outputDirectory = outputDirectory,
                            executor = executor,
                            onImageCaptured = onImageCaptured,
                            onError = bottomCameraSettings.onError
                        )
                    },
                contentDescription = null
            )
        }

        // SpaceEvenly spreads the one or two icons across the right-hand cell.
        Row(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Switch camera icon
            Image(
                painter = painterResource(id = R.drawable.ic_switch_camera_commons),
                contentDescription = null,
                modifier = Modifier
                    .wrapContentHeight()
                    .wrapContentWidth()
                    .clickable {
                        bottomCameraSettings.onToggleCamera()
                    })

            // Flash button, hidden when hideFlash is set
            if (!bottomCameraSettings.hideFlash) {
                // Icon and flash mode share currentFlashSelected; onToggleFlash is handed the
                // ImageCapture itself.
                Image(
                    painter = painterResource(
                        id = getFlashIcons()[bottomCameraSettings.currentFlashSelected]!!
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .wrapContentHeight()
                        .wrapContentWidth()
                        .clickable {
                            bottomCameraSettings.onToggleFlash(imageCapture)
                        })
            }
        }
    }
}
