/*
 * Shows a preview of media documents handed over by intent, lets the user add more from the
 * gallery, the camera or the system document picker, opens single items in a viewer, and returns
 * uploaded document data to the caller. createIntent packs a MediaPreviewParcelableData and an
 * isMediaUploaded flag, and onCreate reads them, gets the AssessmentViewModel, builds the picker
 * helper and observers, then either fills the list from the parcel or fetches already uploaded
 * media by id. The view model's readMediaDataList is the shared state: every add path clears
 * isSelected on existing entries, marks one entry selected and passes its preview URI to
 * updateImageUris. The activity hands itself to the compose view as FormInterface, so that view's
 * callbacks land in the overrides here. Results go back with code 100, either after a successful
 * upload or when deleting empties the list.
 */
package com.quadevel.assessment.form.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.image.MediaListPreviewActivity
import com.quadevel.androidcommons.misc.addBackPressCallback
import com.quadevel.androidcommons.utils.configureWindow
import com.quadevel.assessment.AssessmentConfiguration
import com.quadevel.assessment.data.AssessmentConfig
import com.quadevel.assessment.data.AssessmentViewModel
import com.quadevel.assessment.data.model.ElementsApi
import com.quadevel.assessment.data.model.FormInterface
import com.quadevel.assessment.data.model.MediaPreviewParcelableData
import com.quadevel.assessment.form.composeview.LoadingIndicatorView
import com.quadevel.assessment.form.composeview.MediaPreviewView
import com.quadevel.assessment.util.MultiMediaPickerUtils
import com.quadevel.assessment.util.Utils
import timber.log.Timber
import java.io.File
import java.io.IOException

internal class MediaPreviewActivity : AppCompatActivity(), FormInterface {

    /**
     * Assigned in initViewModel during onCreate; any use before that throws
     * UninitializedPropertyAccessException, so the picker helper and observers are created after
     * it.
     */
    private lateinit var assessmentViewModel: AssessmentViewModel

    private lateinit var multiMediaPickerUtils: MultiMediaPickerUtils
    /**
     * Always this activity, set in registerFormInterface and passed to MediaPreviewView so its
     * callbacks reach the overrides below.
     */
    private lateinit var formInterface: FormInterface

    /**
     * Read from the intent: when true, setUpData does nothing, uploadParcelableMedia fetches by
     * id, and a back press finishes without a result.
     */
    private var isMediaUploaded = false

    /**
     * Set only in onFilesSelected, to the mime type of the last camera or gallery file;
     * openSelectedMedia picks the viewer from it, so it stays empty for preloaded or
     * document-picker items.
     */
    private var selectedFileMimeType: String = ""

    /**
     * Null when the extra is missing or of another type; every use is null-safe, so the picker and
     * upload calls then receive nulls or are skipped.
     */
    private var mediaPreviewParcelableData: MediaPreviewParcelableData? = null

    /** The Assessment config. */
    private val assessmentConfiguration: AssessmentConfiguration? = AssessmentConfig.getInstance()?.assessmentConfiguration

    /**
     * Shown when the camera permission request returns any denial.
     */
    private val cameraError =
            "Please go to App permission settings to enable access to your (camera and gallery)"

    /**
     * Registered as a property initializer so the launcher exists before the activity is started,
     * as the Activity Result API requires; every document-picker result goes to onFilePicked.
     */
    private val filePickerLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
                    ActivityResultContracts.StartActivityForResult()
            ) { result ->
                onFilePicked(result)
            }

    @Composable
    private fun SetUpView() {
        MediaPreviewView(assessmentViewModel, formInterface, mediaPreviewParcelableData)
    }

    @Composable
    private fun ShowInitialLoader(value: Boolean) {
        Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
        ) {
            LoadingIndicatorView(
                    value,
                    ContextCompat.getColor(
                            LocalContext.current,
                            R.color.colorPrimary,
                    )
            )
        }
    }

    /**
     * Acts only when isMediaUploaded; ids such as [12, 15] are sent as "12,15". If the id list is
     * null nothing is fetched, and since setUpData also skips, the initial loader stays on screen.
     */
    private fun uploadParcelableMedia() {
        if (isMediaUploaded) {
            // reset the list for uploaded media, because trying to re upload the last
            // selected media
            assessmentViewModel.readMediaDataList.clear()
            // directly calling the fetch api since the media is already uploaded
            mediaPreviewParcelableData?.uploadedMediaDocumentIdList?.let { idList ->
                assessmentViewModel.fetchMedia(idList.joinToString(","), true)
            }
        }
    }

    private fun onFilePicked(result: ActivityResult) {
        // Several picked documents arrive in clipData, a single one only in the data URI. A
        // cancelled pick returns neither, so nothing is validated or added.
        val clipData = result.data?.clipData
        // Three picked documents give three URIs from clipData; a single pick gives a one-element
        // list from data; a cancelled pick gives an empty list.
        val uris = clipData?.let { clip -> (0 until clip.itemCount).map { clip.getItemAt(it).uri } }
                ?: listOfNotNull(result.data?.data)
        // Each URI is checked separately against maxUploadSize, and its own callback decides
        // whether it is added.
        uris.forEach { uri ->
            assessmentViewModel.validateMediaSize(
                    uri.toString(),
                    mediaPreviewParcelableData?.maxUploadSize,
            ) { isValidSize ->
                addPickedMedia(uri, isValidSize)
            }
        }
    }

    /**
     * A URI that failed the size check is dropped without any message. Otherwise a PDF preview is
     * created and its string form passed as the second argument, then the new entry becomes the
     * only selected one.
     */
    private fun addPickedMedia(uri: Uri, isValidSize: Boolean) {
        if (isValidSize) {
            val bitmap = Utils.createPdfPreview(this, uri)
            val data = assessmentViewModel.buildDocumentData(
                    uri.toString(),
                    bitmap.toString(),
            )
            assessmentViewModel.readMediaDataList.forEach { it.isSelected = false }
            data.isSelected = true
            assessmentViewModel.readMediaDataList.add(data)
            assessmentViewModel.updateImageUris(listOf(data.mediaUriForPreview))
        }
    }

    /**
     * On API 33 and above the typed getParcelable is used; below it the untyped call plus a safe
     * cast yields null for a value of another type. A missing isMediaUploaded extra counts as
     * false.
     */
    private fun readIntentExtras() {
        intent.extras?.let { extras ->
            mediaPreviewParcelableData =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        extras.getParcelable(
                                MASTER_DATA_REQUEST_INTENT_PARCELABLE_KEY,
                                MediaPreviewParcelableData::class.java,
                        )
                    } else {
                        // work-around for the deprecation of getParcelable()
                        @Suppress("DEPRECATION")
                        (extras.getParcelable(MASTER_DATA_REQUEST_INTENT_PARCELABLE_KEY)
                                as? MediaPreviewParcelableData)
                    }
        }
        isMediaUploaded = intent.getBooleanExtra("isMediaUploaded", false)
    }

    override fun onElementAnswer(elementsApi: ElementsApi, keyword: String) {
        // on element answer
    }

    /**
     * Like onUrlClicked and onVideoUrlClicked, routes to openSelectedMedia.
     */
    override fun onTextEntered(url: String) {
        openSelectedMedia(url)
    }

    override fun onPhotoSelected(element: ElementsApi?) {
        // on photo selected
    }

    override fun onUrlClicked(url: String) {
        openSelectedMedia(url)
    }

    /**
     * The picker helper gets the mime types and size limit, but this path launches the system
     * document picker itself. The intent type is the raw mimeTypes string, and multiple selection
     * makes results arrive through clipData.
     */
    override fun onFileSelected(element: ElementsApi?) {
        mediaPreviewParcelableData?.let {
            multiMediaPickerUtils.mimeTypes = Utils.splitMimeTypes(it.mimeTypes)
            multiMediaPickerUtils.maxUploadSize = it.maxUploadSize
        }
        // Opens the system document picker
        val intent =
                Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                    addCategory(Intent.CATEGORY_OPENABLE)
                    putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                    // Intent type can be "image/*" to filter images
                    type = mediaPreviewParcelableData?.mimeTypes
                }
        // Launching throws ActivityNotFoundException when no app handles ACTION_OPEN_DOCUMENT; a
        // toast is shown instead.
        try {
            filePickerLauncher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            // Handle the situation where the app can't open the file URI by showing a toast or alert
            Toast.makeText(this, "No application found to open the document.", Toast.LENGTH_SHORT)
                    .show()
        }
    }

    /**
     * Hands the URL to any app that can view PDFs, in a new task.
     */
    private fun openPdf(url: String?) {
        val intent =
                Intent(Intent.ACTION_VIEW).apply {
                    setDataAndType(Uri.parse(url), "application/pdf")
                }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * Opens a gallery of every non-null preview URI in the list, starting from url, or from an
     * empty string when url is null.
     */
    private fun openImageGallery(url: String?) {
        val imageUrls =
                assessmentViewModel.readMediaDataList.mapNotNull { data -> data.mediaUriForPreview }
        val mediaUriElements = ArrayList(imageUrls)
        val imageData =
                MediaListPreviewActivity.MediaListPreviewData(this, url.orEmpty(), mediaUriElements)
        startActivity(MediaListPreviewActivity.createIntent(imageData))
    }

    /**
     * The element type comes from the last picked mime type; any type other than these three opens
     * nothing.
     */
    private fun openSelectedMedia(url: String?) {
        when (assessmentViewModel.getElementTypeForMimeType(selectedFileMimeType)) {
            "file_upload" -> openPdf(url)
            "image_upload" -> openImageGallery(url)
            "video_upload" -> openVideo(url)
        }
    }

    private fun openVideo(url: String?) {
        val intent =
                Intent(Intent.ACTION_VIEW).apply { setDataAndType(Uri.parse(url), "video/*") }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * Serves as the add-media entry point: once the selection limit is reached only a toast is
     * shown; otherwise mediaPickerType picks gallery, camera or document picker, and a null or
     * unknown type does nothing.
     */
    override fun onVideoSelected(element: ElementsApi?) {
        if (assessmentViewModel.isMediaSelectionFull(mediaPreviewParcelableData?.maxMediaSelection)) {
            multiMediaPickerUtils.showToast("You’ve reached your upload limit for documents.")
            return
        }
        when (mediaPreviewParcelableData?.mediaPickerType) {
            "galleryClicked" -> onElementChanged(null)
            "cameraClicked" -> onElementClicked(null)
            "fileClicked" -> onFileSelected(null)
        }
    }

    /**
     * Sends a back press through the dispatcher instead of finishing directly.
     */
    override fun onNextClicked() {
        onBackPressedDispatcher.onBackPressed()
    }

    override fun onBackClicked() {
        // on back clicked
    }

    override fun onSubmitClicked() {
        // on submit clicked
    }

    override fun onImageSelected(imageElement: ElementsApi?) {
        // on image selected
    }

    /**
     * Configures the helper with mime types and size limit, then opens the camera with the
     * selection limit; nothing happens without parcel data.
     */
    override fun onElementClicked(element: ElementsApi?) {
        mediaPreviewParcelableData?.let {
            multiMediaPickerUtils.mimeTypes = Utils.splitMimeTypes(it.mimeTypes)
            multiMediaPickerUtils.maxUploadSize = it.maxUploadSize
            multiMediaPickerUtils.launchCamera(it.maxMediaSelection)
        }
    }

    override fun onFieldChanged(tag: String, url: String) {
        // on field changed
    }

    /**
     * Starts the upload of the current list; its outcome arrives through the uploadDocumentData
     * observer, and only an IOException thrown synchronously is caught here.
     */
    override fun onCancelClicked() {
        // uploading the selected media
        try {
            assessmentViewModel.uploadMedia(
                    mediaPreviewParcelableData?.documentUploadElementExternalId,
                    mediaPreviewParcelableData?.documentUploadFormExternalId,
                    false,
            )
        } catch (e: IOException) {
            multiMediaPickerUtils.showToast("Error in file conversion")
            Timber.e(e)
            e.printStackTrace()
        }
    }

    override fun onVideoUrlClicked(url: String) {
        openSelectedMedia(url)
    }

    /**
     * Same setup as onElementClicked, but opens the gallery.
     */
    override fun onElementChanged(element: ElementsApi?) {
        mediaPreviewParcelableData?.let {
            multiMediaPickerUtils.mimeTypes = Utils.splitMimeTypes(it.mimeTypes)
            multiMediaPickerUtils.maxUploadSize = it.maxUploadSize
            multiMediaPickerUtils.launchGallery(it.maxMediaSelection)
        }
    }

    override fun onClearAnswers() {
        // on clear answer
    }

    /**
     * The loader is set as content first and is replaced either by setUpData or, for uploaded
     * media, when fetchMediaLiveData emits.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configureWindow()
        // showing the initial loader
        setContent { ShowInitialLoader(value = true) }

        registerBackPress()

        registerFormInterface()

        readIntentExtras()

        // Must run before the MultiMediaPickerUtils constructor, which takes the view model.
        initViewModel()

        multiMediaPickerUtils = MultiMediaPickerUtils(this, assessmentViewModel) { selectedFiles ->
            onFilesSelected(selectedFiles)
        }

        // Observers are registered before the fetch in uploadParcelableMedia is started.
        setObserver()

        // setting up the data
        setUpData()

        // fetching the media in case it is already uploaded
        uploadParcelableMedia()
    }

    /**
     * Camera presence is checked for every request code, so with no cameras even other codes only
     * show the message and do not reach super.
     */
    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray,
    ) {
        // Across all API level we need to check the camera availability
        val cameraManager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
        val cameraIds = cameraManager.cameraIdList
        if (cameraIds.any()) {
            // For request 1001 an empty grant array, as from a cancelled dialog, or any denial
            // shows cameraError; launchCamera is called here without a selection limit.
            when (requestCode) {
                // camera permission request
                1001 ->
                    if ((grantResults.isNotEmpty() &&
                            grantResults.all { it == android.content.pm.PackageManager.PERMISSION_GRANTED })
                    ) {
                        multiMediaPickerUtils.launchCamera()
                    } else {
                        multiMediaPickerUtils.showToast(cameraError)
                    }
                else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        } else {
            multiMediaPickerUtils.showToast(getString(R.string.no_camera_msg))
        }
    }

    override fun onDismiss() {
        // on dismiss
    }

    override fun onRetry() {
        // on retry
    }

    override fun onComplete() {
        //  on complete
    }

    /**
     * When filtering leaves the list empty, the element id is put on the activity's own launching
     * intent and returned with code 100; unlike the success path, no IntentDocumentData extra is
     * added.
     */
    override fun onDeleteMedia(isIconDeleteClick: Boolean) {
        assessmentViewModel.filterMediaDataList(isIconDeleteClick)
        if(assessmentViewModel.readMediaDataList.isEmpty()){
            intent.putExtra(
                    "IntentUploadedDocumentElementId",
                    mediaPreviewParcelableData?.documentUploadElementExternalId,
            )
            setResult(100, intent)
            finish()
        }
    }

    private fun registerFormInterface() {
        formInterface = this
    }

    private fun initViewModel() {
        assessmentViewModel = ViewModelProvider(this)[AssessmentViewModel::class.java]
    }

    /**
     * Example: with 2 existing entries and 3 picked files the list holds 5 and the 5th is
     * selected. If selectedFiles is empty, the existing last entry is re-marked as selected.
     */
    private fun onFilesSelected(selectedFiles: List<Pair<File, String>>) {
        assessmentViewModel.readMediaDataList.forEach { it.isSelected = false }
        selectedFiles.forEach { fileData ->
            val (file, mimeType) = fileData
            selectedFileMimeType = mimeType
            val path = Uri.fromFile(file).toString()
            val data = assessmentViewModel.buildDocumentData(path, path)
            assessmentViewModel.readMediaDataList.add(data)
            assessmentViewModel.isFailedUploadLiveData.value = false
        }
        if (assessmentViewModel.readMediaDataList.isNotEmpty()) {
            val mediaDocumentData = assessmentViewModel.readMediaDataList.last()
            mediaDocumentData.isSelected = true
            assessmentViewModel.updateImageUris(listOf(mediaDocumentData.mediaUriForPreview))
        }
    }

    private fun registerBackPress() {
        addBackPressCallback { handleBackPress() }
    }

    /**
     * Without an upload, the press goes to onDeleteMedia(true), which finishes only if the list
     * ends up empty; otherwise the screen stays open.
     */
    private fun handleBackPress() {
        if (isMediaUploaded) {
            finish()
        } else {
            onDeleteMedia(true)
        }
    }

    /**
     * The emitted value is ignored: any emission swaps the content for the preview and a hidden
     * loader.
     */
    private fun setObserver() {
        // fetch media Status.
        assessmentViewModel.fetchMediaLiveData.observe(
                this,
                { _ ->
                    // attaching the media preview view
                    setContent {
                        SetUpView()
                        // hide loader
                        ShowInitialLoader(value = false)
                    }
                },
        )

        // "loading" only logs; "error" stops the upload loader and flags failure so the view can
        // offer a retry; "success" returns the uploaded documents and element id with code 100 and
        // finishes. Any other status does nothing.
        assessmentViewModel.uploadDocumentData.observe(this) { result ->
            when (result.status) {
                "loading" -> {
                    Timber.d("[ASSESSMENT_MODULE]  Uploading the media ...")
                }
                "error" -> {
                    assessmentViewModel.isMediaUploadingLoaderLiveData.value = false
                    assessmentViewModel.isFailedUploadLiveData.value = true
                    Timber.d("[ASSESSMENT_MODULE]  Failed to upload the media - ${result.error}")
                    assessmentViewModel.showToast("general_error")
                }
                "success" -> {
                    Timber.d("[ASSESSMENT_MODULE]  The media is uploaded successfully")
                    assessmentViewModel.isMediaUploadingLoaderLiveData.value = false
                    val intent = Intent()
                    intent.putExtra(
                            "IntentDocumentData",
                            assessmentViewModel.uploadedMediaDocumentList,
                    )
                    intent.putExtra(
                            "IntentUploadedDocumentElementId",
                            mediaPreviewParcelableData?.documentUploadElementExternalId,
                    )
                    setResult(100, intent)
                    finish()
                }
            }
        }
    }

    /**
     * Only for media that is not uploaded: it rebuilds the list from the parcel, pairing upload
     * and preview URLs by index.
     */
    private fun setUpData() {
        if (!isMediaUploaded) {
            assessmentViewModel.readMediaDataList.clear()
            val previewList = mediaPreviewParcelableData?.mediaUriToPreviewList ?: emptyList()
            val uploadList = mediaPreviewParcelableData?.mediaUriToUploadList ?: emptyList()

            previewList.forEachIndexed { index, previewUrl ->
                val uploadUrl = if (index < uploadList.size) uploadList[index] else previewUrl
                val data = assessmentViewModel.buildDocumentData(uploadUrl, previewUrl)
                assessmentViewModel.readMediaDataList.add(data)
            }
            // The last entry is selected and previewed; an empty list clears the preview URIs.
            if (assessmentViewModel.readMediaDataList.isNotEmpty()) {
                val mediaDocumentData = assessmentViewModel.readMediaDataList.last()
                mediaDocumentData.isSelected = true
                assessmentViewModel.updateImageUris(listOf(mediaDocumentData.mediaUriForPreview))
            } else {
                assessmentViewModel.updateImageUris(emptyList())
            }
            setContent {
                SetUpView()
            }
        }
    }

    companion object {
        private const val MASTER_DATA_REQUEST_INTENT_PARCELABLE_KEY: String =
                "MEDIA_PREVIEW_PARCELABLE_DATA"

        /**
         * Writes the extras under the same keys that readIntentExtras reads.
         */
        fun createIntent(
                context: AppCompatActivity,
                mediaPreviewParcelableData: MediaPreviewParcelableData,
                isMediaUploaded: Boolean
        ): Intent {
            return Intent(context, MediaPreviewActivity::class.java).apply {
                putExtra(MASTER_DATA_REQUEST_INTENT_PARCELABLE_KEY, mediaPreviewParcelableData)
                putExtra("isMediaUploaded", isMediaUploaded)
            }
        }
    }
}
