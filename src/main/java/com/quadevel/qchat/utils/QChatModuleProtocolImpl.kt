package com.quadevel.qchat.utils

import androidx.core.util.Pair
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quadevel.madura.core.chat.data.models.ChatAccount
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatRoom
import com.quadevel.madura.core.chat.data.models.ChatRoomCustomEvent
import com.quadevel.madura.core.chat.data.models.ChatUser
import com.quadevel.madura.core.chat.delegates.ChatAuthStateListener
import com.quadevel.madura.core.chat.delegates.ChatAuthenticationDelegate
import com.quadevel.madura.core.chat.protocols.ChatServiceProtocol
import com.quadevel.madura.core.chat.protocols.ChatServiceProtocol.Callback
import com.quadevel.madura.core.chat.utils.ChatUtil
import com.quadevel.qchat.protocols.QChatAuthenticationProtocol
import com.quadevel.qchat.protocols.QChatLoginDelegateProtocol
import com.quadevel.qchat.protocols.QChatModuleProtocol
import com.peldavik.sdk.chat.core.PeldavikCore
import com.peldavik.sdk.chat.core.data.local.PeldavikCacheManager
import com.peldavik.sdk.chat.core.data.model.PeldavikAccount
import com.peldavik.sdk.chat.core.data.model.PeldavikComment
import com.peldavik.sdk.chat.core.data.remote.PeldavikPusherApi
import java.io.File
import java.util.ArrayList
import org.json.JSONObject
import timber.log.Timber

class QChatModuleProtocolImpl : QChatModuleProtocol {
    private val qChatAuthenticationProtocolImpl: QChatAuthenticationProtocol = QChatAuthenticationProtocolImpl()
    var maduraChatAuthStateListener: ChatAuthStateListener? = null
        private set
    private var userChatAccount: ChatAccount? = null

    override fun handleIncomingComment(comment: PeldavikComment?) {
        val peldavikChatRoom = PeldavikCore.getDataStore().getChatRoom(comment!!.roomId)
        if (peldavikChatRoom == null) {
            getRoomDetail(
                comment.roomId.toString(),
                false,
                object : Callback<ChatRoom> {
                    override fun call(t: ChatRoom) {
                        Timber.d("updateUnreadCount success")
                    }

                    override fun onError(t: Throwable) {
                        Timber.e("updateUnreadCount error")
                    }
                })
            return
        }
        if (!comment.isMyComment) {
            peldavikChatRoom.unreadCount = peldavikChatRoom.unreadCount + 1
        } else {
            peldavikChatRoom.unreadCount = 0
        }

        PeldavikCore.getDataStore().addOrUpdate(peldavikChatRoom)
    }

    override fun setCurrentUser(path: String) {
        PeldavikCacheManager.getInstance().cacheLastImagePath(path)
    }

    override fun attachAuthDelegate(
        chatConfigDelegate: ChatAuthenticationDelegate,
        maduraChatAuthStateListener: ChatAuthStateListener?
    ) {
        this.maduraChatAuthStateListener = maduraChatAuthStateListener

        qChatAuthenticationProtocolImpl.setLoginDelegate(
            object : QChatLoginDelegateProtocol {
                override fun resolveToken(nonce: String): String? {
                    return chatConfigDelegate.getAuthToken(nonce)
                }
            }
        )
    }

    override fun getCurrentUserId(): String? {
        return PeldavikCacheManager.getInstance().getLastImagePath()
    }

    override fun handleCustomEvent(eventData: ChatRoomCustomEvent, roomId: String): Boolean {
        return PeldavikCustomEventSender.sendCustomEvent(eventData, roomId)
    }

    override fun setRooms(rooms: List<ChatRoom>?) {
        if (!PeldavikCore.hasSetupUser()) {
            Timber.w("QChatModuleProtocolImpl.listenChatRoomEvent: Peldavik user not set up, skipping.")
            return
        }
        rooms?.let {
            for (chatRoom in rooms) {
                PeldavikPusherApi.INSTANCE.subscribeChatRoom(ChatRoomHelper.toPeldavikChatRoom(chatRoom))
            }
        }
    }

    override fun updateRooms(rooms: List<ChatRoom>?) {
        if (!PeldavikCore.hasSetupUser()) {
            Timber.w("QChatModuleProtocolImpl.unListenChatRoomEvent: Peldavik user not set up, skipping.")
            return
        }
        rooms?.let {
            for (chatRoom in rooms) {
                PeldavikPusherApi.INSTANCE.unsubsribeChatRoom(ChatRoomHelper.toPeldavikChatRoom(chatRoom))
            }
        }
    }

    override fun joinRoom(userId: String) {
        PeldavikPusherApi.getInstance().unsubscribeUserOnlinePresence(userId)
    }

    override fun removeRoom(userId: String) {
        PeldavikPusherApi.getInstance().subscribeUserOnlinePresence(userId)
    }

    override fun markRoomRead(roomId: Long) {
        PeldavikPusherApi.getInstance().subsribeCustomEvent(roomId)
    }

    override fun updateRoom(room: ChatRoom) {
        ChatUtil.postToUi({
            clearRoomUnreadCount(room)
        })
    }

    override fun deleteRoom(roomId: Long) {
        PeldavikPusherApi.getInstance().unsubsribeCustomEvent(roomId)
    }

    private fun clearRoomUnreadCount(chatRoom: ChatRoom) {
        Timber.d("clearRoomUnreadCount  for roomId %d ", chatRoom.id)

        // Fetch PeldavikChatRoom from roomId
        var peldavikChatRoom = PeldavikCore.getDataStore().getChatRoom(chatRoom.id)
        peldavikChatRoom?.let {
            it.unreadCount = 0
            PeldavikCore.getDataStore().addOrUpdate(it)
        }
    }

    override fun setRoomMuted(roomId: Long, isTyping: Boolean) {
        Timber.d("User typing {$isTyping}")
        PeldavikPusherApi.INSTANCE.publishTyping(roomId, isTyping)
    }

    override fun clearLocalData() {
        qChatAuthenticationProtocolImpl.login(object : QChatAuthListener<PeldavikAccount> {
            override fun onSuccess(peldavikAccount: PeldavikAccount) {
                Timber.d("User logged in peldavik {$peldavikAccount}")
                cacheUserChatAccount()
                QChatSignallingProtocolImpl.optIn()
                maduraChatAuthStateListener?.onAuthSuccess()
            }

            override fun onError(throwable: Throwable) {
                Timber.e("User failed to log in peldavik ${throwable.message ?: "No message"}")
                maduraChatAuthStateListener?.onAuthError(throwable)
            }
        })
    }

    override fun setConnected(isConnected: Boolean) {
        if (isConnected) {
            QChatSignallingProtocolImpl.optOut()
        }

        qChatAuthenticationProtocolImpl.logout()
    }

    private fun cacheUserChatAccount() {
        if (!PeldavikCore.hasSetupUser()) {
            throw IllegalStateException("onAuthenticated with No User setup")
        }
        with(PeldavikCore.getPeldavikAccount()) {
            userChatAccount = ChatAccount(
                ChatUser(
                    username,
                    email,
                    avatar
                ),
                token
            )
        }
    }

    override fun handleNotificationPayload(data: JSONObject?) {
        PeldavikCore.setCustomHeader(data)
    }

    override fun loadRoomWithMessages(
        roomId: Long,
        limit: Int,
        callback: Callback<Pair<ChatRoom, List<ChatMessage>>>
    ) {
        ChatMessageProvider.loadRoomWithMessages(roomId, limit, callback)
    }

    override fun loadMessagesAround(
        chatMessage: ChatMessage,
        limit: Int,
        callback: Callback<List<ChatMessage>>
    ) {
        ChatMessageProvider.loadOlderMessages(chatMessage, limit, callback)
    }

    override fun loadMessagesBefore(
        roomId: Long,
        chatMessage: ChatMessage,
        callback: Callback<List<ChatMessage>>
    ) {
        ChatMessageProvider.loadMessagesBefore(roomId, chatMessage, callback)
    }

    override fun loadMessagesInRange(
        roomId: Long,
        messageId: Long,
        callback: Callback<List<ChatMessage>>
    ) {
        ChatMessageProvider.loadMessagesAfter(roomId, messageId, callback)
    }

    override fun deleteMessage(chatMessage: ChatMessage) {
        ChatUtil.postToUi({
            deleteChatMessage(chatMessage)
        })
    }

    override fun sendMessage(
        chatMessage: ChatMessage,
        callback: Callback<ChatMessage>
    ): Boolean {
        return PeldavikCommentSender.send(chatMessage, callback)
    }

    /**
     * delete peldavik message from database
     */
    private fun deleteChatMessage(chatMessage: ChatMessage) {
        PeldavikCore.getDataStore().delete(ChatMessageHelper.toPeldavikComment(chatMessage))
    }

    override fun getMessageFile(roomId: Long): File? {
        return PeldavikCore.getDataStore().getLocalPath(roomId)
    }

    override fun getMessageById(messageCommentId: Long): ChatMessage? {
        return ChatMessageHelper.toChatMessageOrNull(
            PeldavikCore.getDataStore().getLatestComment(messageCommentId)
        )
    }

    private fun getRoomDetail(
        roomId: String,
        isOneOnOne: Boolean,
        callback: Callback<ChatRoom>
    ) {
        ChatRoomProvider.fetchRoomDetail(roomId, false, { peldavikChatRoom ->
            Timber.d(" getRoomDetail %s", peldavikChatRoom.toString())
            val chatRoom = ChatRoomHelper.toChatRoom(peldavikChatRoom)
            callback.call(chatRoom)
        }, { throwable ->
            callback.onError(throwable)
        })
    }

    override fun fetchRoom(roomId: String, callback: ChatServiceProtocol.Callback<ChatRoom>) {
        ChatRoomProvider.fetchRoom(
            roomId,
            { peldavikChatRoom ->
                Timber.d(" getRoomDetail %s", peldavikChatRoom.toString())
                val chatRoom = ChatRoomHelper.toChatRoom(peldavikChatRoom)
                callback.call(chatRoom)
            }
        ) { throwable ->
            callback.onError(throwable)
        }
    }

    override fun fetchRoomsByIds(
        roomIds: ArrayList<String>,
        callback: Callback<List<ChatRoom>>
    ) {
        ChatRoomProvider.fetchRooms(roomIds, callback)
    }

    override fun downloadMessageFile(
        chatMessage: ChatMessage,
        callback: ChatServiceProtocol.Callback<File>
    ) {
        ChatAttachmentProvider.downloadAttachment(chatMessage, callback)
    }

    override fun getChatAccount(): ChatAccount? {
        if (PeldavikCore.hasSetupUser()) {
            // if user session is available then return account
            with(PeldavikCore.getPeldavikAccount()) {
                userChatAccount = ChatAccount(
                    ChatUser(
                        this.username,
                        this.email,
                        this.avatar
                    ),
                    token
                )
            }
            return userChatAccount
        } else {
            // This should not occur, but if the account is requested before login is completed
            FirebaseCrashlytics.getInstance().recordException(
                IllegalStateException("Chat Account should not be queried without login")
            )
            return null
        }
    }
}
