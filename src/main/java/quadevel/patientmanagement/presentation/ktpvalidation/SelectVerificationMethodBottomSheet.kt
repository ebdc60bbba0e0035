/*
 * Shows a bottom sheet with two ways to supply a document image: taking a photo or picking a file.
 * Each choice is routed by flow. For the KK or passport flows, the sheet opens the camera or a
 * picker itself. When onActivityResultReceived is called, it resolves the returned image or PDF to
 * a File, checks its type, compresses images, checks the size and passes the file to
 * EditPatientsActivity.notifyFilledDetails. Otherwise it logs an analytics event, starts
 * UploadKtpActivity with the patient arguments and dismisses. The registered launchers have empty
 * callbacks, so results are handled only through the listener methods, and readArguments must run
 * before either click handler.
 */
package quadevel.patientmanagement.presentation.ktpvalidation

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quadevel.androidcommons.activity.CustomCameraActivity
import com.quadevel.androidcommons.activity.CustomCameraIntentParams
import com.quadevel.androidcommons.application.ActivityLifecycleCallbacks
import com.quadevel.androidcommons.arch.BaseViewModelFactory
import com.quadevel.androidcommons.compose.view.ErrorCategory
import com.quadevel.androidcommons.compose.view.ErrorTypeEvent
import com.quadevel.androidcommons.fileUploader.Compressor
import com.quadevel.androidcommons.io.FileUtil
import com.quadevel.androidcommons.pdf.PermissionUtils
import com.quadevel.androidcommons.utils.ErrorSnackBar
import com.quadevel.nias.Nias
import com.quadevel.nias.event.Plugins

import quadevel.patientmanagement.Injection
import quadevel.patientmanagement.R
import quadevel.patientmanagement.domain.model.FillInsuranceData
import quadevel.patientmanagement.presentation.editpatient.EditPatientsActivity
import quadevel.patientmanagement.util.Constant

import java.io.File
import java.io.IOException

import timber.log.Timber

/**
 * Implements the EditPatientsActivity listener, whose three overrides here dismiss the sheet,
 * re-enter openCamera and handle forwarded activity results. readArguments hands this instance to
 * the activity through setSelectVerificationMethodBottomSheet.
 */
class SelectVerificationMethodBottomSheet : BottomSheetDialogFragment(),
    EditPatientsActivity.SelectedBottomSheetListener {

    /**
     * Current document file. It is set before compression, then replaced by the compressor's
     * output, and it is the file whose size loadCapturedImage checks and passes on.
     */
    private var resultFile: File? = null
    /**
     * Set to "camera" or "gallery" when a result is handled, and only written into error messages.
     */
    private var imageSource: String? = ""
    /**
     * Set only by the KK/passport click handlers and read in handleGalleryResult on a cancelled
     * result; as a lateinit, reading it before it is set throws.
     */
    private lateinit var docType: UploadKtpActivity.DOC_TYPE
    /**
     * Flow flags from the arguments. If either one is true, both click handlers switch to in-sheet
     * capture and handleSelectedFile accepts more file types.
     */
    private var isKKFlow: Boolean = false
    private var isPassPortFlow: Boolean = false
    /**
     * Copied from cameraTitle before capture and passed to CustomCameraIntentParams in openCamera.
     */
    private var cameraInstruction: String = ""

    /**
     * Both launchers ignore their results; outcomes come back through onActivityResultReceived
     * instead. They are field initialisers so registration happens before the fragment is created,
     * as registerForActivityResult requires.
     */
    private val cameraResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        }
    private val galleryResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        }

    /**
     * Lazy, so the context is read on first use. If there is no context then, the cached value is
     * null and openCamera creates no temp file.
     */
    private val pref by lazy { providePreferences() }

    /**
     * Built on first use by createViewModel.
     */
    private val viewModel: UploadKtpViewModel by lazy { createViewModel() }

    /**
     * Argument values copied by readArguments; they stay empty when the sheet has no arguments.
     */
    private var userID: String = ""
    private var phoneNumber: String = ""
    private var email: String = ""
    private var cameraTitle: String = ""
    private var toolbarTitle: String = ""
    private var isLabSource: Boolean = false

    /**
     * Optional profile values passed straight through to UploadKtpActivity; null when the key is
     * absent.
     */
    private var profileName: String? = null

    private var profileDOB: String? = null

    /**
     * Snapshot of argument values built by the click handlers; the launch helpers read only
     * userID, phoneNumber and email from it.
     */
    private data class PhotoUploadModel(
        val isKKFlow: Boolean,
        val isPassPortFlow: Boolean,
        val cameraTitle: String,
        val toolbarTitle: String,
        val userID: String,
        val phoneNumber: String,
        val email: String
    )

    /**
     * Uses the theme set by setStyle in onCreate. Expansion is deferred to the show listener, so
     * it is applied each time the dialog is shown.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        dialog.setOnShowListener { dialogInterface ->
            expandBottomSheet(dialog, dialogInterface)
        }
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onCreateDialog, which reads this style through theme.
        setStyle(STYLE_NORMAL, com.quadevel.androidcommons.R.style.BottomSheetDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Fills the fields before composing, so the click handlers see the argument values.
        readArguments()
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the fragment view's lifecycle is destroyed rather than
            // when the view is detached from the window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { renderContent() }
        }
    }

    private fun expandBottomSheet(dialog: BottomSheetDialog, dialogInterface: DialogInterface?) {
        // Returns without changes if the dialog has no Material bottom-sheet container.
        val bottomSheet = dialog.findViewById<FrameLayout>(
            com.google.android.material.R.id.design_bottom_sheet
        ) ?: return
        val behavior = BottomSheetBehavior.from(bottomSheet)
        // Opens fully expanded. skipCollapsed makes a drag down hide the sheet instead of stopping
        // at the peek height, and isFitToContents sizes it to the Compose content.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.skipCollapsed = true
        behavior.isFitToContents = true
    }

    /**
     * Window animations are applied once the view exists; the safe calls skip this when there is
     * no dialog or window.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.attributes?.windowAnimations =
            com.quadevel.androidcommons.R.style.BottomSheetDialogAnimation
    }

    private fun readArguments() {
        if (activity is EditPatientsActivity) {
            (activity as EditPatientsActivity).setSelectVerificationMethodBottomSheet(this)
        }
        if (arguments != null) {
            // getString returns null for a missing key, and toString on a null String? yields the
            // text "null". For example, a missing PATIENT_ID gives userID = "null", not an empty
            // string.
            userID = (requireArguments().getString(Constant.PATIENT_ID) as String?).toString()
            phoneNumber = (requireArguments().getString(Constant.PHONE_NUMBER) as String?).toString()
            email = (requireArguments().getString(Constant.PATIENT_EMAIL) as String?).toString()
            cameraTitle = (requireArguments().getString(Constant.CAMERA_TITLE) as String?).toString()
            toolbarTitle = (requireArguments().getString(Constant.TOOLBAR_TITLE) as String?).toString()
            isKKFlow = requireArguments().getBoolean(Constant.IS_KK_FLOW, false)
            isPassPortFlow = requireArguments().getBoolean(Constant.IS_PASSPORT_FLOW, false)
            // These keys are literal strings rather than Constant entries, so callers must use
            // exactly these spellings.
            isLabSource = requireArguments().getBoolean("IS_LAB_SOURCE", false)
            profileName = requireArguments().getString("profile_user_name")
            profileDOB = requireArguments().getString("profile_user_dob")
        }
    }

    override fun dismissSheet() {
        dismiss()
    }

    @Composable
    @Suppress("MagicNumber")
    private fun renderContent() {
        // The Compose sheet only reports the two clicks; all flow logic stays in this fragment.
        SelectVerificationMethodBottomSheetCompose(
            onTakePhotoClick = ::onTakePhotoClick,
            onUploadFromGalleryClick = ::onUploadFromGalleryClick
        )
    }

    private fun onTakePhotoClick() {
        // KK/passport: capture in-sheet with CustomCameraActivity and keep the sheet open, since
        // nothing dismisses it on this branch. Any other flow hands off to UploadKtpActivity.
        if (isKKFlow or isPassPortFlow) {
            cameraInstruction = cameraTitle
            openCamera()
            // Set after the launch call; the result arrives later, so docType is in place when
            // handleGalleryResult reads it.
            docType = UploadKtpActivity.DOC_TYPE.CAMERA
        } else {
            launchCamera(
                PhotoUploadModel(
                    isKKFlow = isKKFlow,
                    isPassPortFlow = isPassPortFlow,
                    cameraTitle = cameraTitle,
                    toolbarTitle = toolbarTitle,
                    userID = userID,
                    phoneNumber = phoneNumber,
                    email = email
                )
            )
        }
    }

    private fun onUploadFromGalleryClick() {
        if (isKKFlow or isPassPortFlow) {
            docType = UploadKtpActivity.DOC_TYPE.GALLERY
            cameraInstruction = cameraTitle
            // Launches the pick intent built by PermissionUtils; the chosen URI comes back through
            // onActivityResultReceived.
            galleryResultLauncher.launch(PermissionUtils.createPickIntent())
        } else {
            launchGalleryUpload(
                PhotoUploadModel(
                    isKKFlow = isKKFlow,
                    isPassPortFlow = isPassPortFlow,
                    cameraTitle = cameraTitle,
                    toolbarTitle = toolbarTitle,
                    userID = userID,
                    phoneNumber = phoneNumber,
                    email = email
                )
            )
        }
    }

    private fun launchGalleryUpload(model: PhotoUploadModel) {
        // Logged before the launch, even when no activity is attached.
        trackUploadMethod("upload_from_gallery")
        activity?.let { notNullActivity ->
            val bundle = requireArguments()
            val fromRegisterParcel =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    bundle.getParcelable(
                        Constant.FILL_INSURANCE_DATA,
                        FillInsuranceData::class.java
                    )
                } else {
                    @Suppress("DEPRECATION")
                    bundle.getParcelable(Constant.FILL_INSURANCE_DATA) as? FillInsuranceData
                }
            galleryResultLauncher.launch(
                UploadKtpActivity.createIntent(
                    notNullActivity,
                    UploadKtpActivity.DOC_TYPE.GALLERY,
                    UploadKtpActivity.UploadKtpIntentParams(
                        model.userID,
                        model.phoneNumber,
                        model.email,
                        fromRegisterParcel,
                        isLabSource,
                        profileName,
                        profileDOB
                    )
                )
            )
        }
        // Dismissed whether or not an intent was launched.
        dismiss()
    }

    private fun launchCamera(model: PhotoUploadModel) {
        trackUploadMethod("take_photo")
        val bundle = requireArguments()
        val fromRegisterParcel =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable(
                    Constant.FILL_INSURANCE_DATA,
                    FillInsuranceData::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable(Constant.FILL_INSURANCE_DATA) as? FillInsuranceData
            }
        // Same parameters as launchGalleryUpload, differing only in DOC_TYPE.CAMERA and the
        // launcher used.
        activity?.let { notNullActivity ->
            cameraResultLauncher.launch(
                UploadKtpActivity.createIntent(
                    notNullActivity,
                    UploadKtpActivity.DOC_TYPE.CAMERA,
                    UploadKtpActivity.UploadKtpIntentParams(
                        model.userID,
                        model.phoneNumber,
                        model.email,
                        fromRegisterParcel,
                        isLabSource,
                        profileName,
                        profileDOB
                    )
                )
            )
        }
        dismiss()
    }

    private fun openCamera() {
        // Nothing happens unless the host is an AppCompatActivity and requestMissingPermissions
        // returns true. onCameraPermissionGranted re-enters this method.
        if (activity is AppCompatActivity) {
            if (PermissionUtils.requestMissingPermissions(activity as AppCompatActivity)) {
                var photoFile: File? = null
                try {
                    // With no preferences, photoFile stays null and the launch block below is
                    // skipped.
                    pref?.let {
                        photoFile = viewModel.createTempImageFile(it)
                    }
                } catch (e: IOException) {
                    val message = getString(R.string.temporary_pic_writing_error)
                    val errorTag = SelectVerificationMethodBottomSheet::class.java.simpleName
                    ActivityLifecycleCallbacks.showErrorSnackBar(
                        ErrorSnackBar.SnackBarAttributes(
                            userShownMessage = message,
                            source = errorTag,
                            errorMessage = "openCamera(), message: $message, exception: ${e.message}",
                            errorCategory = ErrorCategory.CLIENT_DERIVED_ERROR,
                            errorScreenType = ErrorTypeEvent.READ_FROM_CAMERA_FAILED
                        )
                    )
                    Timber.e("Failed to write temporary picture! " + e.cause + " " + e.message)
                    // Cleared so that no camera is launched after a failed write.
                    photoFile = null
                }

                // The camera writes to this temp file's URI. readCapturedImage later reads the
                // path stored under temp_image_path in the same preferences.
                photoFile?.let { file ->
                    val intent = context?.let {
                        // Passes cameraInstruction with two false flags; the intent is null when
                        // the fragment has no context.
                        CustomCameraActivity.createIntent(
                            it,
                            Uri.fromFile(file),
                            CustomCameraIntentParams(cameraInstruction, false, false)
                        ).putExtra("ktp_camera", true)
                    }
                    try {
                        // A missing camera app surfaces as a CAMERA_MISSING snackbar rather than
                        // an exception.
                        cameraResultLauncher.launch(intent)
                    } catch (exception: ActivityNotFoundException) {
                        val message =
                            getString(com.quadevel.androidcommons.R.string.no_camera_msg)
                        val errorTag = SelectVerificationMethodBottomSheet::class.java.simpleName
                        ActivityLifecycleCallbacks.showErrorSnackBar(
                            ErrorSnackBar.SnackBarAttributes(
                                userShownMessage = message,
                                source = errorTag,
                                errorMessage = "openCamera(), message: $message, exception: ${exception.message}",
                                errorCategory = ErrorCategory.CLIENT_DERIVED_ERROR,
                                errorScreenType = ErrorTypeEvent.CAMERA_MISSING
                            )
                        )
                        Timber.e("No application found to click the image:->$exception")
                    }
                }
            }
        }
    }

    private fun providePreferences(): SharedPreferences? =
        context?.let { PreferenceManager.getDefaultSharedPreferences(it) }

    private fun setResultFile(resultFile: File?) {
        this.resultFile = resultFile
    }

    override fun onCameraPermissionGranted() {
        openCamera()
    }

    override fun onActivityResultReceived(resultCode: Int?, data: Intent?, isFromCameraRequest: Boolean) {
        // A null code is ignored; the caller's flag picks the camera or gallery handler.
        if (resultCode == null) return

        if (isFromCameraRequest) {
            handleCameraResult(resultCode,data)
        } else {
            handleGalleryResult(resultCode, data)
        }
    }

    private fun handleCameraResult(resultCode: Int, data: Intent?) {
        // Non-OK codes, including cancel, are ignored. The view model then decides whether the
        // intent came from the camera or the gallery, and if it matches neither, nothing happens.
        if (resultCode == Activity.RESULT_OK) {
            val message = getString(R.string.failed_to_read_file_msg)
            when {
                viewModel.isFromCamera(data) -> {
                    imageSource = "camera"
                    readCapturedImage()
                }
                viewModel.isFromGallery(data) -> {
                    imageSource = "gallery"
                    try {
                        // checkIntentData only shows a snackbar for a null intent and does not end
                        // this path.
                        checkIntentData(data)
                        val uri = data?.data
                        if (uri != null) {
                            // Success path: the file goes on to type checks, and the return skips
                            // the failure snackbar below.
                            processSelectedFile(resolveFileFromUri(uri))
                            return
                        }
                        val errorTag = SelectVerificationMethodBottomSheet::class.java.simpleName
                        ActivityLifecycleCallbacks.showErrorSnackBar(
                            ErrorSnackBar.SnackBarAttributes(
                                userShownMessage = message,
                                source = errorTag,
                                errorMessage = "resultForCameraRequestCode(), " +
                                        "data: ${data?.data}, " +
                                        "message: $message, " +
                                        "imageSource: $imageSource",
                                errorCategory = ErrorCategory.CLIENT_DERIVED_ERROR,
                                errorScreenType = ErrorTypeEvent.FAILED_TO_READ_FILE
                            )
                        )
                    } catch (exception: IOException) {
                        Timber.e("Failed to read image data! " + exception.message)
                        val errorTag = SelectVerificationMethodBottomSheet::class.java.simpleName
                        ActivityLifecycleCallbacks.showErrorSnackBar(
                            ErrorSnackBar.SnackBarAttributes(
                                userShownMessage = message,
                                source = errorTag,
                                errorMessage = "resultForCameraRequestCode(), " +
                                        "data: ${data?.data}, " +
                                        "message: $message, " +
                                        "imageSource: $imageSource",
                                errorCategory = ErrorCategory.CLIENT_DERIVED_ERROR,
                                errorScreenType = ErrorTypeEvent.FAILED_TO_READ_FILE
                            )
                        )
                    }
                }
            }
        }
    }

    private fun handleGalleryResult(resultCode: Int, data: Intent?) {
        // Any code other than RESULT_CANCELED is treated as a result to read, not only RESULT_OK.
        imageSource = "gallery"
        if (resultCode == Activity.RESULT_CANCELED) {
            if (docType == UploadKtpActivity.DOC_TYPE.CAMERA) {
                // Nothing to handle for a cancelled request
            }
            return
        }
        val message = getString(R.string.failed_to_read_file_msg)
        try {
            checkIntentData(data)
            val uri = data?.data
            if (uri != null) {
                processSelectedFile(resolveFileFromUri(uri))
                return
            }
            val errorTag = SelectVerificationMethodBottomSheet::class.java.simpleName
            ActivityLifecycleCallbacks.showErrorSnackBar(
                ErrorSnackBar.SnackBarAttributes(
                    userShownMessage = message,
                    source = errorTag,
                    errorMessage = "resultForGalleryRequestCode(), " +
                            "data: ${data?.data}, " +
                            "message: $message, " +
                            "intent data is null",
                    errorCategory = ErrorCategory.CLIENT_DERIVED_ERROR,
                    errorScreenType = ErrorTypeEvent.FAILED_TO_READ_FILE
                )
            )
        } catch (exception: IOException) {
            Timber.e("Failed to read image data! " + exception.message)
            val errorTag = SelectVerificationMethodBottomSheet::class.java.simpleName
            ActivityLifecycleCallbacks.showErrorSnackBar(
                ErrorSnackBar.SnackBarAttributes(
                    userShownMessage = message,
                    source = errorTag,
                    errorMessage = "resultForGalleryRequestCode(), " +
                            "data: ${data?.data}, " +
                            "message: $message, " +
                            "exception: ${exception.message}",
                    errorCategory = ErrorCategory.CLIENT_DERIVED_ERROR,
                    errorScreenType = ErrorTypeEvent.FAILED_TO_READ_FILE
                )
            )
        }
    }

    // Reports a missing result intent
    private fun checkIntentData(data: Intent?) {
        // The return only leaves this method; callers continue with data?.data afterwards.
        if (data == null) {
            Timber.e("onActivityResult: cant get data")
            val message = getString(R.string.error_failed_to_read_image)
            val errorTag = SelectVerificationMethodBottomSheet::class.java.simpleName
            ActivityLifecycleCallbacks.showErrorSnackBar(
                ErrorSnackBar.SnackBarAttributes(
                    userShownMessage = message,
                    source = errorTag,
                    errorMessage = "checkData(), intent data is null, message: $message",
                    errorCategory = ErrorCategory.CLIENT_DERIVED_ERROR,
                    errorScreenType = ErrorTypeEvent.IMAGE_PICKER_FAILED
                )
            )
            return
        }
    }

    @Throws(IOException::class)
    private fun processSelectedFile(file: File?) {
        // Null comes from resolveFileFromUri when there is no context, no stream or no resolvable
        // file.
        if (file == null) {
            val message = getString(R.string.failed_to_read_file_msg)
            val errorTag = SelectVerificationMethodBottomSheet::class.java.simpleName
            ActivityLifecycleCallbacks.showErrorSnackBar(
                ErrorSnackBar.SnackBarAttributes(
                    userShownMessage = message,
                    source = errorTag,
                    errorMessage = "checkFile(), file is null, message: $message, " +
                            "imageSource: $imageSource",
                    errorCategory = ErrorCategory.CLIENT_DERIVED_ERROR,
                    errorScreenType = ErrorTypeEvent.FAILED_TO_READ_FILE
                )
            )
            return
        }
        Timber.d("onActivityResult: file uri-> " + file.absolutePath)
        // The MIME type comes from the path and may be null, which handleSelectedFile rejects.
        val mimeType = FileUtil.getMimeType(file.absolutePath)
        handleSelectedFile(file, mimeType)
    }

    @Throws(IOException::class)
    private fun resolveFileFromUri(uri: Uri): File? {
        // PDFs are copied from the content stream into a file named by the URI's display name;
        // other types are resolved directly. Both branches yield null without a context.
        return if (context?.let { FileUtil.getFileExtension(it, uri) } == "pdf") {
            activity?.contentResolver?.openInputStream(uri)?.let { inputStream ->
                context?.let { ctx ->
                    val displayName = FileUtil.getFileName(ctx, uri)
                    FileUtil.writeStreamToFile(ctx, inputStream, displayName)
                }
            }
        } else {
            context?.let { FileUtil.getFileFromUri(it, uri) }
        }
    }

    @Throws(IOException::class)
    private fun handleSelectedFile(file: File, mimeType: String?) {
        // Outside the KK/passport flows only JPEG is accepted. For example, a .png fails
        // isFileOfType there and gets the format-not-supported snackbar, while in the KK flow it
        // passes.
        val supportedFileArray = if (!isKKFlow && !isPassPortFlow) {
            arrayOf("jpeg", "jpg")
        } else {
            arrayOf("bmp", "gif", "jpeg", "jpg", "png", "pdf")
        }

        if (FileUtil.isFileOfType(file, supportedFileArray)) {
            // The extension list and the MIME type must both agree, meaning an image MIME type or
            // application/pdf. A .pdf with a null or empty MIME type is rejected.
            if (!mimeType.isNullOrEmpty() &&
                (FileUtil.isImageMimeType(mimeType!!) || mimeType == "application/pdf")
            ) {
                setResultFile(file)
                // Order matters: the file is stored, then compressed in place unless it is a PDF,
                // and loadCapturedImage then size-checks resultFile, not its argument.
                if (mimeType != "application/pdf") {
                    compressResultFile()
                }
                loadCapturedImage(file)
                return
            }
        }

        val message = getString(R.string.file_format_not_supported_text)
        val errorTag = SelectVerificationMethodBottomSheet::class.java.simpleName
        ActivityLifecycleCallbacks.showErrorSnackBar(
            ErrorSnackBar.SnackBarAttributes(
                userShownMessage = message,
                source = errorTag,
                errorMessage = "handleDataFromGallery(), mimeType: $mimeType, " +
                        "supportedFileArrayL $supportedFileArray, " +
                        "file.absolutePath: ${file.absolutePath}, " +
                        "message: $message",
                errorCategory = ErrorCategory.CLIENT_DERIVED_ERROR,
                errorScreenType = ErrorTypeEvent.FILE_FORMAT_NOT_SUPPORTED
            )
        )
    }

    @Throws(IOException::class)
    private fun compressResultFile() {
        if (resultFile != null) {
            // The file returned by the compressor replaces resultFile, so later steps work on the
            // compressed copy.
            val compressor = context?.let { Compressor(it) }
            resultFile = compressor?.compressImage(resultFile?.absolutePath)
            // Size in KB by integer division. For example, 819,200 bytes is exactly 800 and shows
            // nothing, while 900,000 bytes is 878 and shows the snackbar below.
            val fileSize = resultFile!!.length() / 1024
            // Exceeding 800 KB only shows a snackbar. The caller still goes on to
            // loadCapturedImage.
            if (fileSize > 800) {
                val message = getString(R.string.unable_to_load_image)
                val errorTag = SelectVerificationMethodBottomSheet::class.java.simpleName
                ActivityLifecycleCallbacks.showErrorSnackBar(
                    ErrorSnackBar.SnackBarAttributes(
                        userShownMessage = message,
                        source = errorTag,
                        errorMessage = "compressImageFile(), " +
                                "message: $message, " +
                                "resultFile: ${resultFile?.absolutePath}, " +
                                "resultFileSizeInKb: $fileSize",
                        errorCategory = ErrorCategory.CLIENT_DERIVED_ERROR,
                        errorScreenType = ErrorTypeEvent.IMAGE_LOADING_FAILED
                    )
                )
            }
        }
    }

    // Accepts files from 10 KB up to 30 MB
    private fun isValidFileSize(file: File): Boolean {
        // 10240 is 10 × 1024 and 31457280 is 30 × 1024 × 1024, both inclusive. For example, 5,000
        // bytes fails low and reports the 10 limit, and 40 MB fails high and reports 30.
        if (file.length() in 10240L..31457280L) {
            return true
        }
        if (file.length() < 10240L) {
            // sendErrorToActivity also dismisses the sheet, so a false result here has already
            // closed it.
            sendErrorToActivity(
                context?.getString(
                    R.string.file_size_must_be_more_than,
                    10L
                )
            )
        } else {
            sendErrorToActivity(
                context?.getString(
                    R.string.file_size_must_be_less_than,
                    30L
                )
            )
        }
        return false
    }

    private fun loadCapturedImage(file: File?) {
        // Reached with null from readCapturedImage when the stored temp path cannot be resolved to
        // a file.
        if (file == null) {
            val message = getString(R.string.unable_to_load_image)
            val errorTag = SelectVerificationMethodBottomSheet::class.java.simpleName
            ActivityLifecycleCallbacks.showErrorSnackBar(
                ErrorSnackBar.SnackBarAttributes(
                    userShownMessage = message,
                    source = errorTag,
                    errorMessage = "loadCapturedImage(), " +
                            "message: $message, " +
                            "resultFile: ${resultFile?.absolutePath}, file is null",
                    errorCategory = ErrorCategory.CLIENT_DERIVED_ERROR,
                    errorScreenType = ErrorTypeEvent.IMAGE_LOADING_FAILED
                )
            )
            Timber.d("loadCapturedImage: file is null")
            return
        }

        val currentFile = resultFile
        if (currentFile != null) {
            if (isValidFileSize(currentFile)) {
                // Only an EditPatientsActivity host receives the file and closes the sheet; with
                // any other host the sheet stays open.
                if (context is EditPatientsActivity) {
                    (context as EditPatientsActivity).notifyFilledDetails(
                        isKKFlow,
                        isPassPortFlow,
                        currentFile
                    )
                    dismiss()
                }
            } else {
                Timber.d("loadCapturedImage: file size exceed fileSize: ${currentFile.length()}")
                dismiss()
            }
        }
    }

    @Suppress("NestedBlockDepth", "LongLine")
    private fun readCapturedImage() {
        try {
            val file = context?.let {
                // Reads the capture path from the same preferences that openCamera handed to
                // createTempImageFile.
                val imagePathString = pref?.getString("temp_image_path", "")
                val imagePath = Uri.parse(imagePathString)
                FileUtil.getFileFromUri(it, imagePath)
            }
            // A null file here is reported by loadCapturedImage rather than thrown.
            setResultFile(file)
            // Camera images are always compressed before the size check, whereas PDFs from the
            // gallery path are not.
            compressResultFile()
            loadCapturedImage(file)
        } catch (exception: IOException) {
            Timber.e("Failed to read image data! ${exception.message}")
            val message = getString(R.string.error_failed_to_read_image)
            val errorTag = SelectVerificationMethodBottomSheet::class.java.simpleName
            ActivityLifecycleCallbacks.showErrorSnackBar(
                ErrorSnackBar.SnackBarAttributes(
                    userShownMessage = message,
                    source = errorTag,
                    errorMessage = "readImage(), " +
                            "message: $message, " +
                            "exception: ${exception.message}",
                    errorCategory = ErrorCategory.CLIENT_DERIVED_ERROR,
                    errorScreenType = ErrorTypeEvent.IMAGE_PICKER_FAILED
                )
            )
        }
    }

    private fun sendErrorToActivity(message: String?) {
        // The message is shown only with an EditPatientsActivity host, but the sheet is dismissed
        // either way.
        if (context is EditPatientsActivity) {
            (context as EditPatientsActivity).showErrorToast(message)
        }
        dismiss()
    }

    private fun trackUploadMethod(method: String) {
        // Both methods use the same screen and button names; only upload_method varies, as
        // take_photo or upload_from_gallery, and the event goes to the CLEVERTAP plugin only.
        val eventMap = HashMap<String, Any>()
        eventMap["pagescreen_name"] = "ktp_verify_profile_verification"
        eventMap["button_name"] = "ktp_verify_upload_ktp_clicked"
        eventMap["upload_method"] = method
        Nias.trackNamedEvent(
            "button_click",
            eventMap,
            listOf(Plugins.CLEVERTAP)
        )
    }

    private fun createViewModel(): UploadKtpViewModel {
        // The factory builds the view model with the patient repository from Injection. Keying the
        // provider on this fragment keeps one instance across configuration changes.
        return ViewModelProvider(
            this,
            BaseViewModelFactory {
                UploadKtpViewModel(
                    Injection.providePatientRepository()
                )
            }
        )[UploadKtpViewModel::class.java]
    }
}
