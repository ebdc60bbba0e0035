/*
 * Turns chat call-signal messages into call actions and shows chat notifications. Messages this
 * user sends, and messages from others that are not an immediate repeat, both go through
 * handleCallSignal. It picks processCallEnd or processCallStart by the custom content's MIME type.
 * CallEnd posts a sticky EndAvCallEvent and runs the disconnect action. CallStart is first dropped
 * if stale or a duplicate; otherwise the consultation detail is fetched on the main thread, and
 * the call screen is launched only when the consultation is started and its room is active. The
 * only state kept between calls is lastCommentId.
 */
package com.quadevel.doctor.consultation.chat

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import com.quanevex.common.data.AgoraConfig
import com.quanevex.common.events.EndAvCallEvent
import com.quadevel.androidcommons.action.GenericActionTypes
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.Injection
import com.quadevel.doctor.consultation.chat.util.CallFlowLog
import com.quadevel.doctor.consultation.chat.util.CallSignalGuard
import com.quadevel.doctor.consultation.chat.util.ChatNotificationHelper
import com.quadevel.doctor.consultation.data.model.network.ConsultationCard
import com.quadevel.doctor.consultation.detail.domain.DoctorConsultationDetailRepository
import com.quadevel.doctor.consultation.doctor.DoctorConsultationDetailResult
import com.quadevel.doctor.consultation.domain.model.CallRoomData
import com.quadevel.madura.chat.messagetypes.MimeTypeManager
import com.quadevel.madura.chat.messagetypes.call.CallEndMimeType
import com.quadevel.madura.chat.messagetypes.call.CallPayload
import com.quadevel.madura.chat.messagetypes.call.CallStartMimeType
import com.quadevel.madura.core.chat.data.models.ChatCustomContent
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatRoom
import com.quadevel.madura.core.chat.data.models.ChatRoomCustomEvent
import com.quadevel.madura.core.chat.data.models.ChatRoomTypingIndicator
import com.quadevel.madura.core.chat.data.models.ChatType
import com.quadevel.madura.core.chat.data.models.PeldavikLoginState
import com.quadevel.madura.core.chat.data.models.UserState
import com.quadevel.madura.core.chat.data.models.event.ChatMessageDeliveredEvent
import com.quadevel.madura.core.chat.data.models.event.ChatMessageFailedEvent
import com.quadevel.madura.core.chat.data.models.event.ChatMessageReadEvent
import com.quadevel.madura.core.chat.data.models.event.ChatMessageReceivedEvent
import com.quadevel.madura.core.chat.data.models.event.ChatMessageSentEvent
import com.quadevel.madura.core.chat.delegates.ChatRoomDelegate
import com.quadevel.madura.core.chat.listeners.ChatRoomEventListener
import com.quadevel.madura.core.chat.utils.getCustomData
import com.quadevel.madura.core.chat.utils.isSentBy
import com.quadevel.madura.ui.chat.utils.ChatUIConfig
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class ChatRoomDelegateImpl : ChatRoomDelegate, ChatRoomEventListener {

    /**
     * Id of the last message from another sender that was processed, or -1 before any. It is
     * compared only with the message just before, so for ids 10, 10, 11, 10 only the second 10 is
     * skipped.
     */
    private var lastCommentId: Long = -1L
    val TAG = "javaClass"

    override fun onCustomEvent(event: ChatRoomCustomEvent) {
        // Not implemented
    }

    override fun onTypingIndicator(event: ChatRoomTypingIndicator) {
        // Not implemented
    }

    override fun onMessageFailed(event: ChatMessageFailedEvent) {
        // Not implemented
    }

    override fun onUserStateChanged(userState: UserState) {
        // Not implemented
    }

    /**
     * Passes the room id to ChatNotificationHelper so it can cancel its notifications for that
     * room.
     */
    override fun onRoomClosed(roomId: Long) {
        ChatNotificationHelper.cancelRoomNotifications(roomId)
    }

    override fun onDisconnected() {
        // Not implemented
    }

    /**
     * Messages sent from this device take the same call-signal path as received ones. Unlike
     * onMessageReceived, there is no logged-in-user check and no repeat check here, and the event
     * is not reposted on EventBus.
     */
    override fun onMessageSent(event: ChatMessageSentEvent) {
        val message: ChatMessage = event.chatMessage
        handleCallSignal(message)
    }

    /**
     * Only messages from other senders are processed here; this user's own messages are logged and
     * otherwise left to onMessageSent.
     */
    override fun onMessageReceived(event: ChatMessageReceivedEvent) {
        val chatService = ChatUIConfig.chatServiceProtocol
        // Without a logged-in user the sender can't be compared, so the whole event is dropped,
        // including the EventBus repost.
        if (chatService?.account?.user == null) return
        val message = event.chatMessage
        val isMyMessage: Boolean = message.isSentBy(chatService.account?.user!!)
        if (!isMyMessage) {
            Timber.d("onNewMessageReceived %s ", message.toString())
            if (lastCommentId == message.id) {
                Timber.d("onNewMessageReceived same as last comment lastCommentID $lastCommentId qChatComment $message")
                return
            }
            lastCommentId = message.id
            // Call handling runs before the repost, so for a CallEnd the sticky EndAvCallEvent is
            // already posted when subscribers get this event. CallStart work is only queued on the
            // main thread at this point.
            handleCallSignal(message)
            EventBus.getDefault().post(event)
            return
        }
        Timber.d("onNewMessageReceived from the sending user, ignoring interception %s", message.toString())
    }

    override fun onMessageRead(event: ChatMessageReadEvent) {
        // Not implemented
    }

    override fun onMessageDelivered(event: ChatMessageDeliveredEvent) {
        // Not implemented
    }


    override fun onLoginStateChanged(loginState: PeldavikLoginState) {
        // Not implemented
    }

    /**
     * Only CUSTOM messages are looked at, and among those only the CallEnd and CallStart MIME
     * types; every other message passes through with no effect. The cast below expects CUSTOM
     * messages to carry ChatCustomContent.
     */
    private fun handleCallSignal(message: ChatMessage) {
        if (message.messageType == ChatType.CUSTOM) {
            Timber.d(
                    "onQChatSignalEvent sender %s payload %s",
                    message.sender.name,
                    JSONObject(message.getCustomData()).toString()
                )
            val mimeType = (message.chatContent as ChatCustomContent).mimeType

            if (mimeType == CallEndMimeType.mimeType) {
                CallFlowLog.logEvent(
                    TAG,
                    "received CallEnd message: messageId=${message.id} chatRoom=${message.roomId} createdAt=${message.createdAt}"
                )
                processCallEnd(message)
            } else if (mimeType == CallStartMimeType.mimeType) {
                CallFlowLog.logEvent(
                    TAG,
                    "received CallStart message: messageId=${message.id} chatRoom=${message.roomId} createdAt=${message.createdAt}"
                )
                processCallStart(message)
            }
        }
    }

    /**
     * Parses the payload with the protocol registered for the CallEnd MIME type, posts the end
     * event, then starts disconnect reporting.
     */
    private fun processCallEnd(message: ChatMessage) {
        try {
            val mimeTypeProtocol = MimeTypeManager.getMimeTypeProtocol(mimeType = CallEndMimeType.mimeType)
            val customPayloadProtocol = mimeTypeProtocol.parsePayload(JSONObject(message.getCustomData()))
            val payload = customPayloadProtocol as CallPayload

            CallFlowLog.logEvent(
                TAG,
                "processCallEnd: grp=${payload.consultationId} room=${payload.avRoomId} type=${payload.callType} reason=${payload.disconnectReason} durationSecs=${payload.callDuration}"
            )

            val end = EndAvCallEvent()
            end.reason = payload.consultationId
            end.setEndReason(payload.avRoomId)
            // A sticky post keeps the latest EndAvCallEvent in EventBus, so a subscriber that
            // registers later still receives it. The log line below records whether any subscriber
            // exists right now.
            EventBus.getDefault().postSticky(end)
            CallFlowLog.logEvent(
                TAG,
                "processCallEnd: sticky EndAvCallEvent posted for room=${end.getEndReason()}, subscriberPresent=${EventBus.getDefault().hasSubscriberForEvent(EndAvCallEvent::class.java)}"
            )
        } catch (e: JSONException) {
            CallFlowLog.logError(TAG, "processCallEnd: could not parse CallEnd payload", e)
            Log.d("javaClass", " processCallEnd " + e.message)
        }
        // This sits after the try/catch, so the disconnect action runs even when the payload could
        // not be parsed. It runs synchronously, and it is skipped only when actionExecutorProtocol
        // is null.
        CallFlowLog.logEvent(TAG, "processCallEnd: starting disconnect reporting job")
        DoctorConsultationConfig.requireInstance()
            .actionExecutorProtocol
            ?.executeSync<Any?>(GenericActionTypes.AV_CALL_DISCONNECT_START, null)
    }

    /**
     * Filters a CallStart signal and, if it passes, launches the call screen asynchronously once
     * consultation detail arrives. The filters run in this order: payload parse, stale check,
     * duplicate room check, then consultation status and room state.
     */
    private fun processCallStart(message: ChatMessage) {
        try {
            val mimeTypeProtocol = MimeTypeManager.getMimeTypeProtocol(CallStartMimeType.mimeType)
            val customPayloadProtocol = mimeTypeProtocol.parsePayload(JSONObject(message.getCustomData()))
            val payload = customPayloadProtocol as CallPayload

            CallFlowLog.logEvent(
                TAG,
                "processCallStart: grp=${payload.consultationId} room=${payload.avRoomId} type=${payload.callType} secure=${payload.isSecureCall} messageCreatedAt=${message.createdAt}"
            )

            // The message creation time and the current time are handed to CallSignalGuard with
            // AgoraConfig.callConnectionTimeoutInSecs. When it reports a timeout, nothing further
            // runs.
            if (CallSignalGuard.isCallTimedOut(
                    startTimeMs = message.createdAt,
                    now = System.currentTimeMillis(),
                    timeoutSecs = AgoraConfig.callConnectionTimeoutInSecs
                )
            ) {
                // Ignore a CallStart message older than the call connection timeout
                CallFlowLog.logWarning(
                    TAG,
                    "processCallStart ignored: stale CallStart room=${payload.avRoomId} ageMs=${System.currentTimeMillis() - message.createdAt}"
                )
                Timber.d("processCallStart ignored, stale call start for room " + payload.avRoomId)
                return
            }

            // The stale check comes first, so a stale message never reaches tryHandleRoom. A false
            // result here drops the start for that room.
            if (!CallSignalGuard.tryHandleRoom(payload.avRoomId)) {
                CallFlowLog.logWarning(TAG, "processCallStart ignored: duplicate CallStart room=${payload.avRoomId}")
                Timber.d("processCallStart ignored, duplicate call start for room " + payload.avRoomId)
                return
            }

            // A null consultationId is passed on as an empty string.
            val doctorDetailRepository = Injection.provideConsultationDetailRepository(payload.consultationId ?: "")

            Timber.d("Thread ${Looper.myLooper()==Looper.getMainLooper()}")
            // LiveData.observe must be called on the main thread, so the fetch and the observer
            // registration are posted to the main looper. processCallStart returns before any
            // detail arrives.
            val handler = Handler(Looper.getMainLooper()) // initialise handler on main thread
            // Inside the object expressions below, this refers to the observer or callback, so the
            // delegate is reached through self.
            val self = this // initialise instance to refer to inner classes
            handler.post {
                Timber.d(
                    "[DoctorDocumentJourney] Trigger: ChatRoomDelegateImpl.processCallStart | Caller: call start message received | consultationId=${payload.consultationId}"
                )
                CallFlowLog.logEvent(self.TAG, "processCallStart: fetching consultation detail grp=${payload.consultationId} room=${payload.avRoomId}")
                val liveData = doctorDetailRepository.getConsultationDetailLiveData()
                // The observer reacts only to Detail results. Any other result leaves it attached
                // and waiting for a later emission.
                val observer = object : Observer<DoctorConsultationDetailResult> {
                    override fun onChanged(value: DoctorConsultationDetailResult) {
                        if (value is DoctorConsultationDetailResult.Detail) {
                            // It is removed before anything else, so a later Detail emission can't
                            // launch the call screen a second time.
                            liveData.removeObserver(this)
                            Timber.d("[DoctorDocumentJourney] Trigger: ChatRoomDelegateImpl | getConsultationDetail succeeded | status=${value.consultationDetail?.consultationCard?.consultationStatus}")
                            Timber.d("[DoctorDocumentJourney] Trigger: ChatRoomDelegateImpl | getConsultationDetail | order_items ${value.consultationDetail?.orderItem}")
                            val consultationCard = value.consultationDetail?.consultationCard
                            CallFlowLog.logEvent(self.TAG, "processCallStart: consultation detail received status=${consultationCard?.consultationStatus} room=${payload.avRoomId}")
                            // Both the card and its status are needed; if either is missing, only
                            // a warning is logged.
                            if (consultationCard != null && consultationCard.consultationStatus != null) {
                                val avRoomId = payload.avRoomId
                                if (!self.isRoomUnavailable(consultationCard, avRoomId)) {
                                    val isSecureCall = payload.isSecureCall
                                    val chatService = ChatUIConfig.chatServiceProtocol
                                    // This return leaves only onChanged. The observer is already
                                    // removed, so no call screen is launched for this signal.
                                    if (chatService?.account?.user == null) return
                                    val isMyMessage: Boolean = message.isSentBy(chatService.account?.user!!)
                                    CallFlowLog.logEvent(
                                        self.TAG,
                                        "processCallStart: room active, isMyMessage=$isMyMessage secure=$isSecureCall room=${payload.avRoomId}"
                                    )
                                    Timber.d(" isSecure  %b isMyMessage() %b ", isSecureCall, isMyMessage)
                                    // A secure call started by someone else needs credentials from
                                    // the repository for this room. An own message or a non-secure
                                    // call uses userId and userToken from the payload. For
                                    // example, secure and own message takes the else branch with
                                    // the payload credentials.
                                    if (!isMyMessage && isSecureCall) {
                                        // With a null room id, a secure call from another sender
                                        // launches nothing and logs nothing.
                                        if (avRoomId != null) {
                                            doctorDetailRepository.fetchCallRoomAsync(
                                                consultationCard.consultationId ?: "",
                                                avRoomId,
                                                object :
                                                    DoctorConsultationDetailRepository.Callback<CallRoomData?> {
                                                    // Either field of the returned data may be null; the
                                                    // values are forwarded as they are, and the log
                                                    // notes whether each one is present.
                                                    override fun onSuccess(data: CallRoomData?) {
                                                        CallFlowLog.logEvent(
                                                            self.TAG,
                                                            "getTokenForAgoraRoom: token received room=$avRoomId hasUserId=${!data?.callUserId.isNullOrEmpty()} hasToken=${!data?.token.isNullOrEmpty()}"
                                                        )
                                                        self.launchCallScreen(
                                                            consultationCard,
                                                            payload,
                                                            avRoomId,
                                                            message,
                                                            isSecureCall,
                                                            data?.callUserId,
                                                            data?.token
                                                        )
                                                    }

                                                    // On failure the call screen is not launched. The
                                                    // observer is already gone, so this signal is not
                                                    // retried.
                                                    override fun onFailure(error: UCError) {
                                                        CallFlowLog.logError(
                                                            self.TAG,
                                                            "getTokenForAgoraRoom: token request failed, call screen NOT launched room=$avRoomId errorCode=${error.code}"
                                                        )
                                                        Timber.e("Failure at getTokenForAgoraRoom %s", error.code)
                                                    }
                                                }
                                            )
                                        }
                                    } else {
                                        self.launchCallScreen(consultationCard, payload, avRoomId, message, isSecureCall, payload.userId, payload.userToken)
                                    }
                                } else {
                                    CallFlowLog.logWarning(
                                        self.TAG,
                                        "processCallStart: call screen NOT launched, consultation not STARTED or room inactive room=${payload.avRoomId}"
                                    )
                                }
                            } else {
                                CallFlowLog.logWarning(
                                    self.TAG,
                                    "processCallStart: consultation card/status missing, call screen NOT launched room=${payload.avRoomId}"
                                )
                            }
                        }
                    }
                }
                // ProcessLifecycleOwner is at least STARTED only while some activity of the app is
                // started. LiveData delivers only to active observers, so when the app is in the
                // background the detail is held back until the app comes to the foreground.
                liveData.observe(ProcessLifecycleOwner.get(), observer)
            }
        } catch (e: JSONException) {
            // A payload that fails to parse only logs the error; no guard check, fetch or launch
            // happens.
            Log.d("javaClass", " processCallStart " + e.message)
        }
    }

    /**
     * Returns false only when the status equals "started", ignoring case, and card.getRoom finds
     * an active room for avRoomId. For example, status "STARTED" with an inactive room returns
     * true, and status "completed" returns true without looking up the room. Each true case logs a
     * warning.
     */
    private fun isRoomUnavailable(card: ConsultationCard, avRoomId: String?): Boolean {
        return if (card.consultationStatus.equals("started", ignoreCase = true)) {
            val room = card.getRoom(avRoomId)
            if (room != null && room.isActive()) {
                false
            } else {
                CallFlowLog.logWarning(
                    TAG,
                    "room check: agora room missing or inactive room=$avRoomId roomFound=${room != null}"
                )
                true
            }
        } else {
            CallFlowLog.logWarning(
                TAG,
                "room check: consultation not in STARTED state status=${card.consultationStatus} room=$avRoomId"
            )
            Timber.e("Consultation not in started state")
            true
        }
    }

    /**
     * Packs the call details into a Bundle and runs LAUNCH_CALL_SCREEN synchronously through the
     * action executor. Nothing is launched if actionExecutorProtocol is null.
     */
    private fun launchCallScreen(
        card: ConsultationCard,
        payload: CallPayload,
        avRoomId: String?,
        message: ChatMessage,
        isSecureCall: Boolean,
        callUserId: String?,
        token: String?
    ) {
        val launchIntent = Bundle()
        val customerName = card.customerName
        // clientData carries the chat room id as a string under conversation_id.
        val clientBundle = Bundle().apply {
            putString("conversation_id", message.roomId.toString())
        }

        // Recomputed here instead of passed in; it is false when no user is logged in.
        val isMyMessage = ChatUIConfig.chatServiceProtocol?.account?.user?.let {
            message.isSentBy(it)
        } ?: false

        launchIntent.putString("avRoomId", payload.avRoomId)
        launchIntent.putString("callerName", customerName)
        launchIntent.putBoolean("isMyMessage", isMyMessage)
        launchIntent.putString("callType", payload.callType)
        // These are the parameters, so they hold repository credentials for a secure call from
        // someone else, and the payload's own values otherwise.
        launchIntent.putString("userId", callUserId)
        launchIntent.putString("userToken", token)
        launchIntent.putBoolean("isSecureCall", payload.isSecureCall)
        launchIntent.putBundle("clientData", clientBundle)
        launchIntent.putString("consultationId", payload.consultationId)

        CallFlowLog.logEvent(
            TAG,
            "startAgoraUI: launching call screen room=${payload.avRoomId} grp=${payload.consultationId} type=${payload.callType} isMyMessage=$isMyMessage secure=${payload.isSecureCall} hasUserId=${!callUserId.isNullOrEmpty()} hasToken=${!token.isNullOrEmpty()}"
        )
        DoctorConsultationConfig.requireInstance()
            .actionExecutorProtocol
            ?.executeSync<Any?>(GenericActionTypes.LAUNCH_CALL_SCREEN, launchIntent)
    }

    /**
     * Notification building is left entirely to ChatNotificationHelper.
     */
    override fun showNotification(context: Context, chatMessage: ChatMessage, title: String?) {
        ChatNotificationHelper.showChatNotification(context, chatMessage, title)
    }

    override fun showNotificationWithTitle(
        context: Context,
        chatMessage: ChatMessage,
        title: String?,
        conversationId: String
    ) {
        // Builds the same notification as showNotification, from the message and title only.
        showNotification(context, chatMessage, title)
    }

    override fun showRoomNotification(context: Context, chatMessage: ChatMessage, chatRoom: ChatRoom) {
        //Not implemented
    }
}
