/*
 * Hosts a Compose camera screen that collects photos, either freely up to a selection limit or one
 * per step in guided mode, and returns them as an activity result. onCreate reads the extras that
 * createIntent writes, rebuilds guided progress from the saved Bundle, and composes CameraView
 * only once camera permission is granted. Gallery picks and the callback handed to CameraView both
 * go through handleImageCapture, which fills a GuidedCaptureState slot or appends to capturedUris.
 * Compose state fields mirror that progress. Done either finishes with the URI list or uploads
 * guided photos through GuidedUploadCoordinator first.
 */
package com.quadevel.androidcommons.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.ImageCapture
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.quadevel.androidcommons.AppContextProvider
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.application.ActivityLifecycleCallbacks
import com.quadevel.androidcommons.compose.view.CameraSettings
import com.quadevel.androidcommons.compose.view.CameraTopBarSettings
import com.quadevel.androidcommons.compose.view.CameraView
import com.quadevel.androidcommons.compose.view.ErrorCategory
import com.quadevel.androidcommons.compose.view.ErrorTypeEvent
import com.quadevel.androidcommons.compose.view.GuidedCameraUiState
import com.quadevel.androidcommons.compose.view.ErrorToast
import com.quadevel.androidcommons.pdf.PermissionUtils
import com.quadevel.androidcommons.utils.ErrorSnackBar
import com.quadevel.androidcommons.utils.setWindowBackground
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The order must match FLASH_ICONS: toggleFlash cycles an index through this list and the same
 * index picks the icon. Index 0 is auto, 1 is on and 2 is off.
 */
private val FLASH_OPTIONS = listOf(FLASH_AUTO, FLASH_ON, FLASH_OFF)

private const val FLASH_AUTO = "auto"

const val CAMERA = "camera"

private const val FLASH_ON = "on"

const val GALLERY = "gallery"

/**
 * readIntentExtras compares the lowercased concern type to the literal "face" instead of this
 * constant, so the two must agree.
 */
const val GUIDED_CONCERN_FACE = "face"

private const val FLASH_OFF = "off"

private const val STARTING_FLASH_OPTIONS_INDEX = 0

/**
 * readIntentExtras and createIntent use literal strings with these same values instead of the
 * constants, so changing a value here without changing those literals breaks the hand-off.
 */
const val EXTRA_IS_FULL_SCREEN_CAMERA_MODE = "fullScreenCamera"

const val EXTRA_SHOW_INFO_ICON = "showInfoIcon"

const val MAX_SELECTION = "MAX_SELECTION"

const val ALREADY_SELECTED = "ALREADY_SELECTED"

const val EXTRA_FOLDER_ID = "extraFolderId"

const val EXTRA_UPLOADED_PHOTOS = "extraUploadedPhotos"

const val EXTRA_CAPTURE_METHOD = "extraCaptureMethod"

const val EXTRA_CAMERA_STEPS = "extraCameraSteps"

const val EXTRA_ACTION = "extraAction"

const val EXTRA_OUTPUT = "extraOutput"

const val CAPTURE_METHOD_MIXED = "mixed"

const val CAPTURE_METHOD_CAMERA = "camera"

const val CAPTURE_METHOD_GALLERY = "gallery"

const val RESULT_SOURCE = "resultSource"

const val EXTRA_MIME_TYPES = "extraMimeTypes"

const val EXTRA_INSTRUCTION = "extraInstruction"

const val EXTRA_INSTRUCTION_REQUIRED = "extraInstructionRequired"

const val EXTRA_CAPTURE_TYPE = "extraCaptureType"

const val EXTRA_CONCERN_TYPE = "extraConcernType"

/**
 * These Bundle keys hold guided progress. onSaveInstanceState writes them and restoreState reads
 * them back.
 */
private const val STATE_GUIDED_SLOTS = "state_guided_slots"

private const val STATE_GUIDED_FILL_ORDER = "state_guided_fill_order"

private const val STATE_GUIDED_USED_CAMERA = "state_guided_used_camera"

private const val STATE_GUIDED_USED_GALLERY = "state_guided_used_gallery"

/**
 * The retake counts map is stored as two parallel int arrays, keys here and values under the
 * matching key below. They are restored only if the two arrays have equal length.
 */
private const val STATE_GUIDED_RETAKE_COUNTS_KEYS = "state_guided_retake_keys"

private const val STATE_GUIDED_FILE_INDEX = "state_guided_file_index"

private const val STATE_GUIDED_CURRENT_STEP = "state_guided_current_step"

private const val STATE_GUIDED_RETAKE_COUNTS_VALUES = "state_guided_retake_values"

private val FLASH_ICONS = listOf(R.drawable.ic_flash_auto, R.drawable.ic_flash_on, R.drawable.ic_flash_off)

private const val ERROR_TOAST_DURATION_MS = 3000L

/**
 * These internal accessors expose the private flash constants to other files in the module, which
 * can then build the same auto/on/off cycle.
 */
internal fun getFlashAuto(): String = FLASH_AUTO

internal fun getFlashIcons(): List<Int> = FLASH_ICONS

internal fun getFlashOff(): String = FLASH_OFF

internal fun getFlashOn(): String = FLASH_ON

internal fun getFlashOptions(): List<String> = FLASH_OPTIONS

internal fun getStartingFlashOptionsIndex(): Int = STARTING_FLASH_OPTIONS_INDEX

class CustomCameraActivity : AppCompatActivity() {

    /**
     * Timber tag used by every debug log in this activity.
     */
    private val LOGGING_TAG = CustomCameraActivity::class.java.simpleName

    /**
     * The File handed to CameraView. It starts as the extraOutput path, or that path with a _0
     * suffix, and createOutputFile replaces it after each capture so the next shot gets a new
     * name.
     */
    private lateinit var outputDirectory: File

    /**
     * The caller-supplied extraOutput URI. Its path is the base for every numbered output file
     * name.
     */
    private var cameraImageUri: Uri? = null

    private lateinit var cameraExecutor: ExecutorService

    /**
     * Index into FLASH_OPTIONS. It is mirrored into currentFlashSelected so the top bar recomposes
     * when it changes.
     */
    private var mCurrentFlash: Int = getStartingFlashOptionsIndex()

    private var source: String? = ""

    // Compose-backed screen state
    private val fullScreenCamera = mutableStateOf(true)
    /**
     * A plain field rather than Compose state, because it is read once from the intent and never
     * changes afterwards.
     */
    private var instructionTextRequired = true
    private val instructionText = mutableStateOf("")
    private val extraShowIcon = mutableStateOf(false)
    private val currentFlashSelected = mutableStateOf(mCurrentFlash)
    private val hideFlash = mutableStateOf(false)
    private val isUsingFrontCamera = mutableStateOf(false)

    // Gallery multi-selection state
    private var maxSelection: Long = 1L
    private val capturedUris = mutableStateOf<List<Uri>>(emptyList())
    /**
     * This count includes items the caller had already selected. tempCaptureCount counts only the
     * items added in this session. Both go to CameraSettings.
     */
    private val captureCount = mutableStateOf(0L) // Will be set from ALREADY_SELECTED in onCreate
    private val tempCaptureCount = mutableStateOf(0L)
    /**
     * Set to GUIDED only when guided steps were supplied. readIntentExtras falls back to DEFAULT
     * when the extra names no known value or the step list is empty.
     */
    private var captureType: CameraCaptureType = CameraCaptureType.DEFAULT
    /**
     * guidedCurrentStep, guidedSlots and guidedLatestUri are Compose copies of guidedCaptureState.
     * They are refreshed after every capture, retake and restore, and toList() gives each refresh
     * a new list value.
     */
    private val guidedCurrentStep = mutableStateOf(0)
    private val guidedSlots = mutableStateOf<List<Uri?>>(emptyList())
    private val guidedLatestUri = mutableStateOf<Uri?>(null)
    private var guidedCaptureState: GuidedCaptureState? = null
    private var guidedFolderId: String? = null
    private var guidedAction: String? = null
    private val guidedDoneLoading = mutableStateOf(false)
    /**
     * Suffix for guided output file names. It increases on every guided capture, including gallery
     * picks, and is saved across recreation.
     */
    private var guidedCaptureFileIndex: Long = 0L
    /**
     * Maps a 0-based step index to how many retakes it has had. A LinkedHashMap keeps one
     * iteration order for keys and values when they are saved as parallel arrays.
     */
    private val guidedRetakeCounts = LinkedHashMap<Int, Int>()
    /**
     * guidedUsedCamera and guidedUsedGallery together choose the capture method that is reported
     * and returned: mixed, gallery or camera.
     */
    private var guidedUsedCamera: Boolean = false
    private var guidedUsedGallery: Boolean = false

    private var ktpCamera = false

    /**
     * Handles picker results. A cancelled pick is ignored. In guided mode the picked URIs fill the
     * empty steps. In default mode they are appended until maxSelection is reached.
     */
    private val galleryLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
            val data = result.data
            if (captureType == CameraCaptureType.GUIDED) {
                val state = guidedCaptureState
                // Empty steps left to fill. It is 1 if no guided state exists.
                val remaining = state?.let { it.steps.size - it.filledCount } ?: 1
                val uris = mutableListOf<Uri>()
                // A multi-pick arrives as clipData. A single pick arrives only as data and is used
                // only when clipData is null.
                data?.clipData?.let { clip ->
                    for (i in 0 until clip.itemCount) {
                        uris.add(clip.getItemAt(i).uri)
                    }
                } ?: data?.data?.let { uris.add(it) }
                // Extra picks are dropped. Example: 3 steps with 1 filled gives remaining 2, so
                // picking 4 images keeps the first 2.
                val boundedUris = uris.take(remaining.coerceAtLeast(0))
                if (boundedUris.isNotEmpty()) {
                    guidedUsedGallery = true
                }
                // Each URI goes through handleImageCapture, exactly as a camera shot would, so the
                // slots fill in the same order.
                boundedUris.forEach(::handleImageCapture)
            } else {
                // Example: maxSelection 5 and captureCount 3 give remaining 2. A negative
                // difference is clamped to 0.
                val remaining = (maxSelection - captureCount.value).toInt().coerceAtLeast(0)
                data?.clipData?.let { clip ->
                    if (clip.itemCount > remaining) {
                        // The error is only shown. The loop below still adds the first remaining
                        // items, so picking 4 with 2 remaining adds 2.
                        showCameraError(getString(R.string.max_selection_exceeded, maxSelection))
                    }
                    val countToAdd = minOf(clip.itemCount, remaining)
                    for (i in 0 until countToAdd) {
                        // Assigning a new list, instead of mutating the old one, changes the state
                        // value so Compose recomposes.
                        capturedUris.value = capturedUris.value + clip.getItemAt(i).uri
                        captureCount.value += 1
                        tempCaptureCount.value += 1
                    }
                } ?: data?.data?.let { uri ->
                    if (remaining > 0) {
                        capturedUris.value = capturedUris.value + uri
                        captureCount.value += 1
                        tempCaptureCount.value += 1
                    }
                }
                // Additions are capped at remaining, so captureCount can land exactly on
                // maxSelection. That finishes with the picker's own intent tagged as gallery.
                // Otherwise the screen stays open.
                if (captureCount.value == maxSelection) {
                    finishWithResult("gallery", result.resultCode, data ?: Intent())
                }
            }
        }

    private val shouldShowCamera = mutableStateOf(true)
    /**
     * Holds the pending auto-clear of cameraErrorMessage so that showing a new error can cancel
     * it.
     */
    private var cameraErrorClearJob: Job? = null
    private val cameraErrorMessage = mutableStateOf<String?>(null)
    private val mimeTypes = mutableStateOf("")
    /**
     * renderContent composes only an empty Box until this becomes true.
     */
    private val hasCameraPermission = mutableStateOf(false)

    private val cameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        hasCameraPermission.value = isGranted
        // A denied permission ends the screen after a long toast, so no camera UI is ever shown
        // without permission.
        if (!isGranted) {
            Toast.makeText(
                this,
                getString(R.string.commons_camera_and_storage_permission_msg),
                Toast.LENGTH_LONG
            ).show()
            finish()
        }
    }

    /**
     * Registered last in onCreate. For guided capture it reports the back press. It then disables
     * itself before re-dispatching, so the dispatcher skips this callback and runs the default
     * back behaviour instead of looping.
     */
    private val registerBackHandler = {
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (captureType == CameraCaptureType.GUIDED) {
                    GuidedCaptureAnalyticsRegistry.listener?.onBack()
                }
                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
            }
        })
    }

    private fun toggleCamera() {
        // Only flips the Compose flag. CameraView receives the new value through CameraSettings on
        // recomposition.
        isUsingFrontCamera.value = !isUsingFrontCamera.value
    }

    private fun toggleFlash(imageCapture: ImageCapture) {
        // The index wraps around: 0 (auto) becomes 1 (on), then 2 (off), then 0 again.
        mCurrentFlash = (mCurrentFlash + 1) % getFlashOptions().size
        currentFlashSelected.value = mCurrentFlash
        val currentFlash = getFlashOptions()[mCurrentFlash]

        // The else branch cannot match with the three shown options. It sets flash off as a
        // fallback.
        imageCapture.flashMode = when (currentFlash) {
            getFlashOn() -> ImageCapture.FLASH_MODE_ON
            getFlashOff() -> ImageCapture.FLASH_MODE_OFF
            getFlashAuto() -> ImageCapture.FLASH_MODE_AUTO
            else -> ImageCapture.FLASH_MODE_OFF
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // UNSPECIFIED lets the system pick the orientation, so rotation can recreate the activity.
        // Guided state is saved for that case.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        // Order matters here. readIntentExtras builds guidedCaptureState, which restoreState
        // needs. createDefaultOutputFile needs maxSelection and cameraImageUri. setupCamera must
        // create cameraExecutor before renderContent reads it.
        readIntentExtras()
        restoreState(savedInstanceState)
        outputDirectory = createDefaultOutputFile()
        setupCamera()
        setContent { renderContent() }
        // Guided mode draws edge to edge with transparent system bars and light-coloured bar
        // icons. Other modes get a black window background.
        if (captureType == CameraCaptureType.GUIDED) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            // Before API 35 the bar colours and translucency flags are still set by hand so the
            // bars can be transparent.
            if (Build.VERSION.SDK_INT < 35) {
                @Suppress("DEPRECATION")
                window.apply {
                    clearFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                    )
                    addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    statusBarColor = Color.TRANSPARENT
                    navigationBarColor = Color.TRANSPARENT
                }
            }
            // isNavigationBarContrastEnforced exists from API 29. Turning it off stops the system
            // from adding a scrim behind a transparent navigation bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                window.isNavigationBarContrastEnforced = false
            }
            WindowInsetsControllerCompat(window, window.decorView).apply {
                isAppearanceLightStatusBars = false
                isAppearanceLightNavigationBars = false
            }
        } else {
            val backgroundColor = ContextCompat.getColor(this, R.color.black)
            setWindowBackground(backgroundColor)
        }
        // Runs after setContent. If no back-facing flash is found, the hideFlash state change
        // recomposes the top bar without its flash icon.
        detectFlashSupport()
        registerBackHandler()
    }

    private fun setupCamera() {
        // A new single-thread executor is created on every onCreate and shut down in onDestroy, so
        // each activity instance owns its own executor.
        cameraExecutor = Executors.newSingleThreadExecutor()
        val hasPermission = ContextCompat.checkSelfPermission(
            this, Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED

        if (hasPermission) {
            hasCameraPermission.value = true
        } else {
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    /**
     * Hides the flash icon unless some back-facing camera reports flash as available. If the
     * device lists no cameras, it shows an error snackbar instead and leaves the icon alone.
     */
    private fun checkFlashSupport() {
        val manager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
        val cameraIds = manager.cameraIdList
        if (cameraIds.isEmpty()) {
            val message = getString(R.string.no_camera_msg)
            ActivityLifecycleCallbacks.showErrorSnackBar(
                ErrorSnackBar.SnackBarAttributes(
                    userShownMessage = message,
                    source = CustomCameraActivity::class.java.simpleName,
                    errorMessage = "disableFlashIfNeeded(), cameraIds: $cameraIds, message: $message",
                    errorCategory = ErrorCategory.CLIENT_DERIVED_ERROR,
                    errorScreenType = ErrorTypeEvent.CAMERA_MISSING
                )
            )
            return
        }

        try {
            val hasFlashAvailable = cameraIds.any { cameraId ->
                val characteristics = manager.getCameraCharacteristics(cameraId)

                val isBackFacing =
                    characteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK
                // A missing FLASH_INFO_AVAILABLE value counts as no flash.
                val isFlashAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) ?: false

                isBackFacing && isFlashAvailable
            }
            if (!hasFlashAvailable) {
                hideFlashIcon()
            }
        } catch (e: Exception) {
            hideFlashIcon()
            Timber.tag(LOGGING_TAG).d("Exception in getting flash modes $e")
        }
    }

    private fun detectFlashSupport() {
        checkFlashSupport()
    }

    /**
     * Derives a sibling of the extraOutput file with an index suffix. Example: /files/img.jpg with
     * index 2 gives /files/img_2.jpg.
     */
    private fun createOutputFile(index: Long): File {
        val originalFile = File(cameraImageUri?.path ?: "")
        val nameWithoutExtension = originalFile.nameWithoutExtension
        val extension = originalFile.extension
        val parentDir = originalFile.parentFile ?: originalFile
        return File(parentDir, "${nameWithoutExtension}_$index.$extension")
    }

    private fun showGenericError() {
        // Clears the Done spinner so the user can retry after the error toast.
        guidedDoneLoading.value = false
        showCameraError(getString(R.string.something_went_wrong_try_again))
    }

    @Composable
    private fun renderContent() {
        if (!hasCameraPermission.value) {
            Box(modifier = Modifier.fillMaxSize())
            return
        }
        // onAddClick opens the gallery picker, and onGalleryClick finishes through
        // handleDoneClick.
        val cameraSettings = CameraSettings(
            onError = { Timber.tag(LOGGING_TAG).d(it, "View error:") },
            onAddClick = ::handleGalleryClick,
            onToggleFlash = ::toggleFlash,
            isUsingFrontCamera = isFrontCameraActive(),
            onToggleCamera = ::toggleCamera,
            instructionTextRequired = instructionTextRequired,
            ktpCamera = ktpCamera,
            maxSelection = maxSelection,
            captureCount = captureCount.value,
            onGalleryClick = ::handleDoneClick,
            tempCaptureCount = tempCaptureCount.value,
            latestCapturedUri = capturedUris.value.lastOrNull()
        )

        val cameraTopBarSettings = CameraTopBarSettings(getHideFlash(), getExtraShowIcon(), getCurrentFlashMode())

        // The guided UI state is built only in guided mode with a state present. Otherwise
        // CameraView gets null.
        val guidedCameraUiState = guidedCaptureState?.takeIf { captureType == CameraCaptureType.GUIDED }?.let { state ->
            val stepCount = state.steps.size
            // Clamps the step shown. Example: with 3 steps, currentStep 3 shows index 2. With 0
            // steps the range is 0..0.
            val stepIndex = guidedCurrentStep.value.coerceIn(0, maxOf(stepCount - 1, 0))
            val slots = guidedSlots.value
            GuidedCameraUiState(
                stepLabel = state.steps.getOrNull(stepIndex)?.label.orEmpty(),
                stepHint = state.steps.getOrNull(stepIndex)?.hint,
                photoCountText = getString(
                    R.string.haloskin_photo_step_counter,
                    minOf(stepIndex + 1, stepCount),
                    stepCount
                ),
                slots = slots,
                latestCapturedUri = guidedLatestUri.value,
                isGalleryEnabled = !hasNonNullUris(slots),
                isShutterEnabled = !hasNonNullUris(slots),
                silhouetteRes = state.steps.getOrNull(stepIndex)?.silhouetteRes,
                isDoneEnabled = slots.any { it != null },
                isDoneLoading = guidedDoneLoading.value,
                onError = { Timber.tag(LOGGING_TAG).d(it, "Guided capture error:") },
                onRetake = ::handleGuidedRetake,
                onDone = ::handleDoneClick,
                onClose = {
                    GuidedCaptureAnalyticsRegistry.listener?.onClose()
                    finish()
                },
                onFlipCamera = ::toggleCamera,
                onGalleryClick = ::handleGalleryClick,
                onShutter = ::onGuidedShutter
            )
        }

        // handleImageCapture is the same sink used by gallery picks in guided mode, so both
        // sources advance slots and file names alike.
        CameraView(
            outputDirectory,
            cameraExecutor,
            ::handleImageCapture,
            cameraTopBarSettings,
            cameraSettings,
            guidedCameraUiState
        )

        // The toast stays visible until showCameraError's delayed job clears the message.
        cameraErrorMessage.value?.let { ErrorToast(it) }
    }

    /**
     * Called when the guided shutter is pressed. Returns false when every step is already filled.
     */
    private fun onGuidedShutter(): Boolean {
        if (isGuidedCaptureComplete()) {
            return false
        }
        // Marks the camera as a source before the shot, which affects getGuidedCaptureMethod.
        // coerceAtLeast keeps the reported 1-based step at 1 or more.
        guidedUsedCamera = true
        GuidedCaptureAnalyticsRegistry.listener?.onStepStarted((guidedCurrentStep.value + 1).coerceAtLeast(1))
        return true
    }

    /**
     * On API 33 and later the typed getter is used. Older versions use the deprecated untyped call
     * with a safe cast, which yields null for a non-Uri value.
     */
    private fun readIntentExtras() {
        cameraImageUri = if (Build.VERSION.SDK_INT >= 33) {
            intent?.getParcelableExtra("extraOutput", Uri::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent?.getParcelableExtra<Parcelable>("extraOutput") as? Uri
        }
        // createIntent does not write source, so it stays an empty string unless the caller adds
        // that extra.
        source = intent?.getStringExtra("source") ?: ""
        fullScreenCamera.value = intent?.getBooleanExtra("fullScreenCamera", true) ?: true
        instructionTextRequired = intent?.getBooleanExtra("extraInstructionRequired", true) ?: true
        instructionText.value = intent?.getStringExtra("extraInstruction")
            ?: getString(R.string.position_the_prescription_in_view)
        extraShowIcon.value = intent.getBooleanExtra("showInfoIcon", false)
        mimeTypes.value = intent.getStringExtra("extraMimeTypes") ?: ""
        ktpCamera = intent.getBooleanExtra("ktp_camera", false)
        maxSelection = intent.getLongExtra("MAX_SELECTION", 1L)
        // Counting starts from the items the caller already holds, so the remaining quota is
        // MAX_SELECTION minus ALREADY_SELECTED.
        captureCount.value = intent.getLongExtra("ALREADY_SELECTED", 0L)
        tempCaptureCount.value = 0L
        // valueOf throws on an unknown name, and runCatching turns that into DEFAULT.
        captureType = runCatching {
            CameraCaptureType.valueOf(
                intent.getStringExtra("extraCaptureType") ?: "DEFAULT"
            )
        }.getOrDefault(CameraCaptureType.DEFAULT)
        if (captureType == CameraCaptureType.GUIDED) {
            val steps = if (Build.VERSION.SDK_INT >= 33) {
                intent.getParcelableArrayListExtra("extraCameraSteps", GuidedCameraStep::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableArrayListExtra<GuidedCameraStep>("extraCameraSteps")
            }.orEmpty()
            // Guided mode without any steps falls back to default capture, and guidedCaptureState
            // stays null.
            if (steps.isEmpty()) {
                captureType = CameraCaptureType.DEFAULT
            } else {
                guidedFolderId = intent.getStringExtra("extraFolderId")
                guidedAction = intent.getStringExtra("extraAction")
                val concernType = intent.getStringExtra("extraConcernType")
                val guidedState = GuidedCaptureState(
                    steps = steps,
                    concernType = concernType
                )
                guidedCaptureState = guidedState
                // The Compose mirrors start from the freshly built state. restoreState may
                // overwrite them afterwards.
                guidedCurrentStep.value = guidedState.currentStep
                guidedSlots.value = guidedState.slots.toList()
                // A face concern starts on the front camera, case-insensitively. Any other value
                // or null starts on the back camera.
                isUsingFrontCamera.value = concernType?.lowercase() == "face"
            }
        }
    }

    private fun createDefaultOutputFile(): File {
        // Multi-selection writes the first shot to the _0 sibling, for example img_0.jpg. A single
        // selection writes straight to the extraOutput path.
        return if (maxSelection > 1L) {
            createOutputFile(0L)
        } else {
            File(cameraImageUri?.path ?: "")
        }
    }


    private fun handleImageCapture(uri: Uri) {
        Timber.tag(LOGGING_TAG).d("Image captured: $uri")

        val guidedState = guidedCaptureState
        // Guided path: the state decides which slot the URI fills. The mirrors are then refreshed,
        // and the file index advances so the next shot gets img_1.jpg, img_2.jpg and so on.
        if (captureType == CameraCaptureType.GUIDED && guidedState != null) {
            guidedState.capture(uri)
            guidedCurrentStep.value = guidedState.currentStep
            guidedSlots.value = guidedState.slots.toList()
            guidedLatestUri.value = guidedState.lastFilledUri
            guidedCaptureFileIndex += 1L
            outputDirectory = createOutputFile(guidedCaptureFileIndex)
        } else {
            // Default path: the next file is named after the new count. Example: with
            // ALREADY_SELECTED 0, the first shot goes to img_0.jpg, then the target becomes
            // img_1.jpg.
            capturedUris.value = capturedUris.value + uri
            captureCount.value += 1
            tempCaptureCount.value += 1
            outputDirectory = createOutputFile(captureCount.value)
            // Reaching the limit finishes at once through handleDoneClick, tagging the result as
            // camera.
            if (captureCount.value == maxSelection) {
                handleDoneClick()
            }
        }
    }

    private fun hideFlashIcon() { hideFlash.value = true }

    /**
     * Handles the "Done" button click.
     * For guided capture, uploads all photos then finishes.
     * For regular capture, returns the captured image URIs.
     */
    private fun handleDoneClick() {
        val guidedState = guidedCaptureState

        if (captureType == CameraCaptureType.GUIDED && guidedState != null) {
            // The listener hears the filled count and the analytics method before the upload
            // starts. The spinner stays on until finishWithPhotos runs or showGenericError resets
            // it.
            GuidedCaptureAnalyticsRegistry.listener?.onCaptureCompleted(guidedState.filledCount, getGuidedAnalyticsMethod())
            guidedDoneLoading.value = true
            uploadGuidedPhotos(guidedState)
        } else {
            // The intent is empty here, so the result carries only the source tags and
            // extra_image_list.
            finishWithResult("camera", Activity.RESULT_OK, Intent())
        }
    }

    private fun handleGalleryClick() {
        // Does nothing once every guided step is filled.
        if (isGuidedCaptureComplete()) return
        if (captureType == CameraCaptureType.GUIDED) {
            GuidedCaptureAnalyticsRegistry.listener?.onRetake()
        }
        val guidedState = guidedCaptureState
        // Guided mode requests at most the number of empty steps, and at least 1. Default mode
        // requests MAX_SELECTION minus captureCount. If that is not positive it requests the full
        // MAX_SELECTION, and galleryLauncher then adds nothing beyond the limit.
        val maxSelections = when {
            captureType == CameraCaptureType.GUIDED && guidedState != null ->
                (guidedState.steps.size - guidedState.filledCount).toLong().coerceAtLeast(1L)
            else -> {
                val remaining = intent.getLongExtra("MAX_SELECTION", 1L) - captureCount.value
                if (remaining > 0) remaining else intent.getLongExtra("MAX_SELECTION", 1L)
            }
        }
        galleryLauncher.launch(
            PermissionUtils.createPickIntent(
                mimeTypes = if (mimeTypes.value.isNotEmpty()) mimeTypes.value.split(",").toTypedArray() else null,
                maxCount = maxSelections
            )
        )
    }

    /**
     * Counts retakes per step starting at 1, so the second retake of step 0 reports (1, 2). It
     * then empties that slot and refreshes the mirrors from the state.
     */
    private fun handleGuidedRetake(stepIndex: Int) {
        val guidedState = guidedCaptureState ?: return
        val retakeAttempt = (guidedRetakeCounts[stepIndex] ?: 0) + 1
        guidedRetakeCounts[stepIndex] = retakeAttempt
        GuidedCaptureAnalyticsRegistry.listener?.onPhotoCaptured(stepIndex + 1, retakeAttempt)
        guidedState.clearSlot(stepIndex)
        guidedCurrentStep.value = guidedState.currentStep
        guidedSlots.value = guidedState.slots.toList()
        guidedLatestUri.value = guidedState.lastFilledUri
    }

    private fun restoreState(savedInstanceState: Bundle?) {
        // Nothing is restored without a saved Bundle, without guided state (default mode), or
        // without saved slots. So this runs only after readIntentExtras has rebuilt the state.
        if (savedInstanceState == null) return
        val guidedState = guidedCaptureState ?: return
        // An empty string decodes back to null, undoing the encoding used in onSaveInstanceState.
        val slotUris = savedInstanceState.getStringArrayList(STATE_GUIDED_SLOTS)?.map { encoded ->
            encoded.takeIf { it.isNotEmpty() }?.let(Uri::parse)
        } ?: return
        val fillOrder = savedInstanceState.getIntegerArrayList(STATE_GUIDED_FILL_ORDER).orEmpty()
        guidedState.restoreState(
            savedSlots = slotUris,
            savedFillOrder = fillOrder,
            savedStep = savedInstanceState.getInt(STATE_GUIDED_CURRENT_STEP, 0)
        )
        guidedCaptureFileIndex = savedInstanceState.getLong(STATE_GUIDED_FILE_INDEX, 0L)
        val retakeStepIndices = savedInstanceState.getIntArray(STATE_GUIDED_RETAKE_COUNTS_KEYS)
        val retakeStepValues = savedInstanceState.getIntArray(STATE_GUIDED_RETAKE_COUNTS_VALUES)
        // The retake counts are restored only when both arrays exist and pair up one to one.
        if (retakeStepIndices != null && retakeStepValues != null && retakeStepIndices.size == retakeStepValues.size) {
            retakeStepIndices.forEachIndexed { index, stepIndex ->
                guidedRetakeCounts[stepIndex] = retakeStepValues[index]
            }
        }
        guidedUsedCamera = savedInstanceState.getBoolean(STATE_GUIDED_USED_CAMERA, false)
        guidedUsedGallery = savedInstanceState.getBoolean(STATE_GUIDED_USED_GALLERY, false)
        guidedCurrentStep.value = guidedState.currentStep
        guidedSlots.value = guidedState.slots.toList()
        guidedLatestUri.value = guidedState.lastFilledUri
    }

    private fun uploadGuidedPhotos(guidedState: GuidedCaptureState) {
        // Any exception while reading the configured executor is treated like a missing executor
        // and shows the generic error.
        val actionExecutor = runCatching {
            AppContextProvider.commonConfig.actionExecutorProtocol
        }.getOrNull()
        if (actionExecutor == null) {
            showGenericError()
            return
        }
        // A missing or blank folder ID stops the upload before anything is sent.
        val folderId = guidedFolderId?.takeIf { it.isNotBlank() }
        if (folderId == null) {
            showGenericError()
            return
        }

        GuidedUploadCoordinator(actionExecutor).uploadAll(
            slots = guidedState.capturedPairs,
            folderId = folderId,
            onComplete = { photos ->
                if (!isFinishing && !isDestroyed) {
                    runOnUiThread { finishWithPhotos(photos) }
                }
            },
            onFailure = {
                if (!isFinishing && !isDestroyed) {
                    runOnUiThread { showGenericError() }
                }
            }
        )
    }

    private fun finishWithPhotos(photos: List<UploadedPhoto>) {
        // Guided results always use resultSource camera. extraCaptureMethod separately says
        // whether the photos came from the camera, the gallery or both.
        val resultIntent = Intent().apply {
            putExtra("resultSource", "camera")
            putExtra("source", source)
            putExtra("extraAction", guidedAction)
            putParcelableArrayListExtra("extraUploadedPhotos", ArrayList(photos))
            putExtra("extraCaptureMethod", getGuidedCaptureMethod())
        }
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    private fun finishWithResult(resultSource: String, resultCode: Int, data: Intent) {
        // Writes into the intent it is given, which in gallery mode is the picker's own data.
        // extra_image_list holds every URI collected in this session, and the result code passes
        // through unchanged.
        data.putExtra("resultSource", resultSource)
        data.putExtra("source", source)
        data.putParcelableArrayListExtra("extra_image_list", ArrayList(capturedUris.value.toMutableList()))
        setResult(resultCode, data)
        finish()
    }

    private fun getCurrentFlashMode(): Int { return currentFlashSelected.value }

    private fun getExtraShowIcon(): Boolean { return extraShowIcon.value }

    private fun getHideFlash(): Boolean { return hideFlash.value }

    /**
     * An empty slot list returns false, so the buttons stay enabled when there are no steps.
     */
    private fun hasNonNullUris(slots: List<Uri?>): Boolean = slots.isNotEmpty() && slots.all { it != null }

    private fun isGuidedCaptureComplete(): Boolean = captureType == CameraCaptureType.GUIDED && guidedCaptureState?.isComplete == true

    private fun isFrontCameraActive(): Boolean = isUsingFrontCamera.value

    /**
     * The returned value says mixed when both sources were used. The analytics label for the same
     * case is camera_and_gallery. When neither flag is set, both report camera.
     */
    private fun getGuidedCaptureMethod(): String = when {
        guidedUsedCamera && guidedUsedGallery -> "mixed"
        guidedUsedGallery -> "gallery"
        else -> "camera"
    }

    private fun getGuidedAnalyticsMethod(): String = when {
        guidedUsedCamera && guidedUsedGallery -> "camera_and_gallery"
        guidedUsedGallery -> "gallery"
        else -> "camera"
    }

    private fun showCameraError(message: String, durationMillis: Long = 3000L) {
        // Cancelling the previous clear job gives each new message its full duration.
        // lifecycleScope cancels the job if the activity is destroyed first.
        cameraErrorClearJob?.cancel()
        cameraErrorMessage.value = message
        cameraErrorClearJob = lifecycleScope.launch {
            delay(durationMillis)
            cameraErrorMessage.value = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, including rotation. The recreated activity builds a new executor
        // in setupCamera.
        cameraExecutor.shutdown()
        // The analytics registry is cleared only when the activity is really finishing, so a
        // listener survives recreation.
        if (isFinishing) {
            GuidedCaptureAnalyticsRegistry.clear()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only guided progress is saved. Default-mode counts are read from the intent again on
        // recreation.
        val guidedState = guidedCaptureState ?: return
        outState.putStringArrayList(
            STATE_GUIDED_SLOTS,
            ArrayList(guidedState.slots.map { uri -> uri?.toString().orEmpty() })
        )
        outState.putIntegerArrayList(STATE_GUIDED_FILL_ORDER, ArrayList(guidedState.fillOrder))
        outState.putInt(STATE_GUIDED_CURRENT_STEP, guidedState.currentStep)
        outState.putLong(STATE_GUIDED_FILE_INDEX, guidedCaptureFileIndex)
        // Keys and values come from the same LinkedHashMap iteration, so position i in each array
        // belongs to the same step.
        outState.putIntArray(STATE_GUIDED_RETAKE_COUNTS_KEYS, guidedRetakeCounts.keys.toIntArray())
        outState.putIntArray(STATE_GUIDED_RETAKE_COUNTS_VALUES, guidedRetakeCounts.values.toIntArray())
        outState.putBoolean(STATE_GUIDED_USED_CAMERA, guidedUsedCamera)
        outState.putBoolean(STATE_GUIDED_USED_GALLERY, guidedUsedGallery)
    }

    companion object {
        private var shouldTrack: Boolean = true

        /**
         * Writes extras under the literal keys that readIntentExtras reads. captureType is written
         * by name so that valueOf can read it back, and steps are added only when non-null.
         */
        fun createIntent(
            context: Context,
            uri: Uri,
            params: CustomCameraIntentParams
        ): Intent {
            shouldTrack = true
            return Intent(context, CustomCameraActivity::class.java).apply {
                putExtra("extraOutput", uri)
                putExtra("extraInstruction", params.cameraInstruction)
                putExtra("fullScreenCamera", params.fullScreenCamera)
                putExtra("showInfoIcon", params.showInfoIcon)
                putExtra("extraMimeTypes", params.mimeTypes)
                putExtra("MAX_SELECTION", params.maxSelection)
                putExtra("ALREADY_SELECTED", params.alreadySelected)
                putExtra("extraCaptureType", params.captureType.name)
                putExtra("extraConcernType", params.concernType)
                params.steps?.let { steps -> putParcelableArrayListExtra("extraCameraSteps", ArrayList(steps)) }
                putExtra("extraFolderId", params.folderId)
                putExtra("extraAction", params.action)
            }
        }
    }
}
