/*
 * Keeps one app-wide LiveData of the doctor's in-progress online consultations and keeps it
 * current from two sources: paged network searches and chat-room events. A fetch goes through the
 * remote data source, is split by status, and its active entries are turned into chat rooms by
 * DataConverterChatRoom before a merged HDConsultationSearchResult is published; request or
 * room-loading failures publish an empty page instead. Chat callbacks for new messages, typing and
 * delivery status change the currently held result in place, set its event and post the same
 * object again so observers redraw. Instances should come from getOrCreateInstance, which also
 * registers the repository on EventBus and as a room listener; that is how selection and chat
 * events reach it.
 */
package com.quadevel.doctor.online.consultation.data

import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.network.ApiError
import com.quadevel.doctor.R
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.chathead.presentation.ChatHeadsService
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.detail.domain.model.ConsultationForm
import com.quadevel.doctor.consultation.events.EventConsultationSelected
import com.quadevel.doctor.consultation.transporter.TransporterLogger
import com.quadevel.doctor.interfaces.IOfflineConsultationNetworkCallback
import com.quadevel.doctor.network.model.ConsultationSearch
import com.quadevel.doctor.network.model.ConversationsSearch
import com.quadevel.doctor.notifications.helpers.FollowUpNewConsultationNotifHelper
import com.quadevel.doctor.online.consultation.data.remote.ConsultationRemoteDataSource
import com.quadevel.doctor.online.consultation.domain.ConsultationRepository.ConsultationRepositoryCallback
import com.quadevel.doctor.online.consultation.domain.model.ConsultationChatRoom
import com.quadevel.doctor.online.consultation.domain.model.HDConsultationListEvent
import com.quadevel.doctor.online.consultation.domain.model.HDConsultationSearchResult
import com.quadevel.doctor.prescriptionvalidation.ValidationListQuery
import com.quadevel.doctor.prescriptionvalidation.ValidationListResponse
import com.quadevel.doctor.util.DataConverterChatRoom
import com.quadevel.madura.MaduraModuleProtocolImpl
import com.quadevel.madura.core.chat.data.models.ChatMessageDeliveryStatus
import com.quadevel.madura.core.chat.data.models.ChatRoom
import com.quadevel.madura.core.chat.data.models.ChatRoomCustomEvent
import com.quadevel.madura.core.chat.data.models.ChatRoomTypingIndicator
import com.quadevel.madura.core.chat.data.models.PeldavikLoginState
import com.quadevel.madura.core.chat.data.models.UserState
import com.quadevel.madura.core.chat.data.models.event.ChatMessageDeliveredEvent
import com.quadevel.madura.core.chat.data.models.event.ChatMessageFailedEvent
import com.quadevel.madura.core.chat.data.models.event.ChatMessageReadEvent
import com.quadevel.madura.core.chat.data.models.event.ChatMessageReceivedEvent
import com.quadevel.madura.core.chat.data.models.event.ChatMessageSentEvent
import com.quadevel.madura.core.chat.listeners.ChatRoomEventListener
import com.quadevel.madura.core.chat.protocols.ChatServiceProtocol
import com.quadevel.madura.core.chat.utils.isSentBy
import com.quadevel.madura.ui.chat.utils.ChatUIConfig
import com.quadevel.nias.Nias
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import timber.log.Timber

/**
 * Repository class to fetch data for active online consultations
 * from network
 */
class ActiveConsultationDataRepository(private val remoteDataSource: ConsultationRemoteDataSource) :
    ChatRoomEventListener {

    companion object {
        /**
         * Volatile so that the unlocked null check in getOrCreateInstance sees an instance written
         * inside the lock by another thread.
         */
        @Volatile
        private var instance: ActiveConsultationDataRepository? = null
        /**
         * Sentinel meaning no room is selected; resetUnreadCount skips any work when it receives
         * this value.
         */
        private val RESET_ROOM_ID = -1L

        /**
         * Double-checked locking: the outer check avoids locking once an instance exists, and the
         * elvis inside the lock stops a thread that waited on the lock from building a second one.
         * remoteDataSource is only used on first creation, so later calls get the existing
         * instance whatever source they pass. The isRegistered guard is needed because greenrobot
         * EventBus throws when the same subscriber is registered twice.
         */
        fun getOrCreateInstance(remoteDataSource: ConsultationRemoteDataSource):
            ActiveConsultationDataRepository {
            if (instance == null) {
                synchronized(this) {
                    instance = instance ?: ActiveConsultationDataRepository(remoteDataSource)
                    if (!EventBus.getDefault().isRegistered(instance!!)) {
                        EventBus.getDefault().register(instance!!)
                    }
                    // Room-listener registration only runs during first creation; the safe call
                    // inside skips it when ChatUIConfig has no chat protocol set at that moment.
                    instance?.registerChatRoomListener()
                }
            }
            return instance!!
        }

        /**
         * Lets callers pass the sentinel to selectChatRoom to clear the selection without touching
         * any unread count.
         */
        val resetRoomId: Long get() = RESET_ROOM_ID

        private const val LOG_FETCH_ACTIVE_SUCCESS = "fetchActiveConsultations onsuccess "
    }

    /**
     * The single published result; every chat callback reads its current value, mutates it and
     * posts that same object back rather than building a copy.
     */
    private val inProgressConsultations = MutableLiveData<HDConsultationSearchResult>()
    private val currentSelectedChatRoomId = MutableLiveData<Long?>()
    /**
     * Holds the Nias session started by acceptConsultation until endAcceptSession closes it in
     * either callback.
     */
    private var acceptSessionId: String = ""
    /**
     * Message-received coroutines start on the main dispatcher; only the room fetch is moved to
     * IO.
     */
    private val coroutineContext: CoroutineContext = Dispatchers.Main
    /**
     * Chat rooms of the last published active page, cached in the chat service and pushed to it by
     * syncActiveChatRooms.
     */
    private var activeChatRoomList = arrayListOf<ChatRoom>()

    /**
     * Turns the callback-based fetchChatRoom into a suspend call that yields the room, or null
     * when the callback reports an error or the call throws. The isActive checks skip resuming
     * once the continuation is cancelled or already resumed.
     */
    private suspend fun fetchRoomDetailOffMain(roomId: String): ChatRoom? = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine<ChatRoom?> { continuation ->
            try {
                DataConverterChatRoom.fetchChatRoom(
                    roomId,
                    object : ChatServiceProtocol.Callback<ChatRoom> {
                        override fun call(chatRoom: ChatRoom) {
                            if (continuation.isActive) {
                                continuation.resume(chatRoom)
                            }
                        }

                        override fun onError(t: Throwable) {
                            Timber.d(t.localizedMessage)
                            if (continuation.isActive) {
                                continuation.resume(null)
                            }
                        }
                    }
                )
            } catch (e: Exception) {
                Timber.e(e, "Error fetching room detail for roomId: %s", roomId)
                if (continuation.isActive) {
                    continuation.resume(null)
                }
            }
        }
    }

    /**
     * Builds a list entry straight from search data, without fetching room details. The room id
     * comes from the first room; if that room or its id is null, the literal "room_id_unavailable"
     * is used and the consultation id is appended to the log. Example: consultation "c1" with
     * rooms [null] gives roomId "room_id_unavailable" and the log "Consultations Ids: c1,". A null
     * or empty rooms list gives "" and is not logged. Missing strings become "", missing flags
     * become false, and isConsultationFromValidation is true only for a non-empty validationId.
     */
    private fun buildConsultationChatRoom(
        consultations: ConsultationSearch.Result,
        unavailableRoomsLog: StringBuilder
    ): ConsultationChatRoom {
        val rooms = consultations.rooms
        val roomId = if (!rooms.isNullOrEmpty()) {
            val firstRoom = rooms[0]
            val id = firstRoom?.roomId ?: "room_id_unavailable"
            if (id == "room_id_unavailable") {
                unavailableRoomsLog.append(consultations.consultationId).append(",")
            }
            id
        } else {
            ""
        }
        return ConsultationChatRoom(
            consultations.consultationId ?: "",
            roomId,
            consultations.consultationStatus ?: "",
            consultations.customerName ?: "",
            null,
            false,
            false,
            consultations.updatedAt,
            consultations.consultationForm,
            consultations.externalId ?: "",
            consultations.followUp ?: false,
            consultations.aidaAssessmentDetail,
            consultations.treatmentDetails,
            isConsultationFromValidation = !consultations.validationId.isNullOrEmpty(),
            isProfileMismatch = consultations.consultationProfileMismatch ?: false,
            consultationType = consultations.consultationType
        )
    }

    /**
     * Active means a status exactly equal to one of these three strings; matching is
     * case-sensitive and null never matches. A status that fits neither this filter nor the
     * completed one is left out of the published list.
     */
    private fun filterActiveConsultations(
        consultations: List<ConsultationSearch.Result>
    ): List<ConsultationSearch.Result> {
        return consultations.filter {
            it.consultationStatus == "scheduled" ||
                it.consultationStatus == "started" ||
                it.consultationStatus == "awaiting_erx_approval"
        }
    }

    private fun filterCompletedConsultations(
        consultations: List<ConsultationSearch.Result>
    ): List<ConsultationSearch.Result> {
        return consultations.filter {
            it.consultationStatus == "completed"
        }
    }

    /**
     * Used by the private-practitioner path: unlike handleFetchedConsultations, it does no status
     * filtering, sends every result to loadChatRooms and merges no completed list.
     */
    private fun handleSearchResponse(
        response: ConsultationSearch,
        searchPageNo: Int
    ) {
        if (response.result.isNullOrEmpty().not()) {
            Timber.d(LOG_FETCH_ACTIVE_SUCCESS)
            val consultationsList = response.result.orEmpty()
            val unavailableRoomsLog = StringBuilder("Consultations Ids: ")

            Timber.d("room ids unavailable for $unavailableRoomsLog")
            TransporterLogger.getInstance()
                .logRoomIdsUnavailable(
                    "in progress consultations",
                    unavailableRoomsLog.toString()
                )

            if (consultationsList.isEmpty()) {
                Timber.d("listOfActiveConsultations is not initiated onSuccess ")
                return
            }
            Timber.d("getActiveConsultations Room Details from consultations ")
            DataConverterChatRoom.loadChatRooms(
                consultationsList,
                true,
                object : DataConverterChatRoom.DataConverterChatRoomListener {
                    // On success, the active rooms are published with no completed rooms appended.
                    override fun onSuccess(consultationChatRooms: List<ConsultationChatRoom>) {
                        publishConsultationRooms(
                            consultationChatRooms,
                            emptyList(),
                            searchPageNo,
                            response.nextPage
                        )
                    }

                    // A room-loading failure replaces the list with an empty page whose nextPage
                    // is false.
                    override fun onError(throwable: Throwable) {
                        Timber.e(
                            "fetchActiveConsultations onChatRoomListFailed getRoomsDetail %s",
                            throwable.toString()
                        )
                        val hdConsultationSearchResult = HDConsultationSearchResult(
                            ArrayList(), searchPageNo,
                            false
                        )

                        hdConsultationSearchResult.event = HDConsultationListEvent.EVENT_NONE

                        inProgressConsultations.postValue(hdConsultationSearchResult)
                        syncActiveChatRooms()
                    }
                }
            )
            // Runs right after loadChatRooms is started, without waiting for its callbacks.
            stopChatHeadsService()
        } else {
            Timber.d(LOG_FETCH_ACTIVE_SUCCESS)
            val data = HDConsultationSearchResult(arrayListOf(), searchPageNo, false)
            inProgressConsultations.value = data
            stopChatHeadsService()
            syncActiveChatRooms()
        }
    }

    /**
     * Publishes nothing when the active list is empty, so observers keep the previous value.
     * Otherwise the result lists active rooms first, then completed ones; for example 2 active and
     * 1 completed gives 3 entries. A null nextPage becomes false.
     */
    @Suppress("UNCHECKED_CAST")
    private fun publishConsultationRooms(
        consultationChatRooms: List<ConsultationChatRoom>,
        completedConsultationChatRooms: List<ConsultationChatRoom>,
        searchPageNo: Int,
        nextPage: Boolean?
    ) {
        if (consultationChatRooms.isNotEmpty()) {
            // concatenates active and completed cases
            Timber.d("consultationChatRooms is not empty ")
            val hdConsultationSearchResult = HDConsultationSearchResult(
                consultationChatRooms.toMutableList(), searchPageNo,
                nextPage ?: false
            )
            val chatRoomList = consultationChatRooms.map { it.chatRoom }
            // syncActiveChatRooms runs before activeChatRoomList is replaced, so it pushes the
            // rooms of the previous published page.
            syncActiveChatRooms()
            // The cast relies on the standard map returning an ArrayList, and it keeps whatever
            // chatRoom values the entries hold.
            activeChatRoomList = chatRoomList as ArrayList<ChatRoom>
            MaduraModuleProtocolImpl.getChatService()?.cacheRooms(this.activeChatRoomList)
            hdConsultationSearchResult.event = HDConsultationListEvent.EVENT_NONE
            hdConsultationSearchResult.chatRoomList?.addAll(completedConsultationChatRooms)
            inProgressConsultations.postValue(hdConsultationSearchResult)
        } else {
            Timber.d("consultationChatRooms is empty ")
        }
    }

    /**
     * Stops the chat-heads service through an explicit Intent on the application context; Android
     * treats stopping a service that is not running as a no-op.
     */
    private fun stopChatHeadsService() {
        val intent = Intent(
            DoctorApp.app,
            ChatHeadsService::class.java
        )
        DoctorApp.app.stopService(intent)
    }

    /**
     * Loads one page of private-practitioner consultations and hands a non-null response to
     * handleSearchResponse.
     */
    fun fetchPvtPractitionerConsultations(searchPageNo: Int) {
        Timber.d("getPvtPractitionerConsultation %d", searchPageNo)
        remoteDataSource.getPPConversations(searchPageNo,
            object : ConsultationRepositoryCallback<ConsultationSearch> {
                override fun onSuccess(response: ConsultationSearch?) {
                    // A null response is ignored, so nothing is published and the old list stays.
                    if (response != null) {
                        handleSearchResponse(response, searchPageNo)
                    }
                }

                // A failure publishes an empty, final page through setValue, stops chat heads and
                // re-syncs rooms.
                override fun onFailure(error: UCError) {
                    Timber.d("getPPConversations onFailure ${error.message}")

                    val hdConsultationSearchResult = HDConsultationSearchResult(
                        ArrayList(),
                        searchPageNo,
                        false
                    )

                    inProgressConsultations.value = hdConsultationSearchResult

                    stopChatHeadsService()
                    syncActiveChatRooms()
                }
            })
    }

    /**
     * JvmOverloads gives Java callers overloads for the defaulted parameters. isAidaEnabled only
     * matters on failure: when it is true, a failed request leaves the published list unchanged.
     */
    @JvmOverloads
    fun fetchActiveConsultations(
        searchPageNo: Int,
        isAidaEnabled: Boolean = false,
        conversationIdList: List<String>? = null,
        isDc: Boolean = false
    ) {
        Timber.d("fetchActiveConsultations %d", searchPageNo)
        remoteDataSource.getInProgressConsultations(
            searchPageNo,
            conversationIdList,
            isDc,
            object : ConsultationRepositoryCallback<ConsultationSearch> {
                override fun onSuccess(response: ConsultationSearch?) {
                    if (response != null) {
                        handleFetchedConsultations(response, searchPageNo)
                    }
                }

                override fun onFailure(error: UCError) {
                    Timber.d("fetchActiveConsultations onFailure ${error.message}")

                    if (!isAidaEnabled) {
                        val hdConsultationSearchResult = HDConsultationSearchResult(
                            ArrayList(),
                            searchPageNo,
                            false
                        )

                        inProgressConsultations.value = hdConsultationSearchResult
                        stopChatHeadsService()
                        syncActiveChatRooms()
                    }
                }
            }
        )
    }

    /**
     * Handles the non-null response of fetchActiveConsultations. The active count is written to
     * DoctorConsultationConfig before rooms are loaded, so it is set even if loading later fails.
     * Completed entries are built synchronously from search data, while active ones wait for
     * loadChatRooms. Example: 3 results, 2 "completed" and 1 with another status, store an active
     * count of 0 and post just the 2 completed entries.
     */
    private fun handleFetchedConsultations(
        response: ConsultationSearch,
        searchPageNo: Int
    ) {
        // An empty or null result publishes an empty page with setValue, which again assumes the
        // main thread.
        if (response.result.isNullOrEmpty()) {
            Timber.d(LOG_FETCH_ACTIVE_SUCCESS)
            val data = HDConsultationSearchResult(arrayListOf(), searchPageNo, false)
            inProgressConsultations.value = data
            stopChatHeadsService()
            syncActiveChatRooms()
            return
        }

        Timber.d(LOG_FETCH_ACTIVE_SUCCESS)
        val activeConsultationsList = filterActiveConsultations(response.result.orEmpty())

        DoctorConsultationConfig
            .requireInstance()
            .activeConsultationCount = activeConsultationsList.size

        val completedConsultationsList = filterCompletedConsultations(response.result.orEmpty())
        val unavailableRoomsLog = StringBuilder("Consultations Ids: ")
        val consultationsWithCompletedCase =
            completedConsultationsList.map { buildConsultationChatRoom(it, unavailableRoomsLog) }

        Timber.d("room ids unavailable for $unavailableRoomsLog")
        TransporterLogger.getInstance()
            .logRoomIdsUnavailable(
                "in progress consultations",
                unavailableRoomsLog.toString()
            )

        // With no active consultations the completed entries are posted directly: no event is set,
        // chat heads are not stopped and rooms are not synced.
        if (activeConsultationsList.isEmpty()) {
            val data = HDConsultationSearchResult(
                consultationsWithCompletedCase
                    .toMutableList(),
                searchPageNo,
                response.nextPage
            )

            inProgressConsultations.postValue(data)
            return
        }

        Timber.d("getActiveConsultations Room Details from consultations ")
        DataConverterChatRoom.loadChatRooms(
            activeConsultationsList,
            true,
            object : DataConverterChatRoom.DataConverterChatRoomListener {
                // On success, completed entries are appended after the loaded active rooms.
                override fun onSuccess(consultationChatRooms: List<ConsultationChatRoom>) {
                    publishConsultationRooms(
                        consultationChatRooms,
                        consultationsWithCompletedCase,
                        searchPageNo,
                        response.nextPage
                    )
                }

                // On failure the completed entries are dropped as well, and an empty final page is
                // posted.
                override fun onError(throwable: Throwable) {
                    Timber.e(
                        "fetchActiveConsultations onChatRoomListFailed getRoomsDetail %s",
                        throwable.toString()
                    )
                    val hdConsultationSearchResult = HDConsultationSearchResult(
                        ArrayList(), searchPageNo,
                        false
                    )

                    hdConsultationSearchResult.event = HDConsultationListEvent.EVENT_NONE
                    inProgressConsultations.postValue(hdConsultationSearchResult)
                    syncActiveChatRooms()
                }
            }
        )
        stopChatHeadsService()
    }

    private fun registerChatRoomListener() {
        ChatUIConfig.chatServiceProtocol?.addRoomEventListener(this)
    }

    /**
     * Exceptions from Nias.endSession are swallowed so the toast and refresh in the accept
     * callbacks still run.
     */
    private fun endAcceptSession() {
        try {
            Nias.endSession(acceptSessionId)
        } catch (e: Exception) {
            Timber.d("Exception not handled")
        }
    }

    /**
     * Pushes the room list only while the chat service reports a connection; otherwise the call
     * does nothing.
     */
    private fun syncActiveChatRooms() {
        if (MaduraModuleProtocolImpl.getChatService()?.isConnected() == true) {
            MaduraModuleProtocolImpl.getChatService()?.updateRoomList(activeChatRoomList)
        }
    }

    /**
     * Only the last message of the matching room gets the new status; an event for an older
     * message changes nothing. The held result is still reposted whenever one exists, and a result
     * with no match leaves every room as it was.
     */
    private fun updateMessageDeliveryStatus(
        roomId: Long,
        messageId: Long,
        deliveryStatus: ChatMessageDeliveryStatus
    ) {
        val result = inProgressConsultations.value
        if (result != null) {
            val chatRoom = result.chatRoomList?.find { it.chatRoom?.id == roomId }
            val lastMessage = chatRoom?.chatRoom?.lastMessage
            Timber.d(
                "lastMessage status :${lastMessage?.deliveryStatus}," +
                    " lastMessage Id : ${lastMessage?.id}"
            )
            if (messageId == lastMessage?.id) {
                lastMessage?.deliveryStatus = deliveryStatus
            }
        }
        Timber.d("Message status :$deliveryStatus, Message Id : $messageId")
        result?.let {
            inProgressConsultations.postValue(it)
        }
    }

    /**
     * A Nias session is taken before the request and ended on either outcome. Success shows a
     * toast, reloads page 1 with every default (isAidaEnabled false, no id list, isDc false) and
     * shows a follow-up notification for the accepted consultation. Failure only logs and shows a
     * toast.
     */
    fun acceptConsultation(consultationId: String) {
        acceptSessionId = Nias.getSessionData("ei_consultation_accept")
        remoteDataSource.acceptConsultation(
            consultationId,
            object : ConsultationRepositoryCallback<Boolean> {
                override fun onSuccess(response: Boolean?) {
                    endAcceptSession()
                    Toast.makeText(
                        DoctorApp.app,
                        DoctorApp.app.getString(R.string.consultation_accepted_text),
                        Toast.LENGTH_SHORT
                    ).show()
                    fetchActiveConsultations(1)
                    val context = DoctorApp.app.applicationContext
                    FollowUpNewConsultationNotifHelper.showFollowUpNotification(context, consultationId, "")
                }

                override fun onFailure(error: UCError) {
                    endAcceptSession()
                    Timber.e(error.message)
                    Toast.makeText(
                        DoctorApp.app,
                        DoctorApp.app.getString(R.string.consultation_failed_text),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        )
    }

    /**
     * Forwards the result to the caller's callback unchanged. The parameter is nullable, but
     * callers must pass a non-null callback, because it is dereferenced with !! when the request
     * completes.
     */
    fun getActiveConsultationFromConversation(
        externalId: String,
        callback:
            IOfflineConsultationNetworkCallback<ConversationsSearch
            .ConversationWithConsultation>?
    ) {
        Timber.d("getActiveConsultationFromConversation %s", externalId)
        remoteDataSource
            .getActiveConsultationFromConversation(
                externalId,
                object : IOfflineConsultationNetworkCallback<ConversationsSearch
                .ConversationWithConsultation> {
                    override fun onSuccess(response: ConversationsSearch.ConversationWithConsultation) {
                        callback!!.onSuccess(response)
                    }

                    override fun onFailure(error: ApiError) {
                        callback!!.onFailure(error)
                    }
                }
            )
    }

    /**
     * Returns the backing MutableLiveData itself, so callers can both observe it and set it.
     */
    val activeConsultations: MutableLiveData<HDConsultationSearchResult>
        get() {
            Timber.d("getActiveConsultations")
            return inProgressConsultations
        }

    /**
     * Swaps in the fresh ChatRoom for the matching entry, marks the result COMMENT_RECEIVED and
     * reorders by last message id, newest first. In the standard comparison null sorts lowest, so
     * entries without a room or message go last; for example ids 5, null, 9 end as 9, 5, null.
     */
    private fun updateResult(
        chatRoom: ChatRoom
    ) {
        val result = inProgressConsultations.value
        result?.event = HDConsultationListEvent.COMMENT_RECEIVED
        result?.chatRoomList?.forEach {
            if (it?.chatRoom?.id == chatRoom.id) {
                it?.chatRoom = chatRoom
            }
        }

        val sortedChatRoomList = result?.chatRoomList?.sortedByDescending {
            it?.chatRoom?.lastMessage?.id
        }
        if (sortedChatRoomList != null && result != null) {
            result.chatRoomList = sortedChatRoomList.toMutableList()
        }
        result?.let {
            inProgressConsultations.postValue(it)
        }
    }

    /**
     * Messages sent by the logged-in user are ignored. Each other message starts its own coroutine
     * in a scope nobody keeps, waits 200 ms, fetches the room off the main thread and then updates
     * the list. A null room fetch leaves the list unchanged.
     */
    override fun onMessageReceived(event: ChatMessageReceivedEvent) {
        if (!event.chatMessage.isSentBy(
                MaduraModuleProtocolImpl.getChatService()?.account?.user
            )
        ) {
            CoroutineScope(coroutineContext).launch {
                if (!isActive) return@launch
                delay(200)
                Timber.d(" on new comment received %d", event.chatMessage.roomId)

                val chatRoom = fetchRoomDetailOffMain(
                    event.chatMessage.roomId.toString()
                )

                chatRoom?.let {
                    Timber.d(" on new comment received  unread count %d", it.unreadCount)
                    updateResult(chatRoom)
                }
            }
        }
    }

    /**
     * Custom room events do not change the consultation list.
     */
    override fun onCustomEvent(event: ChatRoomCustomEvent) {
    }

    /**
     * Indicators without a chatRoomId are dropped.
     */
    override fun onTypingIndicator(userTypingIndicator: ChatRoomTypingIndicator) {
        userTypingIndicator.chatRoomId?.let {
            updateTypingStatus(it, userTypingIndicator.isTyping)
        }
    }

    /**
     * The room id arrives as a String, so it is compared to each room's id converted to text. The
     * event is set to USER_TYPING and the result reposted even when no room matches.
     */
    private fun updateTypingStatus(roomId: String, isTyping: Boolean) {
        val result = inProgressConsultations.value
        result?.event = HDConsultationListEvent.USER_TYPING
        result?.chatRoomList?.forEach {
            if (roomId == it?.chatRoom?.id?.toString()) {
                it?.isUserTyping = isTyping
            }
        }
        result?.let {
            inProgressConsultations.postValue(it)
        }
    }

    /**
     * Login, user-state and disconnect callbacks do not change the consultation list.
     */
    override fun onLoginStateChanged(loginState: PeldavikLoginState) {
    }

    override fun onUserStateChanged(userState: UserState) {
    }

    override fun onDisconnected() {
    }

    /**
     * A sent message takes its room and message ids from the message itself, while the failed,
     * delivered and read events below carry them directly. All four go through
     * updateMessageDeliveryStatus.
     */
    override fun onMessageSent(event: ChatMessageSentEvent) {
        updateMessageDeliveryStatus(
            event.chatMessage.roomId,
            event.chatMessage.id,
            ChatMessageDeliveryStatus.SENT
        )
    }

    override fun onMessageFailed(event: ChatMessageFailedEvent) {
        updateMessageDeliveryStatus(
            event.roomId,
            event.messageId,
            ChatMessageDeliveryStatus.FAILED
        )
    }

    override fun onMessageDelivered(event: ChatMessageDeliveredEvent) {
        updateMessageDeliveryStatus(
            event.roomId,
            event.messageId,
            ChatMessageDeliveryStatus.DELIVERED
        )
    }

    override fun onMessageRead(event: ChatMessageReadEvent) {
        updateMessageDeliveryStatus(
            event.roomId,
            event.messageId,
            ChatMessageDeliveryStatus.READ
        )
    }

    /**
     * Sets unreadCount to 0 on the first matching room and reposts the held result; nothing is
     * posted when no room matches. For a null roomId, the first entry whose chatRoom or id is null
     * matches, and the safe call then changes nothing before the repost.
     */
    private fun resetUnreadCount(roomId: Long?) {
        if (roomId != RESET_ROOM_ID) {
            val result = inProgressConsultations.value
            result?.chatRoomList?.firstOrNull {
                roomId == it?.chatRoom?.id
            }?.let {
                it.chatRoom?.unreadCount = 0
                result.let { plannedList ->
                    inProgressConsultations.postValue(
                        plannedList
                    )
                }
            }
        }
    }

    /**
     * Passes the query and callback straight to the remote data source; this repository keeps no
     * state from the response.
     */
    fun fetchValidationList(
        query: ValidationListQuery,
        callback: ConsultationRepositoryCallback<ValidationListResponse>
    ) {
        remoteDataSource.getValidations(query, callback)
    }

    /**
     * Uses setValue, so callers must be on the main thread; the unread reset follows the selection
     * change.
     */
    fun selectChatRoom(roomId: Long?) {
        currentSelectedChatRoomId.value = roomId
        resetUnreadCount(roomId)
    }

    /**
     * EventBus subscriber with the default posting thread mode, so it runs on the poster's thread,
     * and the setValue inside selectChatRoom needs that to be the main thread.
     */
    @Subscribe
    fun onSelectedActiveConsultation(
        eventConsultationSelected: EventConsultationSelected
    ) {
        selectChatRoom(eventConsultationSelected.roomId)
    }
}
