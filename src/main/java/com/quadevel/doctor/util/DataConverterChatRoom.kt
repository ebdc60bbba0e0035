/*
 * Turns consultation search results into consultation chat rooms sorted by latest activity, and
 * builds preview text for a room's last message. loadChatRooms keeps results that carry a
 * "peldavik" room id, then asks the chat service for those rooms on the background looper. The
 * success callback hops back to the background looper to pair each returned room with its search
 * result, optionally refreshing its last message, sort the list and post it to the main looper.
 * getMessagePreview picks a string by message type and, for custom and system messages, by mime
 * type, parsing payloads through MimeTypeManager. Most helpers look up the chat service on every
 * call and fall back to an empty string, null or false when it or its account is missing.
 */
package com.quadevel.doctor.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.annotation.Nullable
import androidx.annotation.VisibleForTesting
import com.quadevel.androidcommons.os.BackgroundLooper
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.messageview.call.CallEndMessageView
import com.quadevel.doctor.consultation.transporter.TransporterLogger
import com.quadevel.doctor.network.model.ConsultationSearch
import com.quadevel.doctor.online.consultation.domain.model.ConsultationChatRoom
import com.quadevel.madura.MaduraModuleProtocolImpl
import com.quadevel.madura.chat.messagetypes.MimeTypeManager
import com.quadevel.madura.chat.messagetypes.aidaassessmentstatus.AidaAssessmentStatusMimeType
import com.quadevel.madura.chat.messagetypes.aidaassessmentstatus.AidaAssessmentStatusPayload
import com.quadevel.madura.chat.messagetypes.call.CallEndMimeType
import com.quadevel.madura.chat.messagetypes.call.CallPayload
import com.quadevel.madura.chat.messagetypes.consultationsummary.ConsultationSummaryMimeType
import com.quadevel.madura.chat.messagetypes.form.FormRecapMimeType
import com.quadevel.madura.chat.messagetypes.hmo.HmoMimeType
import com.quadevel.madura.chat.messagetypes.patientinfo.PatientInfoMimeType
import com.quadevel.madura.chat.messagetypes.system.GenericSystemMessageInfo
import com.quadevel.madura.chat.messagetypes.system.GenericSystemMessageMimeType
import com.quadevel.madura.core.chat.data.models.ChatCustomContent
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatRoom
import com.quadevel.madura.core.chat.data.models.ChatType
import com.quadevel.madura.core.chat.protocols.ChatServiceProtocol
import com.quadevel.madura.core.chat.utils.getCustomData
import com.quadevel.madura.core.chat.utils.isSentBy
import org.json.JSONObject
import timber.log.Timber
import java.util.ArrayList

/**
 * Converts consultation search results into chat rooms. The fetch path delivers both success and
 * errors on the main looper.
 */
object DataConverterChatRoom {
    private val TAG = DataConverterChatRoom::class.java.simpleName

    @JvmField
    internal var maduraModuleProtocol: MaduraModuleProtocolImpl? = null

    /**
     * When no result yields a room id, onSuccess gets an empty list at once on the caller's
     * thread, not posted to the main looper; otherwise the fetch is queued on the background
     * looper and the listener is called later.
     */
    @JvmStatic
    fun loadChatRooms(
        results: List<ConsultationSearch.Result>,
        isFetchLatestCommentFromDb: Boolean,
        dataConverterChatRoomListener: DataConverterChatRoomListener
    ) {
        val validRequestList = buildRoomRequester(results)

        if (validRequestList.roomIds.isNotEmpty()) {
            BackgroundLooper.getLooper().run {
                // postAtFrontOfQueue runs the fetch ahead of any work already waiting on the
                // background looper.
                Handler(this).postAtFrontOfQueue {
                    fetchChatRoomsDetail(validRequestList, isFetchLatestCommentFromDb, dataConverterChatRoomListener)
                }
            }
        } else {
            dataConverterChatRoomListener.onSuccess(ArrayList())
        }
    }

    /**
     * Expects roomIds and searchRequestList in validRequestList to come from buildRoomRequester,
     * so the two lists line up index by index.
     */
    private fun fetchChatRoomsDetail(
        validRequestList: ChatRoomRequester,
        isFetchLatestCommentFromDb: Boolean,
        dataConverterChatRoomListener: DataConverterChatRoomListener
    ) {
        TransporterLogger.getInstance().logRoomDetails(validRequestList.roomIds, "getRoomsDetail init")
        // When no chat service is available, the listener gets an error on the main looper.
        val chatService = MaduraModuleProtocolImpl.getChatService()
        if (chatService == null) {
            Handler(Looper.getMainLooper()).post {
                dataConverterChatRoomListener.onError(IllegalStateException("Chat service unavailable"))
            }
            return
        }
        chatService
            .fetchRoomsByIds(validRequestList.roomIds, object : ChatServiceProtocol.Callback<List<ChatRoom>> {
                override fun call(chatRooms: List<ChatRoom>) {
                    Timber.d("getActiveConsultations getListChatRoom success")
                    val handler = Handler(BackgroundLooper.getLooper())
                    handler.post {
                        // A fresh list is built for each response and handed to the listener
                        // whole, so no list is shared between loads.
                        val consultationChatRoomList = ArrayList<ConsultationChatRoom>()
                        addMatchingConsultationRooms(
                            chatRooms,
                            consultationChatRoomList,
                            validRequestList.searchRequestList,
                            isFetchLatestCommentFromDb
                        )
                        Timber.d(
                            "getActiveConsultations onChatRoomUpdated chatroom size = %s",
                            consultationChatRoomList.size
                        )
                        TransporterLogger.getInstance().logRoomDetails(
                            validRequestList.roomIds,
                            "getRoomsDetail success consultation chat room size = ${consultationChatRoomList.size}"
                        )
                        // Newest first (no config reverses it to oldest first). Rooms with no usable
                        // timestamp get 0, so they end up last.
                        consultationChatRoomList.sortWith { room, room2 ->
                            val message: ChatMessage? = findLatestMessage(room)
                            val message2: ChatMessage? = findLatestMessage(room2)
                            val roomTimestamp: Long = extractTimestamp(room, message)
                            val room2Timestamp: Long = extractTimestamp(room2, message2)
                            room2Timestamp.compareTo(roomTimestamp)
                        }
                        // Success is moved to the main looper. onError below is also posted
                        // to the main looper.
                        Handler(Looper.getMainLooper()).post { dataConverterChatRoomListener.onSuccess(consultationChatRoomList) }
                    }
                }

                // Errors are logged with the same room ids as the success path, then passed to the
                // listener unchanged.
                override fun onError(throwable: Throwable) {
                    TransporterLogger.getInstance().logRoomDetails(validRequestList.roomIds, "getRoomsDetail failed " + throwable.message)
                    Timber.d("getActiveConsultations getListChatRoom error %s", throwable.message)
                    Handler(Looper.getMainLooper()).post { dataConverterChatRoomListener.onError(throwable) }
                }
            })
    }

    /**
     * Both outcomes are forwarded to the given callback as they arrive, with no thread switch;
     * when getChatService returns null the request is skipped and the callback is not called.
     */
    @JvmStatic
    fun fetchChatRoom(roomId: String, callback: ChatServiceProtocol.Callback<ChatRoom>) {
        MaduraModuleProtocolImpl.getChatService()
            ?.fetchRoom(roomId, object : ChatServiceProtocol.Callback<ChatRoom> {
                override fun call(chatRoom: ChatRoom) {
                    callback.call(chatRoom)
                }
                override fun onError(throwable: Throwable) {
                    callback.onError(throwable)
                }
            })
    }

    /**
     * Returns an empty string when the result has no "peldavik" room or the room id is null;
     * addMatchingConsultationRooms compares chat room ids against this value.
     */
    private fun getPeldavikRoomId(result: ConsultationSearch.Result): String {
        return result.getRoomByType("peldavik")?.roomId ?: ""
    }

    /**
     * Keeps only results that have a "peldavik" room with a non-null id. Duplicate room ids are
     * kept, and each one is requested again.
     */
    @JvmStatic
    fun buildRoomRequester(results: List<ConsultationSearch.Result>): ChatRoomRequester {

        // roomIds and searchRequestList grow together, so roomIds[k] is the room id of
        // searchRequestList[k].
        val roomIds = ArrayList<String>()
        val searchRequestList = ArrayList<ConsultationSearch.Result>()

        for (result in results) {
            val roomByType = result.getRoomByType("peldavik")
            // A result with a null or empty rooms list is skipped even before its "peldavik" room
            // is checked.
            if (
                !result.rooms.isNullOrEmpty() &&
                roomByType != null &&
                roomByType.roomId != null
            ) {
                val roomId = roomByType.roomId ?: ""
                roomIds.add(roomId)
                searchRequestList.add(result)
            }
        }

        return ChatRoomRequester(searchRequestList, roomIds)
    }

    /**
     * Appends to the caller's list rather than returning a new one. Every chat room is checked
     * against every search result, so each matching pair adds one entry; a room id that occurs
     * twice in searchRequestList yields two entries sharing the same ChatRoom object.
     */
    @JvmStatic
    fun addMatchingConsultationRooms(
        chatRooms: List<ChatRoom>,
        consultationChatRoomList: MutableList<ConsultationChatRoom>,
        searchRequestList: List<ConsultationSearch.Result>,
        fetchLatestComment: Boolean
    ) {
        val chatRoomsSize = chatRooms.size
        for (i in 0 until chatRoomsSize) {
            // Runs for every returned room, including rooms that match no search result, and
            // mutates that room's unread count in place.
            adjustPatientInfoCount(chatRooms[i])
            val searchListSize = searchRequestList.size
            for (j in 0 until searchListSize) {
                val result = searchRequestList[j]
                // The chat room id is turned into a string and compared without regard to case, so
                // "AB12" matches "ab12".
                if (chatRooms[i].id.toString().equals(getPeldavikRoomId(result), ignoreCase = true)
                ) {
                    // With duplicate search results the latest message is looked up again for each
                    // match of the same room.
                    if (fetchLatestComment && i < chatRooms.size) {
                        val chatMessage = fetchLatestMessage(chatRooms, i)
                        updateLatestMessage(chatRooms, i, chatMessage)
                    }
                    // Validation counts as complete only when validationId is neither null nor
                    // empty.
                    val validationId = result.validationId
                    val isValidationComplete = !validationId.isNullOrEmpty()
                    consultationChatRoomList.add(
                        ConsultationChatRoom(
                            result.consultationId ?: "",
                            getPeldavikRoomId(result),
                            result.consultationStatus ?: "",
                            result.customerName ?: "",
                            chatRooms[i],
                            false,
                            false,
                            result.updatedAt,
                            result.consultationForm,
                            result.externalId,
                            result.followUp,
                            result.aidaAssessmentDetail,
                            result.treatmentDetails,
                            result.activityStatusRaw,
                            result.lastActivityAt,
                            result.doctorConsultationCreatedAt,
                            isValidationComplete,
                            result.consultationProfileMismatch ?: false,
                            result.consultationType
                        )
                    )
                }
            }
        }
    }

    /**
     * Does nothing for a null room or a room with no last message; otherwise passes the last
     * message's custom data string on for the mime type check.
     */
    @JvmStatic
    fun adjustPatientInfoCount(room: ChatRoom?) {
        var chatMessage: ChatMessage? = null
        if (room?.lastMessage != null) {
            chatMessage = room.lastMessage
        }
        if (chatMessage != null) {
            val chatCustomData = chatMessage.getCustomData()
            // room cannot be null here because chatMessage was only set from room?.lastMessage.
            decrementPatientInfoCount(room!!, chatCustomData, room.unreadCount)
        }
    }

    /**
     * Uses a substring check for the patient info mime type and lowers the count by one only when
     * it is above 1. Example: unreadCount 3 becomes 2, while 1 stays 1; a null mimeTypes leaves
     * the room unchanged. Each call lowers the count again, so calling it twice on one room
     * subtracts two.
     */
    @JvmStatic
    @VisibleForTesting
    fun decrementPatientInfoCount(chatRoom: ChatRoom, mimeTypes: String?, unreadCount: Int) {
        if (mimeTypes != null) {
            if (mimeTypes.contains("application/hd.patient_info") && unreadCount > 1) {
                chatRoom.unreadCount = unreadCount - 1
            }
        }
    }

    /**
     * Swaps in the fetched message when its id is -1 or greater than the current last message id.
     * Example: current 40 and fetched 42 replaces it, fetched 38 keeps 40, fetched -1 replaces it.
     * Nothing changes when either message is null.
     */
    @JvmStatic
    fun updateLatestMessage(chatRooms: List<ChatRoom>, i: Int, message: ChatMessage?) {
        val lastMessage = chatRooms[i].lastMessage
        if (lastMessage != null && message != null) {
            val chatMessageId = lastMessage.id
            val latestMessageId = message.id
            Timber.d("chatMessageId : %d, latestMessageId %d", chatMessageId, latestMessageId)
            if (latestMessageId == -1L || chatMessageId < latestMessageId) {
                chatRooms[i].lastMessage = message
            }
        }
    }

    /**
     * Returns null when there is no chat service; otherwise returns whatever findMessage gives for
     * the room id, which may also be null.
     */
    @JvmStatic
    @Nullable
    fun fetchLatestMessage(chatRooms: List<ChatRoom>, i: Int): ChatMessage? {
        val chatService = MaduraModuleProtocolImpl.getChatService()
        return if (chatService != null) {
            val chatRoom = chatRooms[i]
            val chatRoomId = chatRoom.id
            chatService.findMessage(chatRoomId)
        } else null
    }

    /**
     * Checks run in order: a text message equal to the health assessment string becomes the "sent
     * form" text, file or image becomes the attachment label, system events and custom messages go
     * to their own helpers, and any other type shows its text or "" when the text is null. A null
     * message gives "".
     */
    @JvmStatic
    fun getMessagePreview(message: ChatMessage?, context: Context): String {
        if (message != null) {
            if (message.messageType === ChatType.TEXT && message.chatContent.text ==
                context.getString(com.quadevel.doctor.R.string.health_assessment_sys_msg)
            ) {
                return context.getString(com.quadevel.doctor.R.string.doc_sent_form)
            } else if (message.messageType === ChatType.FILE || message.messageType === ChatType.IMAGE) {
                return context.getString(com.quadevel.doctor.R.string.file_attachment)
            } else if (message.messageType === ChatType.SYSTEM_EVENT) {
                return getSystemEventText(message, context)
            } else if (message.messageType === ChatType.CUSTOM) {
                return getCustomMessagePreview(message, context)
            } else {
                var text = message.chatContent.text
                if (text == null) {
                    text = ""
                }
                return text
            }
        }
        return ""
    }

    /**
     * Content that is not ChatCustomContent has a null mime type and falls through to the plain
     * text. HMO messages preview as empty. Generic system messages are parsed only when the chat
     * service has an account; otherwise, and on any exception thrown while parsing, the message
     * text is returned.
     */
    private fun getSystemEventText(message: ChatMessage, context: Context): String {
        try {
            val customContent = message.chatContent as? ChatCustomContent
            val mimeType = customContent?.mimeType
            if (mimeType == FormRecapMimeType.mimeType) {
                return context.getString(com.quadevel.doctor.R.string.pateint_sent_form_recap)
            } else if (mimeType == HmoMimeType.mimeType) {
                return ""
            } else if (mimeType == PatientInfoMimeType.mimeType) {
                return context.getString(com.quadevel.qchat.R.string.patient_card_header)
            } else if (mimeType == GenericSystemMessageMimeType.mimeType) {
                val chatServiceProtocol = MaduraModuleProtocolImpl.getChatService()
                if (chatServiceProtocol != null && chatServiceProtocol.account != null) {
                   return getSystemMessageText(message, context)
                }
            }
            return message.chatContent.text ?: ""
        } catch (e: Exception) {
            Timber.d("filterLastMessage Exception occurred: $e")
            return message.chatContent.text ?: ""
        }
    }

    /**
     * Throws when the custom data is not valid JSON or the payload is not
     * GenericSystemMessageInfo; getSystemEventText catches that.
     */
    private fun getSystemMessageText(message: ChatMessage, context: Context): String {
        val mimeTypeProtocol = MimeTypeManager.getMimeTypeProtocol(GenericSystemMessageMimeType.mimeType)
        val payload = mimeTypeProtocol.parsePayload(JSONObject(message.getCustomData()))
        val genericSystemMessageInfo = payload as GenericSystemMessageInfo
        val chatServiceProtocol = MaduraModuleProtocolImpl.getChatService()
        val currentUserId = chatServiceProtocol?.account?.user?.id ?: ""
        // The message is shown when its recipients contain the current user id, and otherwise only
        // when it equals the chat resumed string ignoring case; every other system message
        // previews as "".
        val to = genericSystemMessageInfo.to
        if (to != null && to.contains(currentUserId)) {
            return genericSystemMessageInfo.message ?: ""
        } else if (!TextUtils.isEmpty(genericSystemMessageInfo.message) && genericSystemMessageInfo.message != null && genericSystemMessageInfo.message!!.equals(
                context.getString(com.quadevel.doctor.R.string.chat_resumed_text),
                ignoreCase = true
            )
        ) {
            return genericSystemMessageInfo.message ?: ""
        }
        return ""
    }

    /**
     * Only the Aida and consultation summary branches sit inside the try; the call end branch
     * relies on getEndCallMessage catching its own exceptions.
     */
    private fun getCustomMessagePreview(message: ChatMessage, context: Context): String {
        val customContent = message.chatContent as? ChatCustomContent
        val mimeType = customContent?.mimeType
        try {
            if (mimeType == AidaAssessmentStatusMimeType.mimeType) {
                val aidaStatusText = getAidaStatusText(message, context)
                // A null Aida text falls through to the later mime type checks and finally to the
                // message text.
                if (aidaStatusText != null) {
                    return aidaStatusText
                }
            }
            if (mimeType == ConsultationSummaryMimeType.mimeType) {
                return context.getString(R.string.consultation_summary_available)
            }
        } catch (exception: Exception) {
            Timber.d("filterLastMessage Exception occurred: $exception")
            return message.chatContent.text ?: ""
        }
        if (mimeType == CallEndMimeType.mimeType) {
            return getEndCallMessage(message)
        }
        return message.chatContent.text ?: ""
    }



    /**
     * Returns null, not "", when there is no account or the payload lacks status or subStatus,
     * which lets getCustomMessagePreview fall back to other text. An unknown subStatus returns "",
     * which the caller passes on as an empty preview.
     */
    private fun getAidaStatusText(message: ChatMessage, context: Context): String? {
        val chatServiceProtocol: ChatServiceProtocol? = MaduraModuleProtocolImpl.getChatService()
        if (chatServiceProtocol?.account == null) return null
        val mimeTypeProtocol = MimeTypeManager.getMimeTypeProtocol(
            AidaAssessmentStatusMimeType.mimeType
        )
        val aidaAssessmentStatus = mimeTypeProtocol.parsePayload(
            JSONObject(message.getCustomData())
        ) as AidaAssessmentStatusPayload
        // status must be present but only subStatus chooses the string; escalationReason is used
        // only by the escalation branch.
        if (aidaAssessmentStatus.status == null || aidaAssessmentStatus.subStatus == null) return null
        val subStatus = aidaAssessmentStatus.subStatus
        // escalationTime is read as epoch milliseconds in a string; a null or non-numeric value
        // gives "" inside the formatted text.
        val escalationTime = formatTime(aidaAssessmentStatus.escalationTime)
        val escalationReason = aidaAssessmentStatus.escalationReason
        return when (subStatus) {
            "aida_approved", "aida_rejected" -> {
                context.getString(R.string.aida_approved_rejected_type_status_text, escalationTime)
            }

            "taken_over" -> {
                context.getString(R.string.aida_takeover_text, escalationTime)
            }

            "aida_processing_completed" -> {
                context.getString(R.string.aida_processing_completed_type_status_text, escalationTime)
            }

            "unavailable",
            "special_condition",
            "emergency" -> {
                context.getString(R.string.aida_escalation_type_text, escalationTime, escalationReason)
            }

            else -> ""
        }
    }

    /**
     * False when there is no chat service, account or user, so call end previews that need the
     * current user stay hidden.
     */
    @JvmStatic
    @VisibleForTesting
    fun isMessageForCurrentUser(chatMessage: ChatMessage): Boolean {
        return MaduraModuleProtocolImpl.getChatService()?.account?.user?.let {
            chatMessage.isSentBy(it)
        } ?: false
    }

    /**
     * A call end shows its info when the call lasted more than zero, or when it timed out or was
     * cancelled and isSentBy matches the current user; otherwise "". Example: duration 0, reason
     * "timeout", sent by the current user shows the info, but the same message from someone else
     * gives "". Parse failures also give "".
     */
    @JvmStatic
    fun getEndCallMessage(chatMessage: ChatMessage): String {
        return try {
            val messagePayload =
                MimeTypeManager.getMimeTypeProtocol(CallEndMimeType.mimeType).parsePayload(JSONObject(chatMessage.getCustomData())) as CallPayload
            return if (messagePayload.callDuration > 0 || (isTimeoutOrCancelled(messagePayload.disconnectReason) && isMessageForCurrentUser(chatMessage))) {
                CallEndMessageView.buildCallInfo(messagePayload, chatMessage).first ?: ""
            } else {
                ""
            }
        } catch (e: Exception) {
            Timber.d("endCallMessage Exception occurred: $e")
            ""
        }
    }

    /**
     * Matching ignores case, so "Timeout" and "cancelled" count; null or empty gives false.
     */
    @JvmStatic
    fun isTimeoutOrCancelled(disconnectReason: String?): Boolean {
        return !TextUtils.isEmpty(disconnectReason) && ("TIMEOUT".equals(disconnectReason, ignoreCase = true) || "CANCELLED".equals(disconnectReason, ignoreCase = true))
    }

    /**
     * Formats epoch milliseconds as 24-hour "HH:mm" in the device's default time zone and locale.
     * A non-numeric string such as "abc" gives "" through the NumberFormatException. A new
     * SimpleDateFormat is made on each call, so no formatter is shared between threads.
     */
    @JvmStatic
    fun formatTime(timestamp: String?): String {
        if (timestamp == null) return ""
         return try {
            val date = java.util.Date(timestamp.toLong())
            val sdf = java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault())
            sdf.timeZone = java.util.TimeZone.getDefault()
            sdf.format(date)
        } catch (e: NumberFormatException) {
            ""
        }
    }

    /**
     * loadChatRooms posts onError to the main looper, and posts onSuccess there whenever rooms
     * were requested.
     */
    interface DataConverterChatRoomListener {
        fun onSuccess(chatRooms: List<ConsultationChatRoom>)
        fun onError(throwable: Throwable)
    }

    /**
     * Null when the room, its chat room or its last message is missing, which makes
     * extractTimestamp return 0.
     */
    private fun findLatestMessage(room: ConsultationChatRoom?): ChatMessage? {
        return room?.chatRoom?.lastMessage
    }

    // Returns the room's last activity time for system messages and the message's creation time for the rest
    private fun extractTimestamp(room: ConsultationChatRoom?, message: ChatMessage?): Long {
        if (room == null || message == null) return 0
        // A text message counts as a system message only when its extras hold "system_message" set
        // to true; null extras count as not system, so createdAt is used.
        val isSystemMessage =
            message.messageType == ChatType.SYSTEM_EVENT || (message.messageType == ChatType.TEXT && message.extras?.optBoolean(
                "system_message", false
            ) ?: false)
        val updatedAt = room.lastActivityAt
        return when {
            // A system message on a room with no lastActivityAt takes the else branch, is logged
            // with the consultation id, and sorts last with 0.
            isSystemMessage && updatedAt != null -> updatedAt
            !isSystemMessage -> message.createdAt
            else -> {
                Timber.d("extractTimestamp failed, consultationId = %s", room.consultationId)
                0
            }
        }

    }
}
