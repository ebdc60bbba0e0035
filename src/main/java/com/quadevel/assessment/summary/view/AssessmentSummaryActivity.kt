/*
 * Shows a Compose summary of a filled-in assessment and drives its final submission. onCreate sets
 * up the form callbacks and the view model, registers the back handler, copies three parcelable
 * extras into the view model and starts observing submission results, all before setContent, so
 * the first composition already sees the extras. The activity passes itself to the view as the
 * FormInterface. Most callbacks do nothing here: onDismiss starts submission, back and
 * onNextClicked close the screen, onFieldChanged opens a web page and onImageSelected opens a
 * media preview. A success result posts an EventBus event and finishes, and an error result raises
 * the error bottom sheet flag.
 */
package com.quadevel.assessment.summary.view

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider
import com.quadevel.androidcommons.misc.addBackPressCallback
import com.quadevel.androidcommons.utils.configureWindow
import com.quadevel.androidcommons.webView.CommonWebViewActivity
import com.quadevel.assessment.analytics.AnalyticsLogger
import com.quadevel.assessment.data.AssessmentConfig
import com.quadevel.assessment.data.FormModuleCallback
import com.quadevel.assessment.data.model.ElementsApi
import com.quadevel.assessment.data.model.FormGroupsApi
import com.quadevel.assessment.data.model.FormInterface
import com.quadevel.assessment.data.model.FormSubmissionBody
import com.quadevel.assessment.data.model.SummaryScreenData
import com.quadevel.assessment.data.model.eventbus.EventBusFormGroupSubmitSuccess
import com.quadevel.assessment.form.view.MediaPreviewActivity
import com.quadevel.assessment.summary.viewmodel.AssessmentSummaryViewModel
import org.greenrobot.eventbus.EventBus

class AssessmentSummaryActivity : AppCompatActivity(), FormInterface {

    /**
     * Holds the state shared with the composable: extras, loader and error flags, and preview
     * data. It is assigned in initViewModel, which must run before any other setup step touches
     * it.
     */
    private lateinit var assessmentSummaryViewModel: AssessmentSummaryViewModel

    /**
     * Stays null when AssessmentConfig.getInstance() returns null.
     */
    private var formModuleCallback: FormModuleCallback? = null

    /**
     * Always this activity, so view events come back to the overrides below.
     */
    private lateinit var formInterface: FormInterface
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configureWindow(legacy = false)
        initFormCallbacks()
        // Must come before readIntentExtras, observeResults and SetUpView, which all dereference
        // the lateinit view model.
        initViewModel()
        registerBackPressHandler()
        // Reads extras before setContent so SetUpView passes the loaded values instead of the view
        // model's initial ones.
        readIntentExtras()
        observeResults()
        setContent {
            SetUpView()
        }
    }

    private fun initFormCallbacks() {
        formInterface = this
        formModuleCallback = AssessmentConfig.getInstance()?.formModuleCallback
    }

    private fun initViewModel() {
        assessmentSummaryViewModel =
            ViewModelProvider(this)[AssessmentSummaryViewModel::class.java]
    }

    private fun registerBackPressHandler() {
        // Routes system back through onNextClicked, so back is ignored while a submission is
        // loading.
        addBackPressCallback { onNextClicked() }
    }

    @Composable
    private fun SetUpView() {
        Column(
            modifier = Modifier,
        ) {
            // formGroupsApi and summaryScreenData are read from the view model when this composes,
            // so later reassignment of those plain properties is not observed here.
            AssessmentSummaryView(
                assessmentSummaryViewModel = assessmentSummaryViewModel,
                formInterface = formInterface,
                formGroupsApi = assessmentSummaryViewModel.formGroupsApi,
                summaryScreenData = assessmentSummaryViewModel.summaryScreenData
            )
        }
    }

    private fun readIntentExtras() {
        // With no extras bundle, the three view model fields keep whatever values they already
        // had.
        intent.extras?.let { bundle ->
            assessmentSummaryViewModel.formGroupsApi =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    bundle.getParcelable(
                        "intentUserInputFormGroupsApi",
                        FormGroupsApi::class.java
                    )
                } else {
                    bundle.getParcelable<Parcelable>("intentUserInputFormGroupsApi") as? FormGroupsApi
                }
            assessmentSummaryViewModel.summaryScreenData =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    bundle.getParcelable(
                        "intentSummaryScreenData",
                        SummaryScreenData::class.java
                    )
                } else {
                    bundle.getParcelable<Parcelable>("intentSummaryScreenData") as? SummaryScreenData
                }

            assessmentSummaryViewModel.formSubmissionBody =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    bundle.getParcelable(
                        "intentFormSubmissionRequestBody",
                        FormSubmissionBody::class.java
                    )
                } else {
                    bundle.getParcelable<Parcelable>("intentFormSubmissionRequestBody") as? FormSubmissionBody
                }
        }
    }

    private fun observeResults() {
        // Observed with the activity as lifecycle owner. Statuses other than the three strings
        // below change nothing.
        assessmentSummaryViewModel.assessmentSubmitData.observe(this) { result ->
            when (result.status) {
                "success" -> {
                    assessmentSummaryViewModel.showSubmitFormLoader.value = false
                    // Any of the three ids is null when result.data is null. The event is posted
                    // before finish so listeners hear of success even as this screen closes.
                    EventBus.getDefault().post(
                        EventBusFormGroupSubmitSuccess(
                            result.data?.formGroupSubmissionExternalId,
                            result.data?.serviceReferenceId,
                            result.data?.patientId,
                        )
                    )
                    finish()
                }

                "loading" -> {
                    // While this flag is true, onNextClicked and therefore back press will not
                    // close the screen.
                    assessmentSummaryViewModel.showSubmitFormLoader.value = true
                }

                "error" -> {
                    assessmentSummaryViewModel.showSubmitFormLoader.value = false
                    assessmentSummaryViewModel.showSubmitErrorBottomSheet.value = true
                    // Stores the code for the error sheet, which may be null when result.error or
                    // its code is absent.
                    assessmentSummaryViewModel.submitErrorCode.value = result.error?.code
                    AnalyticsLogger.getInstance().showError(this, result.error)
                }
            }
        }
    }

    override fun onElementAnswer(elementsApi: ElementsApi, keyword: String) {
        // no-op for summary screen /included for compatibility with form module
    }

    override fun onTextEntered(url: String) {
        // no-op for summary screen /included for compatibility with form module
    }

    override fun onNextClicked() {
        // Leave only when no submission is in progress
        if (assessmentSummaryViewModel.showSubmitFormLoader.value.not()) {
            // Finishing here closes only this screen. The EventBus event is posted only on a
            // successful submission.
            finish()
        }
    }

    override fun onBackClicked() {
        // no-op for summary screen /included for compatibility with form module
    }

    override fun onSubmitClicked() {
        // no-op for summary screen /included for compatibility with form module
    }

    override fun onElementClicked(elementsApi: ElementsApi?) {
        // no-op for summary screen /included for compatibility with form module
    }

    override fun onElementChanged(elementsApi: ElementsApi?) {
        // no-op for summary screen /included for compatibility with form module
    }

    override fun onComplete() {
        // no-op for summary screen /included for compatibility with form module
    }

    override fun onClearAnswers() {
        // no-op for summary screen /included for compatibility with form module
    }

    override fun onRetry() {
        // no-op for summary screen /included for compatibility with form module
    }

    override fun onDismiss() {
        // Starts the submission in the view model, and its progress and outcome come back through
        // assessmentSubmitData observed in observeResults.
        assessmentSummaryViewModel.submitFormGroupDetails()
    }

    override fun onUrlClicked(url: String) {
        // no-op for summary screen /included for compatibility with form module
    }

    override fun onFieldChanged(tag: String, url: String) {
        // Opens the shared web view with the url as content and the tag as the page title.
        val intent = Intent(
            this,
            CommonWebViewActivity::class
                .java
        )
        intent.putExtra("content_url", url)
        intent.putExtra("webview_title", tag)
        startActivity(intent)
    }

    override fun onPhotoSelected(elementsApi: ElementsApi?) {
        // no-op for summary screen /included for compatibility with form module
    }

    override fun onVideoSelected(elementsApi: ElementsApi?) {
        // no-op for summary screen /included for compatibility with form module
    }

    override fun onVideoUrlClicked(url: String) {
        // no-op for summary screen /included for compatibility with form module
    }

    override fun onFileSelected(elementsApi: ElementsApi?) {
        // no-op for summary screen /included for compatibility with form module
    }

    override fun onCancelClicked() {
        // no-op for summary screen /included for compatibility with form module
    }

    override fun onDeleteMedia(deleteMedia: Boolean) {
        // no-op for summary screen /included for compatibility with form module
    }

    override fun onImageSelected(elementsApi: ElementsApi?) {
        // Takes the upload URI of the first media item only. A null element or list gives the
        // fallback value.
        val mediaUri = elementsApi?.mediaDataList?.get(0)?.mediaUriToUpload ?: ""
        openMediaPreview(mediaUri, elementsApi)
    }

    private fun openMediaPreview(mediaUri: String, elementsApi: ElementsApi?) {
        // Must run before createIntent, which reads mediaPreviewParcelableData at that moment.
        populateMediaPreview(mediaUri, elementsApi)

        val intent = MediaPreviewActivity.createIntent(
            context = this,
            mediaPreviewParcelableData = assessmentSummaryViewModel.mediaPreviewParcelableData,
            isMediaUploaded = true,
        )
        startActivity(intent)
    }

    private fun populateMediaPreview(
        mediaUri: String,
        elementsApi: ElementsApi?
    ) {
        // Null items and null ids are dropped. When no id remains, the shared preview data is left
        // as it was.
        val externalIds = elementsApi?.mediaDataList?.mapNotNull { it ->
            it?.externalId
        }
        if (!externalIds.isNullOrEmpty()) {
            with(assessmentSummaryViewModel.mediaPreviewParcelableData) {
                // Each list is cleared and refilled so images from a previously opened element are
                // not carried over. Nulls are skipped, so these lists can be shorter than
                // mediaDataList.
                mediaUriToUploadList.clear()
                mediaUriToUploadList.addAll(elementsApi?.mediaDataList?.mapNotNull { it?.mediaUriToUpload } ?: emptyList())

                mediaUriToPreviewList.clear()
                mediaUriToPreviewList.addAll(elementsApi?.mediaDataList?.mapNotNull { it?.mediaUriForPreview } ?: emptyList())

                // A new ArrayList is made from the filtered ids.
                uploadedMediaDocumentIdList = ArrayList(externalIds)

                // Sets a read-only preview with no selection beyond one item, no deletion, no
                // adding and no upload button.
                maxMediaSelection = 1
                isDeletable = false
                isAddMoreVisible = false
                isUploadCtaVisible = false
                isFromSummaryScreen = true
                // The title comes from the last item's file name, while the URI passed in comes
                // from the first item.
                toolbarTitle = elementsApi?.mediaDataList?.lastOrNull()?.fileName
            }
        }
    }

    companion object {
        /**
         * The extra keys here must match those read in readIntentExtras, or the summary opens with
         * null data.
         */
        fun createIntent(
            context: Context,
            formGroupsApi: FormGroupsApi,
            summaryScreenData: SummaryScreenData,
            formSubmissionRequestBody: FormSubmissionBody
        ): Intent {
            val intent = Intent(context, AssessmentSummaryActivity::class.java)
            intent.putExtra("intentUserInputFormGroupsApi", formGroupsApi)
            intent.putExtra("intentSummaryScreenData", summaryScreenData)
            intent.putExtra(
                "intentFormSubmissionRequestBody",
                formSubmissionRequestBody
            )
            return intent
        }
    }
}
