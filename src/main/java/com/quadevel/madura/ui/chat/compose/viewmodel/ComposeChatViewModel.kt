/*
 * Holds the state of one chat screen (the signed-in chat account and the open room) and forwards
 * the screen's actions to the chat service protocol or to the room repository. setRoom must be
 * called before sendMessage, sendFile or loadMessagePage, and setChatAccount before either send;
 * until then these calls return without sending anything or calling back. Text, image and file
 * messages are built with ChatMessageHelper and all leave through sendChatMessage. Results come
 * back either through the callbacks the caller passes in or through the two LiveData fields, which
 * are filled from coroutines in viewModelScope.
 */
package com.quadevel.madura.ui.chat.compose.viewmodel

import androidx.core.app.NotificationManagerCompat
import androidx.core.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.madura.core.chat.data.models.ChatAccount
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatRoom
import com.quadevel.madura.core.chat.listeners.ChatRoomEventListener
import com.quadevel.madura.core.chat.protocols.ChatServiceProtocol
import com.quadevel.madura.core.chat.utils.ChatMessageHelper
import com.quadevel.madura.core.chat.utils.ChatUtil
import com.quadevel.madura.ui.R
import com.quadevel.madura.ui.chat.compose.network.model.ChatRoomDetail
import com.quadevel.madura.ui.chat.compose.network.model.Result
import com.quadevel.madura.ui.chat.compose.network.repository.ChatRoomRepository
import com.quadevel.madura.ui.chat.ui.fragment.ChatLoadingListener
import com.quadevel.madura.ui.chat.utils.ChatFileUtil
import com.quadevel.madura.ui.chat.utils.ChatImageUtil
import com.quadevel.madura.chat.messagetypes.MimeTypeMessageHelper
import com.quadevel.madura.ui.chat.utils.ChatTextUtil
import com.quadevel.madura.ui.chat.utils.ChatUIConfig
import androidx.lifecycle.viewModelScope
import com.quadevel.qchat.utils.ChatMessageHelper as QChatMessageHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class ComposeChatViewModel @Inject constructor(
    private val chatServiceProtocol: ChatServiceProtocol?,
    private val chatRoomRepository: ChatRoomRepository
    ) : BaseViewModel(AppCoroutineContextProvider) {

    /**
     * Set only by setChatAccount; its user becomes the sender of every message built here, so
     * sends stop early while it or its user is null.
     */
    private var chatAccount: ChatAccount? = null

    /**
     * Set by setRoom; sends, loadMessagePage, leaveRoom and detachRoom all read it and do nothing
     * while it is null.
     */
    private var room: ChatRoom? = null


    /**
     * Fed only by fetchSignedUrl, which posts the very ChatMessage instance it was given after
     * changing its file content URL; observers get the read-only signedUrlData view.
     */
    private val _signedUrlData = MutableLiveData<ChatMessage>()
    val signedUrlData: LiveData<ChatMessage>
        get() = _signedUrlData

    /**
     * Receives one new Event per result emitted by the repository flow in getRoomDetail.
     */
    val chatRoomDetail = MutableLiveData<Event<Result<ChatRoomDetail>>>()

    /**
     * Called only from removeRoomListener, so the stored room is handed to updateRoom before the
     * listener is detached.
     */
    private fun detachRoom() {
        room?.let {
            chatServiceProtocol?.updateRoom(it)
        }
    }


    /**
     * Builds a text message from the stored room and account user and sends it; blockPn is copied
     * into the message unchanged.
     */
    fun sendMessage(
        content: String,
        onMessageSent: (ChatMessage) -> Unit,
        onFailedSendMessage: (ChatMessage) -> Unit,
        blockPn: Boolean
    ) {
        // The ?: return ends the call without invoking either callback when the room, the account
        // or its user is missing.
        val message = room?.let { room ->
            chatAccount?.user?.let { user ->
                ChatMessageHelper.createTextMessage(
                    roomId = room.id,
                    content = content,
                    uniqueId = MimeTypeMessageHelper.getAndroidId(ChatUIConfig.appContext.applicationContext),
                    chatUser = user,
                    blockPn = blockPn
                )
            }
        } ?: return

        this@ComposeChatViewModel.sendChatMessage(chatMessage = message,
            callback =
            object : ChatServiceProtocol.Callback<ChatMessage> {
                override fun call(t: ChatMessage) {
                    onMessageSent(t)
                }

                // The throwable is dropped and the caller gets back the locally built message, so
                // it can mark that exact message as failed.
                override fun onError(t: Throwable) {
                    onFailedSendMessage(message)
                }
            })
    }

    fun setChatAccount(chatAccount: ChatAccount) {
        this.chatAccount = chatAccount
    }

    fun setRoom(chatRoom: ChatRoom) {
        room = chatRoom
    }

    fun getRoom(): ChatRoom? = room

    /**
     * Marks the room read up to endOffset by passing both values to markAsRead as given.
     */
    fun updateRoomState(roomId: Long, endOffset: Long) {
        chatServiceProtocol?.markAsRead(roomId, endOffset)
    }

    fun addRoomListener(chatRoomEventListener: ChatRoomEventListener) {
        chatServiceProtocol?.addRoomEventListener(chatRoomEventListener)
    }

    fun removeMessage(messageId: Long) {
        chatServiceProtocol?.resendMessage(messageId)
    }

    fun blockUser(userId: String) {
        chatServiceProtocol?.registerDeviceToken(userId)
    }

    fun removeRoomListener(chatRoomEventListener: ChatRoomEventListener) {
        // detachRoom runs first so the stored room is passed to updateRoom while the listener is
        // still registered.
        detachRoom()
        chatServiceProtocol?.removeRoomEventListener(chatRoomEventListener)
    }

    /**
     * Cancels the notification whose id is the room id converted by ChatUtil.toSafeInt, then
     * passes the room id to deleteRoom; the cancel happens even when no protocol is present.
     */
    fun dismissNotification(roomId: Long) {
        val notification = NotificationManagerCompat.from(ChatUIConfig.appContext)
        notification.cancel(ChatUtil.toSafeInt(roomId))
        chatServiceProtocol?.deleteRoom(roomId)
    }

    fun fetchSignedUrl(chatMessage: ChatMessage, plainUrl: String) {
        viewModelScope.launch {
            // Each emitted response rewrites the message's file URL and posts the message again; a
            // response without data still updates and posts it, using the fallback value.
            // postValue may coalesce quick successive posts, so observers can see only the last
            // one.
            chatRoomRepository.fetchSignedUrl(plainUrl).collect {
                val signedUrl = it.data?.signedURL ?: ""
                QChatMessageHelper.updateFileContentUrl(chatMessage, signedUrl)
                _signedUrlData.postValue(chatMessage)
            }
        }
    }

    /**
     * The id is sent in its decimal string form, for example 42 becomes "42".
     */
    fun fetchRoom(roomId: Long, chatServiceCallback: ChatServiceProtocol.Callback<ChatRoom>) {
        chatServiceProtocol?.fetchRoom(roomId.toString(), chatServiceCallback)
    }

    fun getRoomDetail(type: String, referenceId: String) {
        viewModelScope.launch {
            chatRoomRepository.fetchChatRoomsDetail(type, referenceId).collect {
                // viewModelScope runs on the main dispatcher and collect runs in that context, so
                // the value can be assigned directly here instead of posted.
                chatRoomDetail.value = Event(it)
            }
        }
    }

    fun leaveRoom(roomId: Long) {
        // The stored room is passed as a one-element list; with no stored room nothing is cached.
        room?.let {
            chatServiceProtocol?.cacheRooms(listOf(it))
        }
    }

    fun deleteMessages(roomId: Long) {
        chatServiceProtocol?.clearRoomMessages(roomId)

    }

    fun unblockUser(userId: String) {
        chatServiceProtocol?.unregisterDeviceToken(userId)
    }

    /**
     * Loads the stored room together with messagePerPage messages; with no room set the callback
     * is never called.
     */
    fun loadMessagePage(messagePerPage: Int, chatServiceCallback: ChatServiceProtocol.Callback<Pair<ChatRoom, List<ChatMessage>>>) {
        room?.let {
            chatServiceProtocol?.loadRoomWithMessages(
                it.id,
                messagePerPage, chatServiceCallback
            )
        }
    }

    /**
     * Requests a page of 40 messages relative to chatMessage and drives the listener in a fixed
     * order: onLoadingStarted, then onMessagesLoaded or onLoadFailed, then onLoadingFinished in
     * both cases.
     */
    fun loadOlderMessageThan(
        chatMessage: ChatMessage,
        chatLoadingListener: ChatLoadingListener
    ) {
        chatLoadingListener.onLoadingStarted()
        chatServiceProtocol?.loadMessagesPage(chatMessage, 40, object :
            ChatServiceProtocol.Callback<List<ChatMessage>> {
            override fun call(data: List<ChatMessage>) {
                chatLoadingListener.onMessagesLoaded(data)
                chatLoadingListener.onLoadingFinished()

            }

            override fun onError(error: Throwable) {
                chatLoadingListener.onLoadFailed(error)
                chatLoadingListener.onLoadingFinished()
            }
        })
    }

    /**
     * Prepares the file, then sends it as an image or a plain file message; showError is called
     * and nothing is sent if compression throws a NullPointerException or the given file does not
     * exist.
     */
    fun sendFile(
            onMessageSent: (ChatMessage) -> Unit,
            onFailedSendMessage: (ChatMessage) -> Unit,
            file: File, caption: String, showError: (String) -> Unit, blockPn: Boolean
    ) {
        var selectedFile = file
        val fileName = selectedFile.name

        // Images other than GIFs are compressed; everything else is copied as is
        if (ChatImageUtil.isImage(selectedFile)) {
            // The .gif test is case-sensitive, so "anim.gif" is copied while "anim.GIF" goes
            // through compressImage.
            selectedFile = if (!fileName.endsWith(".gif")) {
                try {
                    ChatImageUtil.compressImage(selectedFile)
                } catch (e: NullPointerException) {
                    showError(ChatTextUtil.getString(R.string.chat_corrupted_file))
                    return
                }
            } else {
                ChatFileUtil.copyFileToAppDirectory(selectedFile)
            }
        } else {
            selectedFile = ChatFileUtil.copyFileToAppDirectory(selectedFile)
        }

        // This check and the image test below look at the file passed in, while the messages carry
        // the prepared file's path.
        if (!file.exists()) {
            showError(ChatTextUtil.getString(R.string.chat_corrupted_file))
            return
        }

        // The original file goes to scanMediaFile; the message keeps the original name, so a
        // receiver sees photo.jpg whatever the prepared file is called.
        if (ChatImageUtil.isImage(file)) {
            ChatFileUtil.scanMediaFile(file)
            room?.let { room ->
                chatAccount?.user?.let { user ->
                    val message: ChatMessage = ChatMessageHelper.createImageMessage(roomId = room.id,
                            attachment = selectedFile.path,
                            caption = caption,
                            name = fileName,
                            uniqueId = MimeTypeMessageHelper.getAndroidId(ChatUIConfig.appContext.applicationContext),
                            chatUser = user,
                            blockPn = blockPn)
                this.sendChatMessage(chatMessage = message,
                        callback =
                object : ChatServiceProtocol.Callback<ChatMessage> {
                    override fun call(t: ChatMessage) {
                        onMessageSent(t)
                    }
                    override fun onError(t: Throwable) {
                        onFailedSendMessage(message)
                    }
                })
                }

            }
        } else {
            // Same flow as the image branch but built with createFileMessage; as there, nothing is
            // sent when the room or the user is missing.
            room?.let { room ->
                chatAccount?.user?.let { user ->

                    val message:ChatMessage = ChatMessageHelper.createFileMessage(
                            roomId = room.id,
                            attachment = selectedFile.path,
                            caption = caption,
                            name = fileName,
                            uniqueId = MimeTypeMessageHelper.getAndroidId(ChatUIConfig.appContext.applicationContext),
                            chatUser = user,
                            blockPn = blockPn
                    )
                    this.sendChatMessage(chatMessage = message,
                            callback =
                            object : ChatServiceProtocol.Callback<ChatMessage> {
                                override fun call(t: ChatMessage) {
                                    onMessageSent(t)
                                }
                                override fun onError(t: Throwable) {
                                    onFailedSendMessage(message)
                                }
                            })
                }

            }

        }
    }

    /**
     * The one send path for text, image and file messages, which hands the message and callback to
     * updateMessage.
     */
    fun sendChatMessage(chatMessage: ChatMessage, callback: ChatServiceProtocol.Callback<ChatMessage>) {
        chatServiceProtocol?.updateMessage(chatMessage, callback)
    }

}
