/*
 * Loads the validation summary for one validationId, seeds locally held notes and prescriptions
 * from it, and submits the doctor's validation decision. fetchValidationSummary emits loading,
 * then an error or a UI model on validationSummaryFlow. On success it caches the response, which
 * submitValidationNotes needs: without a successful fetch that call returns silently. Submission
 * runs as a chain on validationSubmissionFlow: approval key, then doctor notes, then a fixed
 * pause, then the prescription, and any Left stops the chain. Locally held notes and prescriptions
 * take precedence over the server response wherever a request or list is built, and the top-level
 * helpers map the response into PrescriptionInfo lists and an assessment summary.
 */
package com.quadevel.doctor.consultation.prescriptionvalidation

import android.content.Context
import arrow.core.Either
import com.google.gson.Gson
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.androidcommons.arch.CoroutineContextProvider
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.doctor.consultation.Injection
import com.quadevel.doctor.consultation.data.model.network.MedicineApprovalKeyReqBody
import com.quadevel.doctor.consultation.prescriptionvalidation.data.ValidationSummaryRepository
import com.quadevel.doctor.consultation.prescriptionvalidation.model.ValidationSummaryResponse
import com.quadevel.doctor.consultation.summary.data.AssessmentSummaryData
import com.quadevel.doctor.consultation.summary.domain.PrescriptionUseCase
import com.quadevel.doctor.consultation.summary.domain.PrescriptionUseCaseImpl
import com.quadevel.doctor.consultation.summary.presentation.PrescriptionWrapper
import com.quadevel.eprescription.Injection as PrescriptionSdkInjection
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.data.source.remote.ICDUtils
import com.quadevel.eprescription.data.source.remote.SubmitDoctorNotesReqBody
import com.quadevel.eprescription.data.source.remote.SubmitPrescriptionReqBody
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.repository.PrescriptionRepository
import com.quadevel.eprescription.network.model.DoctorNoteForApi
import com.quadevel.eprescription.network.model.ErxValidity
import com.quadevel.eprescription.network.model.MedicalRecommendation
import com.quadevel.eprescription.ui.activity.DoctorNotesActivity
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import timber.log.Timber


/**
 * Both prescriptionRepository and prescriptionUseCase default to separate calls of the SDK
 * provider. When it returns null, the local saves below become no-ops, but fetching and submitting
 * still run.
 */
class ValidationSummaryViewModel(
    private val context: Context,
    private val validationId: String,
    private val validationSummaryRepository: ValidationSummaryRepository = ValidationSummaryRepository(),
    private val prescription: PrescriptionWrapper = com.quadevel.doctor.Injection.providePrescriptionWrapper(),
    private val prescriptionRepository: PrescriptionRepository? = PrescriptionSdkInjection.providePrescriptionRepository(context),
    private val contextProvider: CoroutineContextProvider = AppCoroutineContextProvider,
    private val prescriptionUseCase: PrescriptionUseCase? = PrescriptionSdkInjection.providePrescriptionRepository(context)?.let {
        PrescriptionUseCaseImpl(it)
    }
) : BaseViewModel(contextProvider) {
    // prescriptionInfos prefers locally held items over the response. assessmentSummaryData is
    // always built from the response's own prescriptions. prescriptionImageUrl is null whenever
    // the document lookup fails or returns no documents.
    data class ValidationSummaryUiModel(
        val response: ValidationSummaryResponse,
        val prescriptionInfos: List<PrescriptionInfo>,
        val assessmentSummaryData: AssessmentSummaryData,
        val prescriptionImageUrl: String?
    )

    // Set only by a successful fetch. submitValidationNotes returns early while this is null, so a
    // fetch must succeed before any submission is possible.
    private var validationSummaryResponse: ValidationSummaryResponse? = null

    private val _validationSummaryFlow = MutableStateFlow<Result<ValidationSummaryUiModel>?>(null)

    val validationSummaryFlow: StateFlow<Result<ValidationSummaryUiModel>?> = _validationSummaryFlow

    // Used as the symptoms text of the placeholder note sent when none of the four note text
    // fields is filled.
    private var rejectionReasonNoteAdvice: String = "This is a medicine consultation"

    private val _validationSubmissionFlow = MutableStateFlow<Result<String>?>(null)

    val validationSubmissionFlow: StateFlow<Result<String>?> = _validationSubmissionFlow

    // Notes are stored under validationId as the key, the same id every read in this class uses.
    private fun saveNotesInfo(info: NotesInfo) {
        prescriptionRepository?.saveNotesInfo(notesKey = validationId, notesInfo = info)
    }

    private fun savePrescriptions(list: List<PrescriptionInfo>) {
        // Stores the list as the prescription for this validationId with an empty parent category;
        // nothing happens when no use case was provided.
        prescriptionUseCase?.submitPrescription(consultationId = validationId, prescriptionInfoList = list, dcConsultationParentCategory = "")
    }

    // Seeds local state only where it is still empty, so edits the doctor has already made are
    // never overwritten by a refetch. Notes and prescriptions are checked independently: either
    // one can be seeded without the other.
    private fun applyValidationResponse(response: ValidationSummaryResponse) {
        val existingNotes = getNotesInfo()
        if (!existingNotes.hasNotes) {
            // Takes the note with the highest reviseVersion; for revisions 1, 3 and 2 the note of
            // revision 3 is saved. A missing or empty note list leaves the notes unseeded.
            val savedNotes = response.notes?.doctorNote
                ?.maxByOrNull { note -> note.reviseVersion }
                ?.toNotesInfo()
            if (savedNotes != null) {
                saveNotesInfo(savedNotes)
            }
        }

        val existingPrescriptions = getPrescriptionInfos()
        if (existingPrescriptions.isEmpty()) {
            val mappedPrescriptions = response.buildPrescriptions()
            // Dosage flags are set before saving, so the stored items already carry them.
            markDosageErxSelected(mappedPrescriptions)
            savePrescriptions(mappedPrescriptions)
        }
    }

    companion object {
        private const val NOTES_PRESCRIPTION_DELAY_MS = 500L
    }

    // A blank id emits nothing, and the flow keeps its previous value. Otherwise the caller sees
    // loading first, then exactly one success or error.
    fun fetchValidationSummary() {
        if (validationId.isBlank()) return
        _validationSummaryFlow.value = Result.newLoading()
        viewModelScope.launch {
            try {
                // A Left from the repository becomes the error result. Exceptions thrown anywhere
                // in the block, including during seeding, are caught below and reported with a
                // fixed message instead.
                val response = validationSummaryRepository.getValidationSummary(validationId)

                response.fold(
                    ifLeft = { error ->
                        _validationSummaryFlow.value = Result.newError(error)
                    },
                    ifRight = { summaryResponse ->
                        validationSummaryResponse = summaryResponse
                        applyValidationResponse(summaryResponse)
                        val imageUrl = fetchPrescriptionImage()
                        _validationSummaryFlow.value = Result.newSuccess(
                            ValidationSummaryUiModel(
                                response = summaryResponse,
                                prescriptionInfos = buildPrescriptionInfos(summaryResponse),
                                assessmentSummaryData = createAssessmentSummary(summaryResponse, summaryResponse.buildPrescriptions()),
                                prescriptionImageUrl = imageUrl
                            )
                        )
                    }
                )
            } catch (e: Exception) {
                Timber.e(e, "ValidationSummaryViewModel > fetchValidationSummary > Unexpected error")
                _validationSummaryFlow.value = Result.newError(
                    UCError().apply { message = "Failed to fetch validation summary" }
                )
            }
        }
    }

    // Returns the image URL of the first document only. A Left, an empty list or a thrown
    // exception all yield null.
    private suspend fun fetchPrescriptionImage(): String? {
        return try {
            val response = validationSummaryRepository.getValidationDocuments(validationId)
            when (response) {
                is Either.Right -> response.value.firstOrNull()?.imageUrl
                is Either.Left -> null
            }
        } catch (e: Exception) {
            null
        }
    }

    // The local list wins whenever it has any item. markDosageErxSelected then calls
    // setIsDosageErxSelected on the returned items themselves rather than on copies made here.
    private fun buildPrescriptionInfos(response: ValidationSummaryResponse): List<PrescriptionInfo> {
        val existingPrescriptions = getPrescriptionInfos()
        val prescriptionInfos = if (existingPrescriptions.isNotEmpty()) existingPrescriptions else response.buildPrescriptions()
        markDosageErxSelected(prescriptionInfos)
        return prescriptionInfos
    }

    private fun getNotesInfo(): NotesInfo = prescription.getNotesInfo(validationId)

    private fun getPrescriptionInfos(): List<PrescriptionInfo> = prescription.getPrescriptionInfos(validationId)

    // The notes source is picked in this order: local notes if any text field is set, else the
    // latest-revision note from the response, else the empty local notes. The last case routes to
    // the placeholder branch below.
    private fun buildDoctorNotesRequest(response: ValidationSummaryResponse): SubmitDoctorNotesReqBody {
        val existingNotes = getNotesInfo()
        val notesInfo = if (existingNotes.hasNotes) {
            existingNotes
        } else {
            response.notes?.doctorNote?.maxByOrNull { it.reviseVersion }?.toNotesInfo()
                ?: existingNotes
        }

        val doctorNotes = arrayListOf<DoctorNoteForApi>()
        if (notesInfo.hasNotes) {
            // An empty diagnosis text falls back to the primary ICD code. When both are missing,
            // an empty string is sent.
            val diagnosis = notesInfo.diagnosis?.takeIf { it.isNotEmpty() } ?: notesInfo.icdDiagnosis.primaryDiagnosis?.code
            doctorNotes.add(
                DoctorNoteForApi(
            diagnosis = diagnosis ?: "",
            advice = notesInfo.advice ?: "",
            symptoms = notesInfo.symptoms ?: "",
            comments = notesInfo.comments ?: "",
            primaryDiagnosisCode = notesInfo.icdDiagnosis.primaryDiagnosis?.external_id ?: "",
            secondaryDiagnosisCodes = ICDUtils.getSecondaryDiagnosisApiFormat(notesInfo.icdDiagnosis.secondaryDiagnosis),
            isProfileSelectedCorrect = if (DoctorNotesActivity.CONSULTATION_TYPE == "online") notesInfo.isProfileSelectedCorrect != true else null,
            consultationBrief = notesInfo.consultationBrief ?: "",
            generatedByAida = notesInfo.isGeneratedByAIDA,
            imageUrl = Gson().toJson(notesInfo.mediaUrlList),
            patientCurrentCondition = notesInfo.patientCurrentCondition,
            patientConditionAfterInitialAssessment = notesInfo.patientConditionAfterInitialAssessment,
            documentId = Gson().toJson(notesInfo.documentIdList),
            airbenderGeneratedDocuments = notesInfo.airbenderGeneratedDocuments
                )
            )
        } else {
            // The placeholder note carries rejectionReasonNoteAdvice as symptoms and empty text
            // fields. It still passes the ICD codes, media and document lists from notesInfo.
            doctorNotes.add(
                DoctorNoteForApi(
            diagnosis = "",
            advice = "",
            symptoms = rejectionReasonNoteAdvice,
            comments = "",
            primaryDiagnosisCode = notesInfo.icdDiagnosis.primaryDiagnosis?.external_id ?: "",
            secondaryDiagnosisCodes = ICDUtils.getSecondaryDiagnosisApiFormat(notesInfo.icdDiagnosis.secondaryDiagnosis),
            isProfileSelectedCorrect = if (DoctorNotesActivity.CONSULTATION_TYPE == "online") notesInfo.isProfileSelectedCorrect != true else null,
            consultationBrief = notesInfo.consultationBrief ?: "",
            generatedByAida = notesInfo.isGeneratedByAIDA,
            imageUrl = Gson().toJson(notesInfo.mediaUrlList),
            patientCurrentCondition = notesInfo.patientCurrentCondition,
            patientConditionAfterInitialAssessment = notesInfo.patientConditionAfterInitialAssessment,
            documentId = Gson().toJson(notesInfo.documentIdList),
                    airbenderGeneratedDocuments = notesInfo.airbenderGeneratedDocuments
                )
            )
        }

        return SubmitDoctorNotesReqBody(doctorNotes = doctorNotes)
    }

    // The local list is preferred again here, so the prescriptionInfos argument is used only when
    // nothing is stored locally.
    private fun buildPrescriptionRequest(
        response: ValidationSummaryResponse,
        prescriptionInfos: List<PrescriptionInfo>,
    ): SubmitPrescriptionReqBody {
        val existingPrescriptions = getPrescriptionInfos()
        val infosToUse = existingPrescriptions.ifEmpty { prescriptionInfos }
        val erxValidity = prescription.getErxValidityInfo(validationId)
        // The validity settings are read from the wrapper for this validationId and always sent as
        // a single-item list.
        val validity = ErxValidity(
            expireTimeValue = erxValidity.expireTimeValue,
            expireTimeUnit = erxValidity.expireTimeUnit.uppercase(Locale.ROOT),
            maxRedeemCount = erxValidity.maxRedeemCount,
            erxTemplateEdited = erxValidity.erxTemplateEdited,
            erxTemplateId = erxValidity.erxTemplateId.takeIf { it != 0 }
        )
        // The revise reason of the first item is used when present. Otherwise it comes from the
        // response's prescription entry with the highest reviseVersion, and it can stay null.
        val reviseReason = infosToUse.firstOrNull()?.reviseReason
            ?: response.notes?.prescription?.maxByOrNull { it.reviseVersion }?.reviseReason

        return SubmitPrescriptionReqBody(
            medicalRecommendations = MedicalRecommendation.fromPrescriptionInfos(infosToUse.toMutableList(), false),
            erxValidity = listOf(validity),
            reviseReason = reviseReason
        )
    }

    // Passing a non-empty rejectionReason submits only the approval key and the notes. A null or
    // empty one also submits the prescription. A null reason is sent as an empty string.
    fun submitValidationNotes(status: String, rejectionReason: String? = null) {
        if (validationId.isBlank()) return
        val response = validationSummaryResponse ?: return
        val prescriptionInfos = buildPrescriptionInfos(response)
        // Items without a productId are dropped. If none remain, the list becomes null rather than
        // empty.
        val reviewItems = prescriptionInfos.mapNotNull { it.productId }.takeIf { it.isNotEmpty() }

        _validationSubmissionFlow.value = Result.newLoading()
        viewModelScope.launch {
            try {
                // Review items are left out only when an empty rejection reason is given
                val instructionProducts = if (rejectionReason != null && rejectionReason.isEmpty()) null else reviewItems
                // The first argument is always null here; status is passed through unchanged.
                val request = MedicineApprovalKeyReqBody(null, instructionProducts, status, rejectionReason ?: "")
                // A failed approval key stops the chain, so neither notes nor prescription are
                // sent.
                when (val approvalResult = validationSummaryRepository.submitMedicineApprovalKey(validationId, request)) {
                    is Either.Left -> {
                        _validationSubmissionFlow.value = Result.newError(approvalResult.value)
                        return@launch
                    }
                    is Either.Right -> {
                    }
                }

                when (val notesResult = submitRecommendation(RecommendationType.DOCTOR_NOTES, response, prescriptionInfos)) {
                    is Either.Left -> {
                        _validationSubmissionFlow.value = Result.newError(notesResult.value)
                        return@launch
                    }
                    is Either.Right -> {
                        // When rejecting, success is reported here, after the notes. The
                        // prescription step is never reached.
                        if (!rejectionReason.isNullOrEmpty()) {
                            _validationSubmissionFlow.value = Result.newSuccess("Validation notes submitted successfully.")
                        }
                    }
                }

                // The pause also runs on the rejection path, before the early return just below.
                delay(NOTES_PRESCRIPTION_DELAY_MS)

                if (!rejectionReason.isNullOrEmpty()) {
                    return@launch
                }

                // Reached only when rejectionReason is null or empty. In that case success is
                // reported only after this call, so the caller sees a single success.
                when (val prescriptionResult = submitRecommendation(RecommendationType.PRESCRIPTION, response, prescriptionInfos)) {
                    is Either.Left -> {
                        _validationSubmissionFlow.value = Result.newError(prescriptionResult.value)
                    }
                    is Either.Right -> {
                        _validationSubmissionFlow.value = Result.newSuccess("Validation notes submitted successfully.")
                    }
                }
            } catch (e: Exception) {
                Timber.e(e, "ValidationSummaryViewModel > submitValidationNotes > Unexpected error")
                _validationSubmissionFlow.value = Result.newError(
                    UCError().apply { message = "Failed to submit validation notes" }
                )
            }
        }
    }

    // Only doctor notes and prescription are handled. Any other type returns a Left without a
    // network call.
    private suspend fun submitRecommendation(
        type: RecommendationType,
        response: ValidationSummaryResponse,
        prescriptionInfos: List<PrescriptionInfo>,
    ): Either<UCError, Boolean> {
        return when (type) {
            RecommendationType.DOCTOR_NOTES -> {
                val request = buildDoctorNotesRequest(response)
                validationSummaryRepository.submitDoctorNotes(validationId, request)
            }
            RecommendationType.PRESCRIPTION -> {
                val request = buildPrescriptionRequest(response, prescriptionInfos)
                validationSummaryRepository.submitPrescription(validationId, request)
            }
            else -> Either.Left(
                UCError().apply {
                    message = "Unsupported recommendation type for validation flow."
                }
            )
        }
    }

    // Only ever sets the flag to true, never clears it. A parent with sub-products is flagged if
    // any sub-product has a non-empty dosageERx and is not edited. Its own dosageERx is then
    // ignored. A null list does nothing.
    private fun markDosageErxSelected(prescriptions: List<PrescriptionInfo>?) {
        prescriptions?.forEach { prescription ->
            val hasSubProducts = !prescription.subProducts.isNullOrEmpty()
            if (hasSubProducts) {
                prescription.subProducts?.forEach { subProduct ->
                    if (!subProduct.dosageERx.isNullOrEmpty() && !subProduct.isEdited) {
                        prescription.setIsDosageErxSelected(true)
                    }
                }
            } else {
                if (!prescription.dosageERx.isNullOrEmpty() && !prescription.isEdited) {
                    prescription.setIsDosageErxSelected(true)
                }
            }
        }
    }
}

/**
 * Only advice, symptoms, diagnosis and comments count. Notes that hold just ICD codes or media are
 * treated as empty.
 */
internal val NotesInfo.hasNotes: Boolean
    get() = hasAnyNoteField(this)

internal fun createAssessmentSummary(
    response: ValidationSummaryResponse,
    prescriptions: List<PrescriptionInfo>,
): AssessmentSummaryData = buildAssessmentSummary(response, prescriptions)

/**
 * Resolves to the private top-level builder, not the view model's member of the same name, so it
 * uses only response data and never local state.
 */
internal fun ValidationSummaryResponse.buildPrescriptions(): List<PrescriptionInfo> =
    buildPrescriptionInfos(this)

private fun buildAssessmentSummary(
    response: ValidationSummaryResponse,
    prescriptions: List<PrescriptionInfo>,
): AssessmentSummaryData {
    // The summary's symptoms field is filled with the diagnosis of the highest-revision note, or
    // an empty string when there is none.
    val notes = response.notes?.doctorNote?.maxByOrNull { it.reviseVersion }?.diagnosis ?: ""

    // Null and blank names are skipped. For example, "Paracetamol", null and " " give
    // "Paracetamol".
    val prescription =
        prescriptions
            .mapNotNull { it.productName }
            .filter { it.isNotBlank() }
            .joinToString(", ")

    return AssessmentSummaryData(
        false,
        false,
        false,
        symptoms = notes,
        requestedMedicines = prescription,
        isConsultationDone = false,
        age = response.patient?.age,
        gender = response.patient?.gender,
        weight = response.patient?.weight?.toFloatOrNull(),
        startTime = response.createdAt,
    )
}

private fun buildPrescriptionInfos(response: ValidationSummaryResponse): List<PrescriptionInfo> {
    // Only the recommendations of the latest revision are used
    val medicalRecommendations =
        response.notes?.medicalRecommendation?.takeIf { it.isNotEmpty() }?.let { recommendations ->
            val latestVersion = recommendations.maxOfOrNull { it.reviseVersion ?: 0 } ?: 0
            // A missing reviseVersion counts as 0. For versions null, 2 and 2 the latest is 2 and
            // both version-2 entries are kept. Because the filter keeps at least one entry, a
            // non-empty list always returns here.
            recommendations.filter { (it.reviseVersion ?: 0) == latestVersion }
        }

    if (!medicalRecommendations.isNullOrEmpty()) {
        return medicalRecommendations.map { it.toPrescriptionInfo() }
    }

    fun getDocumentAllergicToPatient(productId: String?): Boolean? =
        response.notes?.medicalRecommendation
            ?.find { it.productId == productId }
            ?.allergicToPatient

    // Without recommendations, fall back to the items read from the document
    return buildList {
        response.documentContent.forEach { documentContentItem ->
            if (documentContentItem.item.isNullOrBlank()) return@forEach
            add(
                PrescriptionInfo(productId = documentContentItem.productId).apply {
                    productName = documentContentItem.item
                    // An unparsable or missing quantity becomes 1; for example "2x" gives 1.
                    quantity = documentContentItem.quantity?.toIntOrNull() ?: 1
                    comments = documentContentItem.userInstructions ?: STRING_EMPTY
                    // Non-blank usage instructions win. Otherwise dosageRx is used even if it is
                    // blank, and only a null falls back to an empty string.
                    dosageERx =
                        documentContentItem.usageInstructions.takeIf { !it.isNullOrBlank() }
                            ?: documentContentItem.dosageRx
                            ?: STRING_EMPTY
                    // Items from the document get zero frequency, empty meal and time labels, and
                    // are marked available and not manually updated.
                    frequencyValue = 0
                    frequencyMealLabels = STRING_EMPTY
                    frequencyTimeLabels = STRING_EMPTY
                    available = true
                    productType = "product"
                    isManuallyUpdated = false
                    allergicToPatient =
                        getDocumentAllergicToPatient(documentContentItem.productId)
                    sellingUnit = documentContentItem.sellingUnit
                },
            )
        }
    }
}

/**
 * Null and empty both count as absent, while a whitespace-only value counts as present.
 */
private fun hasAnyNoteField(notesInfo: NotesInfo): Boolean =
    !notesInfo.advice.isNullOrEmpty() ||
        !notesInfo.symptoms.isNullOrEmpty() ||
        !notesInfo.diagnosis.isNullOrEmpty() ||
        !notesInfo.comments.isNullOrEmpty()

private const val STRING_EMPTY = ""

