/*
 * Runs the capture step for a KTP image. It opens the custom camera or a gallery picker depending
 * on the requested DOC_TYPE, turns the returned image or PDF into a File, checks its type,
 * compresses it and checks its size, then shows a Compose screen where the user can submit, retake
 * or go back. Submitting hands the file to UploadKtpViewModel, and its ktpDetailsResponseState and
 * uiEvent flows are collected while the activity is STARTED. The resulting events open profile
 * selection with the parsed details, open an error response screen, or show a toast. The activity
 * keeps resultFile, the image source and the permission-denied flag in the instance state bundle,
 * and the view model holds the waiting-for-result flag, so recreation does not reopen the camera
 * or picker. Cancelling the gallery, profile selection or response screen finishes this activity
 * with RESULT_CANCELED.
 */
package quadevel.patientmanagement.presentation.ktpvalidation

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.preference.PreferenceManager
import com.quadevel.androidcommons.activity.CustomCameraActivity
import com.quadevel.androidcommons.activity.CustomCameraIntentParams
import com.quadevel.androidcommons.application.ActivityLifecycleCallbacks
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.compose.view.ErrorCategory
import com.quadevel.androidcommons.compose.view.ErrorTypeEvent
import com.quadevel.androidcommons.dialog.PermissionDialog
import com.quadevel.androidcommons.io.FileUtil
import com.quadevel.androidcommons.misc.addBackPressCallback
import com.quadevel.androidcommons.pdf.PermissionUtils
import com.quadevel.androidcommons.utils.ErrorSnackBar
import androidx.activity.enableEdgeToEdge
import quadevel.patientmanagement.Injection
import quadevel.patientmanagement.R
import quadevel.patientmanagement.data.source.remote.model.KtpDetailsResponseApi
import quadevel.patientmanagement.domain.model.FillInsuranceData
import quadevel.patientmanagement.domain.model.KtpUserPhoneAndEmailData
import quadevel.patientmanagement.domain.model.KtpVerificationData
import quadevel.patientmanagement.domain.model.ProfileVerificationSuccessData
import quadevel.patientmanagement.presentation.ktpvalidation.compose.UploadKtpScreen
import quadevel.patientmanagement.util.Constant
import java.io.File
import java.io.IOException
import kotlinx.coroutines.launch
import timber.log.Timber
import com.quadevel.androidcommons.R as CommonsR

/**
 * Holds the same text as the literal key that createIntent writes and readIntentExtras reads. All
 * three must stay equal for the document type to arrive.
 */
internal const val EXTRA_DOC_TYPE = "extra_doc_type"

internal const val IMAGE_SOURCE = "image_source"
private const val KEY_RESULT_FILE_PATH = "key_result_file_path"
private const val KEY_IS_PERMISSION_DENIED = "key_is_permission_denied"
private const val KEY_IMAGE_SOURCE = "key_image_source"

class UploadKtpActivity : AppCompatActivity() {

    /**
     * The compressed image that submit uploads. It is set only after a successful compression or a
     * restore from a saved path. When it is null, submit shows a failure toast and finishes.
     */
    private var resultFile: File? = null
    /**
     * Set to camera or gallery when a result arrives, and carried through the saved instance
     * state.
     */
    private var imageSource: String? = ""
    /**
     * Set when the camera permission request ends without every permission granted. onPostResume
     * then shows a toast and finishes, and the flag is saved so it survives recreation.
     */
    private var isPermissionDenied: Boolean = false
    private val pref by lazy { PreferenceManager.getDefaultSharedPreferences(this) }
    /**
     * docType, userId and phoneNumber are filled by readIntentExtras at the start of onCreate, and
     * reading any of them earlier throws.
     */
    private lateinit var docType: DOC_TYPE
    private lateinit var userId: String
    private lateinit var phoneNumber: String
    private var email: String? = null
    private var isLabSource: Boolean = false
    private lateinit var cameraInstruction: String
    private var profileName: String? = null
    private var profileDOB: String? = null

    /**
     * Created on first access, which is the setDocType call in onCreate, through the factory in
     * createViewModel.
     */
    private val viewModel: UploadKtpViewModel by lazy { createViewModel() }

    /**
     * All launchers are registered while the activity is constructed, because the Activity Result
     * API requires registration before the activity is started.
     */
    private val cameraResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val intent = result.data
            // Unlike the other launchers, a cancelled camera result is not passed back to the
            // caller; handleActivityResult decides whether to finish.
            handleActivityResult(result.resultCode, intent)
        }

    private val galleryResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val intent = result.data
            // On a cancel, this call already sets RESULT_CANCELED and finishes.
            // handleGalleryActivityResult then sees the same code and returns before any file
            // processing.
            handleCancelledResult(result.resultCode, intent)
            handleGalleryActivityResult(result.resultCode, intent)
        }

    private val selectProfileResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val intent = result.data
            // Only a cancel is acted on here: the cancel and its data are passed back to this
            // activity's caller. Any other result code leaves this screen open.
            handleCancelledResult(result.resultCode, intent)
        }

    private val profileVerificationResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val intent = result.data
            handleCancelledResult(result.resultCode, intent)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Must run first because docType is lateinit and is read on the next line, which also
        // creates the view model.
        readIntentExtras()
        viewModel.setDocType(docType)
        // Restoring comes before initDocumentSource, because a restored file makes it skip
        // reopening the camera or picker.
        val wasRestored = restoreState(savedInstanceState)
        initDocumentSource(savedInstanceState, wasRestored)
        registerBackPressHandler()
        observeKtpDetails()
        observeUiEvents()
        setContent {
            renderContent()
        }
    }

    override fun onPostResume() {
        super.onPostResume()
        // The flag set in onRequestPermissionsResult is acted on only after resume. Clearing it
        // before finish keeps the toast from showing twice.
        if (isPermissionDenied) {
            showToast(getString(R.string.camera_permission_msg))
            isPermissionDenied = false
            finish()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only request code 1001 is handled here, and any other code goes to the superclass. An
        // empty grant array, which the platform delivers when a request is interrupted, counts as
        // denied.
        if (requestCode == 1001) {
            val allGranted = grantResults.isNotEmpty() &&
                    grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            // After a full grant, checkCameraPermission runs again, now finds CAMERA granted, and
            // opens the camera directly.
            if (allGranted) checkCameraPermission()
            isPermissionDenied = !allGranted
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * When CAMERA is missing, a dialog explains the need first, and its button leads to
     * launchCamera. launchCamera calls PermissionUtils.requestMissingPermissions and opens the
     * camera only if that returns true. When CAMERA is already granted, the camera opens at once.
     */
    private fun checkCameraPermission() {
        val permissions: Array<String> = arrayOf(Manifest.permission.CAMERA)
        val isPermissionNotGranted = permissions.isNotEmpty() &&
                ContextCompat.checkSelfPermission(this, permissions[0]) !=
                PackageManager.PERMISSION_GRANTED
        if (isPermissionNotGranted) {
            val dialog = PermissionDialog()
            dialog.showPermissionDialog(
                this,
                getString(R.string.camera_permission_title),
                HtmlCompat.fromHtml(
                    getString(R.string.camera_permission_desc),
                    HtmlCompat.FROM_HTML_MODE_COMPACT,
                ),
                iconRes = CommonsR.drawable.ic_camera_permission,
                buttonText = getString(R.string.got_it_btn),
                buttonClickListener = { onPermissionGranted() },
            )
        } else {
            launchCamera(cameraInstruction)
        }
    }

    /**
     * Runs when the dialog button is tapped, which happens before any permission has been granted.
     */
    private fun onPermissionGranted() {
        launchCamera(cameraInstruction)
    }

    private fun handleCancelledResult(
        resultCode: Int,
        data: Intent?,
    ) {
        // RESULT_CANCELED and the child's data are handed back unchanged, so the caller also sees
        // the cancel.
        if (resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED, data)
            finish()
        }
    }

    private fun readIntentExtras() {
        val intent = intent
        // The typed getSerializableExtra overload exists only from API 33. Older versions use the
        // untyped call and rely on the safe cast below.
        val serializableExtra =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(
                    "extra_doc_type",
                    DOC_TYPE::class.java,
                )
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra("extra_doc_type")
            }
        // A missing or wrongly typed extra falls back to CAMERA.
        docType = serializableExtra as? DOC_TYPE ?: DOC_TYPE.CAMERA
        // Calling toString on a null String? gives the text "null", so a missing extra becomes
        // that text instead of throwing.
        userId = (intent.getStringExtra(Constant.PATIENT_ID) as String?).toString()
        phoneNumber = (intent.getStringExtra(Constant.PHONE_NUMBER) as String?).toString()
        email = intent.getStringExtra(Constant.PATIENT_EMAIL)
        isLabSource = intent.getBooleanExtra("IS_LAB_SOURCE", false)
        profileName = intent.getStringExtra("profile_user_name")
        profileDOB = intent.getStringExtra("profile_user_dob")
        Timber.d("user Id is $userId and phone Number is $phoneNumber and email is $email")
    }

    /**
     * Logs a null intent, then resolves the Uri to a File and passes it on to type checking. A
     * missing Uri only shows a toast. An IOException shows a toast and triggers a back press,
     * which goes through the registered back callback.
     */
    private fun handleGalleryIntent(data: Intent?) {
        try {
            checkIntentData(data)
            val selectedImageUri = data?.data
            if (selectedImageUri != null) {
                val file = resolveFileFromUri(selectedImageUri)
                processPickedFile(file)
                return
            }
            Toast.makeText(
                this,
                R.string.failed_to_read_file_msg,
                Toast.LENGTH_SHORT,
            ).show()
        } catch (e: IOException) {
            Timber.e(
                "Failed to read image data! ${e.message}",
            )
            Toast.makeText(
                this,
                R.string.failed_to_read_file_msg,
                Toast.LENGTH_SHORT,
            ).show()
            onBackPressedDispatcher.onBackPressed()
        }
    }

    private fun checkIntentData(data: Intent?) {
        // Only logs and shows a toast; the caller carries on and handles the null Uri itself.
        if (data == null) {
            Timber.e("onActivityResult: cant get data")
            Toast.makeText(
                this,
                getString(R.string.error_failed_to_read_image),
                Toast.LENGTH_SHORT,
            ).show()
        }
    }

    private fun registerBackPressHandler() {
        addBackPressCallback {
            finishWithTransition()
        }
    }

    private fun finishWithTransition() {
        finish()
        // The transition is overridden right after finish, so it applies to this closing
        // animation.
        overridePageTransition()
    }

    private fun initDocumentSource(
        savedInstanceState: Bundle?,
        wasRestored: Boolean,
    ) {
        // Assigned before the early returns because onCameraClicked later passes it to
        // launchCamera. If it were left unset after a restore, the first retake would throw.
        cameraInstruction = getString(R.string.pmm_camera_instruction)
        // A restored image is kept, so neither source is reopened.
        if (savedInstanceState != null && wasRestored) return
        // The view model outlives a configuration change, so this flag stops a second camera or
        // picker from opening while the first one is still showing.
        if (viewModel.isWaitingForCameraResult()) return

        when (docType) {
            DOC_TYPE.CAMERA -> checkCameraPermission()
            DOC_TYPE.GALLERY -> launchGalleryPicker()
        }
    }

    private fun launchGalleryPicker() {
        val intent = PermissionUtils.createPickIntent()
        intent.putExtra("IS_LAB_SOURCE", isLabSource)
        // Set before launch; handleGalleryActivityResult clears it whenever any result returns.
        viewModel.setWaitingForCameraResult(true)
        galleryResultLauncher.launch(intent)
    }

    private fun processPickedFile(file: File?) {
        // A null file only shows a toast, and the activity stays open.
        if (file == null) {
            Toast.makeText(
                this,
                R.string.failed_to_read_file_msg,
                Toast.LENGTH_SHORT,
            ).show()
            return
        }
        Timber.d("onActivityResult: file uri-> " + file.absolutePath)
        // The MIME type is derived from the file path, and the view model checks it before any
        // compression.
        val mimeType = FileUtil.getMimeType(file.absolutePath)
        validateFileType(file, mimeType)
    }

    /**
     * PDFs are copied from the content stream into a file named after the source, and other types
     * go through FileUtil.getFileFromUri. A null stream yields null. A failure to open the stream
     * throws an IOException, which handleGalleryIntent catches.
     */
    private fun resolveFileFromUri(uri: Uri): File? {
        val extension = FileUtil.getFileExtension(this, uri)
        return if ("pdf" == extension) {
            val inputStream = contentResolver?.openInputStream(uri)
            inputStream?.let { stream ->
                FileUtil.writeStreamToFile(
                    this,
                    stream,
                    FileUtil.getFileName(this, uri),
                )
            }
        } else {
            FileUtil.getFileFromUri(this, uri)
        }
    }

    private fun validateFileType(
        file: File,
        mimeType: String?,
    ) {
        val fileTypeResult = viewModel.validateFile(file, mimeType)
        // An unsupported type is reported through the shared error snackbar, with the MIME type
        // and path for logging, and the activity finishes without compressing.
        if (fileTypeResult == FileValidationResult.UnsupportedType) {
            val errorMessage = getString(R.string.file_format_not_supported_text)
            ActivityLifecycleCallbacks.showErrorSnackBar(
                ErrorSnackBar.SnackBarAttributes(
                    userShownMessage = errorMessage,
                    source = UploadKtpActivity::class.java.simpleName,
                    errorMessage =
                        "handleDataFromGallery(), mimeType: " +
                            mimeType +
                            ", file.absolutePath: " +
                            file.absolutePath +
                            ", message: " +
                            errorMessage,
                    errorCategory = ErrorCategory.CLIENT_DERIVED_ERROR,
                    errorScreenType = ErrorTypeEvent.FILE_FORMAT_NOT_SUPPORTED,
                ),
            )
            finish()
            return
        }

        // Processing is switched on before compression, and compressAndValidate switches it off
        // again if the compressed file fails the size check.
        viewModel.setProcessing(true)
        compressAndValidate(file)
    }

    /**
     * resultFile is replaced before the size check. A failed check only turns processing off and
     * shows a toast.
     */
    private fun compressAndValidate(file: File) {
        when (val result = viewModel.compressFile(file)) {
            is CompressResult.Success -> {
                resultFile = result.file
                // The status message gets the URI of the input file, not of the compressed copy.
                viewModel.setStatusMessage(file.toURI().toString())
                val validationResult = viewModel.validateFile(result.file)
                viewModel.setProcessing(validationResult == FileValidationResult.Valid)
                showValidationError(validationResult)
            }
            is CompressResult.TooLargeAfterCompression -> {
                showToast(getString(R.string.unable_to_load_image))
                finish()
            }
        }
    }

    /**
     * Only TooSmall and TooLarge produce a toast, and every other result returns without showing
     * anything. The numbers are format arguments of the two string resources.
     */
    private fun showValidationError(result: FileValidationResult) {
        val message =
            when (result) {
                FileValidationResult.TooSmall ->
                    resources.getString(R.string.file_size_must_be_more_than, 10L)
                FileValidationResult.TooLarge ->
                    resources.getString(R.string.file_size_must_be_less_than, 30L)
                else -> return
            }
        showToast(message)
    }

    private fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Handles the custom camera launcher's result. The waiting flag is cleared first, so a later
     * recreation may start a source again. On RESULT_OK, the view model decides from the data
     * whether the image came from the camera or the gallery. If neither check matches, nothing
     * happens.
     */
    private fun handleActivityResult(
        resultCode: Int,
        data: Intent?,
    ) {
        viewModel.setWaitingForCameraResult(false)
        when (resultCode) {
            RESULT_OK -> {
                when {
                    viewModel.isFromCamera(data) -> {
                        imageSource = "camera"
                        loadTempImage()
                    }
                    viewModel.isFromGallery(data) -> {
                        imageSource = "gallery"
                        handleGalleryIntent(data)
                    }
                }
            }

            RESULT_CANCELED -> {
                // The screen closes only when it was opened for the camera. When it was opened for
                // the gallery, cancelling a retake keeps the current image on screen.
                if (docType == DOC_TYPE.CAMERA) {
                    finish()
                    overridePageTransition()
                }
            }
        }
    }

    private fun handleGalleryActivityResult(
        resultCode: Int,
        data: Intent?,
    ) {
        viewModel.setWaitingForCameraResult(false)
        // Set before the cancel check, so it is recorded even when the picker is cancelled.
        imageSource = "gallery"
        if (resultCode == RESULT_CANCELED) {
            if (docType == DOC_TYPE.GALLERY) {
                finish()
                overridePageTransition()
            }
            return
        }
        handleGalleryIntent(data)
    }

    private fun overridePageTransition() {
        // overrideActivityTransition exists only from API 34. Older versions use the deprecated
        // pending transition with the same two animations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(
                OVERRIDE_TRANSITION_CLOSE,
                CommonsR.anim.no_anim,
                CommonsR.anim.slide_out,
            )
        } else {
            @Suppress("DEPRECATION")
            overridePendingTransition(
                CommonsR.anim.no_anim,
                CommonsR.anim.slide_out,
            )
        }
    }

    private fun launchCamera(cameraInstruction: String) {
        // The camera opens only when requestMissingPermissions returns true; otherwise this call
        // returns without launching anything.
        val isPermissionsFulfilled = PermissionUtils.requestMissingPermissions(this)
        if (isPermissionsFulfilled) {
            var tempImageFile: File? = null
            try {
                // An IOException leaves tempImageFile null, so nothing is launched after the back
                // press.
                tempImageFile = viewModel.createTempImageFile(pref)
            } catch (e: IOException) {
                Toast.makeText(
                    this,
                    getString(R.string.temporary_pic_writing_error),
                    Toast.LENGTH_SHORT,
                ).show()
                Timber.e(
                    "Failed to write temporary picture! ${e.cause} ${e.message}",
                )
                onBackPressedDispatcher.onBackPressed()
            }
            if (tempImageFile != null) {
                val tempImageUri = Uri.fromFile(tempImageFile)
                // The camera writes to this Uri, and loadTempImage later reads the capture path
                // from pref under temp_image_path.
                val launchCameraIntent =
                    CustomCameraActivity.createIntent(
                        this,
                        tempImageUri,
                        CustomCameraIntentParams(cameraInstruction, false, false),
                    ).putExtra("ktp_camera", true)
                try {
                    viewModel.trackCameraPageView()
                    // The flag is set before launch and reset if no activity can handle the
                    // intent. A recreated activity therefore neither reopens the camera nor stays
                    // blocked waiting.
                    viewModel.setWaitingForCameraResult(true)
                    cameraResultLauncher.launch(launchCameraIntent)
                } catch (e: ActivityNotFoundException) {
                    viewModel.setWaitingForCameraResult(false)
                    Toast.makeText(
                        this,
                        getString(CommonsR.string.no_camera_msg),
                        Toast.LENGTH_SHORT,
                    ).show()
                    Timber.e("No application found to click the image:->$e")
                    onBackPressedDispatcher.onBackPressed()
                }
            }
        }
    }

    /**
     * Reads the stored capture path from the default preferences and runs the same
     * compress-and-validate step as the gallery path. A read failure shows a toast and backs out.
     */
    private fun loadTempImage() {
        try {
            viewModel.setProcessing(true)
            val uriFromPath = Uri.parse(pref.getString("temp_image_path", ""))
            val file = FileUtil.getFileFromUri(this, uriFromPath)
            compressAndValidate(file)
        } catch (e: IOException) {
            Timber.e(
                "Failed to read image data! ${e.message}",
            )
            Toast.makeText(
                this,
                getString(R.string.error_failed_to_read_image),
                Toast.LENGTH_LONG,
            ).show()
            onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Returns true only when a saved path still points to an existing file. In that case the file
     * becomes resultFile and processing is turned on. The permission flag and image source are
     * restored even when the path is missing or the file was deleted.
     */
    private fun restoreState(savedInstanceState: Bundle?): Boolean {
        savedInstanceState ?: return false
        isPermissionDenied = savedInstanceState.getBoolean("key_is_permission_denied", false)
        imageSource = savedInstanceState.getString("key_image_source", "")
        val savedFilePath = savedInstanceState.getString("key_result_file_path") ?: return false
        val file = File(savedFilePath)
        if (!file.exists()) return false
        resultFile = file
        viewModel.setStatusMessage(file.toURI().toString())
        viewModel.setProcessing(true)
        return true
    }

    /**
     * Each emitted response is passed back to the view model's handleDetailsResponse. The activity
     * does not read the response itself.
     */
    private fun observeKtpDetails() {
        lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return. Each restart calls
            // ktpDetailsResponseState and uiEvent again.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.ktpDetailsResponseState.collect { response ->
                    viewModel.handleDetailsResponse(response)
                }
            }
        }
    }

    /**
     * Each event leads to one action: profile selection with the parsed details, the response
     * screen with the error, or a toast from a string resource.
     */
    private fun observeUiEvents() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiEvent.collect { event ->
                    when (event) {
                        is UploadKtpUiEvent.NavigateToSelectedProfileVerification ->
                            navigateToSelectedProfile(event.ktpDetailsResponse)
                        is UploadKtpUiEvent.NavigateToProfileVerificationResponse ->
                            showUploadErrorResult(event.ucError)
                        is UploadKtpUiEvent.ShowToast -> showToast(getString(event.messageResId))
                    }
                }
            }
        }
    }

    /**
     * The launching intent's extras become the default values of the SavedStateHandle that the
     * view model receives, and the repository comes from Injection. The unchecked cast holds
     * because the provider below asks only for UploadKtpViewModel.
     */
    private fun createViewModel(): UploadKtpViewModel {
        val savedStateHandle = intent?.extras
        return ViewModelProvider(
            this,
            object : AbstractSavedStateViewModelFactory(this, savedStateHandle) {
                override fun <T : ViewModel> create(
                    key: String,
                    modelClass: Class<T>,
                    handle: SavedStateHandle,
                ): T {
                    @Suppress("UNCHECKED_CAST")
                    return UploadKtpViewModel(
                        Injection.providePatientRepository(),
                        savedStateHandle = handle,
                    ) as T
                }
            },
        )[UploadKtpViewModel::class.java]
    }

    /**
     * screenState is collected in a lifecycle-aware way, and each new value recomposes
     * UploadKtpScreen. The three callbacks route back into this activity.
     */
    @Composable
    private fun renderContent() {
        val state by viewModel.screenState.collectAsStateWithLifecycle()
        UploadKtpScreen(
            state = state,
            onBackClick = ::onBackClicked,
            onSubmitClick = ::onUploadClicked,
            onRetakeClick = ::onCameraClicked,
        )
    }

    private fun onUploadClicked() {
        uploadResultFile()
    }

    private fun onCameraClicked() {
        checkCameraPermission()
    }

    private fun onBackClicked() {
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * A null resultFile shows a toast and finishes. Otherwise the view model fetches details for
     * the file and userId, and the outcome arrives later through the observed flows.
     */
    private fun uploadResultFile() {
        val file = resultFile
        if (file != null) {
            viewModel.fetchKtpDetailsFromFile(file, userId)
        } else {
            Toast.makeText(
                this,
                R.string.failed_to_read_file_msg,
                Toast.LENGTH_SHORT,
            ).show()
            finish()
        }
    }

    /**
     * Returns silently when there is no resultFile. The insurance data is read from this
     * activity's intent and forwarded together with the parsed nik, dob and full name. The image
     * is passed as its path text.
     */
    private fun navigateToSelectedProfile(details: KtpDetailsResponseApi) {
        val path = resultFile ?: return
        val phone = KtpUserPhoneAndEmailData(phoneNumber, email)
        val fillInsuranceData =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent?.getParcelableExtra(Constant.FILL_INSURANCE_DATA, FillInsuranceData::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent?.getParcelableExtra<Parcelable>(Constant.FILL_INSURANCE_DATA) as? FillInsuranceData
            }

        val selectProfileACVerificationIntent =
            SelectedProfileKtpVerificationActivity.createIntent(
                KtpVerificationData(
                    context = this,
                    imageFile = path.toString(),
                    userID = userId,
                    nik = details.nik,
                    dob = details.dob,
                    fullName = details.fullName,
                    ktpUserPhoneAndEmailData = phone,
                    fillInsuranceData = fillInsuranceData,
                    isLabSource = isLabSource,
                    profileName = profileName,
                    profileDOB = profileDOB,
                ),
            )
        // A cancel from the next screen comes back through selectProfileResultLauncher and
        // finishes this one as well.
        selectProfileResultLauncher.launch(selectProfileACVerificationIntent)
    }

    private fun showUploadErrorResult(error: UCError?) {
        // Also requires a resultFile. The error may be null and is forwarded as is, with the flag
        // marking this upload flow as the source.
        resultFile ?: return
        val profileVerificationErrorIntent =
            ProfileVerificationResponseActivity.createIntent(
                ProfileVerificationSuccessData(
                    context = this,
                    ucError = error,
                    fillInsuranceData =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            intent?.getParcelableExtra(Constant.FILL_INSURANCE_DATA, FillInsuranceData::class.java)
                        } else {
                            @Suppress("DEPRECATION")
                            intent?.getParcelableExtra<Parcelable>(Constant.FILL_INSURANCE_DATA) as? FillInsuranceData
                        },
                    isLabSource = isLabSource,
                    isUploadKtpSource = true,
                ),
            )
        profileVerificationResultLauncher.launch(profileVerificationErrorIntent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("key_is_permission_denied", isPermissionDenied)
        outState.putString("key_image_source", imageSource)
        // The path is written only when a file exists. Without it, restoreState returns false and
        // the source may be reopened.
        resultFile?.absolutePath?.let { outState.putString("key_result_file_path", it) }
    }

    data class UploadKtpIntentParams(
        val userID: String,
        val phoneNumber: String,
        val email: String?,
        val fillInsuranceData: FillInsuranceData?,
        val isLabSource: Boolean,
        val profileName: String?,
        val profileDOB: String?,
    )

    companion object {
        /**
         * Each key written here must match the key read back in readIntentExtras,
         * navigateToSelectedProfile or showUploadErrorResult. The same extras also become the view
         * model's saved-state defaults.
         */
        fun createIntent(
            context: Context,
            documentType: DOC_TYPE,
            uploadKtpIntentParams: UploadKtpIntentParams,
        ): Intent {
            val intent = Intent(context, UploadKtpActivity::class.java)
            intent.putExtra("extra_doc_type", documentType)
            intent.putExtra(Constant.PATIENT_ID, uploadKtpIntentParams.userID)
            intent.putExtra(Constant.PHONE_NUMBER, uploadKtpIntentParams.phoneNumber)
            intent.putExtra(Constant.PATIENT_EMAIL, uploadKtpIntentParams.email)
            intent.putExtra(Constant.FILL_INSURANCE_DATA, uploadKtpIntentParams.fillInsuranceData)
            intent.putExtra("IS_LAB_SOURCE", uploadKtpIntentParams.isLabSource)
            intent.putExtra("profile_user_name", uploadKtpIntentParams.profileName)
            intent.putExtra("profile_user_dob", uploadKtpIntentParams.profileDOB)
            return intent
        }
    }

    /**
     * Enum constants are Serializable, which lets the type travel as a serializable extra.
     */
    enum class DOC_TYPE {
        CAMERA,
        GALLERY,
    }
}
