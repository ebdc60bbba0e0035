/*
 * Captures or picks one document, previews it and hands its file URI back to the caller. On a
 * fresh start the activity checks permissions and asks the ViewModel for a target file. The
 * tempFileLiveData observer then launches CustomCameraActivity through a single result launcher,
 * and that screen's result is routed by its "resultSource" extra to camera or gallery handling.
 * Files coming back on cameraFileLiveData or galleryFileLiveData go through type and size checks
 * that decide what is previewed and whether submit is enabled. resultFile, resultImageSource and
 * the submit flag are saved across recreation, and a ViewModel flag keeps the camera from being
 * launched twice.
 */
package com.quadevel.androidcommons.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.application.ActivityLifecycleCallbacks
import com.quadevel.androidcommons.bottomSheet.GenericBottomSheetDialogFragment
import com.quadevel.androidcommons.compose.view.DocumentCapturePreviewScreen
import com.quadevel.androidcommons.compose.view.ErrorCategory
import com.quadevel.androidcommons.compose.view.ErrorTypeEvent
import com.quadevel.androidcommons.extensions.dpToPx
import com.quadevel.androidcommons.io.FileUtil
import com.quadevel.androidcommons.misc.PdfUtils
import com.quadevel.androidcommons.pdf.PermissionUtils
import com.quadevel.androidcommons.snackbar.UtilSnackBar
import com.quadevel.androidcommons.utils.Constants
import com.quadevel.androidcommons.utils.ErrorSnackBar
import com.quadevel.androidcommons.utils.configureWindow
import timber.log.Timber
import java.io.File
import java.io.IOException

/**
 * Activity for capturing and previewing a single image/document.
 *
 * This activity provides functionality to:
 * - Capture photos using the camera with file size validation
 * - Select images or PDF documents from gallery
 * - Preview the selected/captured image or document
 * - Enforce file size constraints (min 10KB, max 30MB, or 5MB for a PDF)
 *
 * @see DocumentCapturePreviewViewModel
 */
class DocumentCapturePreviewActivity : AppCompatActivity(), GenericBottomSheetDialogFragment.ICallback{

    /**
     * The SAVED_ keys name the bundle entries written in onSaveInstanceState and read back in
     * onCreate. TEMP_IMAGE_PATH_DCP is the preferences key that handleCameraCapture reads the
     * captured image path from.
     */
    companion object {
        const val TEMP_IMAGE_PATH_DCP = "temp_image_path_for_capture_preview"
        const val EXTRA_SHOW_FULL_SCREEN_CAMERA = "extra_show_full_screen_camera"
        const val FILE_EXTENSION = ".jpg"
        const val IMAGE_FILE_TIME_STAMP_FORMAT = "yyyyMMdd_HHmmss"
        const val IMAGE_FILE_NAME_PREFIX = "JPEG_"
        const val CAPTURE_DOCUMENT_CAMERA_REQUEST_CODE = 1710
        const val FILE_PREFIX = "file:"
        private const val SAVED_FILE_PATH = "saved_file_path"
        private const val SAVED_SUBMIT_ENABLED = "saved_submit_enabled"
        private const val SAVED_IMAGE_SOURCE = "saved_image_source"
    }

    /**
     * Created on first use. The same preferences object is handed to the ViewModel in openCamera
     * and read again in handleCameraCapture, so both sides use one store.
     */
    private val pref: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(this)
    }
    /**
     * Resolved from resources on every read. initViews copies it once into cameraInstruction for
     * the camera intent and the error details.
     */
    val cameraInstructionText: String
        get(){
            return getString(R.string.commons_other_doc_camera_instruction)
        }

    val uploadTitle: String
        get() = getString(R.string.commons_upload_id_card)


    /**
     * Passes the MutableState objects themselves, not their values, so the screen sees later
     * changes to the preview file and the submit flag. The change click reruns the permission
     * check and camera launch, and the submit click hands the file back.
     */
    @Preview
    @Composable
    private fun SetUpView(){
        DocumentCapturePreviewScreen(
            titleText = uploadTitle,
            changeClick = { checkPermissionAndOpenCamera() },
            submitClick = { returnResultAndFinish() },
            isSubmitButtonEnabled = isSubmitButtonEnabledUpdatedState,
            file = resultFileUpdateUrl
        )
    }

    /**
     * Plain mirror of the Compose flag, kept in step by enableSubmitButton and
     * disableSubmitButton, because only this value is written to the saved-instance bundle.
     */
    private var isSubmitButtonEnabled: Boolean = false
    /**
     * Preview source for the screen. It holds a placeholder File rather than null when nothing is
     * chosen, and storeSelectedFile and setContent fall back to the same placeholder.
     */
    private var resultFileUpdateUrl  = mutableStateOf<File?>(File(""))
    private var isSubmitButtonEnabledUpdatedState = mutableStateOf(false)
    /**
     * The file returned on submit and the one showCapturedImage measures. For a PDF it stays the
     * original PDF even though the preview shows the rendered PNG.
     */
    private var resultFile: File? = null
    /**
     * Set to "camera" or "gallery" by the result handlers and returned under the "gallery" extra.
     */
    private var resultImageSource: String? = null
    /**
     * Obtained through ViewModelProvider, so the instance and its waiting-for-camera flag outlive
     * configuration changes of this activity.
     */
    private val viewModel: DocumentCapturePreviewViewModel by lazy {
        ViewModelProvider(this)[DocumentCapturePreviewViewModel::class.java]
    }

    /**
     * Assigned in registerActivityLauncher during onCreate, because the Activity Result API
     * requires registration before the activity is started. The one launcher is reused for every
     * camera launch.
     */
    private var registerForActivityResult: ActivityResultLauncher<Intent>? = null
    /**
     * Assigned in initViews before the observers are attached, since the tempFileLiveData observer
     * reads it.
     */
    private lateinit var cameraInstruction: String
    /**
     * Starts false, but readIntentExtras replaces it with true when the caller passes no extra.
     */
    private var showFullScreenCamera = false

    /**
     * Disables the submit button when file is invalid or not available.
     */
    private fun disableSubmitButton() {
        // Both values change together so the saved state and the screen never disagree.
        isSubmitButtonEnabled = false
        isSubmitButtonEnabledUpdatedState.value = false
    }
    /**
     * Enables the submit button when a valid file is available.
     */
    private fun enableSubmitButton() {
        // Callers may turn it off again right afterwards, as processSelectedFile and
        // showCapturedImage do.
        isSubmitButtonEnabled = true
        isSubmitButtonEnabledUpdatedState.value = true
    }

    /**
     * Returns the result file (URI) to the calling activity and finishes this activity.
     * The result includes the file source information for proper handling by the caller.
     */
    private fun returnResultAndFinish() {
        val resultIntent = Intent()
        // With no resultFile no result is set, so the caller receives the default RESULT_CANCELED.
        // Otherwise the URI goes in data and the source string, possibly null, goes under the
        // "gallery" key.
        resultFile?.let { file ->
            resultIntent.data = Uri.fromFile(file)
            resultIntent.putExtra("gallery", resultImageSource)
            setResult(RESULT_OK, resultIntent)
        }
        finish()
    }

    /**
     * Reads extras from the intent that was used to start this activity.
     */
    private fun readIntentExtras() {
        // Defaults to true when the caller does not pass the extra.
        showFullScreenCamera = intent.getBooleanExtra(EXTRA_SHOW_FULL_SCREEN_CAMERA, true)
    }

    /**
     * Opens the device app settings page using an implicit intent.
     *
     * This method is useful when the user has denied permissions and needs to manually
     * enable them from the system settings. It directly opens the app's settings page
     * using the package name.
     */
    private fun openAppSettings() {
        try {
           // Targets this app's details page through the "package:" URI built from packageName.
           val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = Uri.parse("package:$packageName")
            // NO_HISTORY keeps the settings page off the back stack once the user leaves it, and
            // EXCLUDE_FROM_RECENTS keeps it out of the recent tasks list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // A device without this settings screen only gets a log entry; the user sees no
            // feedback.
            Timber.i("Setting ActivityNotFound ${e.printStackTrace()}")
        }
    }

    /**
     * Processes the selected file by validating the format and updating the preview.
     *
     * @param file The selected file
     * @param fileExtension The file extension (may be null)
     * @param fileMimeType The MIME type of the file (may be null)
     */
    private fun processSelectedFile(file: File, fileExtension: String?, fileMimeType: String?) {
        // Extensions accepted by FileUtil.isFileOfType. A match only admits the file to the MIME
        // and extension checks in validateAndStoreFile.
        val validExtensions = arrayOf(
            "bmp",
            "gif",
            "jpeg",
            "jpg",
            "png",
            "pdf",
        )

        val isFileValid = FileUtil.isFileOfType(file, validExtensions)

        // Submit is enabled first and may be turned off again by validateAndStoreFile or by the
        // size check in showCapturedImage, so the last call wins.
        if (isFileValid) {
            enableSubmitButton()
            validateAndStoreFile(fileMimeType, file, fileExtension)
        } else {
            // An unsupported file is still stored and previewed. Disabling submit after
            // showCapturedImage matters, because that method's size check could otherwise
            // re-enable it.
            storeSelectedFile(file)
            showCapturedImage(file)
            disableSubmitButton()
            showUnsupportedFormatMessage()
        }
    }

    /**
     * Tests the MIME type first, then the extension. An image MIME is previewed directly, a PDF is
     * stored as is and previewed through a rendered PNG, and anything else disables submit. For
     * example, a file reported as image/png never reaches the extension test.
     */
    private fun validateAndStoreFile(fileMimeType: String?, file: File, fileExtension: String?) {
        if (!(fileMimeType.isNullOrEmpty()) && FileUtil.isImageMimeType(fileMimeType)) {
            storeSelectedFile(file)
            showCapturedImage(file)
        } else if (!(fileExtension.isNullOrEmpty()) && FileUtil.isPdfExtension(fileExtension)) {
            storeSelectedFile(file)
            // resultFile keeps the PDF, so showCapturedImage applies the 5 MB PDF limit to it
            // while the PNG is shown.
            compressPdfFile(file)
        } else {
            clearSelection()
            disableSubmitButton()
        }
    }

    /**
     * Observes ViewModel LiveData for camera and gallery results.
     */
    private fun observeViewModel() {
        // The let block's value feeds the elvis, so the error branch runs only when the event
        // carries no content. A delivered file becomes the target URI of the camera intent.
        viewModel.tempFileLiveData.observe(this) { event ->
            event?.getContent()?.let { file ->
                val imageUri = Uri.fromFile(file)
                val intent = CustomCameraActivity.createIntent(
                    this,
                    imageUri,
                    CustomCameraIntentParams(cameraInstruction, showFullScreenCamera, false)
                )
                try {
                    // The flag is set before launching so a recreated activity does not auto-open
                    // the camera again while this launch is still on screen. A failed launch
                    // clears it.
                    viewModel.setWaitingForCameraResult(true)
                    registerForActivityResult?.launch(intent)
                } catch (e: ActivityNotFoundException) {
                    viewModel.setWaitingForCameraResult(false)
                    val errorMessage = getString(R.string.no_camera_msg)
                    val errorMap = ErrorSnackBar.SnackBarAttributes(errorMessage, DocumentCapturePreviewActivity::class.java.simpleName, null, "openCamera(), cameraInstruction: $cameraInstruction, message: $errorMessage, exception: ${e.message}", ErrorCategory.CLIENT_DERIVED_ERROR, ErrorTypeEvent.DOCUMENT_VIEWER_MISSING)
                    ActivityLifecycleCallbacks.showErrorSnackBar(errorMap)
                    Timber.i("No application found to click the image:->" + e)
                }
            } ?: event?.getError()?.let { error ->
                val errorMessage = getString(R.string.failed_to_create_document)
                val errorMap = ErrorSnackBar.SnackBarAttributes(errorMessage, DocumentCapturePreviewActivity::class.java.simpleName, error.statusCode, "openCamera(), cameraInstruction: $cameraInstruction, message: $errorMessage, errorCode: ${error.code}, errorMessage: ${error.message}", ErrorCategory.CLIENT_DERIVED_ERROR, ErrorTypeEvent.DOCUMENT_GENERATION_FAILED)
                ActivityLifecycleCallbacks.showErrorSnackBar(errorMap)
            }
        }

        // A captured file is stored and previewed, and showCapturedImage's size check then decides
        // submit. An error disables submit, overriding the enable done in handleCameraCapture.
        viewModel.cameraFileLiveData.observe(this) { event ->
            event?.getContent()?.let { file ->
                storeSelectedFile(file)
                showCapturedImage(file)
            } ?: event?.getError()?.let { error ->
                disableSubmitButton()
                val errorMessage = getString(R.string.commons_error_failed_to_read_image)
                val errorMap = ErrorSnackBar.SnackBarAttributes(errorMessage, DocumentCapturePreviewActivity::class.java.simpleName, error.statusCode, "processResultFromCamera(), message: $errorMessage, errorCode: ${error.code}, errorMessage: ${error.message}", ErrorCategory.CLIENT_DERIVED_ERROR, ErrorTypeEvent.IMAGE_PICKER_FAILED)
                ActivityLifecycleCallbacks.showErrorSnackBar(errorMap)
            }
        }

        // MIME type and extension are derived from the file's path before processSelectedFile runs
        // its type checks.
        viewModel.galleryFileLiveData.observe(this) { event ->
            event?.getContent()?.let { file ->
                val absolutePath = file.absolutePath
                val mimeType = FileUtil.getMimeType(absolutePath)
                processSelectedFile(file, FileUtil.getFileExtension(absolutePath), mimeType)
            } ?: event?.getError()?.let { error ->
                val errorMessage = getString(R.string.commons_failed_to_read_file_msg)
                val errorMap = ErrorSnackBar.SnackBarAttributes(errorMessage, DocumentCapturePreviewActivity::class.java.simpleName, error.statusCode, "processResultFromGallery(), message: $errorMessage, errorCode: ${error.code}, errorMessage: ${error.message}", ErrorCategory.CLIENT_DERIVED_ERROR, ErrorTypeEvent.FAILED_TO_READ_FILE)
                ActivityLifecycleCallbacks.showErrorSnackBar(errorMap)
            }
        }
    }

    private fun registerActivityLauncher(){
        // Every result first clears the waiting flag, cancellations included.
        registerForActivityResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            viewModel.setWaitingForCameraResult(false)
            if (result.resultCode == RESULT_OK) {
                val data = result.data
                // The source is read from the "resultSource" extra. A RESULT_OK that matches
                // neither source does nothing.
                when {
                    isCameraResult(data) -> handleCameraCapture()
                    isGalleryResult(data) -> handleGalleryResult(data)
                }
            } else if (result.resultCode == RESULT_CANCELED) {
                // Cancelling the camera screen dispatches back, so it also backs out of this
                // screen.
                onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    private fun setToolbarTitle(title: String) {
        // Does nothing when the theme provides no action bar.
        supportActionBar?.apply {
            this.title = title
            setDisplayHomeAsUpEnabled(true)
        }
    }

    private fun initViews() {
        // Order matters: cameraInstruction is assigned before the observers that read it, and the
        // launcher is registered before any observer can launch it.
        cameraInstruction = cameraInstructionText
        setToolbarTitle(uploadTitle)
        registerActivityLauncher()
        observeViewModel()

    }

    /**
     * Checks if the result data came from the specified source (camera or gallery).
     * @param data The intent containing the result
     * @param source The source to check ("camera" or "gallery")
     * @return true if the result is from the specified source
     */
    private fun isResultFromSource(data: Intent?, source: String): Boolean {
        // A null intent or a missing extra yields null, and Kotlin's nullable equals then returns
        // false. Matching ignores case, so "Camera" counts as camera.
        return data?.getStringExtra("resultSource")
            .equals(source, ignoreCase = true)
    }

    fun isCameraResult(data: Intent?) = isResultFromSource(data, "camera")
    fun isGalleryResult(data: Intent?) = isResultFromSource(data, "gallery")

    /**
     * Displays the captured or selected image with validation.
     *
     * @param file The file to be displayed
     */
    private fun showCapturedImage(file: File?) {
        if (file != null) {
            // The argument is previewed. The size check below reads the stored resultFile.
            resultFileUpdateUrl.value = file
            // With no resultFile the preview changes but the submit state stays as it was.
            resultFile?.let {
                // Allowed size: 10 KB to 30 MB, or to 5 MB for a PDF
                val maxSize = if ("pdf" == FileUtil.getFileType(this, Uri.fromFile(it))) 5L * 1024 * 1024 else 31457280L
                // For example, an 8 KB JPEG is 8192 bytes, below 10240, so submit is disabled and
                // a toast asks for more than 10 KB. A 6 MB PDF exceeds 5 × 1024 × 1024 = 5242880
                // bytes and gets the 5 MB message.
                val isFileSizeValid = FileUtil.isFileSizeInRange(it, 10240L, maxSize)
                if (isFileSizeValid) {
                    enableSubmitButton()
                } else {
                    disableSubmitButton()
                    showFileSizeError(it)
                    Timber.d("loadCapturedImage: file size exceed fileSize: ${it.length()}")
                }
            }
        } else {
            // Also reached from compressPdfFile when rendering yields no file.
            clearSelection()
            disableSubmitButton()
            Timber.d("loadCapturedImage: file is null")
        }
    }


    /**
     * Checks all require permissions
     * if permissions are granted then open camera
     * request permission is not
     */
    private fun checkPermissionAndOpenCamera() {
        // When permissions are missing the request is left pending. onRequestPermissionsResult
        // handles the answer for REQUEST_CAMERA_PERMISSION and reruns this method once every
        // permission is granted.
        val sufficient = PermissionUtils.requestMissingPermissions(this)
        if (sufficient) {
            openCamera()
        } else {
            Timber.d("Permission not available, requested")
        }
    }

    private fun compressPdfFile(file: File) {
        // Renders into a 500 by 500 dp box converted to pixels for this display. A null result
        // takes showCapturedImage's null branch and disables submit.
        val height = 500.dpToPx(this)
        val width = 500.dpToPx(this)
        val compressedFile = PdfUtils.renderPdfToPng(width, height, this, file)
        showCapturedImage(compressedFile)
    }

    private fun handleCameraCapture() {
        // Submit is enabled before the file is processed; the cameraFileLiveData observer later
        // keeps or revokes it.
        resultImageSource = "camera"
        enableSubmitButton()
        // The captured image path is read back from the same preferences handed to the ViewModel
        // in openCamera. A missing entry yields an empty string.
        val tempFilePath = pref.getString(TEMP_IMAGE_PATH_DCP, "")
        val tempFileUri = Uri.parse(tempFilePath)
        viewModel.processCameraFile(this, tempFileUri)
    }

    private fun handleGalleryResult(data: Intent?) {
        resultImageSource = "gallery"
        try {
            // A RESULT_OK without an intent shows a snackbar. An intent without a data URI is
            // ignored.
            if (data == null) {
                Timber.i("onActivityResult: cant get data")
                val message = getString(R.string.commons_error_failed_to_read_image)
                val errorMap = ErrorSnackBar.SnackBarAttributes(message, DocumentCapturePreviewActivity::class.java.simpleName, null, "processResultFromGallery(), data: $data, message: $message", ErrorCategory.CLIENT_DERIVED_ERROR, ErrorTypeEvent.IMAGE_PICKER_FAILED)
                ActivityLifecycleCallbacks.showErrorSnackBar(errorMap)
            } else {
                data.data?.let {
                    viewModel.processGalleryFile(this, it)
                }
            }
        } catch (e: IOException) {
            // An IOException raised while handing over the URI is reported as a read failure.
            Timber.i("Failed to read image data! " + e.message)
            val message = getString(R.string.commons_failed_to_read_file_msg)
            val errorMap = ErrorSnackBar.SnackBarAttributes(message, DocumentCapturePreviewActivity::class.java.simpleName, null, "processResultFromGallery(), message: $message, exception: ${e.message}", ErrorCategory.CLIENT_DERIVED_ERROR, ErrorTypeEvent.FAILED_TO_READ_FILE)
            ActivityLifecycleCallbacks.showErrorSnackBar(errorMap)
        }
    }

    /**
     * Displays a toast message showing the file size requirement.
     *
     * @param file The file whose size is out of the allowed range
     */
    private fun showFileSizeError(file: File) {
        // Repeats the limits used in showCapturedImage so the message matches the check that
        // failed.
        val uri = Uri.fromFile(file)
        val fileType = FileUtil.getFileType(this, uri)
        val maxSize = if ("pdf" == fileType) {
            5L * 1024 * 1024
        } else {
            31457280L
        }

        // Inclusive at both ends: exactly 10240 bytes, or exactly the maximum, counts as valid.
        val isFileSizeValid = file.length() in 10240L..maxSize

        if (!isFileSizeValid) {
            // Below the minimum the toast reports 10240 / 1024 = 10 KB. Otherwise it reports the
            // maximum in MB, 5 for a PDF or 30 for other files.
            if (file.length() < 10240L)
                Toast.makeText(this, getString(R.string.size_must_be_more_than, 10240L / 1024), Toast.LENGTH_LONG).show()
            else {
                Toast.makeText(this, getString(R.string.size_must_be_less_than, maxSize / (1024 * 1024)), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Stores the selected file in memory and updates the UI state.
     *
     * @param file The file to be stored
     */
    private fun storeSelectedFile(file: File?) {
        Timber.d("storeSelectedFile ${file?.absolutePath}")
        // A null argument clears resultFile, so submitting would return no result, and the preview
        // falls back to the placeholder.
        resultFile = file
        resultFileUpdateUrl.value = resultFile ?: File("")
    }

    fun openCamera() {
        // Passes the activity and the shared preferences. The camera itself is launched later, by
        // the tempFileLiveData observer, when a file is delivered.
        viewModel.generateFileToStoreCapturedDocument(
            this,
            pref
        )
    }

    fun showUnsupportedFormatMessage() {
        UtilSnackBar.builder()
            .setMessage(getString(R.string.commons_file_format_not_supported_text)).build().show()
    }

    fun showPermissionDeniedDialog(appCompatActivity: AppCompatActivity, message: String, callback: GenericBottomSheetDialogFragment.ICallback) {
        // Skipped while finishing, so no dialog is attached to an activity that is going away.
        if(!appCompatActivity.isFinishing) {
            // The request code ties this dialog to the onResult branch that opens the app settings
            // page.
            GenericBottomSheetDialogFragment.Builder()
                .setMessage(message)
                .setPosBtnText(appCompatActivity.getString(R.string.commons_button_go_to_settings))
                .setRequestCode(Constants.PERMISSION_DENIED_REQ_CODE)
                .setListener(callback)
                .build()
                .showFromActivity(appCompatActivity, "dialog")
        }
    }
    override fun onResult(requestCode: Int, value: Bundle?) {
        // Only the permission-denied request code is handled; other codes are ignored.
        when (requestCode) {
            Constants.PERMISSION_DENIED_REQ_CODE -> {
                openAppSettings()
            }
        }
    }

    override fun onDismiss(requestCode: Int) {
    }

    /**
     * Set when a permission request is refused and consumed by onPostResume. The dialog therefore
     * waits until the activity has resumed and appears once per refusal.
     */
    private var isPermissionDenied = false

    fun clearSelection() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configureWindow()

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

        // State is restored only when a saved path names a file that still exists; the submit flag
        // and the source are then taken from the bundle. For example, rotating after a gallery
        // pick restores the file, its submit state and "gallery", and the camera is not reopened.
        var hasRestoredState = false
        if (savedInstanceState != null) {
            val savedFilePath = savedInstanceState.getString(SAVED_FILE_PATH)
            if (!savedFilePath.isNullOrEmpty()) {
                val savedFile = File(savedFilePath)
                if (savedFile.exists()) {
                    resultFile = savedFile
                    resultFileUpdateUrl.value = savedFile
                    isSubmitButtonEnabled = savedInstanceState.getBoolean(SAVED_SUBMIT_ENABLED, false)
                    isSubmitButtonEnabledUpdatedState.value = isSubmitButtonEnabled
                    resultImageSource = savedInstanceState.getString(SAVED_IMAGE_SOURCE)
                    hasRestoredState = true
                }
            }
        }

        setContent {
            // Runs when the content composes and re-syncs the preview with resultFile, which
            // covers a restored file.
            resultFileUpdateUrl.value = resultFile ?: File("")
            SetUpView()
        }

        readIntentExtras()
        initViews()

        // Auto-opens the camera only on a fresh start or a failed restore, and not while the
        // ViewModel reports a pending camera launch. One case is rotating while
        // CustomCameraActivity is on screen; the launcher registered again above receives that
        // result.
        if (savedInstanceState == null || !hasRestoredState) {
            if (!viewModel.isWaitingForCameraResult()) {
                checkPermissionAndOpenCamera()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar up arrow uses the same back dispatch as the system back button.
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPostResume() {
        super.onPostResume()
        if (isPermissionDenied) {
            val permissionMsg =
                getString(R.string.commons_camera_and_storage_permission_msg)
            showPermissionDeniedDialog(this, permissionMsg, this)
            isPermissionDenied = false
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == Constants.REQUEST_CAMERA_PERMISSION) {
            // An empty grantResults, as when the request is interrupted, counts as a refusal.
            val isAllPermissionsGranted = (grantResults.isNotEmpty() &&
                    grantResults.all { it == PackageManager.PERMISSION_GRANTED })
            if (isAllPermissionsGranted) {
                Timber.d("Opening camera onRequestPermissionsResult")
                // Reruns the check rather than calling openCamera directly, so any permission
                // still missing is requested again.
                checkPermissionAndOpenCamera()
                isPermissionDenied = false
            } else {
                Timber.d("onRequestPermissionsResult isPermissionDenied true")
                // user has denied permission, we will need to show settings screen for allowing
                // permission now
                isPermissionDenied = true
            }
            // Returning skips super for this request code; other codes still reach the default
            // handling.
            return
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the path is saved, not the file. If the file is gone on restore, onCreate skips
        // restoration entirely and opens the camera again.
        resultFile?.let { outState.putString(SAVED_FILE_PATH, it.absolutePath) }
        outState.putBoolean(SAVED_SUBMIT_ENABLED, isSubmitButtonEnabled)
        resultImageSource?.let { outState.putString(SAVED_IMAGE_SOURCE, it) }
    }

}
