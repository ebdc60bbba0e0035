/*
 * Adapts ChatServiceProtocol onto the Peldavik chat SDK, forwarding most calls to qChatModule and
 * a few straight to PeldavikCore, PeldavikPusherApi or PeldavikCacheManager. Being a Kotlin
 * object, it is a single shared instance, so the delegate, listener list and config belong to the
 * whole process. initialize must run first: it sets the lateinit delegate and config, then
 * configures Peldavik and registers its notification listener. Each incoming comment is moved to
 * the UI thread and stored in Peldavik's data store once. Unless the user is viewing that room, it
 * is then passed to qChatModule, its room is fetched, and the delegate is asked to show a
 * notification.
 */
package com.quadevel.qchat.madurawrapper

import android.app.Application
import android.content.Context
import androidx.core.util.Pair
import com.google.firebase.messaging.RemoteMessage
import com.quadevel.madura.core.chat.data.models.ChatAccount
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatRoom
import com.quadevel.madura.core.chat.data.models.ChatRoomCustomEvent
import com.quadevel.madura.core.chat.data.models.ChatServiceConfig
import com.quadevel.madura.core.chat.delegates.ChatAuthStateListener
import com.quadevel.madura.core.chat.delegates.ChatAuthenticationDelegate
import com.quadevel.madura.core.chat.delegates.ChatRoomDelegate
import com.quadevel.madura.core.chat.listeners.ChatRoomEventListener
import com.quadevel.madura.core.chat.protocols.ChatServiceProtocol
import com.quadevel.madura.core.chat.utils.ChatUtil
import com.quadevel.qchat.misc.GeneratedAliasExcludeFromTestCoverage
import com.quadevel.qchat.protocols.QChatModuleProtocol
import com.quadevel.qchat.utils.ChatMessageHelper
import com.quadevel.qchat.utils.QChatModuleProtocolImpl
import com.peldavik.sdk.chat.core.PeldavikCore
import com.peldavik.sdk.chat.core.data.local.PeldavikCacheManager
import com.peldavik.sdk.chat.core.data.model.PeldavikComment
import com.peldavik.sdk.chat.core.data.remote.PeldavikPusherApi
import com.peldavik.sdk.chat.core.util.PeldavikFirebaseMessagingUtil
import java.io.File
import org.json.JSONObject
import timber.log.Timber

object QChatServiceProtocol : ChatServiceProtocol {
    /**
     * lateinit, so deleteRoom and notification handling throw UninitializedPropertyAccessException
     * if they run before initialize assigns it.
     */
    lateinit var chatDelegate: ChatRoomDelegate
    /**
     * Public and mutable, so duplicates are kept out only when callers go through
     * addRoomEventListener.
     */
    var chatRoomEventListeners: ArrayList<ChatRoomEventListener> = ArrayList()
    /**
     * Created eagerly with the object; initialize clears its local data on every call.
     */
    private var qChatModule: QChatModuleProtocol = QChatModuleProtocolImpl()

    /**
     * Set in initialize and read only by initPeldavik.
     */
    private lateinit var chatServiceConfig: ChatServiceConfig

    /**
     * Looked up in qChatModule on each access; nothing is cached in this object.
     */
    override val account: ChatAccount?
        get() = qChatModule.getChatAccount()

    override val token: String?
        get() = qChatModule.getCurrentUserId()

    /**
     * Returns this object for chaining. Calling it again replaces the delegate and config, clears
     * local data again and runs initPeldavik again.
     */
    override fun initialize(application: Application, serviceConfig: ChatServiceConfig, delegate: ChatRoomDelegate?): QChatServiceProtocol {
        Timber.d(" init")
        // A null delegate throws here, before local data is cleared or Peldavik is set up.
        chatDelegate = delegate!!
        // Runs on every initialize call, before Peldavik is configured.
        qChatModule.clearLocalData()
        // Must be assigned before initPeldavik, which reads this lateinit config; swapping the two
        // lines throws.
        this.chatServiceConfig = serviceConfig
        initPeldavik(application)
        return this
    }

    override fun connect(deviceToken: String) {
        PeldavikCore.registerDeviceToken(deviceToken)
    }

    override fun setUserToken(path: String) {
        qChatModule.setCurrentUser(path)
    }

    override fun publishCustomEvent(eventData: ChatRoomCustomEvent, roomId: String): Boolean {
        return qChatModule.handleCustomEvent(eventData, roomId)
    }

    override fun fetchRoom(roomId: String, callback: ChatServiceProtocol.Callback<ChatRoom>) {
        qChatModule.fetchRoom(roomId, callback)
    }

    /**
     * Only tells the delegate that the room closed and does not touch qChatModule or Peldavik.
     */
    override fun deleteRoom(roomId: Long) {
        chatDelegate.onRoomClosed(roomId)
    }

    override fun updateRoom(room: ChatRoom) {
        qChatModule.updateRoom(room)
    }

    override fun updateRoomList(chatRooms: List<ChatRoom>?) {
        qChatModule.updateRooms(chatRooms)
    }

    override fun fetchRoomsByIds(roomIds: ArrayList<String>, callback: ChatServiceProtocol.Callback<List<ChatRoom>>) {
        qChatModule.fetchRoomsByIds(roomIds, callback)
    }

    override fun cacheRooms(chatRooms: List<ChatRoom>?) {
        qChatModule.setRooms(chatRooms)
    }

    /**
     * Matches are collected first and removed afterwards, because removing from an ArrayList while
     * iterating it with for throws ConcurrentModificationException. Every equal entry goes, e.g.
     * [a, b, a] with listener a leaves [b].
     */
    override fun removeRoomEventListener(listener: ChatRoomEventListener) {
        val deletedRoomEventListeners = ArrayList<ChatRoomEventListener>()
        for (chatRoomDeleteEvent: ChatRoomEventListener in chatRoomEventListeners) {
            if (chatRoomDeleteEvent == listener) {
                deletedRoomEventListeners.add(chatRoomDeleteEvent)
            }
        }
        for (chatRoomDeleteEvent: ChatRoomEventListener in deletedRoomEventListeners) {
            chatRoomEventListeners.remove(chatRoomDeleteEvent)
        }
    }

    /**
     * Presence is checked with equals, so adding the same listener twice leaves a single entry.
     */
    override fun addRoomEventListener(listener: ChatRoomEventListener) {
        if (!chatRoomEventListeners.contains(listener)) {
            chatRoomEventListeners.add(listener)
        }
    }

    override fun setRoomMuted(roomId: Long, muted: Boolean) {
        qChatModule.setRoomMuted(roomId, muted)
    }

    override fun clearRoomMessages(roomId: Long) {
        qChatModule.markRoomRead(roomId)
    }

    override fun handlePushPayload(customHeader: JSONObject) {
        qChatModule.handleNotificationPayload(customHeader)
    }

    /**
     * Returns true whatever setConnected does with the flag.
     */
    override fun setNotificationsEnabled(isEnabled: Boolean): Boolean {
        Timber.d(" logout")
        qChatModule.setConnected(isEnabled)
        return true
    }

    override fun sendMessage(chatMessage: ChatMessage) {
        qChatModule.deleteMessage(chatMessage)
    }

    override fun updateMessage(chatMessage: ChatMessage, callback: ChatServiceProtocol.Callback<ChatMessage>) {
        qChatModule.sendMessage(chatMessage, callback)
    }

    override fun resendMessage(messageId: Long) {
        qChatModule.deleteRoom(messageId)
    }

    override fun loadMessagesPage(chatMessage: ChatMessage, perPage: Int, callback: ChatServiceProtocol.Callback<List<ChatMessage>>) {
        qChatModule.loadMessagesAround(chatMessage, perPage, callback)
    }

    override fun loadMessagesBefore(roomId: Long, chatMessage: ChatMessage, callback: ChatServiceProtocol.Callback<List<ChatMessage>>) {
        qChatModule.loadMessagesBefore(roomId, chatMessage, callback)
    }

    override fun loadMessagesRange(firstMessage: Long, lastMessage: Long, callback: ChatServiceProtocol.Callback<List<ChatMessage>>) {
        qChatModule.loadMessagesInRange(firstMessage, lastMessage, callback)
    }

    override fun findMessage(messageId: Long): ChatMessage? {
        return qChatModule.getMessageById(messageId)
    }

    override fun downloadMedia(chatMessage: ChatMessage, callback: ChatServiceProtocol.Callback<File>) {
        qChatModule.downloadMessageFile(chatMessage, callback)
    }

    override fun getLocalPath(messageId: Long): File? {
        return qChatModule.getMessageFile(messageId)
    }

    override fun isChatNotification(data: RemoteMessage): Boolean {
        return PeldavikFirebaseMessagingUtil.handleMessageReceived(data)
    }

    /**
     * The result arrives only through callback; the return just passes along Unit.
     */
    override fun loadRoomWithMessages(roomId: Long, numberOfMessages: Int, callback: ChatServiceProtocol.Callback<Pair<ChatRoom, List<ChatMessage>>>) {
        return qChatModule.loadRoomWithMessages(roomId, numberOfMessages, callback)
    }

    /**
     * Reads chatServiceConfig throughout, so it must run after initialize has assigned it.
     */
    @GeneratedAliasExcludeFromTestCoverage
    private fun initPeldavik(application: Application) {
        Timber.d(" initPeldavik")
        PeldavikCore.setupWithCustomServer(
            application,
            chatServiceConfig.chatSdkAppId,
            chatServiceConfig.chatSdkApiUrl,
            chatServiceConfig.chatSdkMqttUrl,
            null
        )
        PeldavikCore.setSyncInterval(8000)
        PeldavikCore.getChatConfig().setEnableFcmPushNotification(chatServiceConfig.enableFcmPushNotification)
        // isDebug is nullable; a null value throws NullPointerException here, after the custom
        // server, sync interval and FCM flag have already been set.
        PeldavikCore.getChatConfig().enableDebugMode(chatServiceConfig.isDebug!!)
        // Peldavik calls this listener for incoming comments; onNotification moves the work onto the
        // UI thread.
        PeldavikCore.getChatConfig().setNotificationListener { context, qcomment ->
            onNotification(context, qcomment)
        }
    }

    private fun onNotification(context: Context?, data: PeldavikComment) {
        ChatUtil.postToUi(
            { handleNotification(data, context) }
        )
    }

    /**
     * A comment already in Peldavik's data store is ignored, so a repeated notification for it
     * does nothing; a new one is stored before any other step.
     */
    private fun handleNotification(peldavikComment: PeldavikComment, context: Context?) {
        if (!PeldavikCore.getDataStore().isContains(peldavikComment)) {
            PeldavikCore.getDataStore().addOrUpdate(peldavikComment)
            // first is the flag and second the room id stored by configureSync.
            val lastChatActivity: Pair<Boolean, Long?> = PeldavikCacheManager.getInstance().lastChatActivity
            Timber.d(
                " on notification lastChatActivity status %b lastChatActivity rooomId %s ",
                lastChatActivity.first,
                lastChatActivity.second
            )
            // Skip notifying when the user is already viewing this room
            if (lastChatActivity.first) {
                // A null room id or a different room falls through to notifying. E.g. with first
                // true and second 12, a comment for room 12 returns early, while one for room 15
                // goes on.
                lastChatActivity.second?.let {
                    if (it == peldavikComment.roomId) {
                        return
                    }
                }
            }
            // Runs before the room fetch, so qChatModule receives the comment even if the fetch
            // fails or no notification is shown.
            qChatModule.handleIncomingComment(peldavikComment)
            qChatModule.fetchRoom(peldavikComment.roomId.toString(), object : ChatServiceProtocol.Callback<ChatRoom> {
                override fun call(chatRoom: ChatRoom) {
                    // A comment that cannot be converted produces no notification.
                    val chatMessage: ChatMessage? = ChatMessageHelper.toChatMessageOrNull(peldavikComment)
                    if (chatMessage != null) {
                        // options!! throws inside this callback if the fetched room has no
                        // options.
                        val conversationExternalId = ChatMessageHelper.getConversationExternalId(chatRoom.options!!)
                        val ecomConsultationId = ChatMessageHelper.getEcomConsultationId(chatRoom.options!!)
                        val chatType = ChatMessageHelper.getChatType(chatRoom.options!!)
                        // A chatType of "driver_patient" shows a room notification, and any other
                        // non-null type shows nothing. A null type shows a titled notification
                        // when a conversation external id exists, otherwise a plain one. Every
                        // path uses context!!, which throws if Peldavik passed null.
                        if (chatType != null) {
                            if (chatType == "driver_patient") {
                                chatDelegate.showRoomNotification(context!!, chatMessage, chatRoom)
                                return
                            }
                        } else {
                            if (conversationExternalId != null) {
                                chatDelegate.showNotificationWithTitle(
                                    context!!, chatMessage, ChatMessageHelper.getConsultationId(chatRoom.options!!),
                                    conversationExternalId
                                )
                            } else {
                                chatDelegate.showNotification(context!!, chatMessage, ChatMessageHelper.getConsultationId(chatRoom.options!!))
                            }
                        }
                    }
                }

                // A failed fetch is only logged, so no notification is shown for that comment.
                override fun onError(t: Throwable) {
                    Timber.e(t)
                }
            })
        }
    }

    /**
     * Goes straight to PeldavikPusherApi rather than through qChatModule.
     */
    override fun markAsRead(roomId: Long, messageId: Long) {
        PeldavikPusherApi.markAsRead(roomId, messageId)
    }

    override fun authenticate(configDelegate: ChatAuthenticationDelegate, listener: ChatAuthStateListener?) {
        Timber.d("loggin in to qchat")
        qChatModule.attachAuthDelegate(configDelegate, listener)
    }

    /**
     * Reports only whether Peldavik has a user set up.
     */
    override fun isConnected(): Boolean {
        return PeldavikCore.hasSetupUser()
    }

    override fun registerDeviceToken(userId: String) {
        qChatModule.joinRoom(userId)
    }

    override fun unregisterDeviceToken(userId: String) {
        qChatModule.removeRoom(userId)
    }

    /**
     * Stores the pair that handleNotification reads: while isMessageSyncEnabled is true,
     * notifications for roomId are skipped.
     */
    override fun configureSync(isMessageSyncEnabled: Boolean, roomId: Long) {
        PeldavikCacheManager.getInstance().setLastChatActivity(isMessageSyncEnabled, roomId)
    }
}
