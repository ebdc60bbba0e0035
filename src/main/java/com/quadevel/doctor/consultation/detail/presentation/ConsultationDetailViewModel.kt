/*
 * Runs each consultation-detail request through DoctorConsultationDetailRepository inside
 * viewModelScope and hands the outcome to the screen as LiveData. Most public members follow one
 * path: optionally post a Loading value, launch the repository call, fold its left branch into an
 * error value and its right branch into a success value, and return the same backing
 * MutableLiveData. Because each backing field is created once, repeated calls reuse one LiveData
 * and whichever call finishes last sets its value. Consultation events live in a LiveData owned by
 * the repository, so anything sharing that repository sees the same events.
 */
package com.quadevel.doctor.consultation.detail.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.doctor.consultation.detail.domain.DoctorConsultationDetailRepository
import com.quadevel.doctor.consultation.doctor.AgoraRoomResult
import com.quadevel.doctor.consultation.doctor.ConsultationBooleanResult
import com.quadevel.doctor.consultation.doctor.ConsultationEvent
import com.quadevel.doctor.consultation.doctor.DoctorConsultationDetailResult
import com.quadevel.doctor.consultation.waitingscreen.model.RejectReasonBody
import com.quadevel.eprescription.data.source.remote.PvtPatientStatus
import kotlinx.coroutines.launch
import misc.GeneratedAliasExcludeFromTestCoverage
import timber.log.Timber

/**
 * [ConsultationDetailViewModel] is the viewmodel for [ConsultationDetailFragment].
 */
class ConsultationDetailViewModel(
    private val repositoryDoctorConsultationDetail: DoctorConsultationDetailRepository
) : ViewModel() {

    /**
     * Fetched from the repository on every read rather than stored here; leaveConsultation writes
     * COMPLETED into this same repository-owned object.
     */
    val consultationEvents: MutableLiveData<ConsultationEvent>
        get() = repositoryDoctorConsultationDetail.getConsultationEventLiveData()

    /**
     * Set to true only after endConsultation succeeds; nothing in this class sets it back to
     * false.
     */
    val leaveConsultationLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    /**
     * One backing LiveData per request type; each is returned by its method so the caller observes
     * the value that the launched coroutine later posts.
     */
    private val liveConsultationDetail = MutableLiveData<DoctorConsultationDetailResult>()
    private val liveDoctorEnteredChatRoom = MutableLiveData<ConsultationBooleanResult>()
    private val erxActionResponse = MutableLiveData<Result<Unit>>()
    private val agoraChatRoom = MutableLiveData<AgoraRoomResult>()
    private val liveBlockUnblockPatient = MutableLiveData<Result<PvtPatientStatus>>()

    /**
     * Kept apart from liveConsultationDetail so that a refresh posts to its own observers and
     * leaves the initial-load observers untouched.
     */
    private val liveConsultationRefreshDetail = MutableLiveData<DoctorConsultationDetailResult>()

    /**
     * Filled from the first successful detail load whose consultation attributes carry a non-null
     * isHmo; later loads leave it as is.
     */
    private val _isHmoUser = MutableLiveData<Boolean>()
    val isHmoUser: LiveData<Boolean> = _isHmoUser

    /**
     * Get [ConsultationDetail] and return data to [MutableLiveData]
     *
     * @return the [MutableLiveData] which holds the [DoctorConsultationDetailResult] data.
     * of the consultation.
     */
    val consultationDetail: LiveData<DoctorConsultationDetailResult>
        get() {
            // Every read of this property starts a new fetch, so observing it twice makes two
            // repository calls. Loading is posted synchronously before the coroutine starts, so
            // observers see Loading before Error or Detail.
            Timber.d("[DoctorDocumentJourney] Screen: ConsultationDetailFragment | Caller: getConsultationDetail (initial load)")
            liveConsultationDetail.value = DoctorConsultationDetailResult.Loading
            viewModelScope.launch {
                repositoryDoctorConsultationDetail.getConsultationDetail().fold(
                    ifLeft = {
                        Timber.e("[DoctorDocumentJourney] Screen: ConsultationDetailFragment | getConsultationDetail failed | error=${it.message}")
                        liveConsultationDetail.value = DoctorConsultationDetailResult.Error(it)
                    },
                    ifRight = { consultationDetail ->
                        val status = consultationDetail.consultationCard?.consultationStatus
                        Timber.d("[DoctorDocumentJourney] Screen: ConsultationDetailFragment | getConsultationDetail succeeded | status=$status | type=${consultationDetail.consultation?.type}")
                        Timber.d("[DoctorDocumentJourney] Screen: ConsultationDetailFragment | getConsultationDetail | order_items ${consultationDetail.orderItem}")
                        liveConsultationDetail.value = DoctorConsultationDetailResult.Detail(consultationDetail)
                        if (_isHmoUser.value == null) {
                            // The detail is wrapped in Detail only to read it back through
                            // consultationDetail. If isHmo is null, _isHmoUser stays null and the
                            // next successful load tries again.
                            _isHmoUser.value = DoctorConsultationDetailResult.Detail(consultationDetail).consultationDetail?.consultation?.attributes?.isHmo
                        }
                    }
                )
            }
            return liveConsultationDetail
        }

    /**
     * leaveConsultation function is used to call the api to end the consultation
     */
    fun leaveConsultation(consultationId: String) {
        // A failure posts nothing, so observers of leaveConsultationLiveData get no signal. On
        // success, COMPLETED reaches the shared event stream before the leave flag turns true.
        viewModelScope.launch {
            repositoryDoctorConsultationDetail.endConsultation(consultationId).fold(
                ifLeft = {
                    // Errors are ignored
                },
                ifRight = {
                    consultationEvents.value = ConsultationEvent.COMPLETED
                    leaveConsultationLiveData.value = true
                }
            )
        }
    }

    /**
     * externalId and status go to getPvtPatientStatus unchanged. No Loading value is posted, so an
     * earlier result stays visible until the new one arrives.
     */
    fun blockUnblockPatient(externalId: String, status: String): LiveData<Result<PvtPatientStatus>> {
        viewModelScope.launch {
            repositoryDoctorConsultationDetail.getPvtPatientStatus(externalId, status).fold(ifLeft = {
                liveBlockUnblockPatient.value = Result.newError(it)
            }, ifRight = {
                liveBlockUnblockPatient.value = Result.newSuccess(it)
            })
        }
        return liveBlockUnblockPatient
    }

    /**
     * resets the consultation state.
     */
    fun reset() {
        // Delegates to the repository; it touches none of the LiveData fields held by this class.
        repositoryDoctorConsultationDetail.reset()
    }

    /**
     * observes the consultation finish state.
     * @param onFinished the callback function to be invoked when the consultation is finished.
     * */
    fun observeFinished(onFinished: (Boolean) -> Unit) {
        // The callback is handed to the repository's observeChatState; this class does not keep
        // it.
        repositoryDoctorConsultationDetail.observeChatState(onFinished)
    }

    /**
     * updates the consultation state.
     * @param isJoined the new consultation state.
     * */
    fun updateEnteredState(isJoined: Boolean) {
        // Passes isJoined to the repository as the chat-enabled state.
        repositoryDoctorConsultationDetail.setChatEnabled(isJoined)
    }

    /**
     * Runs the same getConsultationDetail call as consultationDetail, but never updates _isHmoUser
     * and posts into liveConsultationRefreshDetail. On success it also serialises the detail with
     * Gson and logs one line per 3000-character chunk, recording only the part number and length.
     * For example, a 7500-character JSON logs parts 1, 2 and 3 with lengths 3000, 3000 and 1500.
     */
    val refreshConsultationDetail: LiveData<DoctorConsultationDetailResult>
        get() {
            Timber.d("[DoctorDocumentJourney] Screen: ConsultationDetailFragment | Caller: getRefreshConsultationDetail (triggered from DoctorChatFragment on patient accepted)")
            liveConsultationRefreshDetail.value = DoctorConsultationDetailResult.Loading
            viewModelScope.launch {
                repositoryDoctorConsultationDetail.getConsultationDetail().fold(
                    ifLeft = {
                        Timber.e("[DoctorDocumentJourney] Screen: ConsultationDetailFragment | getRefreshConsultationDetail failed | error=${it.message}")
                        liveConsultationRefreshDetail.value = DoctorConsultationDetailResult.Error(it)
                    },
                    ifRight = { consultationDetail ->
                        val status = consultationDetail.consultationCard?.consultationStatus
                        Timber.d("[DoctorDocumentJourney] Screen: ConsultationDetailFragment | getRefreshConsultationDetail succeeded | status=$status | type=${consultationDetail.consultation?.type}")
                        val json = Gson().toJson(consultationDetail)

                        // Split long JSON into chunks
                        val chunkSize = 3000
                        json.chunked(chunkSize).forEachIndexed { index, chunk ->
                            Timber.d("[DoctorDocumentJourney] Screen: ConsultationDetailFragment | getRefreshConsultationDetail | Response part ${index + 1} | length=${chunk.length}")
                        }
                        liveConsultationRefreshDetail.value = DoctorConsultationDetailResult.Detail(consultationDetail)
                    }
                )
            }
            return liveConsultationRefreshDetail
        }

    /**
     * Posts Loading, then Success with the value from hasActiveConsultation, or Error with the
     * failure. Each call starts a fresh request into the same LiveData.
     */
    fun doctorEnteredChatRoom(): LiveData<ConsultationBooleanResult> {
        liveDoctorEnteredChatRoom.value = ConsultationBooleanResult.Loading
        viewModelScope.launch {
            repositoryDoctorConsultationDetail.hasActiveConsultation().fold(
                ifLeft = {
                    liveDoctorEnteredChatRoom.value = ConsultationBooleanResult.Error(it)
                },
                ifRight = {
                    liveDoctorEnteredChatRoom.value = ConsultationBooleanResult.Success(it)
                }
            )
        }
        return liveDoctorEnteredChatRoom
    }

    /**
     * Sends erxAction and rejectReasonBody through rejectConsultation. The result is posted as a
     * Result without any prior Loading value, so a repeated call shows the previous outcome until
     * the new one lands.
     */
    fun erxAction(
        consultationId: String,
        erxAction: String,
        rejectReasonBody: RejectReasonBody
    ): LiveData<Result<Unit>> {
        viewModelScope.launch {
            repositoryDoctorConsultationDetail.rejectConsultation(consultationId, erxAction, rejectReasonBody).fold(
                ifLeft = {
                    erxActionResponse.value = Result.newError(it)
                },
                ifRight = {
                    erxActionResponse.value = Result.newSuccess(it)
                }
            )
        }
        return erxActionResponse
    }

    /**
     * consultationId and callType go to fetchCallRoom. Loading is posted first, so a second
     * request hides the previous room until its own Success or Error arrives.
     */
    fun getAgoraRoomDetailForConsultation(consultationId: String, callType: String): LiveData<AgoraRoomResult> {
        agoraChatRoom.value = AgoraRoomResult.Loading
        viewModelScope.launch {

            repositoryDoctorConsultationDetail.fetchCallRoom(consultationId, callType).fold(
                ifLeft = {
                    agoraChatRoom.value = AgoraRoomResult.Error(it)
                },
                ifRight = {
                    agoraChatRoom.value = AgoraRoomResult.Success(it)
                }
            )
        }
        return agoraChatRoom
    }
}
