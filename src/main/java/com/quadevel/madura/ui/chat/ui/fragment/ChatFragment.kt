/*
 * Runs a chat room screen. Subclasses supply the layout and its views through the abstract find
 * methods, and this class wires text input, attachments, permissions and file opening to a
 * ChatViewModel and to a ChatAdapter shown in a ChatRecyclerView. Start-up has a fixed order:
 * onCreateView binds the views, onActivityCreated creates the view model and then fetches the room
 * on a single-thread background executor, and onChatRoomDataAvailable stores the room, builds the
 * adapter and loads the first 20 messages. Room events from ChatRoomEventListener are filtered by
 * the current room id and applied to the adapter, and most adapter changes are made while holding
 * a lock on messageRecyclerView. onDestroyView stops playback, unregisters listeners and shuts the
 * executor down.
 */
package com.quadevel.madura.ui.chat.ui.fragment

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.AudioManager.OnModeChangedListener
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quadevel.androidcommons.application.ActivityLifecycleCallbacks
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.CoroutineContextProvider
import com.quadevel.androidcommons.compose.view.ErrorCategory
import com.quadevel.androidcommons.utils.ErrorSnackBar
import com.quadevel.madura.core.chat.data.models.CareRoomChatContent
import com.quadevel.madura.core.chat.data.models.ChatAccount
import com.quadevel.madura.core.chat.data.models.ChatMediaMeta
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatMessageDeliveryStatus
import com.quadevel.madura.core.chat.data.models.ChatRoom
import com.quadevel.madura.core.chat.data.models.ChatRoomCustomEvent
import com.quadevel.madura.core.chat.data.models.ChatRoomTypingIndicator
import com.quadevel.madura.core.chat.data.models.ChatType
import com.quadevel.madura.core.chat.data.models.UserState
import com.quadevel.madura.core.chat.data.models.event.ChatMessageDeliveredEvent
import com.quadevel.madura.core.chat.data.models.event.ChatMessageFailedEvent
import com.quadevel.madura.core.chat.data.models.event.ChatMessageReadEvent
import com.quadevel.madura.core.chat.data.models.event.ChatMessageReceivedEvent
import com.quadevel.madura.core.chat.data.models.event.ChatMessageSentEvent
import com.quadevel.madura.core.chat.listeners.ChatRoomEventListener
import com.quadevel.madura.core.chat.protocols.ChatServiceProtocol
import com.quadevel.madura.core.chat.utils.ChatUtil
import com.quadevel.madura.core.chat.utils.getFileExtension
import com.quadevel.androidcommons.misc.KeyboardUtil
import com.quadevel.madura.ui.R
import com.quadevel.madura.ui.chat.media.ChatMediaFormat
import com.quadevel.madura.ui.chat.media.VoiceNotePlaybackManager
import com.quadevel.madura.ui.chat.pdf.ChatPdfSupport
import com.quadevel.madura.ui.chat.pdf.ChatPdfViewerActivity
import com.quadevel.madura.ui.chat.ui.adapter.ChatAdapter
import com.quadevel.madura.ui.chat.ui.adapter.MessageChainingListener
import com.quadevel.madura.ui.chat.ui.adapter.OldRecommendationClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnUploadIconClickListener
import com.quadevel.madura.ui.chat.ui.adapter.ReplyItemClickListener
import com.quadevel.madura.ui.chat.ui.view.ChatRecyclerView
import com.quadevel.madura.ui.chat.ui.view.ChatReplyPreviewView
import com.quadevel.madura.ui.chat.ui.view.ChatScrollListener
import com.quadevel.madura.ui.chat.utils.ChatImageUtil
import com.quadevel.madura.ui.chat.utils.ChatPermissionsUtil
import com.quadevel.madura.ui.chat.utils.ChatTextUtil
import com.quadevel.madura.ui.chat.utils.ChatUIConfig
import com.quadevel.madura.ui.chat.utils.MaduraUiTransporterLogger
import com.quadevel.madura.ui.chat.utils.getCameraPermissions
import com.quadevel.madura.ui.chat.utils.getStoragePermissions
import com.quadevel.madura.ui.chat.utils.hasRecordAudioPermission
import com.quadevel.madura.ui.chat.viewmodel.ChatViewModel
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import kotlinx.coroutines.launch
import org.json.JSONException
import timber.log.Timber

/**
 * Abstract base for chat screens. It implements the adapter, scroll, permission, room-event and
 * loading listener interfaces itself, so it can pass itself as the callback to each of those
 * components.
 */
public abstract class ChatFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener,
    MessageChainingListener, OnUploadIconClickListener, ChatScrollListener.Listener,
    ChatPermissionsUtil.PermissionCallbacks, ChatRoomEventListener, ChatLoadingListener {

    /**
     * Has no methods. onAttach stores the host activity in roomChangedListener when the activity
     * implements it.
     */
    public interface RoomChangedListener

    /**
     * Gets the adapter's current list of selected messages each time toggleMessageSelection flips
     * a message, and once when the adapter is created.
     */
    public interface MessageSelectedListener {
        public fun onMessageSelectionChanged(selectedMessages: List<ChatMessage>)
    }

    /**
     * Receives the typing indicators that onTypingIndicator forwards. onAttach prefers the host
     * activity and falls back to the parent fragment.
     */
    public interface UserTypingListener {
        public fun onTypingIndicator(event: ChatRoomTypingIndicator)
    }

    /**
     * Receives the custom room events that onCustomEvent forwards, resolved in onAttach with the
     * activity first and the parent fragment second.
     */
    public interface CustomEventListener {
        public fun onCustomEvent(event: ChatRoomCustomEvent)
    }

    /**
     * Receives the user-state changes that onUserStateChanged forwards, resolved in onAttach with
     * the activity first and the parent fragment second.
     */
    public interface UserStateChangeListener {
        public fun onUserStateChanged(userState: UserState)
    }

    /**
     * When the concrete fragment implements this, showMessages calls onParentInitialized after
     * every batch it handles, including an empty one. Any exception thrown here is caught and
     * logged by showMessages.
     */
    public interface OnParentInitialized {
        @Throws(JSONException::class)
        public fun onParentInitialized()
    }

    /**
     * Assigned in initViews. It also serves as the lock object for adapter changes, so every
     * method that synchronizes on it needs the views bound first.
     */
    protected lateinit var messageRecyclerView: ChatRecyclerView
    protected lateinit var messageEditText: EditText
    protected lateinit var sendButton: ImageView
    protected lateinit var swipeRefreshLayout: SwipeRefreshLayout
    protected lateinit var loadMoreProgressBar: View
    protected lateinit var rootView: ViewGroup
    /**
     * Assigned only in createPresenterAndSubscribe. It stays uninitialized when the fragment is
     * not attached at that point, which is why the send methods check isChatViewModelReady.
     */
    protected lateinit var chatViewModel: ChatViewModel
    /**
     * Set in onCreateChatComponents from the recycler's layout manager after configureReverseList
     * runs. The cast throws if that manager is not a LinearLayoutManager.
     */
    protected lateinit var chatLayoutManager: LinearLayoutManager
    /**
     * The nullable views below may be null when a subclass layout lacks them. Every use goes
     * through a safe call, so a missing view only turns its feature off.
     */
    protected var messageInputPanel: ViewGroup? = null
    private var attachmentPanel: ViewGroup? = null
    private var messageEditTextContainer: ViewGroup? = null
    private var hideAttachmentButton: ImageView? = null
    private var addImageLayout: View? = null
    private var addImageButton: ImageView? = null
    private var addImageTextView: TextView? = null
    private var takeImageLayout: View? = null
    private var takeImageButton: ImageView? = null
    private var takeImageTextView: TextView? = null
    private var addFileLayout: View? = null
    private var addFileButton: ImageView? = null
    private var addFileTextView: TextView? = null
    private var messageSelectedListener: MessageSelectedListener? = null
    private var roomChangedListener: RoomChangedListener? = null
    private var userTypingListener: UserTypingListener? = null
    private var customEventListener: CustomEventListener? = null
    private var userStateChangeListener: UserStateChangeListener? = null
    /**
     * Used only to run chatViewModel.fetchRoom off the main thread. onDestroyView shuts it down
     * and resolveChatRoom replaces it when shut down, which is why it is a var.
     */
    private var backgroundExecutor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    /**
     * While it holds an originMessage, sendTextMessage sends the typed text as a reply to that
     * message instead of as a plain message.
     */
    private var replyPreviewView: ChatReplyPreviewView? = null

    /**
     * Set only by onChatRoomDataAvailable and null until then. Most room operations use
     * chatRoom?.let, so they do nothing before the room is known.
     */
    protected var chatRoom: ChatRoom? = null
        private set
    /**
     * Kept here as well as on the view model, so a value set before the view model exists is
     * handed over in createPresenterAndSubscribe.
     */
    private var careRoomChatContent: CareRoomChatContent? = null
    /**
     * Written by setConsultationType, which also pushes it to the view model. Loaded messages take
     * their type from chatViewModel.getConsultationType, not from this field.
     */
    private var consultationType = ""

    /**
     * Holds the name of ChatFragment itself, not the runtime subclass name. It is used in the
     * takeImage abort log.
     */
    val TAG: String = ChatFragment::class.java.name

    /**
     * Default returned by getMediaCoroutineContextProvider. Subclasses can override that getter
     * instead of this field.
     */
    private val mediaCoroutineContextProvider: CoroutineContextProvider = AppCoroutineContextProvider

    /**
     * True once chatViewModel has been assigned. Checked by the paths that can run before
     * onActivityCreated or after a failed view-model creation.
     */
    protected fun isChatViewModelReady(): Boolean = this::chatViewModel.isInitialized

    /**
     * Null until onCreateChatComponents runs. Each run replaces it with a new adapter from
     * createChatAdapter.
     */
    protected var chatAdapter: ChatAdapter? = null

    /**
     * Becomes true on the first edit of a burst and false when the delayed stop task runs. This
     * makes the "typing" indicator go out once per burst rather than once per keystroke.
     */
    private var typing = false
    /**
     * Created in onCreateChatComponents. While it is null, the text watcher neither schedules nor
     * cancels the stop.
     */
    private var stopTypingNotifyTask: Runnable? = null


    companion object {
        /**
         * Returns true only when an active network exists and reports itself as connected. Any
         * exception is printed and counts as no network, so callers then show the no-internet
         * message.
         */
        fun isNetworkAvailable(context: Context): Boolean {
            return try {
                val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetworkInfo = connectivityManager.activeNetworkInfo
                activeNetworkInfo != null && activeNetworkInfo.isConnected
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
    }

    /**
     * Called from onCreateChatComponents. The returned adapter replaces chatAdapter and receives
     * all click, chaining and upload listeners.
     */
    protected abstract fun createChatAdapter(): ChatAdapter
    /**
     * Each find method is called once from initViews with the inflated root. The non-null ones
     * fill lateinit fields and must return a view. The nullable ones may return null to turn that
     * feature off.
     */
    protected abstract fun findRootView(rootView: View): ViewGroup
    protected abstract fun findMessageRecyclerView(rootView: View): ChatRecyclerView
    protected abstract fun findSendButton(rootView: View): ImageView
    protected abstract fun findSwipeRefreshLayout(rootView: View): SwipeRefreshLayout
    protected abstract fun findLoadMoreProgressBar(rootView: View): View
    /**
     * Inflated in onCreateView without attaching it to the container.
     */
    protected abstract fun getLayoutResId(): Int
    protected abstract fun findMessageEditText(rootView: View): EditText
    protected abstract fun findMessageInputPanel(rootView: View): ViewGroup?
    protected abstract fun openFilePicker()
    /**
     * Called from all three TextWatcher callbacks, so a single edit reaches it up to three times:
     * with the text before, during and after the change.
     */
    protected abstract fun onTypingTextChanged(s: CharSequence?)
    protected abstract fun findMessageEditTextContainer(rootView: View): ViewGroup?

    protected abstract fun findAttachmentPanel(rootView: View): ViewGroup?
    protected abstract fun findHideAttachmentButton(rootView: View): ImageView?
    protected abstract fun findAddImageLayout(rootView: View): View?
    protected abstract fun findAddImageButton(rootView: View): ImageView?
    protected fun findAddImageTextView(view: View): TextView? = null
    protected abstract fun findTakeImageLayout(rootView: View): View?
    protected abstract fun findTakeImageButton(rootView: View): ImageView?
    protected fun findTakeImageTextView(view: View): TextView? = null
    protected abstract fun findAddFileLayout(rootView: View): View?
    protected abstract fun findAddFileButton(rootView: View): ImageView?
    protected fun findAddFileTextView(view: View): TextView? = null

    /**
     * Binds the reply preview view from the layout.
     */
    protected abstract fun findReplyPreviewView(rootView: View): ChatReplyPreviewView?

    protected open fun initViews(view: View) {
        // The lateinit views are assigned before any listener is attached, because the listeners
        // below read them.
        rootView = findRootView(view)
        swipeRefreshLayout = findSwipeRefreshLayout(view)
        messageRecyclerView = findMessageRecyclerView(view)
        messageInputPanel = findMessageInputPanel(view)
        messageEditTextContainer = findMessageEditTextContainer(view)
        messageEditText = findMessageEditText(view)
        sendButton = findSendButton(view)
        loadMoreProgressBar = findLoadMoreProgressBar(view)
        attachmentPanel = findAttachmentPanel(view)
        hideAttachmentButton = findHideAttachmentButton(view)
        addImageLayout = findAddImageLayout(view)
        addImageButton = findAddImageButton(view)
        addImageTextView = findAddImageTextView(view)
        takeImageLayout = findTakeImageLayout(view)
        takeImageButton = findTakeImageButton(view)
        takeImageTextView = findTakeImageTextView(view)
        addFileLayout = findAddFileLayout(view)
        addFileButton = findAddFileButton(view)
        addFileTextView = findAddFileTextView(view)
        replyPreviewView = findReplyPreviewView(view)
        // beforeTextChanged marks the start of typing and cancels the pending stop, and
        // afterTextChanged re-arms the stop 800 ms later. For example, with keystrokes at 0, 300
        // and 500 ms, the indicator true is sent once at 0, each keystroke cancels and re-posts
        // the stop, and the stop runs at 1300 ms, sending false and clearing typing.
        messageEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                onMessageTextChanged(s)
                // Re-arms the stop task so it fires 800 ms after the most recent edit.
                stopTypingNotifyTask?.let { ChatUtil.postToUi(it, 800L) }
                onTypingTextChanged(s)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Sends the indicator only on the false-to-true change of typing, not on every
                // keystroke.
                if (!typing) {
                    typing = true
                    sendTypingIndicator(true)
                }
                stopTypingNotifyTask?.let { ChatUtil.cancelCallbacks(it) }
                onTypingTextChanged(s)
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                onTypingTextChanged(s)
            }
        })
        // On the IME send action the text is trimmed and sent if it is not empty, and the keyboard
        // is hidden. The action is consumed (true) even when nothing is sent, and any other action
        // returns false so the IME handles it.
        messageEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // The predicate trims every character up to and including a space, so control
                // characters are removed as well as spaces.
                val message = messageEditText.text.toString().trim { it <= ' ' }
                if (message.isNotEmpty()) {
                    sendTextMessage(message)
                    KeyboardUtil.hideKeyboard(requireActivity(), messageEditText)
                }
                true
            } else {
                false
            }
        }
        // The send button also opens attachments: an empty trimmed message shows the attachment
        // panel instead of sending. Unlike the IME path, a sent message leaves the keyboard open.
        sendButton.setOnClickListener {
            val message = messageEditText.text.toString().trim { it <= ' ' }
            if (message.isEmpty()) {
                showAttachmentPanel()
            } else {
                sendTextMessage(message)
            }
        }
        // Tapping the add-image button calls onStoragePermissionDenied. Its base version only
        // hides the attachment panel, and subclasses can override it.
        addImageButton?.setOnClickListener { onStoragePermissionDenied() }
        // takeImage checks camera permission itself and requests it when it is missing.
        takeImageButton?.setOnClickListener { takeImage() }
        addFileButton?.setOnClickListener { openFilePicker() }
        hideAttachmentButton?.setOnClickListener { hideAttachmentPanel() }
    }

    /**
     * Returns quietly when the views are not bound yet, because sendMessage can reach this before
     * onCreateView. Otherwise it inserts or updates the message in the adapter with whatever
     * status it carries.
     */
    open fun onMessageSendFailed(chatMessage: ChatMessage) {
        if (!this::messageRecyclerView.isInitialized) return
        synchronized(messageRecyclerView) {
            chatAdapter?.addOrUpdateMessage(chatMessage)
        }
    }

    /**
     * Both launchers are registered in onViewCreated and are null before that, so takeImage's
     * launch call does nothing until then.
     */
    private var resultActivityResultForPicture: ActivityResultLauncher<Intent>? = null
    private var resultActivityResultForDoc: ActivityResultLauncher<Intent>? = null

    /**
     * Stops the pull-to-refresh spinner and shows the bottom progress bar. Its visibility is the
     * in-flight flag that loadOlderMessagesIfNeeded checks. The try block absorbs errors such as
     * calls made before the views are bound.
     */
    override fun onLoadingStarted() {
        try {
            swipeRefreshLayout.isRefreshing = false
            loadMoreProgressBar.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns mediaCoroutineContextProvider unless a subclass supplies another provider.
     */
    protected open fun getMediaCoroutineContextProvider(): CoroutineContextProvider =
        mediaCoroutineContextProvider

    /**
     * Hides the progress bar again, which reopens the gate for the next older-message page.
     */
    override fun onLoadingFinished() {
        try {
            swipeRefreshLayout.isRefreshing = false
            loadMoreProgressBar.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Selection and room-change listeners come only from the host activity. Typing, user-state and
     * custom-event listeners come from the activity first and the parent fragment second.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        val activity = activity

        if (activity is MessageSelectedListener) {
            messageSelectedListener = activity
        }

        if (activity is RoomChangedListener) {
            roomChangedListener = activity
        }

        if (activity is UserTypingListener) {
            userTypingListener = activity
        } else if (parentFragment is UserTypingListener) {
            userTypingListener = parentFragment as UserTypingListener?
        }

        if (activity is UserStateChangeListener) {
            userStateChangeListener = activity
        } else if (parentFragment is UserStateChangeListener) {
            userStateChangeListener = parentFragment as UserStateChangeListener?
        }

        if (activity is CustomEventListener) {
            customEventListener = activity
        } else if (parentFragment is CustomEventListener) {
            customEventListener = parentFragment as CustomEventListener?
        }
    }

    /**
     * Inflates with an inflater built from the activity, not the one passed in, then binds every
     * view through initViews.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = LayoutInflater.from(activity).inflate(getLayoutResId(), container, false)
        initViews(view)
        return view
    }

    /**
     * The view model must exist before resolveChatRoom runs, because the background task it
     * submits calls chatViewModel.fetchRoom.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        createPresenterAndSubscribe()
        resolveChatRoom(savedInstanceState)
    }

    /**
     * Registers the audio-mode listener and both result launchers. Both launchers route to
     * onActivityResultReceived with a request constant, so one override can handle camera and
     * document results.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerAudioModeListener()
        resultActivityResultForPicture = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            onActivityResultReceived(result, TAKE_PICTURE_REQUEST)
        }
        resultActivityResultForDoc = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            onActivityResultReceived(result, DEFAULT_DOCS_CODE)
        }
    }

    /**
     * Hook for subclasses. Receives camera results tagged TAKE_PICTURE_REQUEST and document
     * results tagged DEFAULT_DOCS_CODE.
     */
    protected open fun onActivityResultReceived(result: ActivityResult, requestType: Int) {}

    /**
     * Called from afterTextChanged. It is empty and not open.
     */
    protected fun onMessageTextChanged(message: CharSequence) {}

    /**
     * Calls dismissNotification for the room, re-enables room notifications and re-checks the
     * audio mode, since the mode may have changed while the screen was paused.
     */
    override fun onResume() {
        super.onResume()
        subscribeToRoomUpdates()
        setRoomActive(true)
        onAudioRoutingChanged(isCommunicationModeActive())
    }

    /**
     * Run by stopTypingNotifyTask once 800 ms pass with no edit.
     */
    private fun resetTyping() {
        typing = false
        sendTypingIndicator(false)
    }

    /**
     * Saves the room id under the same key as the arguments, so resolveChatRoom prefers the saved
     * id after recreation. It also saves the loaded message count and the layout manager state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        logDebug("onSaveInstanceState called", chatRoom?.id)
        chatRoom?.let { outState.putLong("chat_room_data", it.id) }
        chatAdapter?.let {
            outState.putInt("messages_loaded_size", it.data.size())
        }
        outState.putParcelable("messages_layout_manager", messageRecyclerView.layoutManager?.onSaveInstanceState())
    }

    /**
     * Voice playback and the audio listener go first, and the executor stops taking new fetches.
     * The remaining room calls run while chatAdapter still holds its messages, so the last read
     * message can be found. The room event listener is removed last, before super.
     */
    override fun onDestroyView() {
        logDebug("onDestroy called", chatRoom?.id)
        VoiceNotePlaybackManager.stop()
        unregisterAudioModeListener()
        backgroundExecutor.shutdown()
        markLastMessageAsRead()
        sendTypingIndicator(false)
        unlistenChatRoomEvent()
        unlistenCustomRoomEvent()
        unsubscribeFromMemberStates()
        chatAdapter?.prepareMessages()

        chatViewModel.removeRoomEventListener(this)
        super.onDestroyView()
    }

    /**
     * Stops voice playback and turns room notifications off while the screen is not in front.
     * onResume turns them back on.
     */
    override fun onPause() {
        super.onPause()
        VoiceNotePlaybackManager.stop()
        setRoomActive(false)
    }

    /**
     * The id comes from the arguments, where getLong returns 0 when the key is missing, and a
     * saved state id takes precedence. When ChatUIConfig is initialized and there is no network,
     * it shows the no-internet snackbar and returns without fetching. The network check is skipped
     * when ChatUIConfig is not initialized.
     */
    private fun resolveChatRoom(savedInstanceState: Bundle?) {
        var chatRoom: Long = requireArguments().getLong("chat_room_data")
        Timber.d("PatientChatFragment: chatRoomId: $chatRoom")
        savedInstanceState?.let {
            if (it.containsKey("chat_room_data")) {
                chatRoom = it.getLong("chat_room_data")
            }
        }

        if (ChatUIConfig.isInitialized()) {
            val context = ChatUIConfig.appContext.applicationContext
            if (!isNetworkAvailable(context)) {
                val message = ChatTextUtil.getString(R.string.error_no_internet)
                ActivityLifecycleCallbacks.showErrorSnackBar(
                    ErrorSnackBar.SnackBarAttributes(
                        userShownMessage = message,
                        source = this::class.java.simpleName,
                        errorCategory = ErrorCategory.NO_INTERNET_ERROR,
                        errorMessage = "resolveChatRoom, message: $message"
                    )
                )
                return
            }
        }

        // Recreate the executor if it was shut down
        if (backgroundExecutor.isShutdown || backgroundExecutor.isTerminated) {
            backgroundExecutor = Executors.newSingleThreadScheduledExecutor()
        }

        // fetchRoom runs on the executor thread. onChatRoomDataAvailable switches to the UI thread
        // before touching any view, so it can be called from here.
        backgroundExecutor.execute {
            chatViewModel.fetchRoom(chatRoom, ChatFragmentResolveChatRoom1(this))
        }
    }

    /**
     * Can run more than once and builds a new adapter each time. The list is configured before its
     * layout manager is read, the adapter is attached with a scroll listener, and the first 20
     * messages are loaded.
     */
    protected open fun onCreateChatComponents() {
        swipeRefreshLayout.setOnRefreshListener(this)
        chatAdapter = createChatAdapter()
        chatAdapter?.apply {
            itemClickListener = ChatFragmentOnCreateChatComponentsItemClick(this, this@ChatFragment)
            longItemClickListener = ChatFragmentOnCreateChatComponentsLongItemClick(this, this@ChatFragment)
            messageChainingListener = this@ChatFragment

            // Tapping a reply jumps to the quoted message. scrollToMessage fetches history when
            // that message is not loaded.
            replyItemClickListener = (object : ReplyItemClickListener {
                override fun onReplyItemClick(chatMessage: ChatMessage) {
                    chatMessage.replyToMessage?.let {
                        scrollToMessage(it)
                    }
                }
            })

            // Empty object that relies on the interface's own defaults.
            oldRecommendationClickListener = (object : OldRecommendationClickListener {
            })

            uploadIconClickListener = this@ChatFragment
            // Inside apply, getSelectedMessages refers to the new adapter, so the listener starts
            // with that adapter's selection.
            messageSelectedListener?.onMessageSelectionChanged(getSelectedMessages())
        }
        messageRecyclerView.configureReverseList()

        chatLayoutManager = messageRecyclerView.layoutManager as LinearLayoutManager
        messageRecyclerView.adapter = chatAdapter
        // Hands scroll events to this fragment through the ChatScrollListener.Listener callbacks.
        messageRecyclerView.addOnScrollListener(ChatScrollListener(chatLayoutManager, this))

        // Created here, after the room is known, so the first stop can send false for a real room
        // id.
        stopTypingNotifyTask = Runnable { this.resetTyping() }

        chatViewModel.loadRoomWithMessages(20, object : ChatServiceProtocol.Callback<Pair<ChatRoom, List<ChatMessage>>> {
            public override fun onError(throwable: Throwable) {
                this@ChatFragment.onLoadFailed(throwable)
            }

            public override fun call(result: Pair<ChatRoom, List<ChatMessage>>) {
                // Each loaded message gets the view model's consultationType before it reaches the
                // adapter.
                result.second.forEach { it.consultationType = chatViewModel.getConsultationType() }
                showMessages(result.second)
            }
        })
    }

    /**
     * Always logs the failure, then returns when the fragment is detached. Otherwise it shows the
     * no-internet message when offline, or the generic load error. Unlike onLoadRoomError, it
     * leaves the activity open.
     */
    override fun onLoadFailed(throwable: Throwable) {
        Timber.d("room id: ${chatRoom?.id} onLoadMessagesError ${throwable.message}")
        MaduraUiTransporterLogger.getInstance()
            .logEvent("CHAT_SCREEN", chatRoom?.id, "onLoadMessagesError ${throwable.stackTraceToString()}")
        logDebug("room id: ${chatRoom?.id} onLoadMessagesError ${throwable.message}", chatRoom?.id)
        logDebug("ChatFragment.onLoadMessagesError, chatFragment isAdded: $isAdded", chatRoom?.id)
        if(!isAdded) return

        val context = requireContext()
        if (!isNetworkAvailable(context)) {
            val message = getString(R.string.error_no_internet)
            ActivityLifecycleCallbacks.showErrorSnackBar(
                ErrorSnackBar.SnackBarAttributes(
                    userShownMessage = message,
                    source = this::class.java.simpleName,
                    errorCategory = ErrorCategory.NO_INTERNET_ERROR,
                    errorMessage = "onLoadMessagesError, message: $message"
                )
            )
            return
        }

        val message = getString(R.string.error_load_message)
        ActivityLifecycleCallbacks.showErrorSnackBar(
            ErrorSnackBar.SnackBarAttributes(
                userShownMessage = message,
                source = this::class.java.simpleName,
                errorCategory = ErrorCategory.API_ERROR,
                errorMessage = "onLoadMessagesError, error: ${throwable.message} message: $message room id: ${chatRoom?.id}"
            )
        )
    }

    /**
     * Merges a page of older messages into the adapter through addOrUpdateMessages, under the list
     * lock.
     */
    override fun onMessagesLoaded(chatMessages: List<ChatMessage>) {
        logDebug("onLoadMore, chatMessage.size: ${chatMessages.size}", chatRoom?.id)
        synchronized(messageRecyclerView) {
            chatAdapter?.addOrUpdateMessages(chatMessages)
        }
    }

    /**
     * Passes the flag to setRoomNotificationEnabled for the current room, and does nothing before
     * the room is known.
     */
    private fun setRoomActive(active: Boolean) {
        chatRoom?.id?.let {
            chatViewModel.setRoomNotificationEnabled(active, it)
        }
    }

    /**
     * Calls chatViewModel.deleteCurrentRoom with the current room id when a room is set. The log
     * text contains a literal dollar sign.
     */
    private fun listenChatRoomEvent() {
        logDebug("listenChatRoomEvent called, is_peldavik_init: \$", chatRoom?.id)
        chatRoom?.let {
            chatViewModel.deleteCurrentRoom(it.id)
        }
    }

    /**
     * Calls closeRoom for the room. unlistenCustomRoomEvent does the same, so teardown calls
     * closeRoom twice with the same id.
     */
    private fun unlistenChatRoomEvent() {
        logDebug("unListenChatRoomEvent called", chatRoom?.id)
        chatRoom?.let {
            chatViewModel.closeRoom(it.id)
        }
    }

    /**
     * Calls chatViewModel.markRoomAsRead for the current room when one is set.
     */
    private fun listenCustomRoomEvent() {
        logDebug("listenCustomRoomEvent called", chatRoom?.id)
        chatRoom?.let {
            chatViewModel.markRoomAsRead(it.id)
        }
    }

    private fun unlistenCustomRoomEvent() {
        chatRoom?.let {
            chatViewModel.closeRoom(it.id)
        }
    }

    /**
     * Registered as a property initializer, during construction, because the Activity Result API
     * requires registration before the fragment is started.
     */
    private val recordAudioPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted -> onRecordAudioPermissionResult(granted) }

    /**
     * Holds one pending callback. A second request before the result replaces the first. It is
     * cleared on cancel and when the result is handled.
     */
    private var pendingRecordAudioGranted: (() -> Unit)? = null

    /**
     * Its base version only hides the attachment panel. It also runs when storage permission is
     * granted and when the add-image button is tapped.
     */
    protected open fun onStoragePermissionDenied() {
        hideAttachmentPanel()
    }

    /**
     * Requests storage permissions only when at least one is missing. A grant comes back through
     * onPermissionsGranted with RC_FILE_PERMISSION.
     */
    protected fun requestStoragePermission() {
        val context = requireActivity().applicationContext
        if (!ChatPermissionsUtil.hasPermissions(context, *getStoragePermissions())) {
            ChatPermissionsUtil.requestPermissions(this, getString(R.string.chat_permission_request_title), RC_FILE_PERMISSION, *getStoragePermissions())
        }
    }

    /**
     * Requires the fragment to be added with a host. With camera permission, it launches the
     * capture intent only when a camera activity resolves, writing into a new file exposed through
     * FileProvider. Without permission, it asks for it, and a grant calls takeImage again.
     */
    protected open fun takeImage() {
        if (isAdded && host != null) {
            val context = requireActivity().applicationContext
            if (ChatPermissionsUtil.hasPermissions(context, *getCameraPermissions())) {
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                if (intent.resolveActivity(requireActivity().packageManager) != null) {
                    var photoFile: File? = null
                    try {
                        // Creates the output file first. A write failure shows a snackbar, and no
                        // camera is launched.
                        photoFile = ChatImageUtil.createImageFile()
                    } catch (e: IOException) {
                        val message = getString(R.string.chat_error_failed_write)
                        ActivityLifecycleCallbacks.showErrorSnackBar(
                            ErrorSnackBar.SnackBarAttributes(
                                userShownMessage = message,
                                source = this::class.java.simpleName,
                                errorCategory = ErrorCategory.CLIENT_DERIVED_ERROR,
                                errorMessage = "checkAndOpenCamera, error: ${e.message} message: $message"
                            )
                        )
                    }
                    if (photoFile != null) {
                        val photoUri = FileProvider.getUriForFile(
                            requireActivity(),
                            requireActivity().resources.getString(R.string.authorities_file_provider_madura),
                            photoFile
                        )
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                        // Records the output uri on the view model as capturedPhotoUri before the
                        // camera starts.
                        chatViewModel.capturedPhotoUri = photoUri.toString()
                        resultActivityResultForPicture?.launch(intent)
                    }
                    // Hides the panel whenever a camera activity resolves, even when the file
                    // could not be created.
                    hideAttachmentPanel()
                }
                return
            }
            requestCameraPermission()
            return
        }
        Timber.d(" $TAG: takeImage() called but fragment is not added or host is null. Aborting.")
    }

    /**
     * Used as the error callback for file and media sends, and shows the text as a client-side
     * error snackbar.
     */
    protected open fun onTakeImageError(message: String) { showErrorSnackBar(message) }

    /**
     * Requests camera permissions only when missing. A grant comes back through
     * onPermissionsGranted with RC_CAMERA_PERMISSION.
     */
    protected fun requestCameraPermission() {
        val context = requireActivity().applicationContext
        if (!ChatPermissionsUtil.hasPermissions(context, *getCameraPermissions())) {
            ChatPermissionsUtil.requestPermissions(this, getString(R.string.chat_permission_request_title), RC_CAMERA_PERMISSION, *getCameraPermissions())
        }
    }

    /**
     * Runs onGranted at once when the microphone is already allowed.
     * shouldShowRequestPermissionRationale is false both before the first request and after a
     * permanent denial, so a stored flag tells the two apart. For example, on the first request it
     * shows the rationale dialog and then the system prompt; after a "don't ask again" denial it
     * goes straight to the settings dialog.
     */
    protected fun requestRecordAudioPermission(onGranted: () -> Unit) {
        // Without an activity it returns without storing or running the callback.
        val activity = activity ?: return
        if (activity.hasRecordAudioPermission()) {
            onGranted()
            return
        }
        // Stored before branching. On the settings path it stays pending until a later result or
        // request replaces it.
        pendingRecordAudioGranted = onGranted
        val preferences = activity.getSharedPreferences("madura_chat_media_prefs", Context.MODE_PRIVATE)
        val alreadyRequested = preferences.getBoolean("mic_permission_requested", false)
        if (alreadyRequested && !shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
            showOpenSettingsDialog()
            return
        }
        AlertDialog.Builder(activity)
            .setTitle(R.string.mic_permission_rationale_title)
            .setMessage(R.string.mic_permission_rationale_body)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                preferences.edit().putBoolean("mic_permission_requested", true).apply()
                recordAudioPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
            }
            .setNegativeButton(android.R.string.cancel) { _, _ -> pendingRecordAudioGranted = null }
            .show()
    }

    /**
     * Reads and clears the pending callback first, so it runs at most once. A denial with no
     * rationale to show leads to the settings dialog, and that check runs only while the fragment
     * is added, because it needs a host.
     */
    fun onRecordAudioPermissionResult(granted: Boolean) {
        val pending = pendingRecordAudioGranted
        pendingRecordAudioGranted = null
        if (granted) {
            pending?.invoke()
        } else if (isAdded && !shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
            showOpenSettingsDialog()
        }
    }

    /**
     * Offers this app's details screen in system settings, addressed with a package uri, where the
     * microphone can be turned on by hand.
     */
    private fun showOpenSettingsDialog() {
        val activity = activity ?: return
        AlertDialog.Builder(activity)
            .setMessage(R.string.mic_permission_settings_body)
            .setPositiveButton(R.string.open_settings) { _, _ ->
                startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)))
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * Typed Any? and cast back to OnModeChangedListener only behind the API 31 (S) check.
     */
    private var audioModeListener: Any? = null

    /**
     * Does nothing below S or when a listener is already stored. The listener runs on the main
     * executor, so onAudioRoutingChanged is called on the main thread.
     */
    private fun registerAudioModeListener() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || audioModeListener != null) return
        val context = context ?: return
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return
        val listener = OnModeChangedListener {
            onAudioRoutingChanged(isCommunicationModeActive())
        }
        audioManager.addOnModeChangedListener(ContextCompat.getMainExecutor(context), listener)
        audioModeListener = listener
    }

    /**
     * Clears the field before removing the listener, so later calls do nothing.
     */
    private fun unregisterAudioModeListener() {
        val existing = audioModeListener ?: return
        audioModeListener = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            (context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager)
                ?.removeOnModeChangedListener(existing as OnModeChangedListener)
        }
    }

    /**
     * Returns false without a context or audio service. Otherwise ChatMediaFormat judges the
     * current AudioManager mode.
     */
    protected open fun isCommunicationModeActive(): Boolean {
        val audioManager = context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return false
        return ChatMediaFormat.isCommunicationMode(audioManager.mode)
    }

    /**
     * Hook called on resume and on each audio mode change with whether communication mode is on.
     */
    protected open fun onAudioRoutingChanged(isCommunicationActive: Boolean) {}

    /**
     * The position indexes chatAdapter.data directly and the view is not used. The message at that
     * position is resent.
     */
    override fun onUploadIconClick(view: View, position: Int) {
        chatAdapter?.let {
            val message = it.data[position]
            resendMessage(message)
        }
    }

    /**
     * Passes the earlier message of a chained pair to chatViewModel.updateMessage, with this
     * fragment as the listener.
     */
    override fun onMessageChained(insertedChatMessage: ChatMessage, chatMessageBefore: ChatMessage) {
        chatViewModel.updateMessage(chatMessageBefore, this)
    }

    override fun onLoadMoreRequested() {
        loadOlderMessagesIfNeeded()
    }

    override fun onScrollStopped() {}

    /**
     * With messages present, it loads an older page and stops the spinner at once, because the
     * bottom progress bar shows that load. With an empty adapter, it reloads the first 20
     * messages, and unlike the first load it does not set consultationType. With no adapter,
     * nothing happens.
     */
    override fun onRefresh() {
        logDebug("getChatMessages onRefresh called", chatRoom?.id)

        Timber.d("getChatMessages refresh $chatAdapter")
        chatAdapter?.let { adapter ->
            if (adapter.data.size() > 0) {
                loadOlderMessagesIfNeeded()
                swipeRefreshLayout.isRefreshing = false
            } else {
                chatViewModel.loadRoomWithMessages(20,
                    object : ChatServiceProtocol.Callback<Pair<ChatRoom, List<ChatMessage>>> {
                        public override fun onError(throwable: Throwable) {
                            this@ChatFragment.onLoadFailed(throwable)
                        }

                        public override fun call(result: Pair<ChatRoom, List<ChatMessage>>) {
                            this@ChatFragment.showMessages(result.second)
                        }
                    })
            }
        }
    }

    /**
     * Runs only when no load is in flight and the list is not empty. The last adapter position
     * holds the oldest loaded message. For example, an oldest message with previousMessageId 480
     * pages further, one with id -1 also pages, and one with a real id and previousMessageId 0
     * stops.
     */
    private fun loadOlderMessagesIfNeeded() {
        if (loadMoreProgressBar.visibility == View.GONE && chatAdapter!!.itemCount > 0) {
            val lastMessage = chatAdapter?.data?.get(chatAdapter!!.itemCount - 1) as ChatMessage
            if (lastMessage.id == -1L || lastMessage.previousMessageId > 0L) {
                loadOlderMessagesThan(lastMessage)
            }
        }
    }

    /**
     * Clears the adapter and then refreshes. Since the adapter is now empty, onRefresh takes the
     * full reload path.
     */
    override fun onDisconnected() {
        chatAdapter?.clearMessages()
        onRefresh()
    }

    /**
     * Only messages for the view model's current room are added, and the last read marker moves to
     * each one as it arrives.
     */
    @Throws(JSONException::class)
    override fun onMessageReceived(event: ChatMessageReceivedEvent) {
        val room = chatViewModel.getRoom()

        if (room != null) {
            Timber.d("onNewMessageReceived: event roomId - ${event.chatMessage.roomId}, current roomId - ${room.id}")
            if (event.chatMessage.roomId == room.id) {
                onNewMessage(event.chatMessage)
                chatViewModel.updateLastReadMessage(room.id, event.chatMessage.id)
            }
        }
    }

    /**
     * Filters by room and passes the message to the onMessageSent(ChatMessage) overload.
     */
    override fun onMessageSent(event: ChatMessageSentEvent) {
        val room = chatViewModel.getRoom()

        if (room != null && event.chatMessage.roomId == room.id) {
            onMessageSent(event.chatMessage)
        }
    }

    /**
     * Updates the delivered marker only for events whose roomId matches the current room.
     */
    override fun onMessageDelivered(event: ChatMessageDeliveredEvent) {
        val room = chatViewModel.getRoom()

        if (room != null) {
            Timber.d("onMessageDelivered: event roomId - ${event.roomId}, current roomId - ${room.id}")
            if (event.roomId == room.id) {
                updateDeliveredMessage(event.messageId)
            }
        }
    }

    /**
     * Updates the read marker only for events whose roomId matches the current room.
     */
    override fun onMessageRead(event: ChatMessageReadEvent) {
        val room = chatViewModel.getRoom()

        if (room != null) {
            Timber.d("onMessageRead: event roomId - ${event.roomId}, current roomId - ${room.id}")
            if (event.roomId == room.id) {
                updateLastReadMessage(event.messageId)
            }
        }
    }

    /**
     * Exceptions from the adapter are logged and not rethrown, so one bad update does not break
     * event delivery.
     */
    private fun updateLastReadMessage(messageId: Long) {
        try {
            synchronized(messageRecyclerView) {
                Timber.d("updateLastReadMessage $messageId")
                chatAdapter?.updateLastReadMessage(messageId)
            }
        } catch (e: Exception) {
            Timber.e("updateLastReadMessage ${e}")
        }
    }

    /**
     * Exceptions from the adapter are logged and not rethrown.
     */
    private fun updateDeliveredMessage(messageId: Long) {
        try {
            synchronized(messageRecyclerView) {
                Timber.d("updateDeliveredMessage $messageId")
                chatAdapter?.updateLastDeliveredMessage(messageId)
            }
        } catch (e: Exception) {
            Timber.e("updateDeliveredMessage ${e}")
        }
    }

    /**
     * Only logs the failed message id. The adapter is not changed here.
     */
    override fun onMessageFailed(chatMessageFailedEvent: ChatMessageFailedEvent) {
        Timber.d("chatMessageFailedEventID ${chatMessageFailedEvent.messageId}")
    }

    /**
     * Forwarded to the listener resolved in onAttach. Nothing happens when there is none.
     */
    override fun onTypingIndicator(event: ChatRoomTypingIndicator) {
        userTypingListener?.onTypingIndicator(event)
    }

    override fun onCustomEvent(event: ChatRoomCustomEvent) {
        customEventListener?.onCustomEvent(event)
    }

    override fun onUserStateChanged(userState: UserState) {
        userStateChangeListener?.onUserStateChanged(userState)
    }

    /**
     * Calls setRoomStatus for the current room. It does nothing before the room is known.
     */
    private fun sendTypingIndicator(status: Boolean) {
        chatRoom?.let {
            chatViewModel.setRoomStatus(it.id, status)
        }
    }

    /**
     * Updates the room's last read message.
     */
    private fun markLastMessageAsRead() {
        // Uses the adapter's first delivered message as the read point, and nothing is sent when
        // either the message or the room is missing.
        val message = chatAdapter?.findFirstDeliveredMessage()

        if (message != null && chatRoom != null) {
            chatViewModel.updateLastReadMessage(chatRoom!!.id, message.id)
        }
    }

    /**
     * Passed as a flag to every sendMessage, sendReplyMessage, sendFile and sendMediaFile call in
     * this class. Subclasses override it to change that flag.
     */
    protected open fun shouldUseCustomSendFlow(): Boolean = false

    @Throws(JSONException::class)
    open fun onNewMessage(chatMessage: ChatMessage) {
        try {
            synchronized(messageRecyclerView) {
                chatAdapter?.addOrUpdateMessage(chatMessage)
            }
        } catch (e: Exception) {
            Timber.e("onNewMessage ${e}")
        }
    }

    /**
     * Shows an outgoing message before the server confirms it, then scrolls to the newest end.
     * Every send path passes this as its first callback.
     */
    fun onSendingMessage(chatMessage: ChatMessage) {
        try {
            synchronized(messageRecyclerView) {
                chatAdapter?.addOrUpdateMessage(chatMessage)
                scrollToBottom()
            }
        } catch (e: Exception) {
            Timber.e("onSendingMessage ${e}")
        }
    }

    /**
     * Synchronized on the fragment as well as on the list, then a clear is scheduled 2000 ms
     * later. The flag lives on the message object, so the clear finds its row again by index.
     */
    @Synchronized private fun highlightMessage(message: ChatMessage) {
        message.isHighlighted = true
        synchronized(messageRecyclerView) {
            safeNotifyItemChanged(message)
        }

        ChatUtil.postToUi(Runnable { clearMessageHighlight(message) }, 2000L)
    }

    private fun clearMessageHighlight(message: ChatMessage) {
        message.isHighlighted = false
        safeNotifyItemChanged(message)
    }

    /**
     * indexOfMessage gives -1 for a message that is not loaded. Out-of-range positions are logged
     * as an event instead of notified, which would throw.
     */
    private fun safeNotifyItemChanged(message: ChatMessage) {
        chatAdapter?.let { adapter ->
            val position = adapter.indexOfMessage(message)
            if (position >= 0 && position < adapter.itemCount) {
                adapter.notifyItemChanged(position)
                return
            }
            MaduraUiTransporterLogger.getInstance()
                .logEvent("CHAT_SCREEN", message.roomId, "Error while safeNotifyItemChanged:position$position")
        }
    }

    /**
     * Replaces the optimistic copy with the confirmed message. Download success also calls it to
     * refresh the row.
     */
    open fun onMessageSent(chatMessage: ChatMessage) {
        try {
            synchronized(messageRecyclerView) {
                chatAdapter?.addOrUpdateMessage(chatMessage)
            }
        } catch (e: Exception) {
            Timber.e("onMessageSent ${e}")
        }
    }

    /**
     * Merges a mutable copy of the batch, and marks the last message read only when the batch is
     * not empty. Any exception is logged with the batch size and not rethrown, so a bad batch
     * leaves the current list shown.
     */
    open fun showMessages(chatMessages: List<ChatMessage>) {
        try {
            val messageCount = chatMessages.size
            logDebug("showMessages called, chatMessage size: $messageCount recyclerView.isComputingLayout:${messageRecyclerView.isComputingLayout}", chatRoom?.id)

            if (chatMessages.isNotEmpty()) {
                synchronized(messageRecyclerView) {
                    chatAdapter?.mergeMessages(chatMessages.toMutableList())
                }
                markLastMessageAsRead()
            }

            // Finish initialization once chat is ready
            if (this is OnParentInitialized) {
                onParentInitialized()
            }
        } catch (e: Exception) {
            MaduraUiTransporterLogger.getInstance().logEvent("CHAT_SCREEN", chatRoom?.id,
                "CRASH_DEBUG_LOG -> ${chatMessages.size} , error: ${e.message}")
        }
    }

    /**
     * Returns only the adapter's selected messages, or a new empty list when there is no adapter.
     */
    fun getMessages(): List<ChatMessage> = chatAdapter?.getSelectedMessages() ?: ArrayList()

    /**
     * Clears the adapter under the list lock. A refresh or new load is needed to show messages
     * again.
     */
    fun resetMessages() {
        synchronized(messageRecyclerView) {
            chatAdapter?.clearMessages()
        }
    }

    /**
     * Used after history is fetched for a reply target. It jumps to the last index and highlights
     * that item. For example, with 30 messages plus 20 fetched, it scrolls to 49 and highlights
     * data[49].
     */
    private fun addMessagesAndScroll(messages: List<ChatMessage>) {
        if (messages.isNotEmpty()) {
            synchronized(messageRecyclerView) {
                chatAdapter?.let {
                    it.addOrUpdateMessages(messages)
                    messageRecyclerView.scrollToPosition(it.itemCount - 1)
                    val lastItem = it.data[it.itemCount - 1]
                    highlightMessage(lastItem)
                }
            }
        }
    }
    /**
     * Position 0 is the newest end of the list in this class. Errors are logged, not thrown.
     */
    fun scrollToBottom() {
        try {
            Timber.d("scrollToBottom")
            messageRecyclerView.smoothScrollToPosition(0)
        } catch (e: Exception) {
            Timber.e("scrollToBottom ${e}")
        }
    }
    /**
     * A loaded message gets a jump and a 2 second highlight. A message that is not loaded (index
     * -1) triggers loadMessageHistory, whose result is added and scrolled to. With no adapter,
     * nothing happens.
     */
    fun scrollToMessage(chatMessage: ChatMessage) {
        try {
            Timber.d("scrollToMessage")
            chatAdapter?.indexOfMessage(chatMessage)?.let { scrollTo ->
                if (scrollTo >= 0) {
                    messageRecyclerView.scrollToPosition(scrollTo)
                    chatAdapter?.let {
                        highlightMessage(chatMessage)
                    }
                } else {
                    chatViewModel.loadMessageHistory(chatMessage, object : ChatServiceProtocol.Callback<List<ChatMessage>> {
                        override fun call(result: List<ChatMessage>) {
                            addMessagesAndScroll(result)
                        }

                        override fun onError(throwable: Throwable) {
                            this@ChatFragment.onLoadFailed(throwable)
                        }
                    })
                }
            }
        } catch (e: Exception) {
            Timber.e("scrollToMessage ${e}")
        }
    }

    /**
     * Filled from the chat service on first read. While the service has no account, it stays null
     * and every read asks again.
     */
    protected var chatAccount: ChatAccount? = null
        get() {
            if (field == null) {
                field = getChatServiceProtocol()?.account
            }
            return field
        }

    /**
     * Reads the protocol held by ChatUIConfig, which may be null.
     */
    fun getChatServiceProtocol(): ChatServiceProtocol? {
        return ChatUIConfig.chatServiceProtocol
    }

    /**
     * Needs chatAdapter to exist. With nothing selected, a click acts on the message by status:
     * sent, delivered or read files and images open or download, failed messages show resend or
     * delete, and sending or pending ones show delete. Once anything is selected, a click toggles
     * selection instead. For example, with one message selected, tapping an image toggles it.
     */
    open fun onItemMessageClick(view: View, chatMessage: ChatMessage) {
        if (chatAdapter!!.getSelectedMessages().isEmpty()) {
            if (chatMessage.deliveryStatus == ChatMessageDeliveryStatus.SENT ||
                chatMessage.deliveryStatus == ChatMessageDeliveryStatus.DELIVERED ||
                chatMessage.deliveryStatus == ChatMessageDeliveryStatus.READ) {
                if (chatMessage.messageType == ChatType.FILE || chatMessage.messageType == ChatType.IMAGE) {
                    // Only the File callback is defined here. On success it refreshes the row and
                    // opens FILE messages in a viewer, while images are left to the other two
                    // callbacks.
                    chatViewModel.openOrDownloadFile(chatMessage,
                        ChatFragmentOnItemMessageClick1(this),
                        ChatFragmentOnItemMessageClick2(this),
                        object : ChatServiceProtocol.Callback<File> {
                            // Download errors are reported through onLoadFailed.
                            override fun onError(throwable: Throwable) {
                                this@ChatFragment.onLoadFailed(throwable)
                            }

                            override fun call(file: File) {
                                this@ChatFragment.onMessageSent(chatMessage)
                                if (chatMessage.messageType == ChatType.FILE) {
                                    this@ChatFragment.openFileInViewer(
                                        file,
                                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(chatMessage.getFileExtension())
                                    )
                                }
                            }
                        })
                } else if (chatMessage.messageType == ChatType.CUSTOM) {
                    onCustomMessageClick(chatMessage)
                }
            } else if (chatMessage.deliveryStatus == ChatMessageDeliveryStatus.FAILED) {
                showFailedMessageOptions(chatMessage)
            } else if (chatMessage.deliveryStatus == ChatMessageDeliveryStatus.SENDING || chatMessage.deliveryStatus == ChatMessageDeliveryStatus.PENDING) {
                showPendingMessageOptions(chatMessage)
            }
        } else {
            if (chatMessage.messageType == ChatType.TEXT ||
                chatMessage.messageType == ChatType.LINK ||
                chatMessage.messageType == ChatType.IMAGE ||
                chatMessage.messageType == ChatType.FILE || chatMessage.messageType == ChatType.REPLY
            ) {
                toggleMessageSelection(chatMessage)
            } else if (chatMessage.messageType == ChatType.CUSTOM) {
                onCustomMessageSelected(chatMessage)
            }
        }
    }

    /**
     * Shared entry point for download callbacks. Video types take the video path in
     * openFileByMimeType.
     */
    internal fun openFileInViewer(file: File, mimeType: String?) {
        openFileByMimeType(file, mimeType)
    }

    /** An image already on the device, or just downloaded, opens in the viewer. */
    fun startPhotoViewer(file: File, mimeType: String?) {
        openFileInViewer(file, mimeType)
    }

    /** A file already on the device, or just downloaded, opens in the app that views its type. */
    fun onFileDownloaded(file: File, mimeType: String?) {
        openFileInViewer(file, mimeType)
    }

    /** The room could not be fetched: handled as a failed room load. */
    fun onChatRoomInitializeOpenError(throwable: Throwable) {
        onLoadRoomError(throwable)
    }

    /**
     * A long press starts selection only while nothing is selected. Once selection mode is on,
     * long presses do nothing and clicks toggle instead.
     */
    open fun onItemMessageSelect(chatMessage: ChatMessage) {
        if (chatAdapter!!.getSelectedMessages().isEmpty()) {
            if (chatMessage.messageType == ChatType.TEXT ||
                chatMessage.messageType == ChatType.LINK ||
                chatMessage.messageType == ChatType.IMAGE ||
                chatMessage.messageType == ChatType.FILE || chatMessage.messageType == ChatType.REPLY) {
                toggleMessageSelection(chatMessage)
            }
        }
    }

    /**
     * Hook for custom messages clicked outside selection mode. It is empty by default.
     */
    protected open fun onCustomMessageClick(chatMessage: ChatMessage) {}

    /**
     * Hook for custom messages clicked during selection mode. It is empty by default.
     */
    protected open fun onCustomMessageSelected(chatMessage: ChatMessage) {}

    /**
     * Item 0 resends and any other item deletes. A successful delete removes the message from the
     * adapter through onMessageDeletedInternal.
     */
    private fun showFailedMessageOptions(chatMessage: ChatMessage) {
        val resend = getString(R.string.chat_resend)
        val delete = getString(R.string.chat_delete)
        AlertDialog.Builder(requireActivity())
            .setTitle(R.string.chat_failed_send_message_dialog_title)
            .setItems(arrayOf<CharSequence>(resend, delete)) { _, which ->
                if (which == 0) {
                    resendMessage(chatMessage)
                } else {
                    chatViewModel.deleteMessage(chatMessage) { message: ChatMessage -> onMessageDeletedInternal(message) }
                }
            }
            .setCancelable(true)
            .create()
            .show()
    }

    /**
     * The only option is delete, which removes the message from the adapter once the view model
     * finishes.
     */
    private fun showPendingMessageOptions(chatMessage: ChatMessage) {
        val delete = getString(R.string.chat_delete)
        AlertDialog.Builder(requireActivity())
            .setTitle(R.string.chat_sending_message_dialog_title)
            .setItems(arrayOf<CharSequence>(delete)) { _, _ ->
                chatViewModel.deleteMessage(chatMessage) { message: ChatMessage -> onMessageDeletedInternal(message) }
            }
            .setCancelable(true)
            .create()
            .show()
    }

    /**
     * Flips the flag on the message object, defers the row refresh with post, and reports the full
     * selection to the listener right away.
     */
    protected open fun toggleMessageSelection(chatMessage: ChatMessage) {
        chatMessage.isSelected = !chatMessage.isSelected
        chatAdapter?.let { adapter ->
            messageRecyclerView.post { safeNotifyItemChanged(chatMessage) }
            messageSelectedListener?.onMessageSelectionChanged(adapter.getSelectedMessages())
        }
    }

    /**
     * Removes the message from the adapter under the list lock.
     */
    internal fun onMessageDeletedInternal(message: ChatMessage) {
        synchronized(messageRecyclerView) {
            chatAdapter?.removeMessage(message)
        }
    }

    /**
     * Dispatched through prepareAndDispatchMessage. onSendingMessage shows it again first, then
     * success replaces it and failure updates it through onMessageSendFailed.
     */
    fun resendMessage(chatMessage: ChatMessage) {
        chatViewModel.prepareAndDispatchMessage({ message: ChatMessage -> onSendingMessage(message) }, chatMessage, object : ChatServiceProtocol.Callback<ChatMessage> {
            override fun onError(throwable: Throwable) {
                logDebug("Failed to resend message, data=${chatMessage.chatContent} type=${chatMessage.messageType} throwable=${throwable.toString()}",
                    chatMessage.roomId
                )
                onMessageSendFailed(chatMessage)
            }

            override fun call(msg: ChatMessage) {
                onMessageSent(msg)
            }
        })
    }

    /**
     * Empty implementation.
     */
    override fun onUserInteractionWithNotification() {}

    /**
     * Shows the rationale dialog for the denied permissions with grant and deny buttons.
     */
    override fun onPermissionsRationaleRequired(requestCode: Int, perms: List<String>) {
        ChatPermissionsUtil.showPermissionsRationale(
            this,
            getString(R.string.chat_permission_message),
            R.string.chat_grant,
            R.string.chat_deny,
            perms
        )
    }

    /**
     * A camera grant retries takeImage. A storage grant calls onStoragePermissionDenied, which by
     * default only hides the panel. Other request codes are ignored.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        when (requestCode) {
            RC_CAMERA_PERMISSION -> takeImage()
            RC_FILE_PERMISSION -> onStoragePermissionDenied()
        }
    }

    /**
     * Passes the raw results to ChatPermissionsUtil along with this fragment as its callbacks.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        ChatPermissionsUtil.handlePermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * The view model is scoped to this fragment through ViewModelProvider. If the fragment is
     * detached, the provider throws IllegalStateException, this returns, and chatViewModel stays
     * uninitialized. Otherwise it registers the event listener and hands over careRoomChatContent
     * and the account. A missing account is handled as a room load error, which finishes the
     * activity when attached.
     */
    fun createPresenterAndSubscribe() {
        // Used only for logging. It is null without arguments and 0 when the key is missing.
        val chatRoom: Long? = arguments?.getLong("chat_room_data")
        try {
            chatViewModel = ViewModelProvider(this).get(ChatViewModel::class.java)
        } catch (e: IllegalStateException) {
            Timber.e(
                e, "createPresenterAndSubscribe: fragment not attached " +
                    "(mFragmentManager null), cannot create ChatViewModel, isAdded=$isAdded"
            )
            return
        }
        chatViewModel.addRoomEventListener(this)
        chatViewModel.careRoomChatContent = careRoomChatContent

        val newChatAccount = getChatServiceProtocol()?.account
        if (newChatAccount != null) {
            this.chatAccount = newChatAccount
            chatViewModel.setChatAccount(newChatAccount)
            logDebug("getChatServiceProtocol()?.getChatAccount is not null: ${newChatAccount.user.id}", chatRoom)
        } else {
            Timber.d("room id: $chatRoom, chatAccount null")
            logDebug("ChatFragment.createPresenterAndSubscribe called, getChatServiceProtocol().getChatAccount is null", chatRoom)
            MaduraUiTransporterLogger.getInstance().logEvent("CHAT_SCREEN", chatRoom, "chatAccount null onLoadRoomError")
            onLoadRoomError(Throwable("chatAccount is passed as null"))
        }
    }

    /**
     * Always logs. When attached, it shows the load error snackbar and finishes the host activity,
     * so the screen closes rather than staying empty.
     */
    open fun onLoadRoomError(t: Throwable) {
        Timber.d("ChatFragment.onLoadRoomError called -> room id: ${chatRoom?.id} onLoadRoomError ${t.message}")
        logDebug("room id: ${chatRoom?.id} onLoadRoomError ${t.message}", chatRoom?.id)
        MaduraUiTransporterLogger.getInstance().logEvent("CHAT_SCREEN", chatRoom?.id, "onLoadRoomError ${t.message}")
        logDebug("ChatFragment.onLoadRoomError, chatFragment isAdded: $isAdded", chatRoom?.id)
        if (!isAdded) return
        val message = getString(R.string.error_load_message)
        ActivityLifecycleCallbacks.showErrorSnackBar(
            ErrorSnackBar.SnackBarAttributes(
                userShownMessage = message,
                source = this::class.java.simpleName,
                errorCategory = ErrorCategory.API_ERROR,
                errorMessage = "onLoadRoomError, error: ${t.message} message: $message room id: ${chatRoom?.id}"
            )
        )
        activity?.finish()
    }

    /**
     * Passes this fragment as the loading listener for the older-message request.
     */
    fun loadOlderMessagesThan(chatMessage: ChatMessage) {
        logDebug("loadOlderMessagesThan called, lastMessage_id: ${chatMessage.id}", chatRoom?.id)
        chatViewModel.loadOlderMessageThan(chatMessage, this)
    }

    /**
     * Same flow as the click path, but onError is empty, so download errors are not reported here.
     */
    open fun downloadFile(chatMessage: ChatMessage) {
        chatViewModel.openOrDownloadFile(chatMessage,
            ChatFragmentDownloadFile1(this),
            ChatFragmentDownloadFile2(this),
            object : ChatServiceProtocol.Callback<File> {
                override fun onError(throwable: Throwable) {
                }

                override fun call(file: File) {
                    this@ChatFragment.onMessageSent(chatMessage)
                    if (chatMessage.messageType == ChatType.FILE) {
                        this@ChatFragment.openFileInViewer(
                            file,
                            MimeTypeMap.getSingleton().getMimeTypeFromExtension(chatMessage.getFileExtension())
                        )
                    }
                }
            })
    }

    /**
     * Requires chatViewModel to be initialized; calling it earlier throws
     * UninitializedPropertyAccessException.
     */
    fun setConsultationType(consultationType: String) {
        this.consultationType = consultationType
        chatViewModel.setConsultationType(consultationType)
    }

    /**
     * Can be called before the view model exists. The value is kept and handed over in
     * createPresenterAndSubscribe.
     */
    fun setCareRoomChatContent(careRoomChatContent: CareRoomChatContent?) {
        if (isChatViewModelReady()) {
            chatViewModel.careRoomChatContent = careRoomChatContent
        }
        this.careRoomChatContent = careRoomChatContent
    }

    /**
     * Tries to create the view model if it is missing. If it is still unavailable, it shows a
     * snackbar and goes through onMessageSendFailed, which itself returns when the views are not
     * bound. Otherwise onSendingMessage shows the message first, then success or failure updates
     * it.
     */
    fun sendMessage(chatMessage: ChatMessage) {
        ensureChatViewModel()
        if (!isChatViewModelReady()) {
            Timber.e(
                "sendMessage: chatViewModel unavailable (fragment not attached?)," +
                    " dropping message type=${chatMessage.messageType}"
            )
            showErrorSnackBar(getString(R.string.chat_failed_send_message_dialog_title))
            onMessageSendFailed(chatMessage)
            return
        }
        chatViewModel.dispatchMessage({ message: ChatMessage -> onSendingMessage(message) }, chatMessage, object : ChatServiceProtocol.Callback<ChatMessage> {
            override fun onError(throwable: Throwable) {
                logDebug("Failed to send message, data=${chatMessage.chatContent}  type=${chatMessage.messageType} throwable=${throwable.toString()}",
                    chatMessage.roomId
                )
                onMessageSendFailed(chatMessage)
            }

            override fun call(msg: ChatMessage) {
                onMessageSent(msg)
            }
        })
    }

    /**
     * Same as sendMessage, except the extra callback runs only after a successful send.
     */
    fun sendMessageWithCallback(chatMessage: ChatMessage, onMessageSentCallback: () -> Unit) {
        ensureChatViewModel()
        if (!isChatViewModelReady()) {
            Timber.e(
                "sendMessage: chatViewModel unavailable (fragment not attached?)," +
                    " dropping message type=${chatMessage.messageType}"
            )
            showErrorSnackBar(getString(R.string.chat_failed_send_message_dialog_title))
            onMessageSendFailed(chatMessage)
            return
        }
        chatViewModel.dispatchMessage({ message: ChatMessage -> onSendingMessage(message) }, chatMessage, object : ChatServiceProtocol.Callback<ChatMessage> {
            override fun onError(throwable: Throwable) {
                logDebug("Failed to send message, data=${chatMessage.chatContent} type=${chatMessage.messageType} throwable=${throwable.toString()}",
                    chatMessage.roomId
                )
                onMessageSendFailed(chatMessage)
            }

            override fun call(msg: ChatMessage) {
                onMessageSent(msg)
                onMessageSentCallback.invoke()
            }
        })
    }

    /**
     * Requires chatViewModel to be initialized. If the view model has no account, it tries to
     * fetch one, but sends either way. For example, "  hi  " is sent as "hi", while "   " sends
     * nothing and leaves the input untouched.
     */
    fun sendTextMessage(msg: String) {
        if (chatViewModel.getChatAccount() == null) {
            getChatServiceProtocol()?.account?.let {
                this.chatAccount = it
                chatViewModel.setChatAccount(it)
                logDebug("chatPresenter.getChatAccount is not null while sending msg: ${it.user.id}", null)
            } ?:run {
                logDebug("chatPresenter.getChatAccount is still null", null)
            }
        }
        val cleanMessage = msg.trim { it <= ' ' }
        if (cleanMessage.isNotEmpty()) {
            // Check if we are currently replying to a message
            val preview = replyPreviewView
            val origin = preview?.originMessage

            // A reply is sent only when the preview exists and holds an origin message. Note that
            // sendReplyMessage takes the failure callback before the success callback, the reverse
            // of sendMessage.
            if (preview != null && origin != null) {
                // Send as a Reply
                chatViewModel.sendReplyMessage(
                    { message: ChatMessage -> onSendingMessage(message) },
                    cleanMessage,
                    origin,
                    { message: ChatMessage -> onMessageSendFailed(message) },
                    { message: ChatMessage -> onMessageSent(message) },
                    shouldUseCustomSendFlow(),
                    chatViewModel.getConsultationType()
                )

                // Clear Input and Hide Preview
                messageEditText.setText("")
                // Clears the preview after sending, so the next message goes out as plain text.
                preview.clearPreview()
                return
            }
            // Fallback: Send as Normal Text Message
            chatViewModel.sendMessage(
                { message: ChatMessage -> onSendingMessage(message) },
                cleanMessage,
                { message: ChatMessage -> onMessageSent(message) },
                { message: ChatMessage -> onMessageSendFailed(message) },
                shouldUseCustomSendFlow()
            )
            messageEditText.setText("")
        }
    }

    /**
     * Calls chatViewModel without ensureChatViewModel, so the view model must already exist.
     * Errors before sending reach onTakeImageError as a snackbar.
     */
    fun sendFileWithCaption(file: File, caption: String) {
        chatViewModel.sendFile(
            { message: ChatMessage -> onSendingMessage(message) },
            { message: ChatMessage -> onMessageSent(message) },
            { message: ChatMessage -> onMessageSendFailed(message) },
            file,
            caption,
            { message: String -> onTakeImageError(message) },
            shouldUseCustomSendFlow(),
        )
    }

    /**
     * Sends the file with an empty caption.
     */
    fun sendFile(file: File) { sendFileWithCaption(file, "") }

    /**
     * When the view model cannot be created, only a snackbar is shown. No ChatMessage exists yet
     * to mark as failed.
     */
    fun sendMediaFile(file: File, mediaMeta: ChatMediaMeta) {
        ensureChatViewModel()
        if (!isChatViewModelReady()) {
            Timber.e(
                "sendMediaFile: chatViewModel unavailable (fragment not attached?), dropping type=%s",
                mediaMeta.type.wire
            )
            showErrorSnackBar(getString(R.string.chat_failed_send_message_dialog_title))
            return
        }
        chatViewModel.sendMediaFile(
            { message: ChatMessage -> onSendingMessage(message) },
            { message: ChatMessage -> onMessageSent(message) },
            { message: ChatMessage -> onMessageSendFailed(message) },
            file,
            mediaMeta,
            { message: String -> onTakeImageError(message) },
            shouldUseCustomSendFlow(),
        )
    }

    /**
     * Stores the room and sets it on the view model on the calling thread, then builds the UI on
     * the UI thread only if the fragment is still added. The adapter is created before
     * markLastMessageAsRead runs. With no activity, the UI step is skipped.
     */
    fun onChatRoomDataAvailable(room: ChatRoom) {
        logDebug("onChatRoomDataAvailable, room_id: ${room.id}", this.chatRoom?.id)
        this.chatRoom = room
        chatViewModel.setRoom(this.chatRoom!!)
        activity?.runOnUiThread {
            if (this.isAdded) {
                onCreateChatComponents()
                listenCustomRoomEvent()
                listenChatRoomEvent()
                subscribeToMemberStates()
                setRoomActive(true)
                subscribeToRoomUpdates()
                markLastMessageAsRead()
            }
        }
    }

    /**
     * Calls dismissNotification for the current room. It does nothing before the room is known.
     */
    private fun subscribeToRoomUpdates() {
        chatRoom?.let {
            chatViewModel.dismissNotification(it.id)
        }
    }

    /**
     * Calls clearUserChat for every room member except the current account. The loop does nothing
     * while the account is null.
     */
    private fun subscribeToMemberStates() {
        chatRoom?.let { chatRoom ->
            chatRoom.chatRoomMembers.forEach {
                chatAccount?.let { chatAccount ->
                    if (it.user.id != chatAccount.user.id) {
                        chatViewModel.clearUserChat(it.user.id)
                    }
                }
            }
        }
    }

    /**
     * Calls blockUser for every room member except the current account, the counterpart of
     * subscribeToMemberStates at teardown.
     */
    private fun unsubscribeFromMemberStates() {
        chatRoom?.let { chatRoom ->
            chatRoom.chatRoomMembers.forEach {
                chatAccount?.let { chatAccount ->
                    if (it.user.id != chatAccount.user.id) {
                        chatViewModel.blockUser(it.user.id)
                    }
                }
            }
        }
    }

    /**
     * Uses the same text for the user and the log, with the client-derived category.
     */
    fun showErrorSnackBar(errorMessage: String) {
        ActivityLifecycleCallbacks.showErrorSnackBar(
            ErrorSnackBar.SnackBarAttributes(
                userShownMessage = errorMessage,
                source = this::class.java.simpleName,
                errorCategory = ErrorCategory.CLIENT_DERIVED_ERROR,
                errorMessage = errorMessage
            )
        )
    }

    // file handling
    open fun openFileByMimeType(file: File, mimeType: String?) {
        // video/ types go through openVideoWithDecoderCheck. Every other type, including a null
        // mime type, goes straight to the view intent.
        if (mimeType != null && mimeType.startsWith("video/")) {
            openVideoWithDecoderCheck(file, mimeType)
            return
        }
        openFileWithViewIntent(file, mimeType)
    }

    /**
     * Stops voice note playback before handing the file off. The launch is bound to
     * lifecycleScope, so it is skipped if the lifecycle ends first.
     */
    private fun openVideoWithDecoderCheck(file: File, mimeType: String) {
        VoiceNotePlaybackManager.stop()
        lifecycleScope.launch {
            openFileWithViewIntent(file, mimeType)
        }
    }

    /**
     * Builds a content uri through FileProvider with the app's authority. getUriForFile throws
     * IllegalArgumentException for files outside the provider's configured paths.
     */
    protected open fun buildFileUri(file: File): Uri {
        return FileProvider.getUriForFile(
            requireActivity(),
            requireActivity().resources.getString(R.string.authorities_file_provider_madura),
            file
        )
    }

    /**
     * Opens the file in a separate task with read access granted on the uri. If no app handles it,
     * a PDF falls back to the in-app viewer, and anything else shows the no-handler snackbar. For
     * example, a PDF with no PDF app opens in the app's own viewer, while an unknown type shows
     * the snackbar.
     */
    private fun openFileWithViewIntent(file: File, mimeType: String?) {
        val fileUri = buildFileUri(file)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(fileUri, mimeType)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            if (!openPdfInApp(fileUri, file, mimeType)) {
                val message = getString(R.string.chat_error_no_handler)
                ActivityLifecycleCallbacks.showErrorSnackBar(
                    ErrorSnackBar.SnackBarAttributes(
                        userShownMessage = message,
                        source = this::class.java.simpleName,
                        errorCategory = ErrorCategory.CLIENT_DERIVED_ERROR,
                        errorMessage = "startPhotoViewer, error: ${e.message} message: $message"
                    )
                )
            }
        }
    }

    /**
     * Returns whether the file was opened in the in-app [ChatPdfViewerActivity].
     */
    fun openPdfInApp(contentUri: Uri, file: File, mimeType: String?): Boolean {
        // Returns false at once for files ChatPdfSupport does not treat as PDF. Otherwise it
        // returns false only when the viewer activity cannot be started.
        if (!ChatPdfSupport.isPdf(mimeType, file.name)) return false
        return try {
            requireActivity().startActivity(
                ChatPdfViewerActivity.createIntent(
                    requireActivity(),
                    contentUri,
                    file.name,
                ),
            )
            true
        } catch (exception: ActivityNotFoundException) {
            Timber.w(exception, "openPdfInApp: in-app PDF viewer is not declared")
            false
        }
    }

    /**
     * Does nothing when the layout has no preview view. The message counts as mine when the sender
     * id equals the current account user id. Hiding the panel then shows the input, and the
     * keyboard opens for typing the reply.
     */
    open fun showReplyPreview(originMessage: ChatMessage) {
        if (replyPreviewView != null) {
            // With a null account, the right side is null, so the message counts as someone
            // else's.
            val isMyMessage = originMessage.sender.id == chatAccount?.user?.id
            replyPreviewView?.showPreview(
                originMessage,
                chatViewModel.isAirBenderConsultationEnabled(),
                isMyMessage
            )
            hideAttachmentPanel()
            KeyboardUtil.showKeyboard(requireActivity(), messageEditText)
        }
    }

    /**
     * Acts only when the panel is GONE, so an INVISIBLE panel stays as it is. It hides the input
     * and keyboard and hides the reply preview without clearing its origin message, so
     * hideAttachmentPanel can show it again.
     */
    private fun showAttachmentPanel() {
        val panel = attachmentPanel ?: return
        if (panel.visibility == View.GONE) {
            panel.visibility = View.VISIBLE
            messageEditTextContainer?.let {
                it.visibility = View.GONE
                KeyboardUtil.hideKeyboard(requireActivity(), messageEditText)
            }
            replyPreviewView?.visibility = View.GONE
        }
    }

    /**
     * Hides the attachment panel and shows the message input again,
     * together with the reply preview when a message is being replied to.
     */
    fun hideAttachmentPanel() {
        // Returns without touching the input when the layout has no attachment panel.
        val panel = attachmentPanel ?: return
        panel.visibility = View.GONE
        messageEditTextContainer?.visibility = View.VISIBLE
        replyPreviewView?.let { preview ->
            if (preview.originMessage != null) {
                preview.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Tries to create the view model only when it is missing. Callers must check
     * isChatViewModelReady again afterwards, since creation can fail when the fragment is
     * detached.
     */
    private fun ensureChatViewModel() {
        if (!isChatViewModelReady()) {
            createPresenterAndSubscribe()
        }
    }

}
