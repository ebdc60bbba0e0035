/*
 * Runs the real chat fragment inside a bare AppCompatActivity against the backend started in
 * setUp: a room is created there, the module is pointed at the backend's URL, the chat service
 * signs in with a token the backend issues, and ChatUIConfig receives the service before any
 * fragment is added. Host builds plain views in code and attaches them to the inflated root, so
 * tests can type into edit and click send, while Adapter draws every message with a single text
 * layout. Tests act on the fragment, then poll with waitUntil both ChatBackend.comments, which
 * holds what reached the server, and the adapter's data, which holds what the screen shows.
 * tearDown clears the service, the SDK user and the server, so each test gets a new room and a new
 * sign-in.
 */
package com.quadevel.madura.ui.chat.ui.fragment

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.peldavik.sdk.chat.core.PeldavikCore
import com.quadevel.androidcommons.CommonContentProvider
import com.quadevel.madura.MaduraModuleProtocolImpl
import com.quadevel.madura.core.MaduraConfig
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatMessageDeliveryStatus
import com.quadevel.madura.core.chat.data.models.ChatRoom
import com.quadevel.madura.core.chat.data.models.ChatServiceConfig
import com.quadevel.madura.core.chat.data.models.ChatType
import com.quadevel.madura.core.chat.data.models.PeldavikLoginState
import com.quadevel.madura.core.chat.delegates.ChatAuthStateListener
import com.quadevel.madura.core.chat.delegates.ChatAuthenticationDelegate
import com.quadevel.madura.core.chat.delegates.ChatRoomDelegate
import com.quadevel.madura.core.chat.protocols.ChatServiceProtocol
import com.quadevel.madura.ui.chat.ui.adapter.ChatAdapter
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseMessageViewHolder
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseTextMessageViewHolder
import com.quadevel.madura.ui.chat.ui.view.ChatRecyclerView
import com.quadevel.madura.ui.chat.ui.view.ChatReplyPreviewView
import com.quadevel.madura.ui.chat.utils.ChatUIConfig
import com.squareup.picasso.PicassoProvider
import java.io.File
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import stubs.backend.ChatBackend

/**
 * The chat screen (ChatFragment, hosted as the doctor app's DoctorChatFragment hosts it: its own
 * views and adapter) on the chat service the app creates, against the chat server stand-in:
 * typing a message and tapping send puts it on the server and shows it as sent; a photo goes
 * with its caption.
 */
@RunWith(AndroidJUnit4::class)
class ChatFragmentTest {

    /** Text rows, the way the doctor's text view holders bind them. */
    class TextHolder(view: View, click: OnItemClickListener, longClick: OnLongItemClickListener?) :
        BaseTextMessageViewHolder(view, click, longClick) {
        /**
         * Views are found by resource name through getIdentifier, which gives 0 when no resource
         * has that name.
         */
        override fun findMessageTextView(view: View): TextView = view.findViewById(id(view.context, "message"))
        override fun findSenderNameTextView(view: View): TextView? = view.findViewById(id(view.context, "senderNameText"))
    }

    class Adapter(context: Context) : ChatAdapter(context) {
        /**
         * The three view types differ, but getLayoutRes ignores viewType, so outgoing, incoming
         * and custom rows all inflate item_chat_text_me_doctor and bind through TextHolder.
         */
        override fun getCustomViewType(message: ChatMessage, position: Int) = 3
        override fun getOutgoingViewType(message: ChatMessage, position: Int) = 1
        override fun getIncomingViewType(message: ChatMessage, position: Int) = 2
        override fun getLayoutRes(viewType: Int) = layout(context(), "item_chat_text_me_doctor")
        /**
         * itemClickListener and longItemClickListener come from ChatAdapter and are handed to
         * every holder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseMessageViewHolder<ChatMessage> =
            TextHolder(inflateView(parent, viewType), itemClickListener, longItemClickListener)

        /**
         * The application context is used only to look up the layout by name.
         */
        private fun context() = ApplicationProvider.getApplicationContext<Application>()
    }

    /** Builds its panel views into the inflated root, as the doctor's layout would hold them. */
    class Host : ChatFragment() {
        /**
         * Set by findRootView; add() dereferences it with !!, so findRootView has to be called
         * before any find method that goes through add().
         */
        private var root: ViewGroup? = null
        /**
         * Lazy, so requireContext is called only once the fragment is attached; the fragment and
         * the test then share these exact instances.
         */
        val edit by lazy { EditText(requireContext()) }
        val send by lazy { ImageView(requireContext()) }

        /**
         * A non-null chatAdapter means the fragment has created its adapter, which the tests treat
         * as ready.
         */
        fun ready() = chatAdapter != null

        /**
         * loadMoreProgressBar is the plain View handed back by findLoadMoreProgressBar, so its
         * visibility alone tells whether a load of older messages is showing.
         */
        fun loadingMore() = loadMoreProgressBar.visibility == View.VISIBLE

        /**
         * Copies the adapter's data by index into a list, in the adapter's order; before the
         * adapter exists it gives an empty list.
         */
        fun shown(): List<ChatMessage> = chatAdapter?.data?.let { data -> (0 until data.size()).map { data[it] } }.orEmpty()

        private fun <V : View> add(view: V): V = view.also { root!!.addView(it) }

        /**
         * findRootView casts the inflated root of this layout to ViewGroup, so the layout's root
         * must be a ViewGroup.
         */
        override fun getLayoutResId() = layout(requireContext(), "item_chat_empty")
        override fun createChatAdapter(): ChatAdapter = Adapter(requireContext())
        override fun findRootView(rootView: View): ViewGroup = (rootView as ViewGroup).also { root = it }
        /**
         * An empty attribute set from Robolectric stands in for layout XML attributes.
         */
        override fun findMessageRecyclerView(rootView: View): ChatRecyclerView =
            add(ChatRecyclerView(requireContext(), Robolectric.buildAttributeSet().build()))
        override fun findSendButton(rootView: View): ImageView = add(send)
        override fun findSwipeRefreshLayout(rootView: View): SwipeRefreshLayout = add(SwipeRefreshLayout(requireContext()))
        override fun findLoadMoreProgressBar(rootView: View): View = add(View(requireContext()))
        override fun findMessageEditText(rootView: View): EditText = add(edit)
        /**
         * The optional panels return null, which their nullable return types allow, so the
         * fragment works without them.
         */
        override fun findMessageInputPanel(rootView: View): ViewGroup? = null
        /**
         * Picking files is a no-op here; the photo test calls sendFileWithCaption directly
         * instead.
         */
        override fun openFilePicker() {}
        override fun onTypingTextChanged(s: CharSequence?) {}
        override fun findMessageEditTextContainer(rootView: View): ViewGroup? = null
        override fun findAttachmentPanel(rootView: View): ViewGroup? = null
        override fun findHideAttachmentButton(rootView: View): ImageView? = null
        override fun findAddImageLayout(rootView: View): View? = null
        override fun findAddImageButton(rootView: View): ImageView? = null
        override fun findTakeImageLayout(rootView: View): View? = null
        override fun findTakeImageButton(rootView: View): ImageView? = null
        override fun findAddFileLayout(rootView: View): View? = null
        override fun findAddFileButton(rootView: View): ImageView? = null
        override fun findReplyPreviewView(rootView: View): ChatReplyPreviewView? = null
        override fun onLoginStateChanged(loginState: PeldavikLoginState) {}
    }

    /**
     * The AppCompat theme is set before super.onCreate, as AppCompatActivity needs one when it
     * creates its window.
     */
    class HostActivity : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }
    }

    private val context = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var chat: ChatServiceProtocol
    /**
     * Filled in setUp with the id of the room created there, and passed to each fragment through
     * its arguments.
     */
    private var roomId = 0L

    @Before
    fun setUp() {
        // Robolectric does not create these manifest providers by itself.
        Robolectric.setupContentProvider(CommonContentProvider::class.java)
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // Every message is stamped with the device id.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "doctor-device")
        // The server must be up before the room is created and before the module is configured
        // with its BASE_URL.
        BackendServer.start()
        // The room carries a consultation_id in its options and two participants, the signed-in
        // doctor being one of them.
        roomId = ChatBackend.createRoom(
            "Consultation", JSONObject().put("consultation_id", "consult-7"),
            listOf("doctor@example.com", "patient@example.com")
        ).id
        // Chat API calls go to BASE_URL; the MQTT address is a loopback port.
        MaduraModuleProtocolImpl.init(
            MaduraConfig(
                false,
                ChatServiceConfig(
                    isDebug = false, chatSdkAppId = "doctor-app", chatSdkApiUrl = BackendServer.BASE_URL,
                    chatSdkMqttUrl = "tcp://127.0.0.1:1883"
                )
            )
        )
        // Notifications and room closing are ignored: every delegate method is empty.
        chat = MaduraModuleProtocolImpl.createChatService(context, object : ChatRoomDelegate {
            override fun showNotification(context: Context, chatMessage: ChatMessage, text: String?) {}
            override fun showNotificationWithTitle(context: Context, chatMessage: ChatMessage, text: String?, title: String) {}
            override fun showRoomNotification(context: Context, chatMessage: ChatMessage, chatRoom: ChatRoom) {}
            override fun onRoomClosed(roomId: Long) {}
        })
        // Set from the auth callback; if onAuthError fires instead, it stays false and waitUntil
        // fails with "condition not met" after 10 seconds.
        var signedIn = false
        chat.authenticate(object : ChatAuthenticationDelegate {
            // The token is issued by ChatBackend for the requested url and the doctor's identity,
            // so comments are stored under that email.
            override fun getAuthToken(url: String): String = ChatBackend.identityToken(url, "doctor@example.com", "Doctor")
        }, object : ChatAuthStateListener {
            override fun onAuthSuccess() {
                signedIn = true
            }

            override fun onAuthError(throwable: Throwable) {}
        })
        waitUntil { signedIn }
        // Set only after sign-in succeeded and before any test adds a fragment.
        ChatUIConfig.appContext = context
        ChatUIConfig.chatServiceProtocol = chat
    }

    @After
    fun tearDown() {
        // The service is cleared first, then the SDK user, then the server is stopped, so the next
        // setUp builds everything again.
        ChatUIConfig.chatServiceProtocol = null
        PeldavikCore.clearUser()
        BackendServer.stop()
    }

    @Test
    fun aTypedMessageIsSentToTheRoomAndShownAsSent() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // The room id goes in under "chat_room_data" as a long.
        val fragment = Host().apply { arguments = Bundle().apply { putLong("chat_room_data", roomId) } }
        // commitNow adds the fragment at once, so its view exists before waitUntil starts polling.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        waitUntil { fragment.ready() }

        fragment.edit.setText("Please take the tablets after meals")
        fragment.send.performClick()

        // Waits until the server holds the comment; single() then also fails if the same text was
        // stored twice.
        waitUntil { ChatBackend.comments.any { it.optString("message") == "Please take the tablets after meals" } }
        val sent = ChatBackend.comments.single { it.optString("message") == "Please take the tablets after meals" }
        assertEquals(roomId, sent.optLong("room_id"))
        assertEquals("doctor@example.com", sent.optString("email"))
        // A row stays SENDING until the send completes, so this waits for the server's answer to
        // reach the screen.
        waitUntil { fragment.shown().any { it.deliveryStatus != ChatMessageDeliveryStatus.SENDING } }
        // single() requires exactly one row: the room started empty, and the pending row and the
        // confirmed one must not both be shown.
        val row = fragment.shown().single()
        assertEquals("Please take the tablets after meals", row.chatContent.message)
        // A positive id is one assigned by the server.
        assertTrue(row.id > 0)
        // The input is cleared once the message has been sent.
        assertEquals("", fragment.edit.text.toString())
    }

    @Test
    fun aPhotoIsSentWithItsCaption() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val fragment = Host().apply { arguments = Bundle().apply { putLong("chat_room_data", roomId) } }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        waitUntil { fragment.ready() }
        val photo = File(context.cacheDir, "rash.jpg")
        // Writes a real 64 by 64 JPEG at quality 90, so the file can be read as an image.
        photo.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }

        // Called directly because openFilePicker is a no-op in Host.
        fragment.sendFileWithCaption(photo, "rash on the left arm")

        // Searches the whole serialised comment, so the caption matches wherever the comment
        // stores it.
        waitUntil { ChatBackend.comments.any { it.toString().contains("rash on the left arm") } }
        val sent = ChatBackend.comments.single { it.toString().contains("rash on the left arm") }
        assertEquals(roomId, sent.optLong("room_id"))
        assertTrue(sent.toString(), sent.toString().contains("rash"))
        // Done when an IMAGE row with a server id is shown.
        waitUntil { fragment.shown().any { it.messageType == ChatType.IMAGE && it.id > 0 } }
    }

    @Test
    fun olderMessagesLoadAndTheLoadMoreBarGoesAway() {
        (1..25).forEach { n ->
            ChatBackend.comments.add(
                JSONObject().put("id", 1000L + n).put("unique_temp_id", "patient-$n").put("room_id", roomId).put("comment_before_id", if (n == 1) 0L else 999L + n)
                    .put("type", "text").put("message", "Message $n").put("payload", JSONObject())
                    .put("email", "patient@example.com").put("username", "Patient").put("timestamp", 1772704800000L + n * 60_000L)
            )
        }
        // The 25 comments are seeded before the fragment opens, with ids 1001 to 1025; each
        // comment_before_id points to the previous one (n = 2 gives 1001) and the first points to
        // 0.
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val fragment = Host().apply { arguments = Bundle().apply { putLong("chat_room_data", roomId) } }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The first load is expected to show 20 of the 25 messages.
        waitUntil { fragment.shown().size == 20 }

        // The list runs newest first, so after the first load last() is Message 6; loading older
        // than it brings Messages 5 to 1, for 25 rows.
        fragment.loadOlderMessagesThan(fragment.shown().last())

        waitUntil { fragment.shown().size == 25 }
        assertEquals("Message 1", fragment.shown().last().chatContent.message)
        // The load-more bar is hidden again once the older page has arrived.
        assertFalse(fragment.loadingMore())
    }

    /**
     * Polls for at most 10 seconds, running posted main-thread work and then sleeping 20 ms
     * between checks.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // One last idle runs what was posted just before the loop ended, then the condition is
        // checked once more.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("condition not met", condition())
    }

    companion object {
        /**
         * Both helpers look resources up by name in the app's package and give 0 when the name is
         * missing.
         */
        fun id(context: Context, name: String) = context.resources.getIdentifier(name, "id", context.packageName)
        fun layout(context: Context, name: String) = context.resources.getIdentifier(name, "layout", context.packageName)
    }
}
