/*
 * Shows one consultation's doctor note: the newest revision's text, ICD diagnoses, patient
 * conditions, attached images and documents, and a time-limited revise action. onCreate reads the
 * consultation id, creates two view models and calls loadConsultationDetails, which covers the
 * screen with a shimmer and fetches the consultation. From the chosen note it starts three
 * requests: document multiget, URL signing and ICD lookup. The ICD callbacks reveal the screen and
 * call bindNotesInfo, while LiveData observers merge signed images and form documents into the
 * media list through shared fields. A sticky ReviseConfirmedEvent for doctor notes closes the
 * screen.
 */
package com.quadevel.eprescription.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import com.quadevel.androidcommons.application.ActivityLifecycleCallbacks
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.compose.view.ErrorCategory
import com.quadevel.androidcommons.image.MediaListPreviewActivity
import com.quadevel.androidcommons.utils.ErrorSnackBar
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.R
import com.quadevel.eprescription.RecommendationActionType
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.data.source.remote.ICDUtils
import com.quadevel.eprescription.databinding.ActivityDoctorNotesDetailBinding
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.domain.model.ReviseConfirmedEvent
import com.quadevel.eprescription.domain.usecase.UCGetConsultationDetails
import com.quadevel.eprescription.domain.usecase.UCGetICDCodeDetails
import com.quadevel.eprescription.network.model.ImageModel
import com.quadevel.eprescription.network.model.formatDate
import com.quadevel.eprescription.presentation.compose.DocumentMediaFetchStatus
import com.quadevel.eprescription.presentation.compose.PatientMediaList
import com.quadevel.eprescription.presentation.viewmodel.NotesViewModel
import com.quadevel.eprescription.presentation.viewmodel.factory.DoctorNotesDetailViewModelFactory
import com.quadevel.eprescription.presentation.viewmodel.factory.NotesViewModelFactory
import com.quadevel.eprescription.ui.viewmodel.DoctorNotesDetailViewModel
import com.quadevel.eprescription.util.DoctorUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements PatientMediaList.onPatientMediaClick so the media list forwards taps to onItemClick.
 */
class DoctorNotesDetailActivity : AppCompatActivity(), PatientMediaList.onPatientMediaClick {
    private lateinit var mViewModel: DoctorNotesDetailViewModel
    /**
     * Assigned in initViewModels; every use goes through ?., so calls are skipped while it is
     * null.
     */
    private var notesViewModel: NotesViewModel? = null
    private lateinit var binding: ActivityDoctorNotesDetailBinding
    /**
     * The highest-revision note picked in loadConsultationDetails; null until consultation details
     * load successfully.
     */
    private var doctorNotesInfo: NotesInfo? = null
    private var consultationId: String? = null
    /**
     * Copied from the chosen note and parsed with toLong in setupReviseButton, so it must be null
     * or a numeric epoch-milliseconds string.
     */
    private var maxReviseNoteTime: String? = null
    /**
     * Last signed-URL list from the view model, kept so a later document-status update can rerun
     * updatePatientImages with it.
     */
    private var listImageModel: List<ImageModel> = emptyList()
    /**
     * Replaced from NotesViewModel when the document fetch reports Success; shown after the note
     * images.
     */
    private var formMediaList: ArrayList<String> = ArrayList()
    /**
     * Images shown first in the media list; onItemClick only previews positions inside this list.
     */
    private var patientImageList: List<String> = emptyList()
    /**
     * Taken from the consultation response and passed to DoctorUtils to build the condition
     * labels.
     */
    private var subCategoryName: String? = null

    /**
     * The two lists only decide which sources are combined; the note images themselves come from
     * doctorNotesInfo through extractImageUrls, not from imageList. Example: signed list non-empty
     * and documents empty shows only the extracted image URLs; both empty changes nothing.
     */
    private fun updatePatientImages(imageList: List<ImageModel>?, mediaList: List<String>?) {
        val hassignedUrlList = !imageList.isNullOrEmpty()
        val hasDocumentList = !mediaList.isNullOrEmpty()
        if (hassignedUrlList || hasDocumentList) {
            // Recomputed from the note's own media URLs on each call; empty while no note is
            // loaded.
            patientImageList = doctorNotesInfo?.let { extractImageUrls(it) } ?: emptyList()
            // Note images and form documents are shown together when both exist
            val displayList = if (hassignedUrlList && hasDocumentList) {
                patientImageList + formMediaList
            } else if (hasDocumentList) {
                // Cleared so that onItemClick ignores taps when only form documents are displayed.
                patientImageList = emptyList()
                formMediaList
            } else if (hassignedUrlList) {
                patientImageList
            } else {
                emptyList()
            }

            // Views are only ever made visible here, so an empty result leaves the earlier
            // visibility in place.
            if (displayList.isNotEmpty()) {
                binding.rvPatientImages.setOnItemClickListener(this)
                binding.patientMediaLabel.visibility = View.VISIBLE
                binding.rvPatientImages.visibility = View.VISIBLE
                binding.rvPatientImages.setCheckboxEnabled(false)
                binding.rvPatientImages.bindImages(displayList)
            }
        }
    }

    /**
     * Both callbacks call showContent before binding, so the shimmer set by
     * loadConsultationDetails goes away whether the ICD lookup succeeds or fails.
     */
    private fun fetchDiagnosisDetails(notesInfo: NotesInfo) {
        val diagnosisCodes = ICDUtils.getDiagnosisCodes(notesInfo)
        if (diagnosisCodes.isNotEmpty()) {
            mViewModel.fetchIcdCodeDetails(
                diagnosisCodes,
                object : UseCase.UseCaseCallback<UCGetICDCodeDetails.ResponseValues> {
                    override fun onSuccess(response: UCGetICDCodeDetails.ResponseValues?) {
                        showContent()
                        // A null response leaves primaryDiagnosis as the note already held it and
                        // sets an empty secondary list.
                        assignDiagnosisCodes(notesInfo, diagnosisCodes, response?.response)
                    }

                    override fun onError(e: UCError?) {
                        showContent()
                        // The note is still bound on failure, so all text sections appear and the
                        // diagnosis sections show only what the note already carried.
                        bindNotesInfo(notesInfo)
                        val errorMessage = e?.message ?: getString(R.string.generic_error)
                        val className = this@DoctorNotesDetailActivity.javaClass.simpleName
                        val categoryType: ErrorCategory = ErrorCategory.API_ERROR
                        // This path takes the numeric statusCode, while the consultation error
                        // path parses e.code into errorCode.
                        val errorCode: Int? = e?.statusCode
                        val verboseErrorMessage =
                            "UCGetICDCodeDetails.onError, ${e?.code} error: ${e?.message} message: $errorMessage"
                        ActivityLifecycleCallbacks.showErrorSnackBar(
                            ErrorSnackBar.SnackBarAttributes(
                                errorMessage,
                                className,
                                errorCode,
                                verboseErrorMessage,
                                categoryType
                            )
                        )
                    }

                })
        } else {
            showContent() // No codes to fetch, just display notes
            bindNotesInfo(notesInfo)
        }
    }

    /**
     * Clears the container first, so repeated binding leaves exactly one primary item; view only
     * supplies the context for inflation and ICD text lookups.
     */
    private fun addPrimaryDiagnosisView(primaryCode: DiagnosisCode, view: View) {
        binding.possibleDiagnosisContainer.removeAllViews()
        val itemView = LayoutInflater.from(view.context).inflate(
            R.layout.item_summary_diagnosis_code,
            binding.possibleDiagnosisContainer, false
        )
        // requireViewById throws if the inflated layout lacks the id.
        val codeTextView: TextView = ViewCompat.requireViewById(itemView, R.id.diagnosis_code)
        val descriptionTextView: TextView = ViewCompat.requireViewById(itemView, R.id.notesDetailPatientDescription)
        val patientDefinedText: TextView = ViewCompat.requireViewById(itemView, R.id.diagnosis_description)
        codeTextView.text = primaryCode.code
        val patientDescription = ICDUtils.getDiagnosisPatientDescription(view.context, primaryCode)
        // Each description row is hidden when its text is empty, so a code with no descriptions
        // shows just the code.
        if (patientDescription.isNotEmpty()) {
            descriptionTextView.text = patientDescription
        } else {
            descriptionTextView.visibility = View.GONE
        }
        val diagnosisDescription = ICDUtils.getDiagnosisDescription(view.context, primaryCode)
        if (diagnosisDescription.isNotEmpty()) {
            patientDefinedText.text = diagnosisDescription
        } else {
            patientDefinedText.visibility = View.GONE
        }
        descriptionTextView.text = ICDUtils.getDiagnosisPatientDescription(view.context, primaryCode)
        binding.possibleDiagnosisContainer.addView(itemView)
    }

    /**
     * Adds one row per code in list order, so duplicate codes appear twice; the container is
     * cleared first to avoid stacking rows on rebind.
     */
    private fun addSecondaryDiagnosisViews(
        secondaryDiagnoses: List<DiagnosisCode>,
        view: View
    ) {
        binding.secondaryDiagnosisContainer.removeAllViews()
        if (secondaryDiagnoses.isEmpty()) {
            binding.secondaryDiagnosisLabelTv.visibility = View.GONE
            binding.secondaryDiagnosisContainer.visibility = View.GONE
            binding.secondaryDiagnosisSeparator.visibility = View.GONE
        } else {
            for (secondaryCode in secondaryDiagnoses) {
                // attachToRoot is false so the layout params come from the container while addView
                // below does the attaching.
                val itemView = LayoutInflater.from(this).inflate(
                    R.layout.item_summary_diagnosis_code,
                    binding.secondaryDiagnosisContainer, false
                )
                val codeTextView: TextView = ViewCompat.requireViewById(itemView, R.id.diagnosis_code)
                val descriptionTextView: TextView = ViewCompat.requireViewById(itemView, R.id.notesDetailPatientDescription)
                val secondaryDiagnosisTextView: TextView =
                    ViewCompat.requireViewById(itemView, R.id.diagnosis_description)
                // A null code is shown as empty text.
                var icdCodeValue:String = secondaryCode.code?.trim() ?: ""
                codeTextView.text = icdCodeValue
                val diagnosisDescription =
                    ICDUtils.getDiagnosisDescription(view.context, secondaryCode)
                if (diagnosisDescription.isNotEmpty()) {
                    secondaryDiagnosisTextView.text = diagnosisDescription.trim()
                } else {
                    secondaryDiagnosisTextView.visibility = View.GONE
                }
                val patientDescription =
                    ICDUtils.getDiagnosisPatientDescription(view.context, secondaryCode)
                if (patientDescription.isNotEmpty()) {
                    descriptionTextView.text = patientDescription.trim()
                } else {
                    descriptionTextView.visibility = View.GONE
                }
                binding.secondaryDiagnosisContainer.addView(itemView)
            }
        }
    }

    /**
     * A null id returns before hideContent, so no request is made and no shimmer is shown.
     * Observers are registered before the fetch so signed URLs and document status arriving later
     * still update the media list.
     */
    private fun loadConsultationDetails(consultationID: String?) {
        var currentNote: NotesInfo? = null

        if (consultationID == null) {
            return
        }

        hideContent()

        observeImageModels()
        observeDocumentMediaStatus()

        mViewModel.fetchConsultationDetails(consultationID, object :
            UseCase.UseCaseCallback<UCGetConsultationDetails.ResponseValues> {

            override fun onSuccess(response: UCGetConsultationDetails.ResponseValues) {
                val notes = response.response.consultationNotes.notesInto

                if (notes.isNotEmpty()) {
                    var latestNote: NotesInfo? = null
                    for (note in notes) {
                        // Strict greater-than keeps the first of tied versions. Example: versions
                        // 0, 2, 2, 1 pick the first note with version 2.
                        if (latestNote == null || note.reviseVersion > latestNote.reviseVersion) {
                            latestNote = note
                        }
                    }
                    currentNote = latestNote ?: notes.last()
                }
                doctorNotesInfo = currentNote
                maxReviseNoteTime = doctorNotesInfo?.maxReviseNoteTime
                // These three requests run independently; their results come back through
                // observers and callbacks in any order.
                doctorNotesInfo?.documentIdList?.let {
                    notesViewModel?.fetchMultigetDocuments(it, consultationID)
                }
                doctorNotesInfo?.let { info ->
                    mViewModel.performUrlSigning(info.mediaUrlList, consultationID)
                }
                // fetchDiagnosisDetails mutates this same NotesInfo object, so doctorNotesInfo
                // carries the resolved diagnoses afterwards.
                doctorNotesInfo?.let { noNote ->
                    fetchDiagnosisDetails(noNote)
                }
                subCategoryName = response.response.consultationNotes.dcConsultationCategory
                // With notes, the ICD callbacks reveal the screen; with none, nothing else calls
                // showContent, so it is done here.
                if (notes.isEmpty()) {
                    showContent()
                }
            }

            override fun onError(e: UCError?) {
                showContent()
                val errorMessage = e?.message ?: getString(R.string.generic_error)
                ActivityLifecycleCallbacks.showErrorSnackBar(
                    ErrorSnackBar.SnackBarAttributes(
                        userShownMessage = errorMessage,
                        source = this@DoctorNotesDetailActivity.javaClass.simpleName,
                        errorCode = e?.code?.toIntOrNull(),
                        errorMessage = "UCGetConsultationDetails.onError, error: ${e?.message} message: $errorMessage",
                        errorCategory = ErrorCategory.API_ERROR
                    )
                )
            }
        })
    }

    /**
     * Reads the extra key that createIntent writes; a missing extra leaves consultationId null and
     * loading is skipped.
     */
    private fun readConsultationIdFromIntent() {
        val intent = getIntent()
        consultationId = intent?.getStringExtra("prescription_record_id")
    }

    /**
     * Keeps URLs ending in an image extension, optionally followed by a query string,
     * case-insensitively. Example: "x/a.JPG?sig=1" is kept, while "x/a.pdf" and "x/a.png#f" are
     * dropped because the match must reach the end.
     */
    private fun extractImageUrls(info: NotesInfo): List<String> {
        val imageUrls = mutableListOf<String>()
        val imageRegex = "\\.(jpg|jpeg|png|gif|bmp)(\\?[^\\s]+)?$".toRegex(RegexOption.IGNORE_CASE)
        for (media in info.mediaUrlList) {
            if (imageRegex.containsMatchIn(media.mediaUrl))
                imageUrls.add(media.mediaUrl)
        }
        return imageUrls
    }

    /**
     * Matches returned details by external_id: a match with primaryDiagnosisCodeBackend becomes
     * primary, with a later match overwriting an earlier one, and other details count as secondary
     * only if their id was requested. Mutates notesInfo in place before binding it.
     */
    private fun assignDiagnosisCodes(
        notesInfo: NotesInfo,
        diagnosisCodes: List<String>,
        icdDetails: List<DiagnosisCode>?
    ) {
        val secondaryCodes = mutableListOf<DiagnosisCode>()
        icdDetails?.forEach {
            if (it.external_id == notesInfo.primaryDiagnosisCodeBackend) {
                notesInfo.icdDiagnosis.primaryDiagnosis = it
            } else if (diagnosisCodes.contains(it.external_id)) {
                secondaryCodes.add(it)
            }
        }
        // Replaces the secondary list entirely, so an empty or null response clears any previous
        // secondaries.
        notesInfo.icdDiagnosis.secondaryDiagnosis = secondaryCodes
        bindNotesInfo(notesInfo)
    }

    /**
     * Counterpart of hideContent; stops the shimmer and shows the toolbar and content.
     */
    private fun showContent() {
        binding.shimmerLoadingIndicator.hide()
        binding.toolbarLayout.visibility = View.VISIBLE
        binding.container.visibility = View.VISIBLE
    }

    /**
     * Must run before loadConsultationDetails because mViewModel is lateinit; onCreate keeps that
     * order.
     */
    private fun initViewModels() {
        mViewModel = ViewModelProvider(
            this,
            DoctorNotesDetailViewModelFactory(this)
        )[DoctorNotesDetailViewModel::class.java]

        notesViewModel = ViewModelProvider(this, NotesViewModelFactory(this))[NotesViewModel::class.java]
    }

    /**
     * Only Success updates the images. Passing listImageModel lets the combined list form
     * whichever of signing or documents finishes last.
     */
    private fun observeDocumentMediaStatus() {
        notesViewModel?.documentMediaStatusLiveData?.observe(this) { status ->
            if (status is DocumentMediaFetchStatus.Success) {
                formMediaList = notesViewModel?.formMediaList ?: ArrayList()
                updatePatientImages(listImageModel, formMediaList)
            }
        }
    }

    private fun observeDiagnosisCodes() {
        mViewModel.signedUrlList.observe(this) {}
    }

    /**
     * A missing maxReviseNoteTime falls back to the current time, so remainingTime is zero or less
     * and the button is disabled. Example: a deadline one hour ahead gives about 3,600,000 ms
     * remaining, enabling the button with the formatted deadline in its label.
     */
    private fun setupReviseButton() {
        val timeMillis = maxReviseNoteTime?.toLong() ?: System.currentTimeMillis()
        val formattedDate = timeMillis.formatDate("EEE, dd MMM, HH:mm")
        val remainingTime = timeMillis - System.currentTimeMillis()

        // Revise button visibility
        if (doctorNotesInfo?.reviseFeatureEnabled == false) {
            binding.reviseButton.visibility = View.GONE
            binding.reviseUntilLabel.visibility = View.GONE
        } else {
            binding.reviseButton.visibility = View.VISIBLE
            binding.reviseUntilLabel.visibility = View.VISIBLE
            if (remainingTime > 0) {
                binding.reviseButton.isEnabled = true
                binding.reviseUntilLabel.text = getString(R.string.revise_document_until_text, formattedDate)
            } else {
                binding.reviseButton.isEnabled = false
                binding.reviseUntilLabel.text = getString(R.string.cannot_revise_document_after_48_hours_text)
            }
        }

        // revise button click handler
        binding.reviseButton.setOnClickListener {
            // formattedDate is captured when the button is set up, not when it is tapped.
            val bundle = Bundle().apply {
                putString("consultation_id", consultationId)
                putString("max_revise_date", formattedDate)
                putString("recommendation_type", "DOCTOR_NOTES")
                putInt("redemption_left", 1)
                putLong("pres_expiry", 0L)
            }
            // If no action executor is configured the tap does nothing; the returned value is
            // ignored.
            PrescriptionConfig.getInstance().actionExecutor?.executeSync<Any?>(RecommendationActionType.REVISE_ALERT_SCREEN, bundle)
        }
    }

    /**
     * Each condition section is only made visible when its text is non-empty and is never hidden
     * here, so the layout's default visibility applies otherwise.
     */
    private fun bindPatientConditions(info: NotesInfo) {
        // Bind current condition to the UI
        info.patientCurrentCondition?.let { currentCondition ->
            if (currentCondition.isNotEmpty()) {
                binding.tvCurrentCondition.visibility = View.VISIBLE
                binding.tvCurrentConditionValue.visibility = View.VISIBLE
                binding.viewCurrentConditionSeparator.visibility = View.VISIBLE

                // The label depends on subCategoryName, which reflects whatever value the field
                // holds when binding runs.
                binding.tvCurrentCondition.text = DoctorUtils.getSecondFormatText(subCategoryName)
                binding.tvCurrentConditionValue.text = info.patientCurrentCondition
            }
        }

        // Bind condition improvement (after initial assessment) to the UI
        info.patientConditionAfterInitialAssessment?.let { conditionImprovement ->
            if (conditionImprovement.isNotEmpty()) {
                binding.tvConditionImprovement.visibility = View.VISIBLE
                binding.tvConditionImprovementValue.visibility = View.VISIBLE
                binding.viewConditionImprovementSeparator.visibility = View.VISIBLE

                binding.tvConditionImprovement.text = DoctorUtils.getFirstFormatText(subCategoryName)
                binding.tvConditionImprovementValue.text =  info.patientConditionAfterInitialAssessment
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDoctorNotesDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Edge-to-edge handling runs only on Android 15 and newer; the root is padded at the top
        // by the larger of status bar and cutout inset and at the bottom by the system bar inset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowCompat.setDecorFitsSystemWindows(window, false)

            val statusBarColor = ContextCompat.getColor(this, R.color.white)
            val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
            windowInsetsController.isAppearanceLightStatusBars = true

            ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, windowInsets ->
                view.setBackgroundColor(statusBarColor)
                windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                val svc: Insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                val topPadding = binding.root.getSystemTopInset()
                binding.root.setPadding(0, topPadding, 0, svc.bottom)
                windowInsets
            }

            window.decorView.setOnApplyWindowInsetsListener { view, windowInsets ->
                view.setBackgroundColor(statusBarColor)
                windowInsets
            }
        }
        // The id must be read and the view models created before loading starts; registering with
        // EventBus last delivers any pending sticky confirmation once the screen is set up.
        readConsultationIdFromIntent()
        initViewModels()
        loadConsultationDetails(consultationId)
        observeDiagnosisCodes()
        EventBus.getDefault().register(this)
    }

    /**
     * Unregisters the subscription that onCreate registers, so events stop reaching a destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Sticky delivery means a confirmation posted before registration is still received; it is
     * removed for every type, but only DOCTOR_NOTES closes this screen.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onReviseConfirmed(event: ReviseConfirmedEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        if(event.recommendationType == RecommendationType.DOCTOR_NOTES) {
            finish()
        }
    }

    /**
     * The back and revise handlers are attached here, so they do nothing until a note is bound. A
     * reviseVersion above zero selects the revised subtitle; version 0 uses the plain one.
     */
    private fun bindNotesInfo(info: NotesInfo) {
        binding.backButtonIv.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        setupReviseButton()
        val sentDateString = if (info.reviseVersion > 0) {
            resources.getString(R.string.doctor_notes_detail_revised_on_subtitle, info.sentDate)
        } else {
            resources.getString(R.string.doctor_notes_detail_subtitle, info.sentDate)
        }
        binding.sentOnDateTv.text = sentDateString
        binding.symptomsValueTv.text = info.symptoms
        // The label is hidden only when advice is empty; otherwise its layout visibility is kept.
        if(!info.advice.isNullOrEmpty()) {
            binding.adviceValueTv.visibility = View.VISIBLE
            binding.adviceValueTv.text = info.advice
        } else {
            binding.adviceLabelTv.visibility = View.GONE
            binding.adviceValueTv.visibility = View.GONE
        }
        // The note's media URLs act only as the has-images flag here, so images appear before URL
        // signing completes.
        updatePatientImages(info.mediaUrlList, formMediaList)
        adjustContainerMargins()
        val primaryDiagnosis = info.icdDiagnosis.primaryDiagnosis
        if (primaryDiagnosis != null) {
            addPrimaryDiagnosisView(primaryDiagnosis, binding.getRoot())
        } else {
            binding.possibleDiagnosisContainer.visibility = View.GONE
            binding.possibleDiagnosisLabelTv.visibility = View.GONE
            binding.possibleDiagnosisSeparator.visibility = View.GONE
        }

        val secondaryDiagnosisInfo = info.icdDiagnosis.secondaryDiagnosis
        // Mirrors the empty branch of addSecondaryDiagnosisViews so the section hides even when
        // that method is not called.
        if (secondaryDiagnosisInfo == null || secondaryDiagnosisInfo.isEmpty()) {
            binding.secondaryDiagnosisSeparator.visibility = View.GONE
            binding.secondaryDiagnosisLabelTv.visibility = View.GONE
            binding.secondaryDiagnosisContainer.visibility = View.GONE
        } else {
            addSecondaryDiagnosisViews(secondaryDiagnosisInfo, binding.getRoot())
        }
        binding.aidaHelpedBannerContainer.visibility = if (info.isGeneratedByAIDA) View.VISIBLE else View.GONE
        // Bind patient conditions
        bindPatientConditions(info)
    }

    /**
     * Paired with showContent; used before the consultation request so partial data is never
     * shown.
     */
    private fun hideContent() {
        binding.shimmerLoadingIndicator.show()
        binding.toolbarLayout.visibility = View.GONE
        binding.container.visibility = View.GONE
    }

    /**
     * Sets fixed top and bottom margins from shared dimension resources each time a note is bound.
     */
    private fun adjustContainerMargins() {
        val layoutParams = binding.container.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = resources.getDimensionPixelSize(com.quadevel.androidcommons.R.dimen.margin_52dp)
        layoutParams.bottomMargin = resources.getDimensionPixelSize(com.quadevel.androidcommons.R.dimen.margin_100dp)

        // Apply the modified layout params to the container
        binding.container.layoutParams = layoutParams
    }

    /**
     * Stores each signed list for observeDocumentMediaStatus, then refreshes the media list.
     */
    private fun observeImageModels() {
        mViewModel.signedUrlList.observe(this) { imageList ->
            this.listImageModel = imageList
            updatePatientImages(imageList, formMediaList)
        }
    }

    /**
     * Returns 0 when the view has no root insets yet. Example: status bar 63 px and cutout 80 px
     * give 80.
     */
    fun View.getSystemTopInset(): Int {
        val rootInsets = ViewCompat.getRootWindowInsets(this)
        val statusBarInset =
            rootInsets?.getInsets(WindowInsetsCompat.Type.systemBars())?.top ?: 0
        val cutoutInset = rootInsets?.displayCutout?.safeInsetTop ?: 0
        return maxOf(statusBarInset, cutoutInset)
    }

    /**
     * position indexes the combined list, so only taps inside patientImageList open a preview.
     * Example: 2 images followed by 3 documents, tapping position 3 does nothing.
     */
    override fun onItemClick(position: Int, isAdd: Boolean, type: Int) {
        if (patientImageList.isEmpty()) {
            return
        }
        else if (position < patientImageList.size) {
            // The preview receives a copy of the image list along with the tapped URL as its
            // starting item.
            val items: ArrayList<String> = ArrayList()
            for (itemObj in patientImageList) {
                items.add(itemObj)
            }
            val mediaListPreviewData = MediaListPreviewActivity.MediaListPreviewData(
                this,
                patientImageList[position],
                items
            )

            val intent: Intent = MediaListPreviewActivity.createIntent(mediaListPreviewData)
            startActivity(intent)
        }
    }

    companion object {
        private const val TAG = "DoctorNotesDetailActivity"

        /**
         * Writes the extra key that readConsultationIdFromIntent reads.
         */
        fun createIntent(context: Context, consultationId: String): Intent {
            val intent = Intent(context, DoctorNotesDetailActivity::class.java)
            intent.putExtra("prescription_record_id", consultationId)
            return intent
        }
    }
}
