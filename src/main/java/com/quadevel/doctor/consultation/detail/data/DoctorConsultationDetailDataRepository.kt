/*
 * Serves one consultation, chosen at construction, by turning calls on a remote data source into
 * results for the domain layer in two styles. Callback methods write into shared MutableLiveData,
 * while suspend methods return Arrow Either values, mostly passed through or reduced to Unit.
 * Ending a consultation sends a complete request and then a close request, and an
 * already-completed error from the server counts as success. A Nias session id is read before the
 * complete request and ended once it answers. The consultationStatus LiveData receives COMPLETED
 * and CLOSED events from several methods, and consultationDetailResult receives both detail loads
 * and errors from ending.
 */
package com.quadevel.doctor.consultation.detail.data

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import arrow.core.Either
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.data.WeightProgressResponse
import com.quadevel.androidcommons.utils.ErrorUtils
import com.quadevel.doctor.consultation.chatprogress.model.MedicalRecordsData
import com.quadevel.doctor.consultation.data.model.network.AgoraRoom
import com.quadevel.doctor.consultation.data.model.network.AidaDocumentDetail
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.data.model.network.ICDCodeRequestBody
import com.quadevel.doctor.consultation.data.model.network.RoomResponse
import com.quadevel.doctor.consultation.data.model.network.TeleConsultationError
import com.quadevel.doctor.consultation.detail.data.remote.DoctorConsultationRemoteDataSource
import com.quadevel.doctor.consultation.detail.domain.DoctorConsultationDetailRepository
import com.quadevel.doctor.consultation.doctor.ConsultationEvent
import com.quadevel.doctor.consultation.doctor.DoctorConsultationDetailResult
import com.quadevel.doctor.consultation.doctor.ICDCodesResult
import com.quadevel.doctor.consultation.doctor.RoomBooleanResult
import com.quadevel.doctor.consultation.domain.model.CallRoomData
import com.quadevel.doctor.consultation.summary.domain.TreatmentNotes
import com.quadevel.doctor.consultation.waitingscreen.model.AbandonConsultationRequestBody
import com.quadevel.doctor.consultation.waitingscreen.model.RejectReasonBody
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.data.source.remote.PvtPatientStatus
import com.quadevel.eprescription.data.source.remote.toPatientBlockedStatusDomain
import com.quadevel.nias.Nias
import org.json.JSONObject
import retrofit2.Response
import timber.log.Timber
import java.util.concurrent.atomic.AtomicBoolean

class DoctorConsultationDetailDataRepository(
    private val consultationId: String,
    private val remoteDataSource: DoctorConsultationRemoteDataSource
) : DoctorConsultationDetailRepository {

    companion object {
        @Volatile
        private var INSTANCE: DoctorConsultationDetailDataRepository? = null

        /**
         * Each call builds a new repository and replaces the stored INSTANCE with it, so an
         * earlier instance is never handed back.
         */
        fun create(
            consultationId: String,
            remoteDataSource: DoctorConsultationRemoteDataSource
        ): DoctorConsultationDetailDataRepository {
            // The cast on the next line cannot fail, because the field was assigned just above and
            // create is the only writer shown.
            INSTANCE = DoctorConsultationDetailDataRepository(consultationId, remoteDataSource)
            return INSTANCE as DoctorConsultationDetailDataRepository
        }
    }

    /**
     * Shared by getConsultationDetailLiveData, setChatEnabled and reset, so its observers also
     * receive errors from ending or closing a consultation. All of these writes use value rather
     * than postValue, so the callbacks must run on the main thread.
     */
    private val consultationDetailResult = MutableLiveData<DoctorConsultationDetailResult>()
    private val currentConsultationResult = MutableLiveData<RoomBooleanResult>()
    private val icdCodeDetailsResult = MutableLiveData<ICDCodesResult>()
    /**
     * Event stream returned by getConsultationEventLiveData. setChatEnabled, observeChatState and
     * endConsultation write COMPLETED to it, and reset and closeStep write CLOSED.
     */
    private var consultationStatus = MutableLiveData<ConsultationEvent>()

    private val doctorEnteredChatRoomLiveData = MutableLiveData<Boolean>()
    /**
     * Holds the session id taken from Nias when an ending flow starts. Overlapping calls to
     * setChatEnabled and observeChatState share this one field, so stopEndClickSession ends the
     * most recently stored id.
     */
    private var endClickSessionId: String = ""


    /**
     * Reads the error body as a TeleConsultationError. A body that cannot be read or parsed is
     * logged and returns false, as does a parse that yields no object.
     */
    private fun isAlreadyCompleted(response: Response<JSONObject>?): Boolean {
        // Error code "5223" means the consultation has already ended
        return try {
            val gson = Gson()
            val error = gson.fromJson(
                response?.errorBody()?.charStream(),
                TeleConsultationError::class.java
            )
            error?.code == "5223"
        } catch (e: Exception) {
            Timber.w("[ErxFlow] cid=${consultationId} | /complete error body not parsed: ${e.message}")
            false
        }
    }

    /**
     * Exceptions from Nias are logged and swallowed, so a failure to end the session never stops
     * the consultation callbacks that call this.
     */
    private fun stopEndClickSession() {
        try {
            Nias.endSession(endClickSessionId)
        } catch (e: Exception) {
            Timber.e("Exception ${e.message}")
        }
    }

    /**
     * Sends the complete request only. For mini consultations it then calls reset, which sends the
     * close request. Any non-2xx answer that is not the already-completed code reports a generic
     * network error, not the server's own error.
     */
    override fun setChatEnabled(isMiniConsultation: Boolean) {
        endClickSessionId = Nias.getSessionData("ei_end_online")
        remoteDataSource.completeConsultation(consultationId, object : DoctorConsultationDetailRepository.Callback<Response<JSONObject>> {
            override fun onSuccess(response: Response<JSONObject>?) {
                // The session is ended before the response is examined, so it is ended on every
                // answer and also on failure.
                stopEndClickSession()
                if (response != null && response.isSuccessful) {
                    consultationStatus.value = ConsultationEvent.COMPLETED
                    if (isMiniConsultation)
                        reset()
                } else {
                    val gson = Gson()
                    val error = try {
                        gson.fromJson(response?.errorBody()?.charStream(), TeleConsultationError::class.java)
                    } catch (e: Exception) {
                        null
                    }
                    var errorCode: String? = null
                    if (error != null) errorCode = error.code
                    // TextUtils.isEmpty treats null as empty. A body that would not parse, or has
                    // no code, therefore falls to the generic network error below.
                    if (!TextUtils.isEmpty(errorCode)) {
                        if (errorCode == "5223") { // Consultation already completed.
                            consultationStatus.value = ConsultationEvent.COMPLETED
                        } else {
                            consultationDetailResult.value = DoctorConsultationDetailResult.Error(ErrorUtils.networkError())
                        }
                    } else {
                        consultationDetailResult.value = DoctorConsultationDetailResult.Error(ErrorUtils.networkError())
                    }
                }
            }

            override fun onFailure(error: UCError) {
                stopEndClickSession()
                consultationDetailResult.value = DoctorConsultationDetailResult.Error(error)
            }

        })
    }

    /**
     * Callback version of fetchCallRoom. It uses getTokenForAgoraRoom and reports exactly one of
     * onSuccess or onFailure.
     */
    override fun fetchCallRoomAsync(
        consultationId: String,
        agoraRoomId: String,
        callback: DoctorConsultationDetailRepository.Callback<CallRoomData?>,
    ) {
        remoteDataSource.getTokenForAgoraRoom(
            consultationId, agoraRoomId,
            object :
                DoctorConsultationDetailRepository.Callback<Response<AgoraRoom>> {

                override fun onSuccess(response: Response<AgoraRoom>?) {
                    if (response != null && response.isSuccessful) {
                        // A 2xx response with an empty body is reported as a failure.
                        response.body()?.let {
                            Timber.d(" call room data obtained ")
                            callback.onSuccess(it.toCallRoom())
                        } ?: callback.onFailure(ErrorUtils.networkError())
                    } else {
                        var error: UCError
                        try {
                            val gson = Gson()
                            // A null response or error body makes the !! throw, and the catch
                            // below turns that into a generic network error. A body that Gson
                            // parses to null also becomes a network error, through the elvis.
                            error = gson.fromJson(response?.errorBody()!!.charStream(), UCError::class.java) ?: ErrorUtils.networkError()
                        } catch (json: Exception) {
                            error = ErrorUtils.networkError()
                        }
                        Timber.d(" Error in obtaining call room data")
                        callback.onFailure(error)
                    }
                }

                override fun onFailure(error: UCError) {
                    Timber.e(" Error in obtaining call room data")
                    callback.onFailure(error)
                }

            })
    }

    /**
     * Unlike setChatEnabled, this reports failures only through onFinished and leaves
     * consultationDetailResult unchanged.
     */
    override fun observeChatState(
        onFinished: (success: Boolean) -> Unit,
    ) {
        // Completes the consultation and then closes it; onFinished is reported at most once.
        endClickSessionId = Nias.getSessionData("ei_end_online")
        // closeConsultation is given both a callback and a lambda for non-2xx codes. This flag
        // makes sure only the first of them reaches onFinished.
        val isCompleted = AtomicBoolean(false)

        fun reportCompletionResult(success: Boolean) {
            if (isCompleted.compareAndSet(false, true)) {
                onFinished(success)
            } else {
                Timber.w("[ErxFlow] cid=${consultationId} | complete -> close result already reported, ignored success=$success")
            }
        }

        // Runs only after complete succeeds or answers with the already-completed code, so CLOSED
        // is always set after COMPLETED in this flow.
        fun closeStep() {
            Timber.d("[ErxFlow] cid=${consultationId} | /close request")
            remoteDataSource.closeConsultation(consultationId, object : DoctorConsultationDetailRepository.Callback<Response<Void>> {
                override fun onSuccess(response: Response<Void>?) {
                    Timber.d("[ErxFlow] cid=${consultationId} | /close success http=${response?.code()}")
                    consultationStatus.value = ConsultationEvent.CLOSED
                    reportCompletionResult(true)
                }

                override fun onFailure(error: UCError) {
                    Timber.e("[ErxFlow] cid=${consultationId} | /close failed code=${error.code} status=${error.statusCode} message=${error.message}")
                    reportCompletionResult(false)
                }
            }, { code ->
                Timber.e("[ErxFlow] cid=${consultationId} | /close non-2xx http=$code")
                reportCompletionResult(false)
            })
        }

        Timber.d("[ErxFlow] cid=${consultationId} | /complete request")
        remoteDataSource.completeConsultation(consultationId, object : DoctorConsultationDetailRepository.Callback<Response<JSONObject>> {
            override fun onSuccess(response: Response<JSONObject>?) {
                stopEndClickSession()
                // The error body is read only when the response is not successful. A null response
                // also reaches isAlreadyCompleted, and the result is false unless the parsed code
                // matches. Example: an answer of 400 whose body carries the already-completed code
                // gives true, so the flow goes on to close.
                val alreadyCompleted = !(response?.isSuccessful ?: false) && isAlreadyCompleted(response)
                Timber.d("[ErxFlow] cid=${consultationId} | /complete response http=${response?.code()} alreadyEnded=$alreadyCompleted")
                // Here && binds tighter than ||, so the condition means (non-null and successful)
                // or alreadyCompleted.
                if (response != null && response.isSuccessful || alreadyCompleted) {
                    consultationStatus.value = ConsultationEvent.COMPLETED
                    closeStep()
                } else {
                    reportCompletionResult(false)
                }
            }

            override fun onFailure(error: UCError) {
                Timber.e("[ErxFlow] cid=${consultationId} | /complete failed code=${error.code} status=${error.statusCode} message=${error.message}")
                stopEndClickSession()
                reportCompletionResult(false)
            }

        })
    }

    /**
     * Sends only the close request, through the overload without a non-2xx lambda. A failure is
     * published as a detail error, not as an event.
     */
    override fun reset() {
        remoteDataSource.closeConsultation(consultationId, object :
            DoctorConsultationDetailRepository.Callback<Response<Void>> {
            override fun onSuccess(response: Response<Void>?) {
                consultationStatus.value = ConsultationEvent.CLOSED
            }

            override fun onFailure(error: UCError) {
                consultationDetailResult.value = DoctorConsultationDetailResult.Error(error)
            }
        })
    }

    /**
     * Either.map converts only the Right value. A Left UCError is returned unchanged.
     */
    override suspend fun fetchCallRoom(
        consultationId: String,
        agoraRoomId: String,
    ): Either<UCError, CallRoomData> {
        return remoteDataSource.getAgoraRoomDetailForConsultation(consultationId, agoraRoomId)
            .map { it.toCallRoom() }
    }

    /**
     * Uses the consultation id given at construction, not a parameter.
     */
    override suspend fun hasActiveConsultation() =
        remoteDataSource.doctorEnteredChatRoom(consultationId)

    override suspend fun abandonConsultation(
        consultationId: String,
        abandonConsultationRequestBody: AbandonConsultationRequestBody
    ): Either<UCError, Unit> {
        return remoteDataSource.abandonConsultation(
            consultationId,
            abandonConsultationRequestBody
        ).map { }
    }

    override suspend fun getTreatmentNotes(
        consultationId: String,
        accessToken: String
    ): Either<UCError, ArrayList<TreatmentNotes>> {
        return remoteDataSource.getTreatmentNotes(consultationId,accessToken)
            .map {it}
    }


    override suspend fun getMedicalRecords(accessToken: String): Either<UCError, ArrayList<MedicalRecordsData>> {
        return remoteDataSource.fetchMedicalRecords(accessToken)
            .map { it }

    }

    override suspend fun getWeightProgress(accessToken: String, patientId: String): Either<UCError, WeightProgressResponse> {
        return remoteDataSource.fetchCareRoomRecords(accessToken, patientId)
            .map { it }

    }

    override suspend fun getAidaDocument(id: String): Either<UCError, AidaDocumentDetail?> {
        // Sends the constructor's consultationId together with the given document id.
        return remoteDataSource.regenerateErx(consultationId, id)
            .map { it }
    }

    override suspend fun getConsultationDetail(): Either<UCError, ConsultationDetail> {
        return remoteDataSource.getConsultationDetailNew(consultationId)
            .map { it }
    }

    override suspend fun rejectConsultation(
        consultationId: String,
        accessToken: String,
        rejectReasonBody: RejectReasonBody
    ): Either<UCError, Unit> {
        return remoteDataSource.erxAction(consultationId, accessToken, rejectReasonBody).map { }
    }

    override suspend fun getAidaSummary(id: String): Either<UCError, AidaDocumentDetail?> {
        return remoteDataSource.createAidaDocuments(consultationId, id).map { it }
    }

    /**
     * The map lambda runs only on a Right result, so COMPLETED is published only when leaving
     * succeeds. It sets LiveData.value, so this must be called from a main-thread coroutine.
     */
    override suspend fun endConsultation(id: String): Either<UCError, Unit> =
        remoteDataSource.leaveConsultation(id).map {
            consultationStatus.value = ConsultationEvent.COMPLETED
        }

    /**
     * Starts the request and returns the shared LiveData at once. The result arrives later. Every
     * call sends a new request, and all observers of the one LiveData see each answer. This uses
     * the Long parameter, not the constructor id.
     */
    override fun getRoomStatusLiveData(consultationId: Long): MutableLiveData<RoomBooleanResult> {
        remoteDataSource.getCurrentConsultationId(consultationId,
            object : DoctorConsultationDetailRepository.Callback<RoomResponse> {
                override fun onSuccess(response: RoomResponse?) {
                    currentConsultationResult.value = RoomBooleanResult.Success(response)
                }

                override fun onFailure(error: UCError) {
                    currentConsultationResult.value = RoomBooleanResult.Error(error)
                }
            })
        return currentConsultationResult
    }

    /**
     * Cancels document generation for this consultation. Success is reduced to Unit.
     */
    override suspend fun resetSession() =
        remoteDataSource.cancelDocumentGeneration(consultationId).map { }

    override suspend fun getPvtPatientStatus(
        partnerId: String,
        patientId: String
    ): Either<UCError, PvtPatientStatus> =
        remoteDataSource.blockUnblockPatient(partnerId, patientId)
            .map { it.toPatientBlockedStatusDomain() }

    /**
     * Uses the constructor's consultationId, like getConsultationDetail and getAidaSummary.
     */
    override suspend fun getLatestAidaDocument(): Either<UCError, AidaDocumentDetail?> {
        return remoteDataSource.getAidaGeneratedDocuments(consultationId)
            .map { it }
    }

    /**
     * Starts a new load on each call and returns the same shared LiveData. A null detail from the
     * source is still wrapped as a Detail result, not an Error.
     */
    override fun getConsultationDetailLiveData(): MutableLiveData<DoctorConsultationDetailResult> {
        remoteDataSource.getConsultationDetail(consultationId,
            object : DoctorConsultationDetailRepository.Callback<ConsultationDetail?> {
                override fun onSuccess(response: ConsultationDetail?) {
                    consultationDetailResult.value =
                        DoctorConsultationDetailResult.Detail(response)
                }

                override fun onFailure(error: UCError) {
                    consultationDetailResult.value =
                        DoctorConsultationDetailResult.Error(error)
                }

            })
        return consultationDetailResult
    }

    /**
     * Returns the shared stream itself, so the caller sees every event written by the ending,
     * closing and leaving methods.
     */
    override fun getConsultationEventLiveData(): MutableLiveData<ConsultationEvent> =
        consultationStatus

    /**
     * No mapping: the remote Either is returned directly.
     */
    override suspend fun searchDiagnosisCodes(icdCodeRequestBody: ICDCodeRequestBody): Either<UCError, List<DiagnosisCode>> =
        remoteDataSource.getICDCodeDetails(icdCodeRequestBody)

}
