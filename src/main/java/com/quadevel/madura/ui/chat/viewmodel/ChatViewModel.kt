/*
 * Holds the chat screen's state (account, current room, consultation type, care-room content) and
 * turns UI actions into calls on the chat service protocol. Every send path builds a ChatMessage
 * with ChatMessageHelper, attaches JSON extras and ends in dispatchMessage. dispatchMessage shows
 * the message to the UI as sending, then hands it to the service's updateMessage with a callback
 * that maps success and failure to the caller's lambdas. setRoom and setChatAccount have to be
 * called first, because room-scoped loads and all sends return quietly while the room or the
 * account's user is null. Every service call is skipped while ChatUIConfig holds no protocol.
 */
package com.quadevel.madura.ui.chat.viewmodel

import android.webkit.MimeTypeMap
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quadevel.madura.core.chat.data.models.CareRoomChatContent
import com.quadevel.madura.core.chat.data.models.ChatAccount
import com.quadevel.madura.core.chat.data.models.ChatFileContent
import com.quadevel.madura.core.chat.data.models.ChatImageContent
import com.quadevel.madura.core.chat.data.models.ChatMediaMeta
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatMessageDeliveryStatus
import com.quadevel.madura.core.chat.data.models.ChatRoom
import com.quadevel.madura.core.chat.data.models.ChatType
import com.quadevel.madura.core.chat.data.models.DownloadStatus
import com.quadevel.madura.core.chat.listeners.ChatRoomEventListener
import com.quadevel.madura.core.chat.protocols.ChatServiceProtocol
import com.quadevel.madura.core.chat.utils.ChatMessageHelper
import com.quadevel.madura.core.chat.utils.ChatUtil
import com.quadevel.madura.core.chat.utils.getFileExtension
import com.quadevel.madura.core.chat.utils.isDownloading
import com.quadevel.madura.core.chat.utils.setMediaMeta
import com.quadevel.madura.ui.R
import com.quadevel.madura.ui.chat.ui.fragment.ChatLoadingListener
import com.quadevel.madura.ui.chat.utils.ChatFileUtil
import com.quadevel.madura.ui.chat.utils.ChatImageUtil
import com.quadevel.madura.chat.messagetypes.MimeTypeMessageHelper
import com.quadevel.madura.ui.chat.utils.ChatTextUtil
import com.quadevel.madura.ui.chat.utils.ChatUIConfig
import org.json.JSONObject
import timber.log.Timber
import java.io.File
import java.util.Date

class ChatViewModel : ViewModel() {

    /**
     * Every send method needs this account's user; while it is null, sends do nothing and report
     * nothing.
     */
    private var chatAccount: ChatAccount? = null

    private var _sendMessageLiveData = MutableLiveData<ChatMessage>()
    private var sendMessageLiveData: LiveData<ChatMessage> = _sendMessageLiveData

    private var room: ChatRoom? = null
    private var consultationType: String? = null
    private var consultationID: String? = null

    private var isAirBenderEnabled: Boolean = false
    private var isCareHildaEnabled: Boolean = false
    private var isAirBenderEnabledConsultation: Boolean = false

    /**
     * Read by addCareRoomDetails at each send. While it is null, the six care-room keys end up
     * absent from the extras, because the Android org.json put with a null value removes the key.
     */
    var careRoomChatContent: CareRoomChatContent? = null

    /**
     * The content URI the camera writes the last photo to (set when the camera is opened), read
     * when the capture returns.
     */
    var capturedPhotoUri: String? = null

    /**
     * Read from ChatUIConfig on each access, so a protocol set or replaced after this view model
     * is built is picked up. While it is null, every call routed through it is a no-op.
     */
    private val chatServiceProtocol: ChatServiceProtocol?
        get() {
            return ChatUIConfig.chatServiceProtocol
        }

    fun getChatAccount(): ChatAccount? = chatAccount

    fun setChatAccount(chatAccount: ChatAccount) {
        this.chatAccount = chatAccount
    }

    fun getRoom(): ChatRoom? = room

    fun setRoom(chatRoom: ChatRoom) {
        room = chatRoom
    }

    fun getConsultationType(): String? = consultationType

    fun setConsultationType(consultationType: String) {
        this.consultationType = consultationType
    }

    /**
     * Reuses any existing extras object, so keys added earlier stay. put replaces a key of the
     * same name, so running this again inside dispatchMessage rewrites the same values rather than
     * adding duplicates.
     */
    private fun addCareRoomDetails(message: ChatMessage) {
        val extras = message.extras ?: JSONObject()
        extras.put(KEY_CARE_ROOM_ENABLED, careRoomChatContent?.careRoomEnabled)
        extras.put(KEY_TREATMENT_ID, careRoomChatContent?.treatmentId)
        extras.put(KEY_CATEGORY_NAME, careRoomChatContent?.categoryName)
        extras.put(KEY_PARENT_CATEGORY_NAME, careRoomChatContent?.parentCategoryName)
        extras.put(KEY_CONSULTATION_ID, careRoomChatContent?.consultationId)
        extras.put(KEY_PATIENT_ID, careRoomChatContent?.patientId)
        message.extras = extras
    }

    // AirBender and Care Hilda extras are only attached inside the host app builds.
    private fun addAirBenderDetails(message: ChatMessage) {
        // The two flags are checked independently and both write into the same extras object.
        // category and subcategory are always sent as empty strings here.
        Timber.d("Airbender in ChatFragment:madura$isAirBenderEnabled")
        if (ChatUIConfig.appContext.packageName == "com.linkdokter.quadevel.android.stage" ||
            ChatUIConfig.appContext.packageName == "com.linkdokter.quadevel.android"
        ) {
            if (isAirBenderEnabled) {
                val extras = message.extras ?: JSONObject()
                extras.put(KEY_APP, ChatUIConfig.appContext.packageName)
                extras.put(KEY_CATEGORY, "")
                extras.put(KEY_AIR_BENDER_ENABLED, isAirBenderEnabled)
                extras.put(KEY_SUB_CATEGORY, "")
                extras.put(KEY_CONSULTATION_ID, consultationID)
                message.extras = extras
            }
            if (isCareHildaEnabled) {
                val extras = message.extras ?: JSONObject()
                extras.put(KEY_CARE_HILDA_ENABLED, true)
                message.extras = extras
            }
        }
    }

    /**
     * Hands the current room back to the service's updateRoom; removeRoomEventListener calls this
     * before it removes the listener.
     */
    private fun leaveCurrentRoom() {
        room?.let { chatServiceProtocol?.updateRoom(it) }
    }

    /**
     * Asks for the range that starts at chatMessage in the current room. With no room set, the
     * listener gets no callback at all.
     */
    fun loadMessagesAfter(
        chatMessage: ChatMessage,
        chatLoadingListener: ChatLoadingListener
    ) {
        room?.apply {
            chatServiceProtocol?.loadMessagesRange(
                this.id,
                chatMessage.id,
                object : ChatServiceProtocol.Callback<List<ChatMessage>> {
                    override fun call(t: List<ChatMessage>) {
                        chatLoadingListener.onMessagesLoaded(t)
                        chatLoadingListener.onLoadingStarted()
                    }

                    override fun onError(error: Throwable) {
                        chatLoadingListener.onLoadFailed(error)
                        chatLoadingListener.onLoadingStarted()
                    }
                }
            )
        }
    }

    /**
     * Unlike the other loaders, this needs no room. It pages backwards from chatMessage in
     * PAGE_SIZE steps, and onLoadingStarted fires before the request starts.
     */
    fun loadOlderMessageThan(
        chatMessage: ChatMessage,
        chatLoadingListener: ChatLoadingListener
    ) {
        chatLoadingListener.onLoadingStarted()
        chatServiceProtocol?.loadMessagesPage(
            chatMessage,
            PAGE_SIZE,
            object :
                ChatServiceProtocol.Callback<List<ChatMessage>> {
                override fun call(t: List<ChatMessage>) {
                    chatLoadingListener.onMessagesLoaded(t)
                    chatLoadingListener.onLoadingFinished()
                }

                override fun onError(error: Throwable) {
                    chatLoadingListener.onLoadFailed(error)
                    chatLoadingListener.onLoadingFinished()
                }
            }
        )
    }

    /**
     * A successful update is delivered as a one-element list, so the listener handles it like any
     * loaded page.
     */
    fun updateMessage(
        chatMessage: ChatMessage,
        chatLoadingListener: ChatLoadingListener
    ) {
        chatServiceProtocol?.updateMessage(
            chatMessage,
            object : ChatServiceProtocol.Callback<ChatMessage> {
                override fun call(t: ChatMessage) {
                    chatLoadingListener.onMessagesLoaded(listOf(t))
                }

                override fun onError(error: Throwable) {
                    chatLoadingListener.onLoadFailed(error)
                }
            }
        )
    }

    /**
     * The caller's callback goes straight to the service; with no room set it is never invoked.
     */
    fun loadMessageHistory(
        chatMessage: ChatMessage,
        chatServiceCallback: ChatServiceProtocol.Callback<List<ChatMessage>>
    ) {
        room?.apply {
            chatServiceProtocol?.loadMessagesBefore(this.id, chatMessage, chatServiceCallback)
        }
    }

    /**
     * Marks the message as SENDING and stamps createdAt with the current epoch milliseconds before
     * the shared dispatch path runs.
     */
    fun prepareAndDispatchMessage(
        onSendingMessage: (ChatMessage) -> Unit,
        chatMessage: ChatMessage,
        callback: ChatServiceProtocol.Callback<ChatMessage>
    ) {
        chatMessage.deliveryStatus = ChatMessageDeliveryStatus.SENDING
        chatMessage.createdAt = Date().time
        dispatchMessage(onSendingMessage, chatMessage, callback)
    }

    /**
     * The image test is applied to the original file in both branches below. For example, "a.gif"
     * is copied rather than compressed in the first step, but it is still sent through
     * createImageMessage.
     */
    fun sendFile(
        onSendingMessage: (ChatMessage) -> Unit,
        onMessageSent: (ChatMessage) -> Unit,
        onFailedSendMessage: (ChatMessage) -> Unit,
        file: File,
        caption: String,
        showError: (String) -> Unit,
        isOrderEnquiry: Boolean
    ) {
        val targetFile = when {
            // Every image except GIFs is compressed. A NullPointerException from compression is
            // shown as a corrupted-file error and nothing is sent.
            ChatImageUtil.isImage(file) && !file.name.endsWith(".gif") -> {
                try {
                    ChatImageUtil.compressImage(file)
                } catch (e: java.lang.NullPointerException) {
                    showError(ChatTextUtil.getString(R.string.chat_corrupted_file))
                    return
                }
            }
            else -> {
                ChatFileUtil.copyFileToAppDirectory(file)
            }
        }
        // This checks the caller's original file, not the compressed or copied target.
        if (!file.exists()) {
            showError(ChatTextUtil.getString(R.string.chat_corrupted_file))
            return
        }
        if (ChatImageUtil.isImage(file)) {
            // Registers the original file with the media scanner before the message is built.
            ChatFileUtil.scanMediaFile(file)
            room?.apply {
                // A null user means nothing is sent and neither onMessageSent nor
                // onFailedSendMessage fires.
                if (chatAccount?.user != null) {
                    val chatMessage = chatAccount?.user?.let {
                        ChatMessageHelper.createImageMessage(
                            this.id,
                            targetFile.path,
                            caption,
                            file.name,
                            MimeTypeMessageHelper.getAndroidId(ChatUIConfig.appContext.applicationContext),
                            it,
                            isOrderEnquiry
                        )
                    }
                    chatMessage?.let {
                        addCareRoomDetails(it)
                    }
                    dispatchMessage(
                        onSendingMessage,
                        chatMessage!!,
                        object : ChatServiceProtocol.Callback<ChatMessage> {
                            override fun call(t: ChatMessage) {
                                onMessageSent(t)
                            }

                            override fun onError(error: Throwable) {
                                // Failure reports the locally built message, not any message from
                                // the service.
                                onFailedSendMessage(chatMessage)
                            }
                        }
                    )
                }
            }
        } else {
            room?.apply {
                if (chatAccount?.user != null) {

                    val chatMessage: ChatMessage = (chatAccount?.user?.let {
                        ChatMessageHelper.createFileMessage(
                            this.id,
                            targetFile.path,
                            caption,
                            file.name,
                            MimeTypeMessageHelper.getAndroidId(ChatUIConfig.appContext.applicationContext),
                            it,
                            isOrderEnquiry
                        )
                    })!!
                    addCareRoomDetails(chatMessage)
                    dispatchMessage(
                        onSendingMessage,
                        chatMessage,
                        object : ChatServiceProtocol.Callback<ChatMessage> {
                            override fun call(t: ChatMessage) {
                                onMessageSent(t)
                            }

                            override fun onError(error: Throwable) {
                                onFailedSendMessage(chatMessage)
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Unlike sendFile, this checks that the file exists before copying, and it never compresses.
     */
    fun sendMediaFile(
        onSendingMessage: (ChatMessage) -> Unit,
        onMessageSent: (ChatMessage) -> Unit,
        onFailedSendMessage: (ChatMessage) -> Unit,
        file: File,
        mediaMeta: ChatMediaMeta,
        showError: (String) -> Unit,
        isOrderEnquiry: Boolean
    ) {
        if (!file.exists()) {
            showError(ChatTextUtil.getString(R.string.chat_corrupted_file))
            return
        }
        val targetFile = ChatFileUtil.copyFileToAppDirectory(file)
        // These return quietly after the copy has already been made, with no error shown.
        val room = room ?: return
        val user = chatAccount?.user ?: return

        // Media messages carry an empty caption; their type details come from mediaMeta.
        val chatMessage = ChatMessageHelper.createFileMessage(
            room.id,
            targetFile.path,
            MESSAGE_EMPTY,
            file.name,
            MimeTypeMessageHelper.getAndroidId(ChatUIConfig.appContext.applicationContext),
            user,
            isOrderEnquiry
        )
        chatMessage.setMediaMeta(mediaMeta)

        // The copy is accepted only if it exists and its byte length equals the source's. For
        // example, a 1,048,576-byte source with a 524,288-byte copy fails: the built message goes
        // to onFailedSendMessage and is never dispatched.
        if (!targetFile.exists() || targetFile.length() != file.length()) {
            Timber.w("sendMediaFile: copy failed type=%s", mediaMeta.type.wire)
            showError(ChatTextUtil.getString(R.string.chat_corrupted_file))
            onFailedSendMessage(chatMessage)
            return
        }

        addCareRoomDetails(chatMessage)
        dispatchMessage(
            onSendingMessage,
            chatMessage,
            object : ChatServiceProtocol.Callback<ChatMessage> {
                override fun call(t: ChatMessage) {
                    onMessageSent(t)
                }

                override fun onError(error: Throwable) {
                    onFailedSendMessage(chatMessage)
                }
            }
        )
    }

    /**
     * Order matters here. Extras are attached first, so the UI's onSendingMessage already sees
     * them. Then the service's updateMessage does the send, and the result arrives only through
     * callback.
     */
    fun dispatchMessage(
        onSendingMessage: (ChatMessage) -> Unit,
        chatMessage: ChatMessage,
        callback: ChatServiceProtocol.Callback<ChatMessage>
    ) {
        // AirBender runs before care-room, so on the shared consultation_id key the care-room
        // value wins. For example, AirBender "A" and care-room "B" gives "B", and a null care-room
        // content removes the key entirely.
        addAirBenderDetails(chatMessage)
        addCareRoomDetails(chatMessage)
        Timber.d("Airbender in ChatViewModel:madura" + chatMessage.extras)
        onSendingMessage(chatMessage)
        chatServiceProtocol?.updateMessage(chatMessage, callback)
    }

    /**
     * consultationType is passed to the helper as it stands, and it is null if setConsultationType
     * was never called.
     */
    fun sendMessage(
        onSendingMessage: (ChatMessage) -> Unit,
        content: String,
        onMessageSent: (ChatMessage) -> Unit,
        onFailedSendMessage: (ChatMessage) -> Unit,
        isOrderEnquiry: Boolean,
    ) {
        room?.apply {
            if (chatAccount?.user != null) {
                val chatMessage = chatAccount?.user?.let {
                    ChatMessageHelper.createTextMessage(
                        this.id,
                        content,
                        MimeTypeMessageHelper.getAndroidId(ChatUIConfig.appContext.applicationContext),
                        it,
                        isOrderEnquiry,
                        consultationType
                    )
                }
                chatMessage?.let {
                    addCareRoomDetails(it)
                }
                dispatchMessage(
                    onSendingMessage,
                    chatMessage!!,
                    object : ChatServiceProtocol.Callback<ChatMessage> {
                        override fun call(t: ChatMessage) {
                            onMessageSent(t)
                        }

                        override fun onError(error: Throwable) {
                            onFailedSendMessage(chatMessage)
                        }
                    }
                )
            }
        }
    }

    /**
     * originMessage and repliedMessageType go to the helper unchanged; the reply is then sent the
     * same way as a text message.
     */
    fun sendReplyMessage(
        onSendingMessage: (ChatMessage) -> Unit,
        content: String,
        originMessage: ChatMessage,
        onMessageSent: (ChatMessage) -> Unit,
        onFailedSendMessage: (ChatMessage) -> Unit,
        isOrderEnquiry: Boolean,
        repliedMessageType: String?
    ) {
        room?.apply {
            if (chatAccount?.user != null) {
                val chatMessage = chatAccount?.user?.let {
                    ChatMessageHelper.createReplyMessage(
                        this.id,
                        content,
                        originMessage,
                        MimeTypeMessageHelper.getAndroidId(ChatUIConfig.appContext.applicationContext),
                        it,
                        isOrderEnquiry,
                        repliedMessageType
                    )
                }
                chatMessage?.let {
                    addCareRoomDetails(it)
                }
                dispatchMessage(
                    onSendingMessage,
                    chatMessage!!,
                    object : ChatServiceProtocol.Callback<ChatMessage> {
                        override fun call(t: ChatMessage) {
                            onMessageSent(t)
                        }

                        override fun onError(error: Throwable) {
                            onFailedSendMessage(chatMessage)
                        }
                    }
                )
            }
        }
    }

    fun setRoomNotificationEnabled(mute: Boolean, roomId: Long) {
        chatServiceProtocol?.configureSync(mute, roomId)
    }

    fun updateLastReadMessage(roomId: Long, messageId: Long) {
        chatServiceProtocol?.markAsRead(roomId, messageId)
    }

    fun setRoomStatus(roomId: Long, status: Boolean) {
        chatServiceProtocol?.setRoomMuted(roomId, status)
    }

    fun addRoomEventListener(chatRoomEventListener: ChatRoomEventListener) {
        chatServiceProtocol?.addRoomEventListener(chatRoomEventListener)
    }

    fun clearCurrentRoomHistory(roomId: Long) {
        room?.apply { chatServiceProtocol?.cacheRooms(listOf(this)) }
    }

    fun closeRoom(roomId: Long) {
        chatServiceProtocol?.resendMessage(roomId)
    }

    fun blockUser(userId: String) {
        chatServiceProtocol?.registerDeviceToken(userId)
    }

    fun removeRoomEventListener(chatRoomEventListener: ChatRoomEventListener) {
        leaveCurrentRoom()
        chatServiceProtocol?.removeRoomEventListener(chatRoomEventListener)
    }

    /**
     * The notification is cancelled under the room id narrowed to an Int by ChatUtil.toSafeInt,
     * because NotificationManagerCompat.cancel takes an int id.
     */
    fun dismissNotification(roomId: Long) {
        NotificationManagerCompat.from(ChatUIConfig.appContext)
            .cancel(ChatUtil.toSafeInt(roomId))
        chatServiceProtocol?.deleteRoom(roomId)
    }

    fun deleteMessage(
        chatMessage: ChatMessage,
        onMessageDeleted: (ChatMessage) -> Unit
    ) {
        chatServiceProtocol?.sendMessage(chatMessage)
        onMessageDeleted(chatMessage)
    }

    /**
     * Opens a message's file when a local copy exists and otherwise starts a download; the
     * download result comes back only through chatServiceCallback.
     */
    fun openOrDownloadFile(
        chatMessage: ChatMessage,
        openPhotoViewer: (
            targetFile: File,
            mime: String?
        ) -> Unit,
        onFileDownloaded: (targetFile: File, mime: String?) -> Unit,
        chatServiceCallback: ChatServiceProtocol.Callback<File>
    ) {
        // Returns without any callback while a download for this message is in progress, so
        // repeated taps start no second download.
        if (chatMessage.isDownloading()) {
            return
        }
        // This writes the care-room keys into the message's extras even though nothing is sent.
        addCareRoomDetails(chatMessage)
        val targetFile = chatServiceProtocol?.getLocalPath(chatMessage.id)
        if (targetFile != null) {
            // Images go to the photo viewer and every other type goes to onFileDownloaded. Both
            // get a MIME type looked up from the file extension, for example "pdf" gives
            // "application/pdf", and an unknown extension gives null.
            if (chatMessage.messageType == ChatType.IMAGE) {
                openPhotoViewer(
                    targetFile,
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(chatMessage.getFileExtension())
                )
            } else {
                onFileDownloaded(
                    targetFile,
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(chatMessage.getFileExtension())
                )
            }
            return
        }

        val downloadStatus = when (val content = chatMessage.chatContent) {
            is ChatImageContent -> content.downloadStatus
            is ChatFileContent -> content.downloadStatus
            else -> DownloadStatus.NOT_DOWNLOADED_YET
        }

        chatServiceProtocol?.downloadMedia(
            chatMessage,
            chatServiceCallback
        )
    }

    fun fetchRoom(
        roomId: Long,
        chatServiceCallback: ChatServiceProtocol.Callback<ChatRoom>
    ) {
        // The service takes the room id as a string, so the Long is converted here.
        chatServiceProtocol?.fetchRoom(roomId.toString(), chatServiceCallback)
    }

    fun deleteCurrentRoom(roomId: Long) {
        room?.apply { chatServiceProtocol?.cacheRooms(listOf(this)) }
    }

    fun isAirBenderConsultationEnabled(): Boolean {
        return isAirBenderEnabledConsultation
    }

    fun getUserId(): String? = chatServiceProtocol?.token

    fun markRoomAsRead(roomId: Long) {
        chatServiceProtocol?.clearRoomMessages(roomId)
    }

    fun clearUserChat(userId: String) {
        chatServiceProtocol?.unregisterDeviceToken(userId)
    }

    /**
     * The room id comes from the current room, and numberOfMessages is passed through unchanged;
     * with no room set the callback is never invoked.
     */
    fun loadRoomWithMessages(
        numberOfMessages: Int,
        chatServiceCallback: ChatServiceProtocol.Callback<androidx.core.util.Pair<ChatRoom, List<ChatMessage>>>
    ) {
        room?.apply {
            chatServiceProtocol?.loadRoomWithMessages(this.id, numberOfMessages, chatServiceCallback)
        }
    }

    /**
     * PAGE_SIZE is the step loadOlderMessageThan uses. The KEY_ names are the JSON field names
     * written into message extras.
     */
    private companion object {
        private const val PAGE_SIZE = 40
        private const val MESSAGE_EMPTY = ""

        private const val KEY_CARE_ROOM_ENABLED = "care_room_enabled"
        private const val KEY_TREATMENT_ID = "treatment_id"
        private const val KEY_CATEGORY_NAME = "category_name"
        private const val KEY_PARENT_CATEGORY_NAME = "parent_category_name"
        private const val KEY_CONSULTATION_ID = "consultation_id"
        private const val KEY_PATIENT_ID = "patient_id"
        private const val KEY_APP = "app"
        private const val KEY_CATEGORY = "category"
        private const val KEY_AIR_BENDER_ENABLED = "airbender_enabled"
        private const val KEY_SUB_CATEGORY = "subcategory"
        private const val KEY_CARE_HILDA_ENABLED = "care_hilda_enabled"
    }
}
