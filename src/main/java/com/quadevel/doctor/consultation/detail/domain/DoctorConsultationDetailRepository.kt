package com.quadevel.doctor.consultation.detail.domain

import androidx.lifecycle.MutableLiveData

import arrow.core.Either

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.data.WeightProgressResponse
import com.quadevel.doctor.consultation.chatprogress.model.MedicalRecordsData
import com.quadevel.doctor.consultation.data.model.network.AidaDocumentDetail
import com.quadevel.doctor.consultation.data.model.network.ConsultationDetail
import com.quadevel.doctor.consultation.data.model.network.ICDCodeRequestBody
import com.quadevel.doctor.consultation.doctor.ConsultationEvent
import com.quadevel.doctor.consultation.doctor.DoctorConsultationDetailResult
import com.quadevel.doctor.consultation.doctor.RoomBooleanResult
import com.quadevel.doctor.consultation.domain.model.CallRoomData
import com.quadevel.doctor.consultation.summary.domain.TreatmentNotes
import com.quadevel.doctor.consultation.waitingscreen.model.AbandonConsultationRequestBody
import com.quadevel.doctor.consultation.waitingscreen.model.RejectReasonBody
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.data.source.remote.PvtPatientStatus

/**
 * Consultation data for the current session. Suspending calls return Either, with a UCError on the
 * left for failures and a nullable value on the right, so success does not guarantee a value.
 */
interface DoctorConsultationDetailRepository {

    /**
     * Sets whether chat is enabled.
     */
    fun setChatEnabled(isEnabled: Boolean)

    /**
     * The consultation's status events (e.g. completed), shared by every observer.
     */
    fun getConsultationEventLiveData(): MutableLiveData<ConsultationEvent>

    /**
     * Fetches the consultation detail again; the result is posted to the returned LiveData.
     */
    fun getConsultationDetailLiveData(): MutableLiveData<DoctorConsultationDetailResult>

    /**
     * Checks whether current session has consultation.
     *
     * @return [Boolean] In success case, returns `true` if current consultation exists else `false`, or
     * else returns [UCError] when error occurs
     */
    suspend fun hasActiveConsultation(): Either<UCError, Boolean>

    /**
     * Fetches the consultation detail.
     * In error case an [UCError] will be returned
     */
    suspend fun getConsultationDetail(): Either<UCError, ConsultationDetail>


    /**
     * Suspending, so a failed reset comes back as a Left UCError. Unit? on the right carries no
     * data.
     */
    suspend fun resetSession(): Either<UCError, Unit>

    /**
     * Observer for chat enabled
     */
    fun observeChatState(listener: (isEnabled: Boolean) -> Unit)

    /**
     * Live data holding the room status of the given user.
     *
     * @return instance of [MutableLiveData]
     */
    fun getRoomStatusLiveData(userId: Long): MutableLiveData<RoomBooleanResult>

    /**
     * Synchronous and returns nothing, so unlike resetSession it cannot report a failure to the
     * caller.
     */
    fun reset()

    /**
     * Fetches the call room of the consultation.<br></br>
     * In error case an [UCError] will be returned
     */
    suspend fun fetchCallRoom(
        consultationId: String,
        conversationId: String
    ): Either<UCError, CallRoomData>

    /**
     * Fetches the call room of the consultation and reports the result to [callback].
     *
     * @see fetchCallRoom
     */
    fun fetchCallRoomAsync(
        consultationId: String,
        conversationId: String,
        callback: Callback<CallRoomData?>
    )

    /**
     * Fetches pvt patient status
     *
     * @see PvtPatientStatus
     */
    suspend fun getPvtPatientStatus(
        consultationId: String,
        conversationId: String
    ): Either<UCError, PvtPatientStatus>

    /**
     * Abandons the consultation.<br></br>
     * In error case an [UCError] will be returned
     */
    suspend fun abandonConsultation(
        consultationId: String, body: AbandonConsultationRequestBody
    ): Either<UCError, Unit>

    /**
     * Rejects the consultation.<br></br>
     * In error case an [UCError] will be returned
     */
    suspend fun rejectConsultation(
        consultationId: String,
        doctorId: String,
        body: RejectReasonBody
    ): Either<UCError, Unit>


    /**
     * Ends the consultation.
     */
    suspend fun endConsultation(consultationId: String): Either<UCError, Unit>

    /**
     * Fetches the AIDA summary of a consultation.<br></br>
     * In error case an [UCError] will be returned
     */
    suspend fun getAidaSummary(consultationId: String): Either<UCError, AidaDocumentDetail?>

    /**
     * Used for getting the AIDA document of a consultation from server
     * In error case an [UCError] will be returned
     */
    suspend fun getAidaDocument(consultationId: String): Either<UCError, AidaDocumentDetail?>

    /**
     * Used for getting the AIDA document of the latest consultation from server
     * In error case an [UCError] will be returned
     */
    suspend fun getLatestAidaDocument(): Either<UCError, AidaDocumentDetail?>

    /**
     * Used for getting weight progress from server
     * In error case an [UCError] will be returned
     */
    suspend fun getWeightProgress(
        consultationId: String,
        externalId: String
    ): Either<UCError, WeightProgressResponse>

    /**
     * Used for fetching treatment notes
     */
    suspend fun getTreatmentNotes(
        consultationId: String,
        externalId: String
    ): Either<UCError, ArrayList<TreatmentNotes>>

    /**
     * Used for fetching medical records
     */
    suspend fun getMedicalRecords(consultationId: String): Either<UCError, ArrayList<MedicalRecordsData>>

    /**
     * Used for searching diagnosis codes
     */
    suspend fun searchDiagnosisCodes(body: ICDCodeRequestBody): Either<UCError, List<DiagnosisCode>>

    /**
     * Listener for non-suspending calls such as fetchCallRoomAsync. It is declared contravariant
     * (in T), so a Callback<Any?> can be passed where a Callback<CallRoomData?> is expected.
     */
    interface Callback<in T> {
        // data is nullable, so a success call may still deliver no value; check it before use.
        fun onSuccess(data: T?)
        fun onFailure(error: UCError)
    }
}
