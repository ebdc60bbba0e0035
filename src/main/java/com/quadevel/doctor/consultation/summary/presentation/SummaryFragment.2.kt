package com.quadevel.doctor.consultation.summary.presentation

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.data.model.network.AidaAssessmentDetail
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.doctor.ICDCodesResult
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationView
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewListener
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewState
import com.quadevel.doctor.consultation.recommendation.presentation.views.TreatmentNotesAdapter
import com.quadevel.doctor.consultation.transporter.TransporterLogger
import com.quadevel.doctor.consultation.util.DialogUtils
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.DoctorReferral
import com.quadevel.eprescription.domain.model.FollowUp
import com.quadevel.eprescription.domain.model.HealthAssessmentRequest
import com.quadevel.eprescription.domain.model.LabTestReferralInfo
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfos
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.eprescription.domain.model.RestLetter
import com.quadevel.eprescription.domain.model.TestProcedureRecommendation
import com.quadevel.eprescription.network.model.DoctorNote
import com.quadevel.eprescription.network.model.formatDate
import com.quadevel.madura.chat.messagetypes.miniconsultationprescription.PackageItems
import kotlinx.coroutines.launch
import timber.log.Timber

class SummaryFragment : BaseSummaryFragment(), ConfirmationDialogFragment.Callback,
    RecommendationViewListener, BottomSheetCallback,
    DoctorNotesUpdationConfirmationBottmSheet.BottomSheetListener,
    TreatmentNotesAdapter.OnItemClickListener, RepeatPrescriptionListener {
    private var aidaAssessmentDetail: AidaAssessmentDetail? = null
    private var consultationDetail: ConsultationDetail? = null
    private var consultationId: String? = null
    private var doctorId: String? = null
    private var doctorReferral: String? = null
    private var isDcTreatmentNoteChipSelected = false
    private var isHistory = false
    private var isMiniConsultation = false
    private var patientId: String? = null
    private var testProcedure: String? = null
    private val TAG = SummaryFragment::class.java.simpleName
    private var dcConsultationParentCategory: String? = ""

    private fun observeRepeatPrescription() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            }
        }
    }

    private fun loadRecommendation(
        recommendationType: RecommendationType,
        loaderId: Int,
        forceSync: Boolean = false,
        showShimmerEffect: Boolean? = false,
        savedPrescription: List<PrescriptionInfo>? = null
    ) {
        if (loaderId == -1) {
            summaryViewModel.fetchRecommendation(
                recommendationType,
                isMiniConsultation,
                forceSync,
                showShimmerEffect = showShimmerEffect,
                savedPrescription = savedPrescription
            )
        }
    }

    private fun resetRecommendationView(recommendationView: RecommendationView) {
        recommendationView.showSentState()
    }

    private fun showNoActionSnackbar() {
        val delayDuration =
            DoctorConsultationConfig.requireInstance().notesPrescriptionDelayDuration
        // requireActivity throws IllegalStateException once the fragment is detached; it is caught
        // so a late call only logs.
        try {
            Snackbar.make(
                requireActivity().findViewById(android.R.id.content),
                getString(R.string.medcon_no_action, formatDuration(delayDuration)),
                (2 * delayDuration).toInt()
            ).show()
        } catch (e: IllegalStateException) {
            Timber.d("SummaryFragment: showNoActionSnackbar: IllegalStateException")
        }
    }

    private fun displayAidaNotes(
        icdCodesResult: ICDCodesResult?,
        doctorNotes: DoctorNote?,
        documentIdList: MutableList<String?>?,
        notes: NotesInfo?
    ) {
        // Without ICD codes nothing is saved or bound, and the notes views keep what they show.
        if (icdCodesResult == null) {
            return
        }
        var notesInfo: NotesInfo? = notes
        // buildDiagnosisInfo must return non-null here, or the !! throws. A null notes skips this
        // block but still reaches saveNotesInfo and the binding as null.
        notesInfo?.let { unwrappedNotesInfo ->
            unwrappedNotesInfo.icdDiagnosis =
                summaryViewModel.buildDiagnosisInfo(
                    doctorNotes,
                    documentIdList,
                    icdCodesResult
                )!!
        }
        saveNotesInfo(notesInfo)
        binding.doctorNotesViewForAida.bindWithDefaults(notesInfo)
        Timber.d("Notes is generated by aida and displayed , current state - GENERATED")
    }

    private fun observeRecommendation(isAidaEnabled: Boolean) {
        summaryViewModel.getRestLetterLiveData()
            ?.observe(
                viewLifecycleOwner
            ) { recommendation: Recommendation ->
                updateRestLetter(isAidaEnabled, recommendation)
            }
    }

    private fun markPdTakeOver() {
        val sPrefs = takeOverPreferences
        val editor = sPrefs?.edit()
        // One flag per consultation. A null consultationId makes the key end in the text "null".
        val preferenceKey = "pd_take_over" + consultationId
        editor?.putBoolean(preferenceKey, true)?.apply()
        editor?.putBoolean(preferenceKey, true)?.apply()
    }

    private fun showDoctorNotes(info: NotesInfo?) {
        // Hidden only when all three of symptoms, diagnosis and advice are null or empty; any one
        // filled field is enough to show the notes.
        if (info == null || (info.symptoms.isNullOrEmpty() && info.diagnosis.isNullOrEmpty() && info.advice.isNullOrEmpty())) {
            return
        }
        // While the treatment-note chip is selected, neither notes view is rebound.
        if (!isDcTreatmentNoteChipSelected) {
            // Notes generated by airbender go to the Aida view; all others go to the regular notes
            // view.
            if (info.airbenderGeneratedDocuments) {
                binding.doctorNotesViewForAida.bindWithDefaults(
                    info,
                    summaryViewModel.aidaContentRequested
                )
            } else {
                binding.doctorNotesView.bindWithDefaults(
                    info,
                    summaryViewModel.aidaContentRequested
                )
            }

            // This only ever turns the suggestion layout on; nothing here hides it.
            if (binding.doctorNotesViewForAida.isVisible) {
                binding.aidaSuggestedLinearLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Any non-empty package list counts as "package"; a null or empty list counts as "product".
     */
    private fun getProductType(packageLists: List<PackageItems>?): String {
        return if (!packageLists.isNullOrEmpty()) {
            "package"
        } else {
            "product"
        }
    }

    private fun updateRestLetter(
        isAidaEnabled: Boolean,
        recommendation: Recommendation
    ) {
        // Recommendations belonging to another consultation are ignored.
        if (isRecordForConsultation(recommendation)) {
            Timber.d("PROD_ISSUE_SUMMARY:  liveData rest recommendation")
            binding.restLetterItemView.bindView(recommendation, isAidaEnabled = isAidaEnabled)
            updateDocsByYouVisibility()
        }
    }

    private fun handleRecommendation(
        type: RecommendationType,
        recommendation: Recommendation?,
        reqCode: Int,
        function: () -> Unit
    ) {
        when (type) {
            RecommendationType.DOCTOR_NOTES -> {
                // A missing or differently typed content gives null here, and every text field
                // then falls back to "".
                val doctorNotes = recommendation?.recommendationContent as? NotesInfo
                val symptoms = doctorNotes?.symptoms ?: ""
                val diagnosis = doctorNotes?.diagnosis ?: ""
                val advise = doctorNotes?.advice ?: ""
                val ddxComments = doctorNotes?.comments ?: ""
                // The log joins symptoms, diagnosis and advice with newlines; comments are not
                // included.
                logSendDoctorNotes(
                    "$symptoms\n$diagnosis\n$advise",
                    doctorNotes?.isProfileSelectedCorrect
                )
                val primaryDiagnosis = doctorNotes?.icdDiagnosis?.primaryDiagnosis
                val secondaryDiagnosis = doctorNotes?.icdDiagnosis?.secondaryDiagnosis
                // A null isProfileSelectedCorrect counts as correct, so the profile is reported as
                // unchanged.
                val isProfileSelectedChanged =
                    !(doctorNotes?.isProfileSelectedCorrect ?: true)

                // The list is sent as a JSON string. A null list or a failed conversion sends a
                // single space instead.
                var uploadDocsLinks = doctorNotes?.mediaUrlList?.let {
                    try {
                        val gson = Gson()
                        gson.toJson(it).toString()
                    } catch (e: Exception) {
                        Timber.e(" Exception in Converting Image Urls in Summary Fragment to String for DoctorNotes ")
                        " "
                    }
                } ?: " "

                // This follows the same rule as the media URLs: JSON when present, a single space
                // otherwise.
                val airbenderDocList = doctorNotes?.documentIdList?.let {
                    try {
                        val gson = Gson()
                        gson.toJson(it).toString()
                    } catch (e: Exception) {
                        Timber.e(" Exception in Converting Image Urls in Summary Fragment to String for DoctorNotes ")
                        " "
                    }
                } ?: " "

                val reasonProfileChange = doctorNotes?.reviseReason
                submitDoctorNote(
                    DoctorNote(
                        advise, diagnosis, symptoms, ddxComments,
                        primaryDiagnosis,
                        secondaryDiagnosis,
                        isProfileSelectedChanged = isProfileSelectedChanged,
                        reasonProfileChange = reasonProfileChange,
                        uploadDocsLinks = uploadDocsLinks,
                        airbenderDocList = airbenderDocList
                    ),
                    reqCode
                )
            }

            RecommendationType.PRESCRIPTION -> {
                val prescriptionInfos =
                    recommendation?.recommendationContent as? PrescriptionInfos
                TransporterLogger.getInstance().logPrescriptionNotSentIssue(
                    TAG,
                    consultationId,
                    "prescriptionInfos: $prescriptionInfos, ${prescriptionInfos?.prescriptionInfoList}"
                )
                // Nothing is submitted and function is not passed on unless the content really is
                // PrescriptionInfos.
                prescriptionInfos?.let {
                    onSubmitPrescription(
                        savedPrescription = it.prescriptionInfoList,
                        reqCode,
                        function
                    )
                }
            }

            RecommendationType.DOCTOR_REFERRAL -> {
                val doctorReferral =
                    recommendation?.recommendationContent as? DoctorReferral
                // The field keeps specialist.default, or null when the content is missing or of
                // another type.
                this.doctorReferral = doctorReferral?.specialist?.default
                forwardDoctorReferral(doctorReferral)
            }

            RecommendationType.FOLLOW_UP -> {
                val followUp =
                    recommendation?.recommendationContent as? FollowUp
                submitFollowUp(followUp)
            }

            RecommendationType.REST_LETTER -> {
                val restLetter = recommendation?.recommendationContent as? RestLetter
                submitRestLetter(restLetter, reqCode)
            }

            RecommendationType.HEALTH_ASSESSMENT -> {
                val healthAssessReq =
                    recommendation?.recommendationContent as? HealthAssessmentRequest
                submitHealthAssessment(healthAssessReq)
                // The health assessment is marked as processed right after submitting, in this
                // branch only.
                processRecommendation(RecommendationType.HEALTH_ASSESSMENT)
            }

            RecommendationType.TEST_RECOMMENDATION -> {
                val testLabecom =
                    recommendation?.recommendationContent as? TestProcedureRecommendation

                this.testProcedure = testLabecom?.testMedicalResult?.displayName?.default
                forwardTestProcedureRecommendation(testLabecom)
            }

            RecommendationType.LAB_TEST_REFERRAL -> {
                val labTestReferral =
                    recommendation?.recommendationContent as? LabTestReferralInfo
                // The current patientId is written onto the referral before it is forwarded. A
                // null doctorId is sent as "".
                if (labTestReferral != null) {
                    labTestReferral.patientId = patientId
                }
                forwardLabTestReferral(labTestReferral, doctorId ?: "")
            }

            RecommendationType.PRODUCT_RECOMMENDATION -> {
                val prescriptionInfo =
                    recommendation?.recommendationContent as? PrescriptionInfos
                // Submitted only when both consultationId and PrescriptionInfos content are
                // present.
                consultationId?.let { consId ->
                    prescriptionInfo?.let {
                        submitNotes(
                            consId,
                            it.prescriptionInfoList,
                            patientId,
                            reqCode
                        )
                    }
                }
            }

            else -> {
                Timber.d("No Recommendation type sent")
            }
        }
    }

    private fun markRequesting() {
        // Kept in its own "requesting" file, keyed per consultation. Nothing is written while
        // detached.
        val editor = activity?.getSharedPreferences("requesting", Context.MODE_PRIVATE)?.edit()
        val preferenceKey = "requesting" + consultationId
        editor?.putBoolean(preferenceKey, true)?.apply()
    }

    private fun confirmSendRecommendation(type: RecommendationType) {
        // The submit-notes-first dialog needs both notes views to still be UNSENT, as well as
        // isSubmitNoteBeforeErx. Otherwise, airbender prescriptions take priority over the plain
        // confirmation dialog.
        var isAidaSuggestionNotSent =
            binding.doctorNotesView.viewState === RecommendationViewState.UNSENT
        isAidaSuggestionNotSent =
            isAidaSuggestionNotSent and (binding.doctorNotesViewForAida.viewState === RecommendationViewState.UNSENT)
        if (isSubmitNoteBeforeErx && isAidaSuggestionNotSent) {
            DialogUtils.showSubmitNotesFirstDialog(this)
        } else if (hasAirbenderGeneratedPrescriptions()) {
            showSendDocToPatientDialog(this.context.getString(R.string.doc_erx), 1030)
        } else {
            DialogUtils.showConfirmationDialog(
                this.context,
                this,
                type,
                1004,
                getString(com.quadevel.qchat.R.string.sure_to_send_mr)
            )
        }
    }

    private fun showPrescriptions(prescriptionInfo: List<PrescriptionInfo>?, isHistory: Boolean) {
        binding.prescriptionViewForAida.setPrescriptions(prescriptionInfo, null, null)
        submitPrescriptionInfo(prescriptionInfo, isHistory)
        binding.prescriptionViewForAida.visibility = View.VISIBLE

        if (this.isHistory) {
            val duration =
                formatDate(
                    consultationDetail?.consultation?.aidaAssessmentDetail
                        ?.endTime?.toLong(), "dd MMMM YYYY, HH:mm"
                )
            binding.prescriptionViewForAida.showSentState(duration, false)
        } else {
            binding.prescriptionViewForAida.showViewDetailsState()
        }

        binding.prescriptionViewForAida.setListener(this)
        updateRecommendationState(RecommendationType.PRESCRIPTION)
        // The prescriptions are saved only when the list is non-null. Null consultationId and
        // category are passed as "".
        prescriptionInfo?.let {
            summaryViewModel.savePrescriptionInfo(
                consultationId ?: "",
                it,
                dcConsultationParentCategory ?: ""
            )
        }
    }

    /**
     * Looked up on each access. It is null while the fragment has no activity, and then
     * markPdTakeOver writes nothing.
     */
    private val takeOverPreferences: SharedPreferences?
        get() = activity?.getSharedPreferences("TAKEOVER_PREFRENCE", Context.MODE_PRIVATE)
}
