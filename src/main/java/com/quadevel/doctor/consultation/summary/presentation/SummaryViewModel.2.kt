package com.quadevel.doctor.consultation.summary.presentation

import android.content.SharedPreferences
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.MutableLiveData
import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.utils.ErrorUtils
import com.quadevel.doctor.consultation.Injection
import com.quadevel.doctor.consultation.analytics.trackDoctorNotesIssuedForConsultation
import com.quadevel.doctor.consultation.analytics.trackRecommendationSendFailed
import com.quadevel.doctor.consultation.currentDoctorProfileInfo
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.data.model.network.PrescriptionConsultation
import com.quadevel.doctor.consultation.detail.presentation.ConsultationDetailViewModel
import com.quadevel.doctor.consultation.summary.domain.PrescriptionUseCaseImpl
import com.quadevel.doctor.consultation.transporter.TransporterLogger
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.DoctorReferral
import com.quadevel.eprescription.domain.model.ErxValidityInfo
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.eprescription.domain.repository.PrescriptionRepository
import com.quadevel.eprescription.domain.usecase.UCSaveDoctorReferral
import kotlin.Lazy
import kotlinx.coroutines.Job
import timber.log.Timber

@StabilityInferred(parameters = 0)
class SummaryViewModel(
    private val consultationId: String,
    private val prescription: PrescriptionWrapper,
    prescriptionUseCaseLazy: Lazy<PrescriptionUseCaseImpl>,
    private val mPrescriptionRepository: PrescriptionRepository? = null,
    erxCachePrefsLazy: Lazy<SharedPreferences>,
    private val ucSaveDoctorReferral: UCSaveDoctorReferral? = null
) : BaseViewModel() {
    private var mViewModel: ConsultationDetailViewModel? = null

    private var consultationDetails: ConsultationDetail? = null

    private var repeatConsultationType: String? = null

    private var heldMonths: Int? = null

    private var heldIter: Int? = null

    private var doctorNotesSendAttempts: Int = 0

    private var isDoctorNotedCompletedForAida = false

    private var isPrescriptionCompletedForAida = false

    private val _liveRecommendation = MutableLiveData<ResultRecommendation>()

    /**
     * Volatile so a write to this flag is visible to reads on any thread, such as the duplicate
     * check in shouldDropDuplicateSend.
     */
    @Volatile
    private var isPrescriptionFlowInProgress: Boolean = false

    private var pollingJob: Job? = null

    /**
     * Preferences are resolved only when first read.
     */
    private val erxCachePrefs: SharedPreferences by erxCachePrefsLazy

    /**
     * With AI-generated notes on a correctly selected profile, loads the
     * prescriptions when none exist yet and no poller is running; otherwise
     * starts the AI document polling when the doctor's profile allows it.
     */
    private fun ensurePendingPrescriptionFlow() {
        val existing = getNotesInfo()
        // A null isProfileSelectedCorrect counts as not selected.
        val hasUsableNotesInfo = existing != null &&
            existing.isProfileSelectedCorrect == true &&
            existing.isAiGeneratedNotesFlow
        if (hasUsableNotesInfo) {
            // Only load when there are no prescriptions and no poller is active.
            val hasPrescriptions = prescription.getPrescriptionInfos(consultationId).isNotEmpty()
            // Checking the active poller keeps a running poll from being paired with a second
            // load.
            val pollerRunning = pollingJob?.isActive == true
            if (!hasPrescriptions && !pollerRunning) {
                loadByQueryParam("erx")
            }
            return
        }
        val doctorProfileInfo = currentDoctorProfileInfo()
        // All three profile flags must be set before AI document polling starts.
        val shouldPollAirbenderDocument = doctorProfileInfo.isAirBenderEnabled &&
            doctorProfileInfo.isAiDocumentGenerationConsent &&
            doctorProfileInfo.isAirBenderRxEnabled
        if (shouldPollAirbenderDocument) {
            startAidaDocumentPolling()
        }
    }

    // For PRESCRIPTION the raw /notes failure is traced before the error is published.
    private fun handleRecommendationFailure(
        recommendation: RecommendationType,
        errorDTO: UCError
    ) {
        if (recommendation == RecommendationType.PRESCRIPTION) {
            onFlowEndedBeforeCardStep(
                "/notes failed code=${errorDTO.code} status=${errorDTO.statusCode} message=${errorDTO.message}"
            )
        }
        endNiasSession(recommendation)
        if (recommendation == RecommendationType.PRODUCT_RECOMMENDATION) {
            trackRecommendationSendFailed(
                consultationId,
                if (ErrorUtils.isSlowNetworkError(errorDTO)) "timeout" else "api_error"
            )
        }
        _liveRecommendation.value = ResultRecommendation.Error(recommendation, errorDTO)
        TransporterLogger.getInstance().logRecommendation(
            "summary medicine",
            consultationId,
            "online", recommendation,
            "send notes failed ${errorDTO.message}"
        )
    }

    // When the validity info is an iteration, derives the month count (days/30)
    // and the redeem cap from it; missing or non-positive values keep the held
    // ones, and anything still unset falls back to the given defaults.
    private fun applyIterDefaults(info: ErxValidityInfo, defaults: IterDefaults) {
        if (info.iter) {
            // Integer division by 30, so "90" days gives 3 months, while "20" gives 0 and keeps
            // the held month count. A non-numeric value also keeps it.
            info.expireTimeValue.toIntOrNull()?.div(DAYS_PER_MONTH)
                ?.takeIf { it > 0 }?.let { heldMonths = it }
            // A missing, non-numeric or non-positive redeem count keeps the previously held
            // iteration count.
            heldIter = info.maxRedeemCount.toIntOrNull()?.takeIf { it > 0 } ?: heldIter
        }
        // Defaults fill only values that are still null, so any value already held wins over the
        // defaults.
        if (heldMonths == null) heldMonths = defaults.defaultMonths
        if (heldIter == null) heldIter = defaults.defaultIter
    }

    private fun handleRecommendationSuccess(
        recommendation: RecommendationType,
        recommendationResponse: Recommendation?,
        response: Boolean,
        revisedValue: Boolean,
        isFromMiniCard: Boolean,
        isFromAida: Boolean?,
        rejectionReason: String?
    ) {
        // Doctor notes count as completed for AIDA only when the send came from AIDA without a
        // rejection reason.
        if (isFromAida == true &&
            recommendation == RecommendationType.DOCTOR_NOTES &&
            rejectionReason == null
        ) {
            isDoctorNotedCompletedForAida = true
        }
        // Any successful prescription send marks it completed, whatever its source and even when
        // response is false.
        if (recommendation == RecommendationType.PRESCRIPTION) {
            isPrescriptionCompletedForAida = true
        }
        endNiasSession(recommendation)
        _liveRecommendation.value =
            ResultRecommendation.Success(
                recommendation,
                recommendationResponse,
                response,
                revisedValue
            )
        if (recommendation == RecommendationType.DOCTOR_NOTES) {
            Timber.a("AIDA PD: Notes Api Success")
            // Tracking is skipped when no repository was supplied.
            mPrescriptionRepository?.let { repository ->
                trackDoctorNotesIssuedForConsultation(repository, consultationId)
            }
            // Local notes are kept when the send came from the mini card.
            if (!isFromMiniCard) {
                mPrescriptionRepository?.let { repository ->
                    clearLocalNotes(repository, consultationId)
                }
            }
            TransporterLogger.getInstance().logDoctorNotes(
                "summary medicine",
                consultationId,
                "send notes success attempt=$doctorNotesSendAttempts | " +
                    "response=$response | mini=$isFromMiniCard | " +
                    "localNotesCleared=${!isFromMiniCard} | revised=$revisedValue"
            )
        }
        TransporterLogger.getInstance().logRecommendation(
            "summary medicine",
            consultationId, "online", recommendation,
            "send notes success"
        )
        if (recommendation == RecommendationType.PRESCRIPTION) {
            Timber.a(
                "[ErxFlow] cid=$consultationId | /notes PRESCRIPTION success " +
                    "(response=$response, revised=$revisedValue)"
            )
        }
        // Trace a PRESCRIPTION send that succeeded with response=false.
        if (recommendation == RecommendationType.PRESCRIPTION && !response) {
            onFlowEndedBeforeCardStep("/notes returned response=false")
        }
        handleNotesResult(
            isFromMiniCard,
            recommendation,
            rejectionReason,
            revisedValue
        )
    }

    private fun saveDoctorReferral(doctorReferral: DoctorReferral) {
        // This does nothing when no referral use case was supplied.
        ucSaveDoctorReferral?.let { uc ->
            uc.execute(UCSaveDoctorReferral.RequestValues(consultationId, doctorReferral))
        }
    }

    private fun canUseIterRepeat(
        prescribed: List<PrescriptionInfo>?,
        defaults: IterDefaults
    ): Boolean {
        // Every prescribed item must be explicitly iterEligible; a null flag, an empty list or a
        // null list disables the iteration repeat.
        return repeatConsultationType == "pd_erx_consultation" &&
            defaults.enabled &&
            !prescribed.isNullOrEmpty() &&
            prescribed.all { it.iterEligible == true }
    }

    private fun shouldDropDuplicateSend(
        recommendation: RecommendationType,
        isFromMiniCard: Boolean,
        revisedValue: Boolean,
        isFromAida: Boolean?
    ): Boolean {
        // Only PRESCRIPTION sends can be dropped; every other type always goes through.
        if (recommendation != RecommendationType.PRESCRIPTION) return false

        // Drop only a first-time (non-revised) mini-card send while a flow is
        // already running.
        val isFirstTimeSendAttachedToRunningFlow =
            isFromMiniCard && !revisedValue && isPrescriptionFlowInProgress
        if (isFirstTimeSendAttachedToRunningFlow) {
            Timber.q(
                "[ErxFlow] cid=$consultationId | duplicate first-time eRx send " +
                    "dropped, a flow is already running (aida=$isFromAida)"
            )
            return true
        }

        Timber.a(
            "[ErxFlow] cid=$consultationId | sendRecommendation PRESCRIPTION " +
                "(mini=$isFromMiniCard, revised=$revisedValue, aida=$isFromAida)"
        )
        return false
    }

    /**
     * Returns the highest revise version for the given recommendation type and
     * the elapsed time since the original (revise version 0) entry was created.
     */
    @Suppress("CyclomaticComplexMethod")
    private fun getLatestVersionInfo(
        recommendationType: RecommendationType,
        consultationNotes: PrescriptionConsultation.ConsultationNotes?
    ): Pair<Int?, String?> {
        var createdAtEpoch: Number? = null
        var reviseVersion: Int? = null
        when (recommendationType) {
            RecommendationType.DOCTOR_NOTES -> {
                // With no revise-version-0 entry, createdAt stays null and the elapsed time is
                // returned as null. An empty or missing list gives a null revise version.
                createdAtEpoch = consultationNotes?.doctorNote?.firstOrNull { it.reviseVersion == 0 }?.createdAt
                reviseVersion = consultationNotes?.doctorNote?.maxByOrNull { it.reviseVersion }?.reviseVersion
            }
            RecommendationType.PRESCRIPTION -> {
                createdAtEpoch = consultationNotes?.prescription
                    ?.firstOrNull { it.reviseVersion == 0 }?.createdAt
                reviseVersion = consultationNotes?.prescription?.maxByOrNull { it.reviseVersion }?.reviseVersion
            }
            RecommendationType.REST_LETTER -> {
                createdAtEpoch = consultationNotes?.restRecommendations
                    ?.firstOrNull { it.reviseVersion == 0 }?.createdAt
                reviseVersion = consultationNotes?.restRecommendations
                    ?.maxByOrNull { it.reviseVersion }?.reviseVersion
            }
            RecommendationType.PRODUCT_RECOMMENDATION -> {
                createdAtEpoch = consultationNotes?.productRecommendation
                    ?.firstOrNull { it.reviseVersion ?: 0 == 0 }?.createdAt
                reviseVersion = consultationNotes?.productRecommendation
                    ?.maxByOrNull { it.reviseVersion ?: 0 }?.reviseVersion
            }
            else -> return Pair(0, null)
        }

        // createdAt is treated as epoch milliseconds and measured against the current clock.
        val relativeTime = createdAtEpoch?.let { epochMillis ->
            formatElapsedTime(System.currentTimeMillis(), epochMillis.toLong())
        }

        return Pair(reviseVersion, relativeTime)
    }

    private fun clearLocalNotes(
        prescriptionRepository: PrescriptionRepository,
        consultationId: String
    ) {
        // Both the stored prescription and its prescription info are removed for this
        // consultation.
        prescriptionRepository.removePrescription(consultationId)
        prescriptionRepository.clearPrescriptionInfo(consultationId)
    }

    private fun observeConsultationDetail(onFinishedChecked: ((Boolean) -> Unit)) {
        // Created once on first use and then reused; observeFinished is still called on every
        // invocation.
        if (mViewModel == null) {
            mViewModel = ConsultationDetailViewModel(
                Injection.provideConsultationDetailRepository(
                    consultationId
                )
            )
        }
        mViewModel?.observeFinished(onFinishedChecked)
    }

    /**
     * Resolved on first access, not at construction.
     */
    private val mPrescriptionUseCase: PrescriptionUseCaseImpl by prescriptionUseCaseLazy

    private fun withIterValidity(
        prescritpionNotesInfo: ErxValidityInfo,
        months: Int,
        iter: Int
    ): ErxValidityInfo {
        // Inverse of the month derivation in applyIterDefaults: 3 months becomes "90" DAYS, which
        // reads back as 3.
        val days = months * DAYS_PER_MONTH
        // The copy is always marked as an unmodified iteration, whatever flags the input carried.
        return prescritpionNotesInfo.copy(
            expireTimeValue = days.toString(),
            expireTimeUnit = ERX_VALIDITY_UNIT_DAYS,
            maxRedeemCount = iter.toString(),
            isModified = false,
            iter = true
        )
    }

    private fun logPrescriptionSkipped(recommendation: RecommendationType) {
        if (recommendation == RecommendationType.PRESCRIPTION) {
            Timber.a(
                "[ErxFlow] cid=$consultationId | AIDA eRx send " +
                    "skipped, prescription already completed"
            )
        }
    }

    private fun logDoctorNotesSend(
        recommendation: RecommendationType,
        recommendationResponse: Recommendation?,
        isFromMiniCard: Boolean,
        revisedValue: Boolean,
        rejectionReason: String?,
        isFromAida: Boolean?
    ) {
        if (recommendation != RecommendationType.DOCTOR_NOTES) return
        // Only doctor-notes sends are counted, and the success log reports the same attempt
        // number.
        doctorNotesSendAttempts += 1
        // Content that is not NotesInfo becomes null before it is summarised.
        val content = recommendationResponse?.recommendationContent as? NotesInfo
        val summary = TransporterLogger.describeNotesInfo(content)
        TransporterLogger.getInstance().logDoctorNotes(
            "summary medicine",
            consultationId,
            "send notes attempt=$doctorNotesSendAttempts | mini=$isFromMiniCard | " +
                "revised=$revisedValue | aida=$isFromAida | " +
                "hasRejectionReason=${rejectionReason != null} | " +
                "hasRecommendation=${recommendationResponse != null} | $summary"
        )
    }

    companion object {
        private const val DAYS_PER_MONTH = 30
        private const val ERX_VALIDITY_UNIT_DAYS = "DAYS"
    }
}
