/*
 * Wraps the doctor-consultation REST service in two styles: callback methods that enqueue Retrofit
 * calls and report to a repository Callback, and suspend methods that return Either through
 * safeCall with the shared errorInterpreter. Both consultation-detail paths change the loaded
 * ConsultationDetail before handing it back, since the patient's weight may be replaced by a
 * Halofit-logged value; the suspend path also attaches fee records built from payments. The class
 * is meant to be reached through getInstance, which builds one instance lazily. A few callback
 * methods call DoctorConsultationService.apiService directly instead of the constructor's
 * apiService, so a substituted service does not reach them.
 */
package com.quadevel.doctor.consultation.detail.data.remote

import arrow.core.Either
import com.google.gson.Gson
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.data.WeightProgressResponse
import com.quadevel.androidcommons.network.ErrorInterpreter
import com.quadevel.androidcommons.network.safeCall
import com.quadevel.androidcommons.utils.CommonUtils
import com.quadevel.androidcommons.utils.ErrorUtils
import com.quadevel.doctor.consultation.chat.util.Util
import com.quadevel.doctor.consultation.chatprogress.model.MedicalRecordsData
import com.quadevel.doctor.consultation.isLoggedIn
import com.quadevel.doctor.consultation.data.model.network.AgoraRoom
import com.quadevel.doctor.consultation.data.model.network.AidaDocumentDetail
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.data.model.network.ICDCodeRequestBody
import com.quadevel.doctor.consultation.data.model.network.MedicineApprovalKeyReqBody
import com.quadevel.doctor.consultation.data.model.network.Payments
import com.quadevel.doctor.consultation.data.model.network.RoomResponse
import com.quadevel.doctor.consultation.detail.domain.DoctorConsultationDetailRepository
import com.quadevel.doctor.consultation.doctor.DoctorConsultationService
import com.quadevel.doctor.consultation.doctor.resolveHalofitLoggedWeight
import com.quadevel.doctor.consultation.prescriptionvalidation.model.ValidationDocument
import com.quadevel.doctor.consultation.prescriptionvalidation.model.ValidationSummaryResponse
import com.quadevel.doctor.consultation.prescriptionvalidation.model.toSummaryResponse
import com.quadevel.doctor.consultation.summary.domain.TreatmentNotes
import com.quadevel.doctor.consultation.summary.model.PossibleDiagnosisRequestBody
import com.quadevel.doctor.consultation.waitingscreen.model.AbandonConsultationRequestBody
import com.quadevel.doctor.consultation.waitingscreen.model.RejectReasonBody
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.data.source.remote.PvtPatientStatusApi
import com.quadevel.eprescription.data.source.remote.PvtPracticeConsultationFeeApi
import com.quadevel.eprescription.data.source.remote.SubmitDoctorNotesReqBody
import com.quadevel.eprescription.data.source.remote.SubmitPrescriptionReqBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * The constructor's apiService is used by the suspend methods, getConsultationDetail and
 * getCurrentConsultationId, and errorInterpreter is passed to every safeCall.
 */
class DoctorConsultationRemoteDataSource(
    private val errorInterpreter: ErrorInterpreter,
    private val apiService: DoctorConsultationService.APIService
) {

    /**
     * Callback-style detail load: on a 2xx response with a body, the patient weight is filled in
     * off the main thread, and only after that is callback.onSuccess called, so the caller never
     * sees the weight before it is applied.
     */
    fun getConsultationDetail(
        consultationId: String,
        callback: DoctorConsultationDetailRepository.Callback<in ConsultationDetail>
    ) {
        Timber.d("[DoctorDocumentJourney] API Request | GET v2/consultations/$consultationId | caller=getConsultationDetail (callback path)")
        apiService.getConsultationDetail(consultationId).enqueue(object : Callback<ConsultationDetail> {
            override fun onResponse(call: Call<ConsultationDetail>, response: Response<ConsultationDetail>) {
                val detail = response.body()
                // A 2xx response with a null body counts as a failure, and its message comes from
                // the HTTP status message.
                if (response.isSuccessful && detail != null) {
                    applyHalofitLoggedWeightThenComplete(consultationId, detail) { callback.onSuccess(detail) }
                } else {
                    callback.onFailure(UCError().apply { message = response.message() })
                }
            }

            // Transport failures such as timeouts or no network arrive here, and their message may
            // be null.
            override fun onFailure(call: Call<ConsultationDetail>, t: Throwable) {
                callback.onFailure(UCError().apply { message = t.message })
            }
        })
    }

    // Fills in the patient's weight from Halofit logs, only for consultations that carry a parent category.
    private suspend fun applyHalofitLoggedWeight(consultationId: String, detail: ConsultationDetail) {
        // Nothing changes when there is no patient, when the parent category is empty, or when no
        // logged weight is found, so the server's weight is kept in all three cases.
        val patient = detail.patient ?: return
        if (!CommonUtils.isNotEmpty(detail.consultation?.attributes?.dcConsultationParentCategory.orEmpty())) return
        val loggedWeight = apiService.resolveHalofitLoggedWeight(consultationId)
        if (loggedWeight != null) {
            patient.weight = loggedWeight
        }
    }

    /**
     * Runs the weight lookup on Dispatchers.Default and then switches to Dispatchers.Main for
     * onComplete, so the caller's callback runs on the main thread after detail has been mutated.
     */
    private fun applyHalofitLoggedWeightThenComplete(
        consultationId: String,
        detail: ConsultationDetail,
        onComplete: () -> Unit
    ) {
        CoroutineScope(Dispatchers.Default).launch {
            applyHalofitLoggedWeight(consultationId, detail)
            withContext(Dispatchers.Main) { onComplete() }
        }
    }

    /**
     * Converts payments into fee records, keeping their order and count. For example, [(100,
     * "successful"), (50, "pending")] becomes [(100, paid), (50, unpaid)]. A null list gives an
     * empty list, and because the match is exact and case-sensitive, "Successful" maps to unpaid.
     */
    private fun toPvtPracticeFees(
        payments: List<Payments>?
    ): List<PvtPracticeConsultationFeeApi> {
        val fees = ArrayList<PvtPracticeConsultationFeeApi>()
        payments?.forEach { payment ->
            fees.add(
                PvtPracticeConsultationFeeApi(
                    amount = payment.amount,
                    status = if (SUCCESSFUL == payment.status) PAID else UNPAID
                )
            )
        }
        return fees
    }

    /**
     * The token check runs before any network call. When the token is missing, the route is
     * recorded and the callback fails at once, with no request enqueued.
     */
    fun getCurrentConsultationId(
        roomId: Long,
        callback: DoctorConsultationDetailRepository.Callback<in RoomResponse>
    ) {
        if (Util.isAuthTokenMissing()) {
            Timber.d("Auth token is null or empty > getCurrentConsultationId , Is logged in - ${isLoggedIn()}")
            Util.recordRoute("/v1/consultations/room/{room_id}")
            val error = UCError().apply {
                message = "Auth token is null or empty"
            }
            callback.onFailure(error)
            return
        }
        apiService.getConsultationByRoom(roomId).enqueue(object : Callback<RoomResponse> {
            override fun onResponse(call: Call<RoomResponse>, response: Response<RoomResponse>) {
                val body = response.body()
                // As in getConsultationDetail, a successful response without a body is reported as
                // a failure.
                if (response.isSuccessful && body != null) {
                    callback.onSuccess(body)
                } else {
                    callback.onFailure(UCError().apply { message = response.message() })
                }
            }

            override fun onFailure(call: Call<RoomResponse>, t: Throwable) {
                callback.onFailure(UCError().apply { message = t.message })
            }
        })
    }

    /**
     * On success the whole Response is passed on rather than its body, so the receiver must deal
     * with a null body itself.
     */
    fun getTokenForAgoraRoom(
        consultationId: String,
        agoraRoomId: String,
        callback: DoctorConsultationDetailRepository.Callback<in Response<AgoraRoom>>
    ) {
        DoctorConsultationService.apiService.getAgoraRoomToken(consultationId, agoraRoomId)
            .enqueue(object : Callback<AgoraRoom> {
                override fun onResponse(call: Call<AgoraRoom>, response: Response<AgoraRoom>) {
                    if (response.isSuccessful) {
                        callback.onSuccess(response)
                    } else {
                        callback.onFailure(UCError().apply { message = response.message() })
                    }
                }

                override fun onFailure(call: Call<AgoraRoom>, t: Throwable) {
                    callback.onFailure(UCError().apply { message = t.message })
                }
            })
    }

    /**
     * changeChatTabUI is optional and runs only on success, after callback.onSuccess, and it
     * receives the HTTP status code, for example 200 or 204.
     */
    fun closeConsultation(
        consultationId: String,
        callback: DoctorConsultationDetailRepository.Callback<in Response<Void>>,
        changeChatTabUI: ((Int) -> Unit)? = null
    ) {
        DoctorConsultationService.apiService.closeConsultation(consultationId)
            .enqueue(object : Callback<Void> {
                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    if (response.isSuccessful) {
                        callback.onSuccess(response)
                        changeChatTabUI?.invoke(response.code())
                    } else {
                        callback.onFailure(UCError().apply { message = response.message() })
                    }
                }

                override fun onFailure(call: Call<Void>, t: Throwable) {
                    callback.onFailure(UCError().apply { message = t.message })
                }
            })
    }

    /**
     * Success means any 2xx status, and the JSONObject body is left inside the Response for the
     * caller to read.
     */
    fun completeConsultation(
        consultationId: String,
        callback: DoctorConsultationDetailRepository.Callback<in Response<JSONObject>>
    ) {
        DoctorConsultationService.apiService.completeConsultation(consultationId)
            .enqueue(object : Callback<JSONObject> {
                override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
                    if (response.isSuccessful) {
                        callback.onSuccess(response)
                    } else {
                        callback.onFailure(UCError().apply { message = response.message() })
                    }
                }

                override fun onFailure(call: Call<JSONObject>, t: Throwable) {
                    callback.onFailure(UCError().apply { message = t.message })
                }
            })
    }


    /**
     * SUCCESSFUL, PAID and UNPAID are the status strings that toPvtPracticeFees matches against
     * and writes.
     */
    companion object {
        const val SUCCESSFUL = "successful"
        const val PAID = "paid"
        const val UNPAID = "unpaid"

        @Volatile
        private var INSTANCE: DoctorConsultationRemoteDataSource? = null

        fun getInstance() =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: DoctorConsultationRemoteDataSource(
                    ErrorInterpreter(),
                    DoctorConsultationService.apiService
                )
                    .also { INSTANCE = it }
            }

    }

    /**
     * The Either's Right carries the documents, which may be null, and its Left carries the
     * UCError produced by safeCall.
     */
    suspend fun getAidaGeneratedDocuments(consultationId: String): Either<UCError, AidaDocumentDetail?> =
        safeCall(errorInterpreter) {
            apiService.getAidaDocuments(consultationId)
        }

    /**
     * Suspend detail load that returns Left straight away on a request failure and otherwise
     * enriches the detail before returning Right.
     */
    suspend fun getConsultationDetailNew(consultationId: String): Either<UCError, ConsultationDetail> {
        Timber.d("[DoctorDocumentJourney] API Request | GET v2/consultations/$consultationId | caller=getConsultationDetailNew (suspend path)")
        // The return inside when leaves the whole function, not only the let block, because let is
        // inline.
        val right = safeCall(errorInterpreter) { apiService.fetchConsultationDetail(consultationId) }.let {
            when (it) {
                is Either.Right -> it.value
                is Either.Left -> {
                    Timber.e("[DoctorDocumentJourney] API Response | GET v2/consultations/$consultationId | FAILED | error=${it.value.message}")
                    return Either.Left(it.value)
                }
            }
        }
        val consultationStatus = right.consultationCard?.consultationStatus
        Timber.d("[DoctorDocumentJourney] API Response | GET v2/consultations/$consultationId | SUCCESS | status=$consultationStatus")
        Timber.d("[DoctorDocumentJourney] API Response | GET v2/consultations/$consultationId | order_items ", right.orderItem)
        // Fees are built from consultation.paymentsList but stored on the top-level
        // consultationNotes. If that field is null the fees are dropped without any error.
        val fees = toPvtPracticeFees(right.consultation?.paymentsList)
        right.consultationNotes?.consultationFeeRecommendation = fees
        // This block reads only the first doctor note and uses it only for logging. The returned
        // data is not changed.
        if (!right.consultation?.consultationNotes?.doctorNote.isNullOrEmpty()) {
            val isProfileSelectedCorrect =
                right.consultation?.consultationNotes?.doctorNote?.get(0)?.toNotesInfo()?.isProfileSelectedCorrect
            Timber.d("PROD_ISSUE_SUMMARY:  HOTFIX WRONG PROFILE SELECTION -> Receive notes from consultation detail -> wrong profile -> $isProfileSelectedCorrect")
        }
        right.pushErxAffordability(consultationId)
        right.pushAidaPrescribed(consultationId)
        // This runs last and is awaited inline, so the returned detail already carries any logged
        // weight, unlike the callback path, which defers this work to a coroutine.
        applyHalofitLoggedWeight(consultationId, right)
        return Either.Right(right)
    }

    suspend fun createAidaDocuments(
        consultationId: String,
        queryParam: String
    ): Either<UCError, AidaDocumentDetail?> {
        val result = safeCall(errorInterpreter) {
            apiService.createAidaDocuments(consultationId, queryParam)
        }
        return result
    }

    /**
     * The diagnosis text is wrapped in a request body and sent with the regenerate call, and the
     * result is returned unchanged.
     */
    suspend fun regenerateErx(consultationId: String, possibleDiagnosis: String): Either<UCError, AidaDocumentDetail?> {
        val body = PossibleDiagnosisRequestBody(possibleDiagnosis)
        val result = safeCall(errorInterpreter) {
            apiService.regenerateErxAidaDocument(consultationId, body)
        }
        return result
    }

    /**
     * blockStatus is passed straight through to the service, and this method does not check its
     * value.
     */
    suspend fun blockUnblockPatient(consultationId: String, blockStatus: String): Either<UCError, PvtPatientStatusApi> =
        safeCall(errorInterpreter) {
            apiService.updatePatientBlockStatus(consultationId, blockStatus)
        }

    suspend fun cancelDocumentGeneration(consultationId: String): Either<UCError, Unit> =
        safeCall(errorInterpreter) {
            apiService.cancelAidaDocuments(consultationId)
        }

    suspend fun abandonConsultation(consultationId: String, payload: AbandonConsultationRequestBody): Either<UCError, Unit> =
        safeCall(errorInterpreter) {
            apiService.cancelConsultation(consultationId, payload)
        }

    /**
     * A call that completes with a non-2xx status gives Right(false), not Left. Left is kept for
     * failures reported by safeCall.
     */
    suspend fun doctorEnteredChatRoom(consultationId: String) =
        safeCall(errorInterpreter) {
            apiService.invokeConsultation(consultationId)
        }.let { either ->
            when (either) {
                is Either.Right -> Either.Right(either.value.isSuccessful)
                is Either.Left -> Either.Left(either.value)
            }
        }

    suspend fun fetchCareRoomRecords(
        consultationId: String,
        type: String
    ): Either<UCError, WeightProgressResponse> {
        return safeCall(errorInterpreter) {
            apiService.getHealthLogs(consultationId, type)
        }
    }

    /**
     * On success the raw response is converted with toSummaryResponse, while Left values pass
     * through unchanged.
     */
    suspend fun getValidationSummary(
        validationId: String
    ): Either<UCError, ValidationSummaryResponse> =
        when (val result = safeCall(errorInterpreter) { apiService.fetchValidationSummary(validationId) }) {
            is Either.Right -> Either.Right(result.value.toSummaryResponse())
            is Either.Left -> Either.Left(result.value)
        }

    suspend fun getValidationDocuments(validationId: String): Either<UCError, List<ValidationDocument>> =
        safeCall(errorInterpreter) { apiService.getValidationDocuments(validationId) }

    suspend fun getTreatmentNotes(
        treatmentId: String,
        consultationId: String
    ): Either<UCError, ArrayList<TreatmentNotes>> {
        return safeCall(errorInterpreter) {
            apiService.getTreatmentConsultationNotes(treatmentId, consultationId)
        }
    }

    /**
     * erxAction is passed to updateErxStatus together with the rejection-reason body, and only
     * success or a UCError comes back.
     */
    suspend fun erxAction(
        consultationId: String,
        erxAction: String,
        body: RejectReasonBody
    ): Either<UCError, Unit> = safeCall(errorInterpreter) {
        apiService.updateErxStatus(consultationId, erxAction, body)
    }

    suspend fun fetchMedicalRecords(consultationId: String): Either<UCError, ArrayList<MedicalRecordsData>> {
        return safeCall(errorInterpreter) {
            apiService.getRecapRecords(consultationId)
        }
    }

    suspend fun getAgoraRoomDetailForConsultation(
        consultationId: String,
        capability: String
    ): Either<UCError, AgoraRoom> =
        safeCall(errorInterpreter) {
            apiService.createAgoraRoom(consultationId, capability)
        }

    /**
     * A null code list from the service becomes an empty list, so callers on the Right branch
     * never receive null.
     */
    suspend fun getICDCodeDetails(body: ICDCodeRequestBody): Either<UCError, List<DiagnosisCode>> =
        safeCall(errorInterpreter) { apiService.fetchDiagnosisCodes(body).orEmpty() }

    /**
     * This method and the two submit methods below follow the same rule: Right(true) for a 2xx
     * response, and a UCError parsed from the error body otherwise, so Right(false) is never
     * produced.
     */
    suspend fun submitValidationDoctorNotes(validationId: String, body: SubmitDoctorNotesReqBody): Either<UCError, Boolean> =
        when (val result = safeCall(errorInterpreter) { apiService.submitValidationNotes(validationId, body) }) {
            is Either.Right -> if (result.value.isSuccessful) Either.Right(true) else Either.Left(parseErrorBody(result.value))
            is Either.Left -> Either.Left(result.value)
        }

    suspend fun submitValidationPrescription(validationId: String, body: SubmitPrescriptionReqBody): Either<UCError, Boolean> =
        when (val result = safeCall(errorInterpreter) { apiService.submitValidationPrescription(validationId, body) }) {
            is Either.Right -> if (result.value.isSuccessful) Either.Right(true) else Either.Left(parseErrorBody(result.value))
            is Either.Left -> Either.Left(result.value)
        }

    suspend fun submitValidationReview(validationId: String, body: MedicineApprovalKeyReqBody): Either<UCError, Boolean> =
        when (val result = safeCall(errorInterpreter) { apiService.submitValidationReview(validationId, body) }) {
            is Either.Right -> if (result.value.isSuccessful) Either.Right(true) else Either.Left(parseErrorBody(result.value))
            is Either.Left -> Either.Left(result.value)
        }

    suspend fun leaveConsultation(consultationId: String): Either<UCError, Unit> =
        safeCall(errorInterpreter) {
            apiService.leaveConsultation(consultationId)
        }

    /**
     * A missing or empty error body makes Gson return null, the !! then throws, and the catch
     * turns that into ErrorUtils.serverError. Bad JSON follows the same fallback path.
     */
    private fun parseErrorBody(response: Response<Unit>): UCError =
        try {
            Gson().fromJson(response.errorBody()?.string(), UCError::class.java)!!
        } catch (e: Exception) {
            ErrorUtils.serverError(e)!!
        }
}
