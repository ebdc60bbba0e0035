/*
 * Hosts the Compose chat screen for one room: it finds the room from a reference id and room type,
 * loads and merges its messages into a snapshot list, and keeps that list current from room
 * events. Control runs from onCreate through the room detail LiveData to
 * createPresenterAndSubscribe and resolveChatRoom. The background fetch then lands in
 * onChatRoomDataAvailable, which posts loadInitialData to the UI thread. Outgoing text and images
 * go through the view model, and camera or gallery picks must pass a 5 MiB size check and an image
 * preview before they are sent. Compose state fields decide whether the preview, the chat screen
 * or the picker dialog shows, and onDestroy undoes the listeners and room hooks.
 */
package com.quadevel.madura.ui.chat.compose.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.util.Pair
import com.google.android.material.snackbar.Snackbar
import com.quadevel.androidcommons.application.ActivityLifecycleCallbacks
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.compose.view.ErrorCategory
import com.quadevel.androidcommons.compose.view.ErrorTypeEvent
import com.quadevel.androidcommons.utils.ErrorSnackBar
import com.quadevel.androidcommons.utils.ErrorUtils
import com.quadevel.androidcommons.webView.CommonWebViewActivity
import com.quadevel.madura.core.chat.data.models.ChatAccount
import com.quadevel.madura.core.chat.data.models.ChatMessage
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
import com.quadevel.madura.core.chat.utils.ChatFileUtil
import com.quadevel.madura.core.chat.utils.getAttachmentUri
import com.quadevel.madura.ui.R
import com.quadevel.madura.ui.chat.compose.ChatConfigHolder
import com.quadevel.madura.ui.chat.compose.data.ChatMessageData
import com.quadevel.madura.ui.chat.compose.data.ChatScreenParams
import com.quadevel.madura.ui.chat.compose.data.NavigationActionItems
import com.quadevel.madura.ui.chat.compose.view.FilePickerActionType
import com.quadevel.madura.ui.chat.compose.view.FilePickerDialog
import com.quadevel.madura.ui.chat.compose.view.ChatScreen
import com.quadevel.madura.ui.chat.compose.viewmodel.ComposeChatViewModel
import com.quadevel.madura.ui.chat.ui.fragment.ChatFragment
import com.quadevel.madura.ui.chat.ui.fragment.ChatLoadingListener
import com.quadevel.madura.ui.chat.utils.ChatImageUtil
import com.quadevel.madura.ui.chat.utils.ChatPermissionsUtil
import com.quadevel.madura.ui.chat.utils.ChatTextUtil
import com.quadevel.madura.ui.chat.utils.ChatUIConfig
import com.quadevel.madura.ui.chat.utils.MaduraUiTransporterLogger
import com.quadevel.madura.ui.chat.utils.getRequiredPermissions
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import timber.log.Timber
import unnamed.ImagePreviewScreen

/**
 * Receives room events and loading callbacks. The view model gets this instance through
 * addRoomListener and loadOlderMessageThan, and removeRoomListener detaches it in onDestroy.
 */
@AndroidEntryPoint
class ChatActivity : Hilt_ChatActivity(), ChatRoomEventListener,
    ChatLoadingListener {

    /**
     * Null until fetchRoom succeeds; every helper that needs the room returns early or skips its
     * call while it is null.
     */
    private var chatRoom: ChatRoom? = null
    /**
     * Set in createPresenterAndSubscribe from the chat service protocol; the presence helpers and
     * ChatScreen's user read it.
     */
    private var chatAccount: ChatAccount? = null

    private val chatViewModel: ComposeChatViewModel by viewModels()

    /**
     * Messages shown by ChatScreen; as a snapshot list, any add, remove or replace triggers
     * recomposition. Live incoming and sent messages are inserted at index 0, while merged and
     * older pages are appended at the end.
     */
    private val data = mutableStateListOf<ChatMessage>()
    /**
     * The last message inserted by addOutgoingMessage or onMessageReceived, so a repeat of that
     * same message is not inserted again. Only the most recent one is remembered, so an earlier
     * duplicate would still be added.
     */
    private var lastSentMessage: ChatMessage? = null

    // State for file picker dialog
    private val showFilePicker = mutableStateOf(false)
    /**
     * Becomes true once fetchRoom delivers the room, and is passed to ChatScreen as isLoaded.
     */
    private val isChatAccountDataAvailable = mutableStateOf(false)
    /**
     * Starts from the intent extra and is switched off only by a system event whose handler result
     * sets disableChat.
     */
    private val isChatActive = mutableStateOf(true)
    /**
     * Passed to ChatScreen as activeTill; it stays empty until a system event handler supplies a
     * close time.
     */
    private val chatWindowCloseTime = mutableStateOf("")

    // State for image preview
    private val showImagePreview = mutableStateOf(false)
    /**
     * The preview appears only when this is non-null and showImagePreview is true.
     */
    private val selectedImageUri = mutableStateOf<Uri?>(null)
    /**
     * Caption being edited in the preview; it is prefilled from the message when a chat image is
     * opened.
     */
    private val caption = mutableStateOf("")

    /**
     * A single thread runs fetchRoom requests in order, off the main thread; it is shut down in
     * onDestroy.
     */
    private val backgroundExecutor: ScheduledExecutorService =
        Executors.newSingleThreadScheduledExecutor()
    /**
     * Remembers the file URI handed to the camera, because the TakePicture result only reports
     * success.
     */
    private var cameraImageUri: Uri? = null
    /**
     * Both default to empty when the intent lacks the extra, and both are sent with every room
     * detail request.
     */
    private var referenceId: String = ""
    private var roomType: String = ""

    // True when the preview was opened from a message in the chat rather than from the picker
    private var isOnlyImagePreviewShown = false

    /**
     * Both launchers are assigned in onCreate; launching either one before registerResultLaunchers
     * runs would hit an uninitialized lateinit.
     */
    private lateinit var cameraLauncher: ActivityResultLauncher<Uri>
    private lateinit var galleryLauncher: ActivityResultLauncher<String>

    /**
     * Holds the same single camera permission as PERMISSIONS; handleFilePickerAction checks this
     * array and requestCameraPermission checks the other.
     */
    private val CAMERA_PERMISSION = arrayOf(Manifest.permission.CAMERA)
    private val GALLERY_MIME_TYPE = "image/*"
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes. A pick is rejected only when it is strictly larger, so a
     * file of exactly that size passes.
     */
    private val MAX_FILE_SIZE = 5 * 1024 * 1024
    private val PERMISSIONS = arrayOf(Manifest.permission.CAMERA)

    companion object {
        // Builds the launch intent, whose extra keys must match those read in onCreate and
        // createScreenParams. Null optional values are left out, so the reader gets null strings
        // and 0 for the image resources, which createScreenParams turns back into null.
        fun createIntent(
            context: Context,
            referenceId: String,
            roomType: String,
            isChatActive: Boolean,
            chatTitle: String?,
            chatSubtitle: String?,
            chatNavigationTitle: String?,
            chatTitleImageRes: Int?,
            chatSubtitleImageRes: Int?
        ): Intent {
            return Intent(context, ChatActivity::class.java).apply {
                putExtra("referenceID", referenceId)
                putExtra("roomType", roomType)
                putExtra("isChatActive", isChatActive)
                chatTitle?.let { putExtra("chatTitle", it) }
                chatSubtitle?.let { putExtra("chatSubtitle", it) }
                chatNavigationTitle?.let { putExtra("chatNavigationTitle", it) }
                chatTitleImageRes?.let { putExtra("chatTitleImageRes", it) }
                chatSubtitleImageRes?.let { putExtra("chatSubtitleImageRes", it) }
            }
        }
    }

    /**
     * Handles the room detail result. Success turns the provider room id into a Long, registers
     * the listener and account, then fetches the room. Any other status shows an indefinite
     * snackbar whose retry action requests the detail again.
     */
    private fun observeRoomID() {
        chatViewModel.chatRoomDetail.observe(this) { event ->
            val result = event.getContentIfNotHandled() ?: return@observe
            // Nothing happens when getContentIfNotHandled returns null. Only the status string
            // "success" takes the room path; every other status is treated as an error.
            when (result.status) {
                "success" -> {
                    // A null data or providerRoomId skips both calls without any message.
                    // createPresenterAndSubscribe runs first so the listener and chatAccount are
                    // in place before the room arrives and loadInitialData reads them.
                    result.data?.providerRoomId?.let {
                        createPresenterAndSubscribe(it.toLong())
                        resolveChatRoom(it.toLong())
                    }
                }
                else -> {
                    Timber.d("[[chat]] observeRoomId error: ${result.data}, roomId: ${chatRoom?.id}")
                    // The snackbar text is the no-internet or load-error string chosen by
                    // getErrorMessageRes.
                    val message = getString(getErrorMessageRes(result.error))
                    findViewById<View?>(android.R.id.content)?.let {
                        ErrorSnackBar.showSnackBar(
                            it,
                            buildErrorSnackBarAttributes(
                                ChatActivity::class.java.simpleName,
                                message,
                                getString(R.string.chat_retry_action),
                                result.error,
                                getString(com.quadevel.androidcommons.R.string.error_message_no_internet_connection)
                            ),
                            object : ErrorSnackBar.SnackBarCallback {
                                // Retry repeats the detail request, and its result comes back
                                // through this same observer.
                                override fun onAction() {
                                    loadChatRoom()
                                }

                                override fun onDismiss() {
                                }
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * Applies signed URL results to the shown list. A message whose id matches an existing entry
     * replaces it in place; a null value or a message with no match is ignored.
     */
    private fun observeChatMessages() {
        chatViewModel.signedUrlData.observe(this) { message ->
            message?.let { updatedMessage ->
                val existingMessageIndex =
                    data.indexOfFirst { it.id == updatedMessage.id }

                if (existingMessageIndex != -1) {
                    data[existingMessageIndex] = updatedMessage
                }
            }
        }
    }

    /**
     * Detaches both LiveData observers before finishing; the back action uses this.
     */
    private fun removeObserversAndFinish() {
        chatViewModel.chatRoomDetail.removeObservers(this)
        chatViewModel.signedUrlData.removeObservers(this)
        finish()
    }

    /**
     * Runs on the UI thread once the room is known. It requests the first page, passes the room id
     * to deleteMessages and leaveRoom, unblocks the other members, dismisses the room notification
     * and marks the newest delivered message read. Every step after loadRecentMessages does
     * nothing while chatRoom, or for presence also chatAccount, is null.
     */
    private fun loadInitialData() {
        loadRecentMessages()
        listenCustomRoomEvents()
        listenChatRoomEvents()
        subscribeMemberPresence()
        markRoomRead()
        markLastDeliveredAsRead()
    }

    private fun markRoomRead() {
        chatRoom?.let {
            chatViewModel.dismissNotification(it.id)
        }
    }

    /**
     * Parses the preview's URI string back into a Uri, copies its content to a File through
     * ChatFileUtil and sends it as a file message with the caption. The null branch shows an error
     * snackbar and sends nothing.
     */
    private fun prepareAndSendPicture(filePath: String, caption: String) {
        val uri = Uri.parse(filePath)
        if (uri == null) {
            ActivityLifecycleCallbacks.showErrorSnackBar(
                ErrorSnackBar.SnackBarAttributes(
                    "Image URI is null",
                    ChatActivity::class.java.simpleName,
                    actionText = "prepareAndSendPicture: uri is null",
                    errorCategory = ErrorCategory.CLIENT_DERIVED_ERROR
                )
            )
            return
        }

        val file = ChatFileUtil.createFileFromUri(uri, this)
        sendFileMessage(file, caption)
    }

    /**
     * Opens the camera directly when every permission in PERMISSIONS is granted. Otherwise it asks
     * for them with request code 1001, which onRequestPermissionsResult matches to retry
     * openCamera.
     */
    private fun requestCameraPermission() {
        if (PERMISSIONS.all {
                ContextCompat.checkSelfPermission(
                    this,
                    it
                ) == PackageManager.PERMISSION_GRANTED
            }) {
            openCamera()
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1001)
        }
    }

    /**
     * Needs every permission from getRequiredPermissions; if any is missing it goes to
     * requestCameraPermission and stops.
     */
    private fun openCamera() {
        if (!ChatPermissionsUtil.hasPermissions(applicationContext, *getRequiredPermissions())) {
            requestCameraPermission()
            return
        }
        // If the image file cannot be created, a write-error snackbar is shown and file stays
        // null, so the camera is not launched.
        val file = try {
            ChatImageUtil.createImageFile()
        } catch (e: IOException) {
            ActivityLifecycleCallbacks.showErrorSnackBar(
                ErrorSnackBar.SnackBarAttributes(
                    getString(R.string.chat_error_failed_write),
                    ChatActivity::class.java.simpleName,
                    actionText = "checkAndOpenCamera: ${e.message}",
                    errorCategory = ErrorCategory.CLIENT_DERIVED_ERROR
                )
            )
            null
        }
        file?.let {
            // The file reaches the camera app as a content URI from the FileProvider authority
            // kept in resources.
            val uri = FileProvider.getUriForFile(
                this,
                resources.getString(R.string.authorities_file_provider_madura),
                it
            )
            cameraImageUri = uri
            uri?.let { imageUri -> cameraLauncher.launch(imageUri) }
        }
    }

    /**
     * Hides the preview and clears its URI and caption, so the next pick starts empty.
     */
    private fun resetImagePreview() {
        showImagePreview.value = false
        selectedImageUri.value = null
        caption.value = ""
    }

    /**
     * Fetches the room on the background executor only when the network check allows it. When
     * ChatUIConfig is initialized and no network is found, a no-internet snackbar is shown
     * instead. When ChatUIConfig is not initialized, the check is skipped and the fetch runs.
     */
    private fun resolveChatRoom(roomId: Long) {
        Timber.d("[[chat]] resolveChatRoom roomId: $roomId")
        if (ChatUIConfig.isInitialized() && !ChatFragment.isNetworkAvailable(ChatUIConfig.appContext.applicationContext)) {
            ActivityLifecycleCallbacks.showErrorSnackBar(
                ErrorSnackBar.SnackBarAttributes(
                    ChatTextUtil.getString(R.string.error_no_internet),
                    ChatActivity::class.java.simpleName,
                    actionText = "resolveChatRoom no internet, roomId: $roomId",
                    errorCategory = ErrorCategory.NO_INTERNET_ERROR
                )
            )
        } else {
            backgroundExecutor.execute {
                chatViewModel.fetchRoom(roomId, object : ChatServiceProtocol.Callback<ChatRoom> {
                    override fun call(t: ChatRoom) {
                        // isChatAccountDataAvailable is set after onChatRoomDataAvailable, which
                        // itself posts loadInitialData to the UI thread.
                        onChatRoomDataAvailable(t)
                        isChatAccountDataAvailable.value = true
                    }

                    override fun onError(t: Throwable) {
                        // A fetch error shows a snackbar and finishes the activity.
                        onLoadRoomError(t)
                    }

                })
            }
        }
    }

    /**
     * Reads the optional title extras and wires the screen callbacks to this activity's send,
     * picker, preview, URL and system event handlers.
     */
    private fun createScreenParams(): ChatScreenParams {
        val extractedTitle = intent.getStringExtra("chatTitle")
        val extractedSubtitle = intent.getStringExtra("chatSubtitle")
        val extractedNavigationActionName = intent.getStringExtra("chatNavigationTitle")
        // 0 means the extra is absent. An intent without chatTitleImageRes gives getIntExtra's
        // default 0, which takeIf turns into null.
        val extractedTitleImageRes = intent.getIntExtra("chatTitleImageRes", 0).takeIf { it != 0 }
        val extractedSubtitleImageRes =
            intent.getIntExtra("chatSubtitleImageRes", 0).takeIf { it != 0 }

        return ChatScreenParams(
            sendMessageOnClick = { message, file, caption ->
                sendAttachment(message, file, caption)
            },
            onBackClick = { removeObserversAndFinish() },
            itemAttachmentOnClick = { showFilePicker.value = true },
            title = extractedTitle,
            subtitle = extractedSubtitle,
            titleImage = extractedTitleImageRes,
            subtitleImage = extractedSubtitleImageRes,
            navigationActions = extractedNavigationActionName?.let {
                // A navigation action exists only when chatNavigationTitle was supplied.
                NavigationActionItems(
                    title = it
                )
            },
            fetchSignedUrl = { message ->
                sendMessage(message)
            },
            onImageClick = { uri, caption ->
                showImagePreview(uri, caption ?: "")
            },
            onSystemMessageAction = { action, param ->
                handleOpenUrlAction(action, param)
            },
            onSystemEvent = { type, message ->
                handleChatSystemEvent(type, message)
            }
        )
    }

    /**
     * Repeats the room detail request with the stored room type and reference id; the snackbar
     * retry calls this.
     */
    private fun loadChatRoom() {
        chatViewModel.getRoomDetail(roomType, referenceId)
    }

    /**
     * Opens the preview for an image already in the chat and marks that preview read-only through
     * isOnlyImagePreviewShown.
     */
    private fun showImagePreview(uri: Uri, text: String) {
        selectedImageUri.value = uri
        caption.value = text
        isOnlyImagePreviewShown = true
        showImagePreview.value = true
    }

    private fun showUploadLimitExceeded() {
        val text = getString(R.string.chat_upload_limit_exceeded)
        ActivityLifecycleCallbacks.showErrorSnackBar(
            ErrorSnackBar.SnackBarAttributes(
                text,
                ChatActivity::class.java.simpleName,
                actionText = "showMaxLimitExceededError: $text",
                errorCategory = ErrorCategory.CLIENT_DERIVED_ERROR
            )
        )
    }

    /**
     * Called from onDestroy. It passes every room member other than the signed-in user to
     * blockUser, and returns early when the room or the account is missing.
     */
    private fun unsubscribeMemberPresence(){
        val room = chatRoom ?: return
        val myAccount = chatAccount ?: return
        val filteredMemberList = room.chatRoomMembers.filter { it.user.id != myAccount.user.id }
        for (member in filteredMemberList) {
            chatViewModel.blockUser(member.user.id)
        }
    }

    /**
     * Requests a signed URL for the message's attachment URI. The updated message arrives later
     * through signedUrlData and observeChatMessages.
     */
    private fun sendMessage(message: ChatMessage) {
        chatViewModel.fetchSignedUrl(message, message.getAttachmentUri().toString())
    }

    // Copies the content behind the URI into a temp file so its size can be checked
    private fun copyUriToTempFile(uri: Uri): File {
        // The file name uses the current time in milliseconds, inside cacheDir. If openInputStream
        // returns null nothing is written and the file is never created, so its length reads 0 and
        // the size check passes.
        val tempFile = File(cacheDir, "temp_${System.currentTimeMillis()}")
        contentResolver.openInputStream(uri)?.use { input ->
            FileOutputStream(tempFile).use { output ->
                input.copyTo(output)
            }
        }
        return tempFile
    }

    /**
     * Lets the handler registered in ChatConfigHolder interpret a system message. With no handler
     * or a null result nothing changes. A close time updates activeTill, and disableChat true
     * makes the chat inactive; this method never turns it back on.
     */
    private fun handleChatSystemEvent(type: String, message: ChatMessage) {
        // Get the custom handler from ChatConfigHolder
        val customHandler = ChatConfigHolder.getEventHandler()
        val result = customHandler?.handleSystemEvent(type, ChatMessageData(message))
        result?.chatWindowCloseTime?.let { chatWindowCloseTime.value = it }
        if (result?.disableChat == true) {
            isChatActive.value = false
        }
    }

    /**
     * Only the "open_url" action is handled. It opens CommonWebViewActivity with the url parameter
     * and a title that defaults to empty; a missing url or any other action does nothing.
     */
    private fun handleOpenUrlAction(action: String, param: Map<String, String>) {
        when (action) {
            "open_url" -> {
                val url = param["url"]
                url?.let {
                    val title = param["title"] ?: ""
                    val webIntent =
                        Intent(this@ChatActivity, CommonWebViewActivity::class.java)
                    webIntent.putExtra("webview_title", title)
                    webIntent.putExtra("content_url", it)
                    startActivity(webIntent)
                }
            }
        }
    }

    /**
     * The order matters. The extras are read before the first getRoomDetail call uses them, and
     * the observers are attached before that request. The result launchers are registered here
     * because registerForActivityResult must be called before the activity starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        referenceId = intent.getStringExtra("referenceID") ?: ""
        roomType = intent.getStringExtra("roomType") ?: ""
        // Defaults to true when the caller did not pass isChatActive.
        isChatActive.value = intent.getBooleanExtra("isChatActive", true)

        observeRoomID()
        observeChatMessages()
        chatViewModel.getRoomDetail(roomType, referenceId)
        initializeUI(createScreenParams())
        registerResultLaunchers()
    }

    /**
     * Both launchers copy the picked content into a temp file only to measure it, delete that
     * copy, and open the preview when the size is at most MAX_FILE_SIZE. A larger file shows the
     * limit snackbar and leaves the preview closed.
     */
    private fun registerResultLaunchers() {
        // Initialize the camera result launcher, opens the preview after capture
        cameraLauncher =
            registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
                if (success) {
                    // Runs only after a successful capture, and reads the image from the URI
                    // stored by openCamera.
                    cameraImageUri?.let {
                        // length() is read first, and also{} deletes the copy afterwards, so the
                        // comparison uses the measured byte count. Example: a 6,000,000-byte photo
                        // is larger than 5,242,880 and is rejected.
                        if (copyUriToTempFile(it).let { f -> f.length().also { f.delete() } } > MAX_FILE_SIZE) {
                            showUploadLimitExceeded()
                            return@registerForActivityResult
                        }
                        selectedImageUri.value = cameraImageUri
                        showImagePreview.value = true
                    }
                }
            }

        // Initialize the gallery result launcher
        galleryLauncher =
            registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
                uri?.let {
                    // Reached only with a picked URI, because a cancelled pick delivers null and
                    // is skipped. The same size rule applies as on the camera path.
                    if (copyUriToTempFile(it).let { f -> f.length().also { f.delete() } } > MAX_FILE_SIZE) {
                        showUploadLimitExceeded()
                        return@registerForActivityResult
                    }
                    selectedImageUri.value = it
                    showImagePreview.value = true
                }
            }
    }

    /**
     * The whole UI is one setContent block that recomposes from the state fields. It shows the
     * preview when both showImagePreview and selectedImageUri are set; otherwise it shows the chat
     * screen, with the picker dialog added while showFilePicker is true.
     */
    private fun initializeUI(screenParams: ChatScreenParams) {
        setContent {
            // Show either the image preview or the chat screen
            if (showImagePreview.value && selectedImageUri.value != null) {
                // readOnly comes from isOnlyImagePreviewShown, which is a plain field, not Compose
                // state.
                ImagePreviewScreen(
                    imageUri = selectedImageUri.value!!,
                    caption = caption.value,
                    onCaptionChange = { caption.value = it },
                    onSend = {
                        prepareAndSendPicture(
                            filePath = selectedImageUri.value.toString(),
                            caption = caption.value
                        )
                        // After sending, reset and return to chat screen
                        resetImagePreview()
                    },
                    onCancel = {
                        // Cancel only hides preview, keeps chat visible
                        resetImagePreview()
                    },
                    readOnly = isOnlyImagePreviewShown,
                )
                // Clears the flag after the preview composes, so a later preview opened from the
                // camera or gallery is editable.
                isOnlyImagePreviewShown = false
            } else {
                // ChatScreen reads data directly, so list changes made by the event handlers show
                // up without extra calls.
                ChatScreen(
                    isChatActive = isChatActive.value,
                    list = data,
                    isLoaded = isChatAccountDataAvailable.value,
                    user = chatAccount?.user,
                    params = screenParams,
                    loadMoreData = { message ->
                        loadOlderMessages(message)
                    },
                    data = chatViewModel.signedUrlData,
                    activeTill = chatWindowCloseTime.value
                )

                if (showFilePicker.value) {
                    ShowFilePickerDialog()
                }
            }
        }
    }

    @Composable
    fun ShowFilePickerDialog() {
        FilePickerDialog(
            onDismissRequest = {
                showFilePicker.value = false
            },
            onItemSelected = { actionType ->
                showFilePicker.value = false
                handleFilePickerAction(actionType)
            }
        )
    }

    /**
     * CAMERA checks only CAMERA_PERMISSION before openCamera, which then makes its own fuller
     * check. GALLERY opens the picker filtered to GALLERY_MIME_TYPE, and DOCUMENT does nothing.
     */
    private fun handleFilePickerAction(actionType: FilePickerActionType) {
        when (actionType) {
            FilePickerActionType.CAMERA -> {
                if (ChatPermissionsUtil.hasPermissions(this, *CAMERA_PERMISSION)) {
                    openCamera()
                } else {
                    requestCameraPermission()
                }
            }

            FilePickerActionType.GALLERY -> {
                galleryLauncher.launch(GALLERY_MIME_TYPE)
            }

            FilePickerActionType.DOCUMENT -> {
                // Disabled
            }
        }
    }

    /**
     * Undoes the room hooks in this order: removeMessage for the room, blockUser for the other
     * members, removal of this listener, a reset of ChatConfigHolder, and executor shutdown. After
     * shutdown, tasks already queued still run but no new fetch can be submitted.
     */
    override fun onDestroy() {
        super.onDestroy()
        chatRoom?.id?.let { chatViewModel.removeMessage(it) }
        unsubscribeMemberPresence()
        chatViewModel.removeRoomListener(this)
        ChatConfigHolder.reset()
        backgroundExecutor.shutdown()
        Timber.d("[[chat]] onDestroy, roomId: ${chatRoom?.id}")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 1001 with every permission granted retries the camera; a denial or an
        // empty result ends without any message.
        if (requestCode == 1001 && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            openCamera()
        }
    }

    /**
     * Passes the room id to leaveRoom; it does nothing until chatRoom is set.
     */
    private fun listenChatRoomEvents() {
        Timber.d("[[chat]] listenChatRoomEvent roomId: ${chatRoom?.id}")
        chatRoom?.let { chatViewModel.leaveRoom(it.id) }
    }

    /**
     * Passes the room id to deleteMessages; it does nothing until chatRoom is set.
     */
    private fun listenCustomRoomEvents() {
        Timber.d("[[chat]] listenCustomRoomEvent roomId: ${chatRoom?.id}")
        chatRoom?.let { chatViewModel.deleteMessages(it.id) }
    }

    /**
     * Passes every member other than the signed-in user to unblockUser; unsubscribeMemberPresence
     * in onDestroy calls blockUser for the same set.
     */
    private fun subscribeMemberPresence() {
        val room = chatRoom ?: return
        val myAccount = chatAccount ?: return
        val filteredMemberList = room.chatRoomMembers.filter { it.user.id != myAccount.user.id }
        for (member in filteredMemberList) {
            chatViewModel.unblockUser(member.user.id)
        }
    }

    private fun loadRecentMessages() {
        // Requests a page of 20 messages. Only the message-list half of the result pair is used,
        // and a failure only shows a snackbar.
        chatViewModel.loadMessagePage(20, object :
            ChatServiceProtocol.Callback<Pair<ChatRoom, List<ChatMessage>>> {
            override fun call(t: Pair<ChatRoom, List<ChatMessage>>) {
                showMessages(t.second)
            }

            override fun onError(t: Throwable) {
                Timber.d("[[chat]] loadRecentMessages error: ${t.message}, roomId: ${chatRoom?.id}")
                ActivityLifecycleCallbacks.showErrorSnackBar(
                    ErrorSnackBar.SnackBarAttributes(
                        getString(R.string.error_load_message),
                        ChatActivity::class.java.simpleName,
                        actionText = "loadRecentMessages: ${t.message}, roomId: ${chatRoom?.id}",
                        errorCategory = ErrorCategory.API_ERROR
                    )
                )
            }

        })
    }

    /**
     * Reports the first DELIVERED message in list order to updateRoomState; nothing happens when
     * there is no such message or no room.
     */
    private fun markLastDeliveredAsRead() {
        val lastDeliveredMessage = getLastDeliveredMessage()
        lastDeliveredMessage?.let { message ->
            chatRoom?.let {
                chatViewModel.updateRoomState(it.id, message.id)
            }
        }
    }

    /**
     * Called from the fetchRoom callback, which may run off the main thread. The room is stored
     * and handed to the view model at once, while loadInitialData is posted to the UI thread
     * because it changes Compose state.
     */
    fun onChatRoomDataAvailable(room: ChatRoom) {
        Timber.d("[[chat]] onChatRoomDataAvailable roomId: ${room.id}")
        this.chatRoom = room
        chatViewModel.setRoom(chatRoom!!)
        runOnUiThread { loadInitialData() }
    }

    fun onErrorFileSend() {
        val text = getString(R.string.file_error)
        ActivityLifecycleCallbacks.showErrorSnackBar(
            ErrorSnackBar.SnackBarAttributes(
                text,
                ChatActivity::class.java.simpleName,
                actionText = "onErrorFileSend: $text",
                errorCategory = ErrorCategory.CLIENT_DERIVED_ERROR
            )
        )
    }

    /**
     * Changes only the field on the message object; unlike updateMessageStatus, it does not remove
     * and re-add the element in data.
     */
    fun markMessageFailed(chatMessage: ChatMessage) {
        chatMessage.deliveryStatus = ChatMessageDeliveryStatus.FAILED
    }

    /**
     * Logs the error, shows a load-error snackbar and finishes, so any failure to get the room or
     * the account closes the screen.
     */
    fun onLoadRoomError(t: Throwable) {
        Timber.d("[[chat]] onLoadRoomError roomId: ${chatRoom?.id} error: ${t.message}")
        MaduraUiTransporterLogger.getInstance().logEvent(
            "CHAT_SCREEN",
            chatRoom?.id,
            "onLoadRoomError ${t.message}"
        )
        val text = getString(R.string.error_load_message)
        ActivityLifecycleCallbacks.showErrorSnackBar(
            ErrorSnackBar.SnackBarAttributes(
                text,
                ChatActivity::class.java.simpleName,
                actionText = "onLoadRoomError: ${t.message}, roomId: ${chatRoom?.id}",
                errorCategory = ErrorCategory.API_ERROR
            )
        )
        finish()
    }

    /**
     * Marks the message SENDING. If it is not the message just inserted, it goes to the top and
     * updateMessageStatus sets it to SENT at once, so the stored status ends as SENT. Both the
     * send callback and onMessageSent reach here, and the lastSentMessage check keeps one entry
     * when the same message arrives twice in a row.
     */
    fun addOutgoingMessage(chatMessage: ChatMessage) {
        chatMessage.deliveryStatus = ChatMessageDeliveryStatus.SENDING
        if (lastSentMessage != chatMessage) {
            lastSentMessage = chatMessage
            data.add(0, chatMessage)
            updateMessageStatus(chatMessage.id, ChatMessageDeliveryStatus.SENT)
        }
    }

    override fun onLoadingStarted() {
        // no-op
    }

    override fun onLoadingFinished() {
        // no-op
    }

    /**
     * Inserts an incoming message at the top only when it belongs to the view model's current room
     * and differs from lastSentMessage. It then reports the message to updateRoomState and marks
     * it SENT.
     */
    override fun onMessageReceived(event: ChatMessageReceivedEvent) {
        chatViewModel.getRoom()?.let {
            if (event.chatMessage.roomId == it.id && lastSentMessage != event.chatMessage) {
                lastSentMessage = event.chatMessage
                data.add(0, event.chatMessage)
                chatViewModel.updateRoomState(it.id, event.chatMessage.id)
                updateMessageStatus(event.chatMessage.id, ChatMessageDeliveryStatus.SENT)
            }
        }
    }

    /**
     * Older pages requested by loadOlderMessages arrive here and are merged without reordering.
     */
    override fun onMessagesLoaded(chatMessages: List<ChatMessage>) {
        addOrUpdateMessages(chatMessages)
    }

    override fun onLoadFailed(t: Throwable) {
        // no-op
    }

    override fun onUserStateChanged(userState: UserState) {
        // no-op
    }

    override fun onMessageSent(event: ChatMessageSentEvent) {
        chatViewModel.getRoom()?.let {
            if (it.id == event.chatMessage.roomId) {
                addOutgoingMessage(event.chatMessage)
            }
        }
    }

    /**
     * Text takes priority: a non-null message is sent as text and any file is ignored. When both
     * are null, nothing is sent.
     */
    fun sendAttachment(message: String?, file: File?, caption: String?) {
        if (message != null) {
            sendTextMessage(message)
            return
        }
        if (file != null) {
            sendFileMessage(file, caption)
        }
    }

    /**
     * On success addOutgoingMessage adds the message to the list; on failure it is marked FAILED.
     */
    fun sendTextMessage(message: String) {
        chatViewModel.sendMessage(message, {
            addOutgoingMessage(it)
        }, {
            markMessageFailed(it)
        }, false)
    }

    /**
     * A null caption is sent as an empty string, and file problems are reported through
     * onErrorFileSend.
     */
    fun sendFileMessage(file: File, text: String?) {
        chatViewModel.sendFile(
            onMessageSent = {
                addOutgoingMessage(it)
            },
            onFailedSendMessage = {
                markMessageFailed(it)
            },
            file = file,
            caption = text ?: "",
            showError = {
                onErrorFileSend()
            },
            blockPn = false
        )
    }

    override fun onTypingIndicator(event: ChatRoomTypingIndicator) {
        // Nothing
    }

    override fun onCustomEvent(event: ChatRoomCustomEvent) {
        // Nothing
    }

    /**
     * Read, delivered and failed events each update only messages of the current room, looked up
     * by id.
     */
    override fun onMessageRead(event: ChatMessageReadEvent) {
        chatViewModel.getRoom()?.let {
            if (it.id == event.roomId) {
                updateMessageStatus(event.messageId, ChatMessageDeliveryStatus.READ)
            }
        }
    }

    override fun onMessageDelivered(event: ChatMessageDeliveredEvent) {
        chatViewModel.getRoom()?.let {
            if (it.id == event.roomId) {
                updateMessageStatus(event.messageId, ChatMessageDeliveryStatus.DELIVERED)
            }
        }
    }

    override fun onMessageFailed(event: ChatMessageFailedEvent) {
        chatViewModel.getRoom()?.let {
            if (it.id == event.roomId) {
                updateMessageStatus(event.messageId, ChatMessageDeliveryStatus.FAILED)
            }
        }
    }

    override fun onDisconnected() {
        // no-op
    }

    override fun onLoginStateChanged(loginState: PeldavikLoginState) {
        // no-op
    }

    /**
     * For each incoming message, an equal message already in data is replaced only when isSameAs
     * reports a difference, and the old entry's isSelected flag is kept. A message with no match
     * is appended at the end. Any exception stops the loop and is logged with room id 0, and the
     * changes made before it stay in place.
     */
    fun addOrUpdateMessages(messages: List<ChatMessage>) {
        try {
            for (comment in messages) {
                val index = findMessageIndex(comment)
                if (index >= 0) {
                    if (!comment.isSameAs(data[index])) {
                        comment.isSelected = data[index].isSelected
                        data[index] = comment
                    }
                } else {
                    data.add(comment)
                }
            }
        } catch (e: Exception) {
            MaduraUiTransporterLogger.getInstance()
                .logEvent("CHAT_SCREEN", 0L, "addOrUpdate error: ${e.message}")
        }
    }

    /**
     * Scans from index 0, which holds the newest live message, and returns the first DELIVERED
     * one, or null if there is none.
     */
    fun getLastDeliveredMessage(): ChatMessage? {
        for (message in data) {
            if (message.deliveryStatus === ChatMessageDeliveryStatus.DELIVERED) {
                return message
            }
        }
        return null
    }

    /**
     * Sets the new status, clears isBlockPn, then removes and re-inserts the same object at the
     * same index. Changing only the field would not alter the snapshot list, so the re-insert is
     * what makes ChatScreen redraw that row. Unknown ids are ignored.
     */
    fun updateMessageStatus(
        messageId: Long,
        status: ChatMessageDeliveryStatus
    ) {
        val index = data.indexOfFirst { it.id == messageId }
        if (index != -1) {
            val comment = data[index]
            comment.deliveryStatus = status
            comment.isBlockPn = false
            data.removeAt(index)
            data.add(index, comment)
        }
    }

    /**
     * Linear search by equals, not by id; returns -1 when no element matches.
     */
    fun findMessageIndex(message: ChatMessage): Int {
        for (i in 0 until data.size) {
            if (data[i] == message) {
                return i
            }
        }
        return -1
    }

    /**
     * Returns whatever protocol ChatUIConfig holds, which may be null.
     */
    fun getChatServiceProtocol(): ChatServiceProtocol? {
        return ChatUIConfig.chatServiceProtocol
    }

    /**
     * Registers this activity as the room listener first, then takes the account from the chat
     * service protocol. A null protocol or account is logged and handled as a room load error,
     * which finishes the activity. roomId is used only in the logs.
     */
    fun createPresenterAndSubscribe(roomId: Long) {
        chatViewModel.addRoomListener(this)

        getChatServiceProtocol()?.account?.let { account ->
            this.chatAccount = account
            chatViewModel.setChatAccount(account)
            Timber.d("[[chat]] createPresenterAndSubscribe account: ${account.user.id}, roomId: $roomId")
            return
        }

        Timber.d("[[chat]] createPresenterAndSubscribe chatAccount null, roomId: $roomId")
        MaduraUiTransporterLogger.getInstance()
            .logEvent("CHAT_SCREEN", roomId, "chatAccount null")
        onLoadRoomError(Throwable("chatAccount is null"))
    }

    /**
     * Merges a non-empty page, then marks the newest delivered message read even when the page is
     * empty.
     */
    fun showMessages(chatMessages: List<ChatMessage>) {
        val count = chatMessages.size
        Timber.d("[[chat]] showMessages count: $count, roomId: ${chatRoom?.id}")

        if (chatMessages.isNotEmpty()) {
            mergeMessages(chatMessages.toMutableList())
        }

        markLastDeliveredAsRead()
    }

    /**
     * Passes this activity as the listener, so the older page comes back through onMessagesLoaded.
     */
    fun loadOlderMessages(chatMessage: ChatMessage) {
        Timber.d("[[chat]] loadOlderMessageThan msgId: ${chatMessage.id}, roomId: ${chatRoom?.id}")
        chatViewModel.loadOlderMessageThan(
            chatMessage,
            this
        )
    }

    /**
     * Rebuilds data from a freshly loaded page while keeping local messages that the page may not
     * include. When data is empty, the page is simply added.
     */
    fun mergeMessages(loadedComments: MutableList<ChatMessage>?) {
        if (loadedComments.isNullOrEmpty()) {
            return
        }

        // empty data
        if (data.isEmpty()) {
            addOrUpdateMessages(loadedComments)
            return
        }

        // find the newest and oldest creation time of the loaded messages
        var earliestTime = loadedComments[0].createdAt
        var latestTime = loadedComments[0].createdAt
        for (loadedComment in loadedComments) {
            if (earliestTime > loadedComment.createdAt) {
                earliestTime = loadedComment.createdAt
            }

            if (latestTime < loadedComment.createdAt) {
                latestTime = loadedComment.createdAt
            }
        }

        // inject pending message
        val pendingMessages = mutableListOf<ChatMessage>()
        // Keeps unsent entries (id -1) created at or after earliestTime, and any entry created at
        // or after latestTime. An entry that meets both tests is collected twice.
        for (i in 0 until data.size) {
            if (data[i].id == -1L && data[i].createdAt >= earliestTime) {
                pendingMessages.add(data[i])
            }
            if (data[i].createdAt >= latestTime) {
                pendingMessages.add(data[i])
            }
        }

        // add previous data until 20 messages are reached
        if (loadedComments.size < 20) {
            var fillCount = 20 - loadedComments.size
            for (i in data.size - 1 downTo 0) {
                if (!loadedComments.contains(data[i])) {
                    loadedComments.add(data[i])
                    fillCount--
                }
                if (fillCount <= 0) {
                    break
                }
            }
        }

        // data is cleared and refilled with the kept local entries first and the page after them.
        // addOrUpdateMessages appends them in that order and merges equal entries instead of
        // adding them twice.
        data.clear()
        pendingMessages.addAll(loadedComments)
        addOrUpdateMessages(pendingMessages)
    }
}

/**
 * Build ErrorSnackBar SnackBarAttributes for chat room loading errors.
 */
internal fun buildErrorSnackBarAttributes(
    source: String,
    userShownMessage: String,
    retryLabel: String,
    error: UCError?,
    noInternetTrackedMessage: String,
): ErrorSnackBar.SnackBarAttributes {
    // Network errors, as judged by ErrorUtils, get the no-internet category, the No_Internet_View
    // screen type and the supplied tracked message. Any other error, including null, is tagged
    // API_ERROR with its code and message. Example: a null error gives "observeRoomID error: null
    // null".
    val isNetworkError = ErrorUtils.isNetworkError(error)
    val errorCode = error?.statusCode
    val errorCategory = if (isNetworkError) ErrorCategory.NO_INTERNET_ERROR else ErrorCategory.API_ERROR
    val errorType = if (isNetworkError) ErrorTypeEvent.No_Internet_View else null
    val errorMessage = if (isNetworkError) {
        "observeRoomID error: $noInternetTrackedMessage"
    } else {
        "observeRoomID error: ${error?.code} ${error?.message}"
    }
    // LENGTH_INDEFINITE keeps the snackbar shown until its retry action runs or it is dismissed.
    return ErrorSnackBar.SnackBarAttributes(
        userShownMessage = userShownMessage,
        source = source,
        errorCode = errorCode,
        errorMessage = errorMessage,
        errorCategory = errorCategory,
        errorScreenType = errorType,
        duration = Snackbar.LENGTH_INDEFINITE,
        actionText = retryLabel,
    )
}

/**
 * Get error message resource ID based on error type.
 */
@StringRes
internal fun getErrorMessageRes(error: UCError?): Int {
    val isNetworkError = ErrorUtils.isNetworkError(error)
    return if (isNetworkError) {
        R.string.error_no_internet
    } else {
        R.string.error_load_message
    }
}
