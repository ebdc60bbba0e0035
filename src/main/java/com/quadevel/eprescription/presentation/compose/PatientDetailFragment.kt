/*
 * Renders one patient's profile: demographics, vitals, yes/no health flags, allergies, chronic
 * conditions, BMI, the consultation brief, continuous-care program details and a grid of uploaded
 * media. A caller builds it through newInstance, whose bundle readArguments unpacks in
 * onViewCreated before the activity-scoped NotesViewModel is obtained and the acquirer held in
 * PrescriptionConfig is drawn through setPatientDetail. setPatientDetail is also an EventBus
 * main-thread subscriber, so it can run again with a newer patient. The media fetch answers
 * through the view model's LiveData, and a success rebuilds two shared lists that the grid click
 * handler and both preview launchers read.
 */
package com.quadevel.eprescription.presentation.compose

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.quadevel.androidcommons.application.ActivityLifecycleCallbacks
import com.quadevel.androidcommons.compose.view.ErrorCategory
import com.quadevel.androidcommons.datetime.QuadeVelDateTimeFormatter
import com.quadevel.androidcommons.fragment.BaseFragment
import com.quadevel.androidcommons.image.ImageTimeline
import com.quadevel.androidcommons.image.MediaListPreviewActivity
import com.quadevel.androidcommons.utils.CommonUtils
import com.quadevel.androidcommons.utils.ErrorSnackBar
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.R
import com.quadevel.eprescription.data.source.remote.model.MediaAssetData
import com.quadevel.eprescription.databinding.PatientDetailFragmentBinding
import com.quadevel.eprescription.domain.model.PrescriptionAcquirer
import com.quadevel.eprescription.presentation.compose.notes.components.programBenefitSection
import com.quadevel.eprescription.presentation.viewmodel.NotesViewModel
import com.quadevel.eprescription.presentation.viewmodel.factory.NotesViewModelFactory
import com.quadevel.eprescription.ui.AgeCalculator
import com.quadevel.eprescription.ui.activity.DoctorNotesActivity
import com.quadevel.eprescription.ui.activity.MediaTimelinePreviewActivity
import com.quadevel.eprescription.ui.widget.Identitycard
import com.quadevel.eprescription.util.Utils
import com.quadevel.eprescription.util.calculateBmiReport
import com.quadevel.eprescription.util.getBmiCategoryLabel
import com.quadevel.microplatform.MicroAppPlatform
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * Implements PatientMediaList.onPatientMediaClick so taps on the media grid arrive in onItemClick,
 * with the grid's position matching an index into patientMediaAssetList.
 */
class PatientDetailFragment : BaseFragment(), PatientMediaList.onPatientMediaClick {
    /**
     * Set by the host; the edit button forwards its clicks here after recording analytics, and
     * when null a click only records the event.
     */
    private var buttonClickListener: ButtonClickListener? = null
    /**
     * Consultation id from the "prescription_record_id" argument; it keys the Aida notes lookup,
     * the media fetch, the assessment launch and the analytics payloads.
     */
    private var mRecordId: String? = null
    private var source: String? = null
    /**
     * Brief passed in by the caller; read only as a fallback when source is
     * "consultationDetailFragment".
     */
    private var consultationBrief: String? = null
    /**
     * Together with a missing brief and that source, a true value hides the whole brief section in
     * updateConsultationBrief.
     */
    private var notes: Boolean? = false
    /**
     * An empty value hides the media section and blocks openAssessmentDetail.
     */
    private var formGroupSubmissionId: String? = null
    /**
     * Non-null only between onCreateView and onDestroyView; every access goes through the nullable
     * binding getter, so callbacks arriving without a view become no-ops.
     */
    private var _binding: PatientDetailFragmentBinding? = null
    private var notesViewModel: NotesViewModel? = null
    /**
     * Last patient drawn; media clicks read its name for the preview titles.
     */
    private var patient: PrescriptionAcquirer? = null
    private var treatmentBenefits: ArrayList<String>? = null
    private var dcCategoryDetails: String? = null
    private var dcTreatmentDetails: String? = null
    /**
     * Falls back to 200 when the prescription config or any link in the nested configuration chain
     * is null.
     */
    private var consultationBriefCharacterCount = Prescription.prescriptionConfig
        ?.composeConfigInfo
        ?.prescriptionComposeConfiguration
        ?.generativeAiConfigOrDefault
        ?.consultationBriefCharacterLimit ?: 200


    interface ButtonClickListener {
        fun onButtonClick()
    }

    fun setButtonClickListener(buttonClickListener: ButtonClickListener?) {
        this.buttonClickListener = buttonClickListener
    }

    /**
     * Media grouped by formatted creation date, rebuilt on every fetch success and handed to both
     * preview activities.
     */
    private var patientMediaAssetTimelineList: ArrayList<ImageTimeline> = ArrayList()
    /**
     * Flat list of every public URL in fetch order; grid positions and the media preview pager
     * both index into it.
     */
    private val patientMediaAssetList: ArrayList<String> = ArrayList()

    /**
     * Evaluated once, at first access, from the static DoctorNotesActivity.CONSULTATION_TYPE; a
     * later change to that value is not seen by this instance.
     */
    private val isDigitalClinicConsultation: Boolean by lazy {
        Utils.isDigitalClinic(DoctorNotesActivity.CONSULTATION_TYPE)
    }

    /**
     * Any exception from building or sending the event is logged at debug level and swallowed, so
     * the click that follows still proceeds; a null id is sent as an empty string.
     */
    fun trackViewImageClick(consultationId: String?) {
        try {
            val data = HashMap<String, Any>()
            data["button_name"] = "view_image"
            data["consultation_id "] = consultationId ?: ""
            data["service_type"] = "digital_clinic "
            data["source"] = "patient_drawer"
            Nias.trackNamedEvent(
                "button_click", data, NiasUtils.toPluginList(
                    Plugins.APPSFLYER,
                    Plugins.CLEVERTAP
                )
            )
        } catch (e: Exception) {
            Timber.d(e.message)
        }
    }

    /**
     * Same pattern as trackViewImageClick, with the same swallowing of failures, but with a
     * different button name and service type.
     */
    fun trackViewFormModuleClick(consultationId: String?) {
        try {
            val data = HashMap<String, Any>()
            data["button_name"] = "view_form_module_display"
            data["service_type"] = "consultation"
            data["source"] = "patient_drawer"
            data["consultation_id "] = consultationId ?: ""
            Nias.trackNamedEvent(
                "button_click", data, NiasUtils.toPluginList(
                    Plugins.APPSFLYER,
                    Plugins.CLEVERTAP
                )
            )
        } catch (e: java.lang.Exception) {
            Timber.d(e.message)
        }
    }

    /**
     * Does nothing for a null or empty URL; otherwise it opens the full list positioned on
     * imageUrl, anchoring the transition on a new View created here.
     */
    private fun openMediaPreview(imageUrl: String?, patientName: String?) {
        if (!imageUrl.isNullOrEmpty()) {
            val activity = this.activity as AppCompatActivity
            activity.startMediaListPreview(
                imageUrl,
                View(requireActivity()),
                patientMediaAssetList,
                com.quadevel.flores.R.drawable.bg_grey_filled,
                patientName
            )
        }
    }

    /**
     * Declared as an extension on AppCompatActivity so startActivity runs on the activity, while
     * strings and the timeline list come from the fragment through this@PatientDetailFragment.
     */
    private fun AppCompatActivity.startMediaListPreview(
        activeImageUrl: String,
        view: View,
        items: ArrayList<String>,
        @DrawableRes placeHolderImageResId: Int,
        patientName: String?
    ) {
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
            this, view,
            "mediaPreview"
        )

        // Passes the whole flat list along with the active URL, so the viewer can page through
        // every image, plus the timeline list and the "patient_drawer" source tag.
        startActivity(
            MediaListPreviewActivity.createIntent(
                MediaListPreviewActivity.MediaListPreviewData(
                    this,
                    activeImageUrl,
                    items,
                    placeHolderImageResId,
                    true,
                    this@PatientDetailFragment.getString(R.string.patientMedia_title),
                    patientName ?: "",
                    patientMediaAssetTimelineList,
                    "patient_drawer"
                )
            ),
            options.toBundle()
        )
    }

    /**
     * Opens the date-grouped "all media" view; the flat URL list travels with it alongside the
     * timeline groups.
     */
    private fun AppCompatActivity.startMediaTimelinePreview(
        view: View,
        items: ArrayList<ImageTimeline>,
        patientName: String?,
    ) {
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
            this,
            view,
            "timelinePreview"
        )
        startActivity(
            MediaTimelinePreviewActivity.createIntent(
                this,
                items,
                com.quadevel.flores.R.drawable.bg_grey_filled,
                patientMediaAssetList,
                this@PatientDetailFragment.getString(R.string.all_media),
                this@PatientDetailFragment.getString(R.string.patientMedia_title),
                patientName ?: "",
                "view_image"

            ),
            options.toBundle()
        )
    }

    companion object {
        /**
         * String keys here must match those in readArguments exactly; a null benefits list is
         * stored as an empty list, so readArguments never gets null for an instance built here.
         */
        fun newInstance(
            consultationId: String,
            source: String,
            consultDoctorNoteMessage: String?,
            isDoctorNotesAvailable: Boolean,
            formGroupSubmissionId: String?,
            dctreatmentBenefits: ArrayList<String>?,
            dcCategoryDetails: String?,
            dcTreatmentDetails: String?
        ): PatientDetailFragment {
            val patientDetailFragment = PatientDetailFragment()
            val arg = Bundle()
            arg.putString("prescription_record_id", consultationId)
            arg.putString("Source", source)
            arg.putString("CONSULTATION_NOTES_SUMMARY", consultDoctorNoteMessage)
            arg.putBoolean("doctorNote", isDoctorNotesAvailable)
            arg.putString("formGroupSubmissionId", formGroupSubmissionId)
            arg.putStringArrayList(
                "dctreatmentBenefits",
                dctreatmentBenefits ?: ArrayList()
            )
            arg.putString("dcCategoryDetails", dcCategoryDetails)
            arg.putString("dcTreatmentDetails", dcTreatmentDetails)
            patientDetailFragment.arguments = arg
            return patientDetailFragment
        }
    }

    /**
     * Launches only when both the submission id and the consultation id are non-empty; the
     * platform source is set before launch, and without a binding nothing is launched.
     */
    private fun openAssessmentDetail(consultationId: String?) {
        if (formGroupSubmissionId.isNullOrEmpty().not() && consultationId.isNullOrEmpty().not()) {
            MicroAppPlatform.setSource("H4D")
            binding?.apply {
                // Both toString calls yield the real ids, because both values were checked
                // non-empty above.
                MicroAppPlatform.launchMicroApp(
                    root.context, "com.quadevel.assessment.detail",
                    hashMapOf(
                        "screen_id" to formGroupSubmissionId.toString(),
                        "consultationId" to consultationId.toString()
                    )
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding =
            PatientDetailFragmentBinding.inflate(LayoutInflater.from(context), container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding with the view so the fragment does not keep views alive after they are
        // destroyed.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Recomputes the brief on each resume, so a brief changed while the fragment was paused
        // shows on return.
        updateConsultationBrief()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run first, because source, mRecordId and the other fields read below come from the
        // arguments, and initNotesViewModel copies mRecordId into the view model.
        readArguments()
        if (source == "consultationDetailFragment") {
            binding?.editButton?.visibility = View.GONE
        }
        initNotesViewModel()
        updateConsultationBrief()
        setupEditButton()
        // Draws the acquirer already held in config; if none is set, the views keep their layout
        // defaults until an event arrives.
        PrescriptionConfig.instance.prescriptionAcquirer?.let { acquirer ->
            setPatientDetail(acquirer)
        }
    }

    /**
     * Precedence: the Aida brief for mRecordId, then the view model's original brief, then the
     * argument brief (only for the consultationDetailFragment source), then a default string. For
     * example, an empty Aida brief with an original brief "X" shows "X". The section is made
     * visible first so an earlier hide is undone.
     */
    fun updateConsultationBrief() {
        binding?.consultationBriefLL?.visibility = View.VISIBLE
        // From the consultation detail screen, with no brief passed and notes flagged available,
        // the section stays hidden and no text is set.
        if (source == "consultationDetailFragment" && consultationBrief.isNullOrEmpty() && notes == true) {
            binding?.consultationBriefLL?.visibility = View.GONE
            return
        }
        var consultationBriefDescription = notesViewModel?.originalNotesInfo?.consultationBrief
        val notesAida = notesViewModel?.mUCAddEditNotes
        // A null record id is looked up as an empty string rather than skipped.
        val name = notesAida?.getAidaDoctorNotesInfo(mRecordId.orEmpty())?.consultationBrief
        if (name.isNullOrEmpty().not()) {
            consultationBriefDescription = name
        }
        if (consultationBriefDescription.isNullOrEmpty().not()) {
            binding?.consultationBriefDescription?.text = consultationBriefDescription
        } else if (source == "consultationDetailFragment" && consultationBrief.isNullOrEmpty().not()) {
            binding?.consultationBriefDescription?.text = consultationBrief.toString()
        } else {
            binding?.consultationBriefDescription?.setText(R.string.default_consultation_brief)
        }
    }

    private fun setupEditButton() {
        binding?.editButton?.setOnClickListener { view ->
            notesViewModel?.recordButtonClick(
                "edit_aida_summary_brief",
                null
            )
            buttonClickListener?.onButtonClick()
        }
    }


    /**
     * Runs on the main thread and calls requireContext and getString, so it needs the fragment
     * attached. Each row is set only when its data is present; otherwise a view keeps its previous
     * or layout text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setPatientDetail(patient: PrescriptionAcquirer?) {
        this.patient = patient
        if (!TextUtils.isEmpty(patient?.name)) {
            binding?.patientsName?.visibility = View.VISIBLE
            binding?.patientsName?.text = patient?.name
        }
        // Yields a localized label or an empty string; the gender checks below compare against
        // translateGender of fixed English words, so both sides use the same localized text.
        val gender = translateGender(patient?.gender)

        if (patient != null && !TextUtils.isEmpty(Identitycard.capitalize(gender))) {
            binding?.patientGender?.visibility = View.VISIBLE
            binding?.patientGender?.text =
                getString(R.string.patients_gender) + " " + Identitycard.capitalize(gender)
        }
        if (patient != null) {
            val patientAge = formatPatientAge(patient)
            if (!TextUtils.isEmpty(patientAge)) {
                binding?.patientAge?.visibility = View.VISIBLE
                binding?.patientAge?.text =
                    getString(R.string.patients_age) + " " + patientAge + " " + getString(
                        R.string.age_year
                    )
            }
        }

        if (patient != null && !TextUtils.isEmpty(patient.height)) {
            // The value is parsed as a float and truncated, so "0.5" becomes 0 and the row is not
            // updated; when shown, the raw string is displayed, not the parsed number.
            val weightInKg = patient.height?.toFloatOrNull()?.toInt() ?: 0
            if (weightInKg > 0) {
                binding?.patientHeight?.text =
                    getString(R.string.patient_height) + " " + patient.height
            }
        }
        if (patient != null && !TextUtils.isEmpty(patient.weight)) {
            val weightInKg = patient.weight?.toFloatOrNull()?.toInt() ?: 0
            if (weightInKg > 0) {
                binding?.patientWeight?.text =
                    getString(R.string.patient_weight) + " " + patient.weight
            }
        }


        // Breastfeeding is shown only for female patients; an unknown status shows "-".
        if (gender == translateGender("Female")) {
            binding?.breastfeedingLayout?.visibility = View.VISIBLE
            if (patient?.breastfeeding != null) {
                binding?.breastfeedingStatus?.text = SpannableStringBuilder()
                    .append(getString(R.string.patient_breastfeeding) + " ")
                    .append(patient?.breastfeeding.formatYesNoStatus())
            } else {
                binding?.breastfeedingStatus?.text =
                    getString(R.string.patient_breastfeeding) + " " + "-"
            }
        }

        // GERD goes into a different view for each gender; a patient with any other gender value
        // gets no GERD text.
        if (patient?.gerd != null && gender == translateGender("Male")) {
            binding?.patientGerdMale?.text = SpannableStringBuilder()
                .append(getString(R.string.patient_gerd) + " ")
                .append(patient?.gerd.formatYesNoStatus())
        } else if (patient?.gerd != null && gender == translateGender("Female")) {
            binding?.patientGerd?.text =
                SpannableStringBuilder().append(getString(R.string.patient_gerd) + " ")
                    .append(patient?.gerd.formatYesNoStatus())
        }

        // With a null pregnancy status, the label itself is replaced by patient_preg_text and the
        // result view is left untouched.
        if (gender == translateGender("Female")) {
            binding?.pregnantLayout?.visibility = View.VISIBLE
            binding?.patientPregnancy?.text = getString(R.string.patient_preg)
            if (patient?.pregnancyStatus != null) {
                binding?.patientPregnancyResult
                    ?.text = SpannableStringBuilder().append(" ")
                    .append(patient?.pregnancyStatus.formatYesNoStatus())
            } else {
                binding?.patientPregnancy
                    ?.text = requireContext().getString(R.string.patient_preg_text)
            }
        }

        // Empty lists leave the result views untouched rather than clearing them.
        patient?.allergies?.let { allergies ->
            if (allergies.isNotEmpty()) {
                binding?.allergiesResult?.text = allergies.joinToString(", ")
            }
        }

        patient?.chronicConditions?.let { chronicConditions ->
            if (chronicConditions.isNotEmpty()) {
                binding?.chronicConditionsResult?.text = chronicConditions.joinToString(", ")
            }
        }

        // BMI shows only for digital-clinic consultations where both weight and height truncate to
        // positive integers; for example, weight "0.8" truncates to 0 and hides the row.
        if (
            isDigitalClinicConsultation.not() ||
            (patient?.weight?.toFloatOrNull()?.toInt() ?: 0) <= 0 ||
            (patient?.height?.toFloatOrNull()?.toInt() ?: 0) <= 0
        ) {
            binding?.bmiLayout?.visibility = View.GONE
        } else {
            // Parses as doubles here, so fractional parts count in the calculation; the raw,
            // untranslated gender from the patient is passed on.
            val weightInKg = patient?.weight?.toDoubleOrNull() ?: 0.0
            val heightInCm = patient?.height?.toDoubleOrNull() ?: 0.0
            val gender = patient?.gender ?: ""
            val bmiReport = calculateBmiReport(weightInKg, heightInCm, gender)
            binding?.patientBmiResult?.apply {
                text =
                    "${bmiReport.bmiValue} (${getBmiCategoryLabel(context, bmiReport)})"
                // Flags are checked in order and the first true one picks the color; when no flag
                // is set, the healthy color is used.
                setTextColor(
                    when {
                        bmiReport.isUnderWeight -> ContextCompat.getColor(context, R.color.color_FA2B2B)
                        bmiReport.isHealthyWeight -> ContextCompat.getColor(context, R.color.color_8EBD57)
                        bmiReport.isOverWeight -> ContextCompat.getColor(context, R.color.color_FFD468)
                        bmiReport.isObese -> ContextCompat.getColor(context, R.color.color_FA2B2B)
                        else -> ContextCompat.getColor(context, R.color.color_8EBD57)
                    }
                )
            }
        }

        // All three are needed to show media: a submission id, a record id and a digital-clinic
        // consultation.
        if (formGroupSubmissionId.isNullOrEmpty() || mRecordId.isNullOrEmpty() || isDigitalClinicConsultation.not()) {
            binding?.patientsMediaLayout?.visibility = View.GONE
            binding?.patientsMediaLL?.visibility = View.GONE
        } else {
            // setPatientDetail can run several times, so old observers are removed first; without
            // this, each call would add another observer and every status would be handled
            // repeatedly.
            notesViewModel?.patientMediaAssetStatusLiveData?.removeObservers(viewLifecycleOwner)
            notesViewModel?.fetchPatientMediaAssets(mRecordId.orEmpty())
            notesViewModel?.patientMediaAssetStatusLiveData?.observe(viewLifecycleOwner) { status ->
                when (status) {
                    is PatientMediaAssetFetchStatus.Loading -> {
                        binding?.patientsMediaLayout?.visibility = View.GONE
                        binding?.patientsMediaLL?.visibility = View.GONE
                    }

                    is PatientMediaAssetFetchStatus.Success -> {
                        // Clears and refills both shared lists before the grid is bound to the
                        // flat list.
                        addPatientMediaAssets(status.listUrl)

                        if (patientMediaAssetList.isNotEmpty()) {
                            binding?.patientsMediaLL?.visibility = View.VISIBLE
                            binding?.patientsMediaLayout?.visibility = View.VISIBLE
                            binding?.rvPatientImagesProfileSpinner?.apply {
                                this.visibility = View.VISIBLE
                                this.setCheckboxEnabled(false)
                                this.setImageSize(
                                    this@PatientDetailFragment.requireContext().resources
                                        .getDimension(R.dimen.dp_76).toInt()
                                )
                                this.setOnItemClickListener(this@PatientDetailFragment)
                                this.setIsProfileSection(true)
                                // Four columns of thumbnails, each sized from dp_76; the grid
                                // reports clicks back to onItemClick.
                                this.setGridCount(4)
                                this.bindImages(
                                    patientMediaAssetList
                                )
                            }
                        } else {
                            binding?.patientsMediaLayout?.visibility = View.GONE
                            binding?.patientsMediaLL?.visibility = View.GONE
                        }
                        // Shown on any success, even when the fetch returned no usable media.
                        binding?.btnViewFormRecap?.visibility = View.VISIBLE
                        binding?.btnViewFormRecap?.setOnClickListener { view ->
                            trackViewFormModuleClick(mRecordId)
                            openAssessmentDetail(mRecordId)
                        }
                    }

                    is PatientMediaAssetFetchStatus.Error -> {
                        binding?.patientsMediaLayout?.visibility = View.GONE
                        binding?.patientsMediaLL?.visibility = View.GONE
                        // Falls back to an empty message when the fragment has no context; the
                        // logged text joins the status error with that message.
                        val error =
                            context?.getString(R.string.media_error) ?: ""
                        ActivityLifecycleCallbacks.showErrorSnackBar(
                            ErrorSnackBar.SnackBarAttributes(
                                error,
                                PatientDetailFragment::class.java.simpleName,
                                errorMessage = "PatientMediaAssetFetchStatus.Error, error message: " +
                                        status.error + " message: " + error,
                                errorCategory = ErrorCategory.API_ERROR
                            )
                        )
                    }
                }
            }
        }

        // Refreshes the brief again only when this patient carries a consultation id.
        if (patient != null && !TextUtils.isEmpty(patient.consultationId)) {
            updateConsultationBrief()
        }
        // When continuous care is off, only the benefits layout is hidden; the category and
        // package views are left as they are.
        if (Utils.isContinuousCareEnabled(requireContext())) {
            if (dcCategoryDetails.isNullOrEmpty().not()) {
                binding?.patientsDcCategoryDetails?.apply {
                    text = dcCategoryDetails
                    visibility = View.VISIBLE
                }
            } else {
                binding?.patientsDcCategoryDetails?.visibility = View.GONE
            }

            if (dcTreatmentDetails.isNullOrEmpty().not()) {
                binding?.patientsDcPackageDetails?.apply {
                    text = dcTreatmentDetails
                    visibility = View.VISIBLE
                }
            } else {
                binding?.patientsDcPackageDetails?.visibility = View.GONE
            }

            // The labelled apply lets the composable receive the list through this@benefits
            // instead of the ComposeView receiver of the inner apply.
            treatmentBenefits.apply benefits@{
                if (this == null || this.isEmpty()) {
                    binding?.programBenefitsLayout?.visibility = View.GONE
                } else {
                    binding?.programBenefitsLayout?.visibility = View.VISIBLE
                    binding?.composeViewProgramBenefits?.apply {
                        setContent {
                            programBenefitSection(benefits = this@benefits)
                        }
                    }
                }
            }
        } else {
            binding?.programBenefitsLayout?.visibility = View.GONE
        }
    }

    /**
     * Scoped to the activity, so any other screen of the same activity getting NotesViewModel this
     * way receives this instance; mId is overwritten with this fragment's record id on each call.
     */
    private fun initNotesViewModel() {
        val owner = requireActivity()
        notesViewModel =
            ViewModelProvider(owner, NotesViewModelFactory(requireContext())).get(
                NotesViewModel::class.java
            )
        notesViewModel?.mId = mRecordId
    }

    /**
     * Clears both lists, skips assets without documents, and groups the rest by their formatted
     * creation date, so assets sharing a label merge into one entry. For example, two assets from
     * the same day with 2 and 1 URLs give one timeline entry of 3 images and add 3 URLs to the
     * flat list. Every asset without createdAt shares the empty label.
     */
    private fun addPatientMediaAssets(signedUrlList: List<MediaAssetData>?) {
        patientMediaAssetList.clear()
        patientMediaAssetTimelineList.clear()
        signedUrlList?.forEach { mediaAsset ->
            if (mediaAsset.signedDocuments.isNullOrEmpty().not()) {
                val images = ArrayList<String>()
                val timeLabel = if (mediaAsset.createdAt != null) {
                    CommonUtils.capitalizeWords(
                        QuadeVelDateTimeFormatter.getFormattedDateWithoutDateSuffix(
                            requireContext(),
                            mediaAsset.createdAt,
                            "dd MMMM yyyy"
                        ).lowercase()
                    )
                } else ""
                // Null documents and null public URLs are skipped, so each URL is added to the
                // flat list and the per-asset images together.
                mediaAsset.signedDocuments?.forEach { media ->
                    media?.publicUrl?.let { signedPublicUrl ->
                        patientMediaAssetList.add(signedPublicUrl)
                        images.add(signedPublicUrl)
                    }
                }
                // A linear search over the groups built so far, comparing labels by string
                // equality.
                val timelineImage =
                    patientMediaAssetTimelineList.firstOrNull { it.timeLabel == timeLabel }

                if (timelineImage != null) {
                    timelineImage.images.addAll(images)
                } else {
                    patientMediaAssetTimelineList.add(
                        ImageTimeline(timeLabel, images)
                    )

                }
            }
        }
    }

    /**
     * The last visible cell (position maxSize - 1) opens the timeline when more URLs exist beyond
     * it: with maxSize 4 and 6 URLs, position 3 differs from the last index 5 and the timeline
     * opens; with exactly 4 URLs, position 3 is the last index and that single image opens.
     * isChecked is not read.
     */
    override fun onItemClick(position: Int, isChecked: Boolean, maxSize: Int) {
        if (position == maxSize - 1 && position != patientMediaAssetList.size - 1) {
            (activity as? AppCompatActivity)?.startMediaTimelinePreview(
                View(requireActivity()),
                patientMediaAssetTimelineList,
                patient?.name
            )
        } else {
            // The image-view event is sent only when a submission id is present.
            if (formGroupSubmissionId.orEmpty().isNotEmpty()) {
                trackViewImageClick(mRecordId)
            }
            // position indexes patientMediaAssetList, whose order follows the asset order
            // returned by the fetch.
            val url = patientMediaAssetList[position]
            openMediaPreview(url, patient?.name)
        }
    }

    /**
     * A positive stored age wins; otherwise the age comes from the date of birth, and a result
     * under one whole year gives an empty string, which keeps the age row hidden.
     */
    private fun formatPatientAge(patient: PrescriptionAcquirer): String =
        when {
            patient.age > 0 -> patient.age.toString()
            !TextUtils.isEmpty(patient.dateOfBirth) -> {
                val age = AgeCalculator.calculateAge(patient.dateOfBirth)
                if (age != null && age.years > 0) {
                    age.years.toString()
                } else {
                    ""
                }
            }

            else -> ""
        }

    /**
     * The value is trimmed, and a "yes" in any case is bolded with the patient's own casing kept;
     * anything else is returned plain, and null becomes empty. For example, " Yes " becomes a bold
     * "Yes". Being a member extension, it is callable only inside this fragment.
     */
    fun String?.formatYesNoStatus(): SpannableStringBuilder {
        val status = this?.trim().orEmpty()
        return if (status.equals("yes", ignoreCase = true)) {
            val spannableStyledString = SpannableStringBuilder()
            val boldSpan = StyleSpan(Typeface.BOLD)
            val start = spannableStyledString.length
            spannableStyledString.append(status)
            spannableStyledString.setSpan(
                boldSpan, start, spannableStyledString.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannableStyledString
        } else {
            SpannableStringBuilder(status)
        }
    }

    /**
     * requireArguments throws when the fragment has no arguments, so an instance needs a bundle
     * like the one newInstance builds; a missing "doctorNote" reads as false.
     */
    fun readArguments() {
        mRecordId = requireArguments().getString("prescription_record_id")
        source = requireArguments().getString("Source")
        consultationBrief = requireArguments().getString("CONSULTATION_NOTES_SUMMARY")
        notes = requireArguments().getBoolean("doctorNote")
        formGroupSubmissionId = requireArguments().getString("formGroupSubmissionId")
        treatmentBenefits = requireArguments().getStringArrayList("dctreatmentBenefits")
        dcCategoryDetails = requireArguments().getString("dcCategoryDetails")
        dcTreatmentDetails = requireArguments().getString("dcTreatmentDetails")
    }

    /**
     * Matches case-insensitively; any other value, including null, gives an empty string that
     * never equals either localized label.
     */
    private fun translateGender(value: String?): String {
        return when {
            value.equals("male", ignoreCase = true) ->
                requireContext().getString(R.string.male)

            value.equals("female", ignoreCase = true) ->
                requireContext().getString(R.string.female)

            else -> ""
        }
    }

    /**
     * Nullable view access: null before onCreateView and after onDestroyView, which makes every
     * binding?. call in this class skip silently in those windows.
     */
    private val binding: PatientDetailFragmentBinding?
        get() = _binding
}
