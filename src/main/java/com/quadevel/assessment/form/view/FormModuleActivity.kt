/*
 * Hosts a multi-page form screen in Compose and routes its user actions, media picking and load or
 * submit results through one shared AssessmentViewModel. onCreate reads the FormModuleScreenData
 * extra, wires up the view model, the picker utility and EventBus, then starts a fetch. The fetch
 * results come back through LiveData observers that move formLoadState from Loading to Error or
 * Ready, and RootView renders whichever state is current. Media flows from a picker launcher or
 * the camera/gallery utility into openMediaPreview, and the preview screen's result is written
 * back onto the form element. Submission ends through either the submit LiveData or an EventBus
 * event; both report to the configured FormModuleCallback and finish the activity.
 */
package com.quadevel.assessment.form.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.compose.ErrorViewCallbacks
import com.quadevel.androidcommons.compose.view.ErrorCategory
import com.quadevel.androidcommons.compose.view.ErrorView
import com.quadevel.androidcommons.compose.view.ErrorViewAttributes
import com.quadevel.androidcommons.image.ImagePreviewActivity
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.androidcommons.misc.addBackPressCallback
import com.quadevel.androidcommons.utils.configureWindow
import com.quadevel.androidcommons.webView.CommonWebViewActivity
import com.quadevel.assessment.analytics.AnalyticsLogger
import com.quadevel.assessment.assessmententity.scheduleDeletion
import com.quadevel.assessment.data.AssessmentConfig
import com.quadevel.assessment.data.AssessmentViewModel
import com.quadevel.assessment.data.CloseFormEvent
import com.quadevel.assessment.data.FormModuleCallback
import com.quadevel.assessment.data.model.ElementsApi
import com.quadevel.assessment.data.model.FormGroupsApi
import com.quadevel.assessment.data.model.FormGroupsSubmitResultApi
import com.quadevel.assessment.data.model.FormInterface
import com.quadevel.assessment.data.model.FormModulePageData
import com.quadevel.assessment.data.model.FormModuleScreenData
import com.quadevel.assessment.data.model.MediaData
import com.quadevel.assessment.data.model.MediaPreviewParcelableData
import com.quadevel.assessment.data.model.ProfileType
import com.quadevel.assessment.data.model.eventbus.EventBusFormGroupSubmitSuccess
import com.quadevel.assessment.form.composeview.LoadingIndicatorView
import com.quadevel.assessment.form.composeview.FormModuleView
import com.quadevel.assessment.summary.view.AssessmentSummaryActivity
import com.quadevel.assessment.util.MultiMediaPickerUtils
import com.quadevel.assessment.util.Utils
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * The activity implements FormInterface itself, so the Compose form calls back into the overrides
 * below; initCallbacks sets formInterface to this and SetUpView passes it to FormModuleView.
 */
class FormModuleActivity : AppCompatActivity(), FormInterface {
    /**
     * Set in initViewModel. loadScreenDataFromIntent, initMediaPicker and every observer use it,
     * so initViewModel must run before them in onCreate.
     */
    private lateinit var assessmentViewModel: AssessmentViewModel
    private lateinit var formInterface: FormInterface
    /**
     * Taken from the AssessmentConfig singleton and may stay null. Every use goes through ?., so
     * with no callback configured, submit and profile results are not reported anywhere.
     */
    private var formModuleCallback: FormModuleCallback? = null
    /**
     * Filled from the intent extra and read by almost every callback, so it must be set before
     * setContent and before the first fetch.
     */
    private lateinit var formModuleScreenData: FormModuleScreenData

    /**
     * Built in initMediaPicker. Its mimeTypes and maxUploadSize are overwritten for each element
     * before a picker opens, and prepareMediaPreviewData reads them back.
     */
    private lateinit var multiMediaPickerUtils: MultiMediaPickerUtils

    /**
     * Registered with observeForever, so it is not bound to the lifecycle and onDestroy must
     * remove it. It only clears the upload loader, plus a toast on error.
     */
    private val uploadDocumentObserver = Observer<Result<*>> { result ->
        onGeneralErrorResult(result)
    }

    /**
     * The launchers are property initializers because the Activity Result API requires
     * registration before the activity reaches STARTED. This one returns from MediaPreviewActivity
     * into onMediaPreviewResult.
     */
    private val mediaPreviewActivityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result: ActivityResult -> onMediaPreviewResult(result) }
    /**
     * Launched by onPhotoSelected's document picker; its results land in onVideoPickerResult.
     */
    private val videoPickerLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result: ActivityResult -> onVideoPickerResult(result) }
    /**
     * Launched by onFileSelected; its results land in onFilePickerResult, which builds a PDF
     * preview for each file.
     */
    private val filePickerLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result: ActivityResult -> onFilePickerResult(result) }

    /**
     * Picks the whole screen from formLoadState: a spinner while loading, the error view on
     * failure, and the form once the state is Ready.
     */
    @Composable
    private fun RootView() {
        val state = assessmentViewModel.formLoadState.value
        when (state) {
            is AssessmentViewModel.FormLoadState.Loading -> {
                // RootView passes true explicitly, so the default value read from
                // showInitialLoader is not used on this path.
                ShowInitialLoader(true)
            }

            is AssessmentViewModel.FormLoadState.Error -> {
                ShowFormLoadError(state.error)
            }

            is AssessmentViewModel.FormLoadState.Ready -> {
                SetUpView()
            }
        }
    }

    @Composable
    private fun SetUpView() {
        // Starts at 0 until currentPage emits, so the first page is shown and logged before the
        // LiveData delivers any value.
        val currentPageState = assessmentViewModel.currentPage.observeAsState(0)
        Column {
            FormModuleView(
                assessmentViewModel,
                supportFragmentManager,
                currentPageState.value,
                formInterface,
                formModuleScreenData,
            )
        }

        val currentPage = currentPageState.value
        // Keyed on the page index, so logPageView runs on the first composition and then only when
        // the page changes, not on every recomposition.
        LaunchedEffect(currentPage) {
            logPageView()
        }
    }

    @Composable
    private fun ShowFormLoadError(error: UCError?) {
        val context = LocalContext.current
        // Remembered per context, so recomposition reuses one initialised ErrorView instead of
        // building a new one each time.
        val errorView = remember(context) {
            val view = ErrorView()
            view.initWithContext(
                object : ErrorViewCallbacks {
                    // Retrying goes through this callback. It calls the activity's onRetry, which
                    // re-runs the form group fetch; the view's own onRetry below does nothing.
                    override fun onErrorCode(errorCode: Int) {
                        this@FormModuleActivity.onRetry()
                    }

                    override fun onItemSelected(position: Int) {}

                    override fun onRetry() {
                    }
                },
                context,
            )
            view
        }
        // errorCode and errorMessage are null when the Error state carries no UCError.
        errorView.renderSomethingWentWrongView(
            ErrorViewAttributes(
                source = "FormModuleActivity",
                errorCode = error?.statusCode,
                errorMessage = error?.message,
                errorCategory = ErrorCategory.API_ERROR,
                isToolBarNotRequired = false,
            ),
        )
    }

    @Composable
    private fun ShowInitialLoader(
        show: Boolean = assessmentViewModel.showInitialLoader.value,
    ) {
        // The context is only used to resolve the primary colour for the loading indicator.
        val context = LocalContext.current
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
        ) {
            LoadingIndicatorView(
                show,
                ContextCompat.getColor(context, R.color.colorPrimary),
            )
        }
    }

    private fun initCallbacks() {
        // formModuleCallback may remain null when AssessmentConfig has no instance.
        formInterface = this
        formModuleCallback = AssessmentConfig.getInstance()?.formModuleCallback
    }

    private fun registerBackPress() {
        // Sends system back to handleBackPress, which opens a bottom sheet instead of finishing
        // directly.
        addBackPressCallback {
            handleBackPress()
        }
    }

    private fun initMediaPicker() {
        // Files picked through the utility's camera or gallery flow arrive in onFilesPicked. The
        // utility takes the view model, so this must run after initViewModel.
        multiMediaPickerUtils =
            MultiMediaPickerUtils(this, assessmentViewModel) { pickedFiles ->
                onFilesPicked(pickedFiles)
            }
    }

    private fun initViewModel() {
        // Scoped to this activity, so the same instance survives configuration changes along with
        // its LiveData values.
        assessmentViewModel = ViewModelProvider(this)[AssessmentViewModel::class.java]
    }

    private fun loadScreenDataFromIntent() {
        // If the extras exist but hold no FormModuleScreenData of the right type, an empty
        // FormModuleScreenData() is used, so later reads see its defaults.
        intent.extras?.let { bundle ->
            formModuleScreenData =
                (
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        bundle.getParcelable(
                            EXTRA_FORM_MODULE_SCREEN_DATA,
                            FormModuleScreenData::class.java,
                        )
                    } else {
                        bundle.getParcelable<Parcelable>(EXTRA_FORM_MODULE_SCREEN_DATA) as? FormModuleScreenData
                    }
                    ) ?: FormModuleScreenData()
            assessmentViewModel.consentConfig =
                formModuleScreenData.consentConfig
        }
        // The summary is enabled exactly when summary screen data was passed in; onClearAnswers
        // checks the same field before opening the summary.
        assessmentViewModel.summaryEnabled =
            formModuleScreenData.summaryScreenData != null
    }

    private fun observeViewModel() {
        // These three observers are lifecycle-bound. They deliver only while the activity is at
        // least STARTED, and LiveData hands each new observer the latest value, so a result posted
        // before the screen starts still arrives.
        assessmentViewModel.assessmentDataObservable.observe(this) { result ->
            onFormLoadResult(result)
        }

        assessmentViewModel.formSubmittedLiveData.observe(this) { result ->
            onFormSubmitResult(result)
        }

        assessmentViewModel.assessmentSubmitLiveData.observe(this) { result ->
            onFormSubmitGroupsResult(result)
        }

        // observeForever also delivers while the activity is stopped; onDestroy pairs it with
        // removeObserver.
        assessmentViewModel.uploadDocumentData.observeForever(uploadDocumentObserver)
    }

    /**
     * First stage of loading. Loading and error map straight to formLoadState, and a success with
     * non-null data moves on to handleFormLoadSuccess. A success carrying null data leaves the
     * state unchanged, so the spinner stays.
     */
    private fun onFormLoadResult(result: Result<FormGroupsApi?>) {
        when (result.status) {
            "loading" -> {
                assessmentViewModel.formLoadState.value =
                    AssessmentViewModel.FormLoadState.Loading
            }
            "error" -> {
                assessmentViewModel.formLoadState.value =
                    AssessmentViewModel.FormLoadState.Error(result.error)
            }
            "success" -> {
                val data = result.data as? FormGroupsApi
                if (data != null) {
                    handleFormLoadSuccess()
                }
            }
        }
    }

    private fun handleFormLoadSuccess() {
        // Claim reimbursement forms become ready at once. All others first fetch submitted
        // details, whose result arrives in onFormSubmitResult, and only that sets Ready.
        if (assessmentViewModel.isClaimReimbursement) {
            showFormReady()
        } else {
            assessmentViewModel.fetchFormSubmittedDetails(
                formModuleScreenData.formGroupSource,
            )
        }
    }

    /**
     * Second stage of loading, driven by formSubmittedLiveData after fetchFormSubmittedDetails.
     */
    private fun onFormSubmitResult(result: Result<FormGroupsSubmitResultApi?>) {
        when (result.status) {
            "loading" -> {
                assessmentViewModel.formLoadState.value =
                    AssessmentViewModel.FormLoadState.Loading
            }
            "error" -> {
                // A failure here still shows the form when the form groups are already loaded;
                // only a missing form turns into the error screen.
                if (assessmentViewModel.formGroupsApi != null) {
                    showFormReady()
                } else {
                    assessmentViewModel.formLoadState.value =
                        AssessmentViewModel.FormLoadState.Error(result.error)
                }
            }
            "success" -> {
                val data = result.data as? FormGroupsSubmitResultApi
                if (data != null) {
                    showFormReady()
                }
            }
        }
    }

    /**
     * Handles the final submission started in onDismiss. On success the steps run in order: save
     * consent, report the profile type, hide the loader, report the ids, finish, then delete the
     * stored form. finish() does not return early, so deleteFormForPatient still runs.
     */
    private fun onFormSubmitGroupsResult(result: Result<FormGroupsSubmitResultApi?>) {
        when (result.status) {
            "loading" -> {
                assessmentViewModel.showSubmitFormLoader.value = true
            }
            "error" -> {
                // On error the form stays open: the loader is hidden and the error bottom sheet
                // shows the error code, which may be null.
                assessmentViewModel.showSubmitFormLoader.value = false
                assessmentViewModel.showSubmitErrorBottomSheet.value = true
                assessmentViewModel.submitErrorCode.value =
                    result.error?.code
            }
            "success" -> {
                assessmentViewModel.saveConsent(formModuleScreenData)
                notifyFormCallback(false)
                assessmentViewModel.showSubmitFormLoader.value = false
                val data = result.data as? FormGroupsSubmitResultApi
                formModuleCallback?.onFormResult(
                    data?.formGroupSubmissionExternalId,
                    data?.serviceReferenceId,
                    data?.patientId,
                )
                finish()
                assessmentViewModel.deleteFormForPatient()
            }
        }
    }

    /**
     * Upload result handler. Loading is ignored; error and success both hide the upload loader,
     * and only error adds a toast.
     */
    private fun onGeneralErrorResult(result: Result<*>) {
        when (result.status) {
            "loading" -> {
            }
            "error" -> {
                assessmentViewModel.mediaUploadingLoaderLiveData.value = false
                assessmentViewModel.showToast("general_error")
            }
            "success" -> {
                assessmentViewModel.mediaUploadingLoaderLiveData.value = false
            }
        }
    }

    /**
     * With isMedicalFlow false, any non-null profile type is reported; with true, MEDICAL_UPDATE
     * is skipped. Example: a MEDICAL_UPDATE source is reported after a successful submit (false)
     * but not on back or exit (true). A null source is never reported.
     */
    private fun notifyFormCallback(isMedicalFlow: Boolean) {
        val data = formModuleScreenData.profileTypeSource
        if (data != null && (!isMedicalFlow || data != ProfileType.MEDICAL_UPDATE)) {
            formModuleCallback?.onProfileTypeChanged(data)
        }
    }

    private fun handleBackPress() {
        // For the consultation source, both the analytics call and the profile callback are
        // skipped. Every path then calls onNextClicked, so back always opens a bottom sheet rather
        // than leaving.
        if (formModuleScreenData.formGroupSource == CONSULTATION_SOURCE) {
            Timber.d("User not navigated back as its CD consultation form")
        } else {
            formModuleScreenData.profileTypeSource?.let { profileType ->
                if (profileType != ProfileType.MEDICAL_UPDATE) {
                    AnalyticsLogger.getInstance().logSkipMedicalInfo()
                }
            }
            notifyFormCallback(true)
        }
        onNextClicked()
    }

    private fun onFilePickerResult(result: ActivityResult) {
        // A cancelled picker returns no data and nothing changes. Several picked documents arrive
        // in clipData, a single one only in data.
        val data = result.data ?: return
        // The return inside the elvis leaves the whole method when neither clipData nor data.data
        // holds a URI. Example: a clipData with 3 items gives 3 URIs, 3 document entries and 3
        // preview URIs.
        val uris = data.clipData?.let { clip -> (0 until clip.itemCount).map { clip.getItemAt(it).uri } }
            ?: listOf(data.data ?: return)
        // Each PDF gets a separate preview URI for display, while the picked URI is the one
        // uploaded.
        val documents = uris.map { uri ->
            assessmentViewModel.buildDocumentData(uri.toString(), Utils.createPdfPreview(this, uri).toString())
        }
        // Only the preview URIs are stored on the view model here; the upload URIs travel inside
        // the MediaData list.
        assessmentViewModel.updateImageUris(documents.map { it.mediaUriForPreview })
        this.openMediaPreview(documents)
    }

    private fun onVideoPickerResult(result: ActivityResult) {
        // A cancelled picker returns null data, and nothing changes.
        val data = result.data ?: return
        // Several picked files arrive in clipData, a single one only in data.data; each URI is
        // used as both the upload and the preview URI.
        val uris: List<Uri> = data.clipData?.let { clip -> (0 until clip.itemCount).map { clip.getItemAt(it).uri } }
            ?: listOf(data.data ?: return)
        val documents = uris.map { uri -> assessmentViewModel.buildDocumentData(uri.toString(), uri.toString()) }
        assessmentViewModel.updateImageUris(uris.map { it.toString() })
        this.openMediaPreview(documents)
    }

    private fun prepareMediaPreviewData(elementsApi: ElementsApi?) {
        // Uploaded ids come from the element's own media when an element is passed and its list is
        // non-null, otherwise from the view model's uploaded list. Picker and camera results pass
        // no element, so they always use the view model's list.
        val uploadedDocuments =
            elementsApi
                ?.mediaDataList
                ?.mapNotNull { it?.externalId }
                ?: assessmentViewModel.uploadedMediaDocumentList.map { it.externalId }

        // Copied into a new ArrayList, so later changes to the source list do not reach the
        // parcelable data.
        val mediaUploadToId = ArrayList(uploadedDocuments)

        // Changes the shared parcelable in place. mimeTypes and maxUploadSize reflect the last
        // element that opened a picker, and missing external ids become empty strings.
        assessmentViewModel.mediaPreviewParcelableData.apply {
            mimeTypes = Utils.joinMimeTypes(multiMediaPickerUtils.mimeTypes)
            maxUploadSize = multiMediaPickerUtils.maxUploadSize
            documentUploadFormExternalId = assessmentViewModel.documentUploadFormExternalId ?: ""
            documentUploadElementExternalId =
                assessmentViewModel.documentUploadElementExternalId ?: ""
            maxMediaSelection = assessmentViewModel.maxMediaSelection
            uploadedMediaDocumentIdList = mediaUploadToId
            // Both URI lists are cleared and refilled from mediaDataList, so they mirror it.
            // Entries without a URI are dropped, so the two lists can differ in length.
            mediaUriToUploadList.clear()
            mediaUriToUploadList.addAll(
                assessmentViewModel.mediaDataList.mapNotNull { it.mediaUriToUpload },
            )
            mediaUriToPreviewList.clear()
            mediaUriToPreviewList.addAll(
                assessmentViewModel.mediaDataList.mapNotNull { it.mediaUriForPreview },
            )
        }
    }

    /**
     * The form number is one-based: page index 0 is logged as form 1, and it is null when
     * currentPage has no value yet.
     */
    private fun logPageView() {
        AnalyticsLogger.getInstance().logPageScreenView(
            FormModulePageData(
                formGroupTitle = assessmentViewModel.formTitle,
                formTitle = assessmentViewModel.currentFormTitle,
                categoryType = assessmentViewModel.formGroupsApi.category,
                source = formModuleScreenData.source,
                serviceReferenceId = formModuleScreenData.serviceReferenceId,
                treatmentId = formModuleScreenData.treatmentId,
                serviceType = assessmentViewModel.formGroupsApi.serviceType,
                formNumber = assessmentViewModel.currentPage.value?.plus(1),
                formGroupSource = formModuleScreenData.formGroupSource,
            ),
        )
    }

    private fun openPdf(url: String) {
        // Opens the URL in whichever app handles PDFs; FLAG_ACTIVITY_NEW_TASK starts that app in a
        // task of its own.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(Uri.parse(url), "application/pdf")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    private fun openImagePreview(url: String) {
        // Opens the URL in the shared image preview screen.
        val intent = ImagePreviewActivity.createIntent(this, url)
        startActivity(intent)
    }

    private fun openVideo(url: String) {
        // Same as openPdf, but with any video type, so a video player can take the URL.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(Uri.parse(url), "video/*")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    private fun openMediaPreview(
        mediaList: List<MediaData>,
        launchPhotoPickerDirectly: Boolean = false,
        elementsApi: ElementsApi? = null,
    ) {
        // mediaDataList is replaced before the preview data is built, because
        // prepareMediaPreviewData reads it; the result returns to onMediaPreviewResult.
        assessmentViewModel.mediaDataList.clear()
        assessmentViewModel.mediaDataList.addAll(mediaList)
        prepareMediaPreviewData(elementsApi)

        mediaPreviewActivityLauncher.launch(
            MediaPreviewActivity.createIntent(
                this,
                assessmentViewModel.mediaPreviewParcelableData,
                launchPhotoPickerDirectly,
            ),
        )
    }

    private fun onMediaPreviewResult(result: ActivityResult) {
        // Applies what the preview screen returned: a media list under IntentDocumentData and the
        // element id under IntentUploadedDocumentElementId. Either may be missing.
        val data = result.data
        val mediaDataList: ArrayList<MediaData>? = if (data != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                data.getParcelableArrayListExtra(
                    "IntentDocumentData",
                    MediaData::class.java,
                )
            } else {
                @Suppress("DEPRECATION")
                data.getParcelableArrayListExtra("IntentDocumentData")
            }
        } else {
            null
        }

        val uploadedDocumentElementId =
            data?.getStringExtra("IntentUploadedDocumentElementId")
        // A failing lookup counts as no element, so the media still reaches the view model without
        // being stored on an element.
        val elementsApi = uploadedDocumentElementId?.let { id ->
            try {
                assessmentViewModel.findElementById(id)
            } catch (_: Exception) {
                null
            }
        }

        if (mediaDataList != null) {
            // Replaces the element's list with a fresh one holding the returned media. When the
            // element has a type, each item is stamped with it as the answer type.
            elementsApi?.mediaDataList = ArrayList()
            elementsApi?.mediaDataList?.addAll(mediaDataList)

            elementsApi?.type?.let { answerType ->
                mediaDataList.forEach { mediaData ->
                    mediaData.elementAnswerType = answerType
                }
            }

            // Only the first returned item is dispatched; the whole list then replaces
            // mediaDataList.
            assessmentViewModel.dispatchUploadedDocument(mediaDataList[0])

            assessmentViewModel.mediaDataList.clear()
            assessmentViewModel.mediaDataList.addAll(mediaDataList)
        } else {
            // No media came back from the preview: reset the element's answer and the pending uploads
            elementsApi?.apply {
                // The element loses its media and is marked unanswered, and updateElement pushes
                // that change back into the view model.
                this.mediaDataList = null
                this.isAnswerAvailable = false
                assessmentViewModel.updateElement(this)
            }

            // Clears uploaded media and preview URIs so the next picker session starts empty.
            assessmentViewModel.clearUploadedMedia()
            assessmentViewModel.updateImageUris(emptyList())
            assessmentViewModel.mediaDataList.clear()
            elementsApi?.mediaDataList?.let { list ->
                assessmentViewModel.mediaDataList.addAll(list.filterNotNull())
            }
            // A new instance replaces the parcelable, discarding the values set in
            // prepareMediaPreviewData.
            assessmentViewModel.mediaPreviewParcelableData = MediaPreviewParcelableData()
        }
    }

    private fun onFilesPicked(pickedFiles: List<Pair<File, String>>) {
        // Camera or gallery files from MultiMediaPickerUtils. The file URI serves as both the
        // upload and the preview URI, and the file's paired string is ignored.
        val pickedMedia = pickedFiles.map { (file, _) ->
            val fileUri = Uri.fromFile(file)
            assessmentViewModel.buildDocumentData(
                fileUri.toString(),
                fileUri.toString(),
            )
        }
        // launch only queues the preview screen, so updateImageUris still runs during this call.
        openMediaPreview(pickedMedia)
        assessmentViewModel.updateImageUris(pickedMedia.mapNotNull { it.mediaUriForPreview })
    }

    private fun showFormReady() {
        // The only place that sets Ready, which makes RootView switch to SetUpView.
        assessmentViewModel.formLoadState.value =
            AssessmentViewModel.FormLoadState.Ready
    }

    // region Callbacks
    override fun onPhotoSelected(elementsApi: ElementsApi?) {
        // Prepares a multi-select document picker. It sets the picker type, resolves the selection
        // limit, reloads the element's media so ALREADY_SELECTED counts it, and configures the
        // utility from the element's type and size limit.
        if (elementsApi != null) {
            assessmentViewModel.mediaPreviewParcelableData.mediaPickerType = "galleryClicked"
            assessmentViewModel.resolveMediaSelectionLimit(elementsApi)
            assessmentViewModel.mediaDataList.clear()
            elementsApi.mediaDataList?.let { assessmentViewModel.mediaDataList.addAll(it.filterNotNull()) }

            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                putExtra("ALREADY_SELECTED", assessmentViewModel.mediaDataList.size)
            }
            // The joined string is split again for the utility and is also used as the intent
            // type, so the picker and the utility see the same types.
            val mimeTypes =
                Utils.joinMimeTypes(assessmentViewModel.getAcceptedMimeTypes(elementsApi.type))
            multiMediaPickerUtils.mimeTypes =
                Utils.splitMimeTypes(mimeTypes)
            multiMediaPickerUtils.maxUploadSize = assessmentViewModel.getMaxFileSizeMb(elementsApi)
            intent.type = mimeTypes
            try {
                // Results go to onVideoPickerResult, which uses each URI as its own preview. If no
                // app can handle the picker, ActivityNotFoundException is caught and shown as a
                // toast.
                videoPickerLauncher.launch(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                Toast.makeText(this, "No application found to open the document.", Toast.LENGTH_SHORT)
                    .show()
            }
        } else {
            Timber.d("[[ASSESSMENT_MODULE] ] onUploadVideoClickListener: elementsApi can not be null")
        }
    }

    override fun onFileSelected(elementsApi: ElementsApi?) {
        if (elementsApi != null) {
            // Unlike onPhotoSelected, mediaDataList is not reloaded here, so ALREADY_SELECTED
            // counts whatever the list holds from the last media action.
            this.assessmentViewModel.mediaPreviewParcelableData.mediaPickerType = "fileClicked"
            assessmentViewModel.resolveMediaSelectionLimit(elementsApi)

            val acceptedMimeType = assessmentViewModel.getAcceptedMimeTypes(elementsApi.type)
            multiMediaPickerUtils.mimeTypes = acceptedMimeType
            multiMediaPickerUtils.maxUploadSize =
                assessmentViewModel.getMaxFileSizeMb(elementsApi)

            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                putExtra("ALREADY_SELECTED", assessmentViewModel.mediaDataList.size)
            }
            intent.type = Utils.joinMimeTypes(acceptedMimeType)
            try {
                // Results go to onFilePickerResult, which builds a PDF preview for each picked
                // file.
                filePickerLauncher.launch(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                Toast.makeText(this, "No application found to open the document.", Toast.LENGTH_SHORT)
                    .show()
            }
        } else {
            Timber.d("[[ASSESSMENT_MODULE] ] onUploadFileClickListener: elementsApi can not be null")
        }
    }

    override fun onVideoSelected(elementsApi: ElementsApi?) {
        if (elementsApi != null) {
            // Only resolves the element's selection limit; nothing is launched.
            assessmentViewModel.resolveMediaSelectionLimit(elementsApi)
        }
    }

    override fun onVideoUrlClicked(url: String) {
        // Hands the URL to openPdf.
        openPdf(url)
    }

    override fun onImageSelected(elementsApi: ElementsApi?) {
        // Opens the preview straight on the element's current media, with
        // launchPhotoPickerDirectly true, and passes the element so its ids count as uploaded
        // documents. With a null element the list is empty.
        elementsApi?.let { assessmentViewModel.resolveMediaSelectionLimit(it) }

        val images = elementsApi?.mediaDataList?.filterNotNull() ?: emptyList()
        this.openMediaPreview(images, true, elementsApi)
    }

    override fun onDeleteMedia(fromList: Boolean) {
    }

    override fun onNextClicked() {
        // Opens a bottom sheet instead of navigating: the info sheet for a consultation form that
        // has an entry bottom sheet config, otherwise the exit sheet.
        if (formModuleScreenData.formGroupSource == CONSULTATION_SOURCE &&
            formModuleScreenData.entryBottomSheetConfig != null
        ) {
            assessmentViewModel.showInfoBottomSheet.value = true
            Timber.d("User not navigated back as its CD consultation form")
        } else {
            assessmentViewModel.showFormModuleExitBottomSheet.value = true
        }
    }

    override fun onBackClicked() {
        // Leaves the form: logs the exit with the one-based page number, reports the profile type
        // under the medical-flow rule, then finishes.
        AnalyticsLogger.getInstance().logFormModuleExit(
            assessmentViewModel.formTitle,
            assessmentViewModel.currentFormTitle,
            assessmentViewModel.formGroupsApi.category,
            formModuleScreenData.serviceReferenceId,
            assessmentViewModel.formGroupsApi.serviceType,
            assessmentViewModel.currentPage.value?.plus(1),
            formModuleScreenData.treatmentId,
        )
        notifyFormCallback(true)
        finish()
    }

    override fun onCancelClicked() {
        // No-op
    }

    override fun onUrlClicked(url: String) {
        // Hands the URL to the image preview.
        openImagePreview(url)
    }

    override fun onTextEntered(url: String) {
        // Hands the URL to openVideo.
        openVideo(url)
    }

    override fun onElementChanged(elementsApi: ElementsApi?) {
        // Same preparation as onPhotoSelected, but it opens the utility's gallery with the
        // resolved limit; picked files come back through onFilesPicked.
        if (elementsApi != null) {
            this.assessmentViewModel.mediaPreviewParcelableData.mediaPickerType = "galleryClicked"
            val mediaSelectLimit = assessmentViewModel.resolveMediaSelectionLimit(elementsApi)
            assessmentViewModel.mediaDataList.clear()
            elementsApi.mediaDataList?.let { assessmentViewModel.mediaDataList.addAll(it.filterNotNull()) }
            multiMediaPickerUtils.mimeTypes =
                assessmentViewModel.getAcceptedMimeTypes(elementsApi.type)
            multiMediaPickerUtils.maxUploadSize =
                assessmentViewModel.getMaxFileSizeMb(elementsApi)
            multiMediaPickerUtils.launchGallery(mediaSelectLimit)
        } else {
            Timber.d("[[ASSESSMENT_MODULE] ] onGalleryClickListener: elementsApi can not be null")
        }
    }

    /**
     * Callback for upload
     */
    override fun onElementClicked(elementsApi: ElementsApi?) {
        if (elementsApi != null) {
            // Same preparation as the gallery path but opens the camera; captured files come back
            // through onFilesPicked.
            this.assessmentViewModel.mediaPreviewParcelableData.mediaPickerType = "cameraClicked"
            val mediaSelectLimit = assessmentViewModel.resolveMediaSelectionLimit(elementsApi)

            assessmentViewModel.mediaDataList.clear()
            elementsApi.mediaDataList?.let { assessmentViewModel.mediaDataList.addAll(it.filterNotNull()) }

            multiMediaPickerUtils.mimeTypes =
                assessmentViewModel.getAcceptedMimeTypes(elementsApi.type)
            multiMediaPickerUtils.maxUploadSize = assessmentViewModel.getMaxFileSizeMb(elementsApi)
            multiMediaPickerUtils.launchCamera(mediaSelectLimit)
        } else {
            Timber.d("[[ASSESSMENT_MODULE] ] onUploadImageClickListener: elementsApi can not be null")
        }
    }

    override fun onElementAnswer(elementsApi: ElementsApi, keyword: String) {
        // Passes the element and keyword to the view model's search.
        assessmentViewModel.performSearch(elementsApi, keyword)
    }

    override fun onFieldChanged(tag: String, url: String) {
        // Opens the URL in the common web view, with tag as its title.
        val intent =
            Intent(this, CommonWebViewActivity::class.java).apply {
                putExtra("content_url", url)
                putExtra("webview_title", tag)
            }
        startActivity(intent)
    }

    override fun onClearAnswers() {
        // Does nothing without summary screen data, which matches summaryEnabled. Otherwise it
        // opens the summary screen with the form groups and a submission body built from the
        // current answers.
        val summaryScreenData = formModuleScreenData.summaryScreenData ?: return

        val intent = AssessmentSummaryActivity.createIntent(
            this,
            assessmentViewModel.formGroupsApi,
            summaryScreenData,
            assessmentViewModel.buildFormSubmissionBody(formModuleScreenData),
        )
        startActivity(intent)
    }

    override fun onComplete() {
        // Logs a back step with the one-based page number, then moves to the previous page.
        AnalyticsLogger.getInstance().logFormModuleBack(
            assessmentViewModel.formTitle,
            assessmentViewModel.currentFormTitle,
            assessmentViewModel.formGroupsApi.category,
            formModuleScreenData.serviceReferenceId,
            formModuleScreenData.treatmentId,
            assessmentViewModel.formGroupsApi.serviceType,
            assessmentViewModel.currentPage.value?.plus(1),
        )
        assessmentViewModel.goToPreviousPage()
    }

    override fun onSubmitClicked() {
        // Logs a next step with the one-based page number, then moves to the next page.
        AnalyticsLogger.getInstance().logFormModuleNext(
            assessmentViewModel.formTitle,
            assessmentViewModel.currentFormTitle,
            assessmentViewModel.formGroupsApi.category,
            formModuleScreenData.serviceReferenceId,
            formModuleScreenData.treatmentId,
            assessmentViewModel.formGroupsApi.serviceType,
            assessmentViewModel.currentPage.value?.plus(1),
        )
        assessmentViewModel.goToNextPage()
    }

    override fun onRetry() {
        // Re-runs the same fetch as onCreate, so the results flow through onFormLoadResult again.
        assessmentViewModel.fetchFormGroupDetails(
            formModuleScreenData.formGroupExternalId.orEmpty(),
            formModuleScreenData.serviceReferenceId,
            formModuleScreenData.formGroupSource,
        )
    }

    override fun onDismiss() {
        // showSubmitFormLoader doubles as a guard: a second tap while it is true does nothing.
        // Transient forms hand the built body to the callback instead of submitting; all others
        // log and submit, with the result arriving in onFormSubmitGroupsResult. The profile type
        // is logged in both cases.
        if (!assessmentViewModel.showSubmitFormLoader.value) {
            assessmentViewModel.showSubmitFormLoader.value = true
            if (assessmentViewModel.formGroupsApi.transient == true) {
                formModuleCallback?.onFormSubmitted(
                    assessmentViewModel.buildFormSubmissionBody(formModuleScreenData),
                    assessmentViewModel.formTitle,
                    assessmentViewModel.currentFormTitle,
                    assessmentViewModel.formGroupsApi.category,
                )
            } else {
                AnalyticsLogger.getInstance().logFormModuleSubmit(
                    assessmentViewModel.formTitle,
                    assessmentViewModel.currentFormTitle,
                    assessmentViewModel.formGroupsApi.category,
                    formModuleScreenData.serviceReferenceId,
                    assessmentViewModel.formGroupsApi.serviceType,
                    assessmentViewModel.currentPage.value?.plus(1),
                    formModuleScreenData.treatmentId,
                )
                assessmentViewModel.submitFormGroupDetails(formModuleScreenData)
            }
            formModuleScreenData.profileTypeSource?.let { profileType ->
                AnalyticsLogger.getInstance().logMedicalInfoSave(
                    profileType,
                    formModuleScreenData.formGroupSource,
                )
            }
        }
    }

    /**
     * A second success path, delivered by EventBus on the main thread. It reports the profile type
     * and ids, then finishes; unlike onFormSubmitGroupsResult, it does not save consent or delete
     * the stored form.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventSubmitFormGroupApi(eventBusFormGroupSubmitSuccess: EventBusFormGroupSubmitSuccess) {
        notifyFormCallback(false)
        formModuleCallback?.onFormResult(
            eventBusFormGroupSubmitSuccess.formGroupSubmissionExternalId,
            eventBusFormGroupSubmitSuccess.serviceReferenceId,
            eventBusFormGroupSubmitSuccess.patientId,
        )
        finish()
    }

    /**
     * Any CloseFormEvent posted while this activity is registered finishes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloseForm(event: CloseFormEvent) {
        finish()
    }

    // endregion

    // region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configureWindow()

        // Registered first, so subscribers receive events for the whole lifetime; onDestroy
        // unregisters.
        EventBus.getDefault().register(this)

        // Order matters: initViewModel must come before loadScreenDataFromIntent and
        // initMediaPicker, which both use the view model, and the screen data must be loaded
        // before setContent and the fetch read it.
        initCallbacks()
        registerBackPress()
        initViewModel()
        loadScreenDataFromIntent()
        initMediaPicker()
        // Resets the media upload folder id before any upload starts.
        assessmentViewModel.clearMediaUploadFolderId()

        setContent {
            RootView()
        }

        // Results arrive through the observers registered at the end of onCreate; LiveData hands
        // them the latest value once the activity starts.
        assessmentViewModel.fetchFormGroupDetails(
            formModuleScreenData.formGroupExternalId.orEmpty(),
            formModuleScreenData.serviceReferenceId,
            formModuleScreenData.formGroupSource,
        )

        // Any entry bottom sheet config opens the info sheet as soon as the screen starts.
        formModuleScreenData.entryBottomSheetConfig?.let {
            assessmentViewModel.showInfoBottomSheet.value = true
        }

        // A null selectedUserId keeps the patient id the view model already holds.
        assessmentViewModel.selectedPatientId =
            formModuleScreenData.selectedUserId ?: assessmentViewModel.selectedPatientId

        observeViewModel()
    }

    override fun onDestroy() {
        // Removing the forever observer stops the view model from holding this activity after it
        // is destroyed.
        EventBus.getDefault().unregister(this)
        assessmentViewModel.uploadDocumentData.removeObserver(uploadDocumentObserver)
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        val cameraManager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
        val cameraIdList = cameraManager.cameraIdList

        // With no camera on the device, every request code ends in the no-camera toast, including
        // codes other than 1001.
        if (cameraIdList.isNotEmpty()) {
            when (requestCode) {
                1001 -> {
                    // An empty grantResults counts as denied, because all() is true on an empty
                    // array and the isNotEmpty check is needed to reject it.
                    val granted =
                        grantResults.isNotEmpty() &&
                            grantResults.all { it == PackageManager.PERMISSION_GRANTED }

                    if (granted) {
                        multiMediaPickerUtils.launchCamera()
                    } else {
                        multiMediaPickerUtils.showToast(
                            "Please go to App permission settings to enable access to your (camera and gallery)",
                        )
                    }
                }
                else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        } else {
            multiMediaPickerUtils.showToast(getString(R.string.no_camera_msg))
        }
    }

    override fun onStop() {
        super.onStop()
        // isFinishing is true only when the activity is leaving for good, so backgrounding or
        // rotation does not schedule the deletion keyed by selectedPatientId.
        if (isFinishing) {
            scheduleDeletion(assessmentViewModel.selectedPatientId)
        }
    }

    // endregion

    companion object {
        /**
         * The key shared by newIntent and loadScreenDataFromIntent.
         */
        private const val EXTRA_FORM_MODULE_SCREEN_DATA = "FORM_MODULE_SCREEN_DATA"
        /**
         * The formGroupSource value that changes how back and next are handled.
         */
        private const val CONSULTATION_SOURCE = "consultation"

        /**
         * Starting the screen through this keeps the extra under the key that onCreate reads.
         */
        fun newIntent(context: Context, formModuleScreenData: FormModuleScreenData): Intent {
            return Intent(context, FormModuleActivity::class.java).apply {
                putExtra(EXTRA_FORM_MODULE_SCREEN_DATA, formModuleScreenData)
            }
        }
    }
}
