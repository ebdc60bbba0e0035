/*
 * Renders a chat screen in Jetpack Compose: a spinner until the caller reports the data loaded,
 * then a top bar, an optional active-till nudge, a bottom-anchored message list and, while the
 * chat is active, a text input bar. ChatScreen chooses between the spinner and ChatScreenContent.
 * ChatScreenContent owns the draft text and paging state and feeds messages to ChatMessagesView,
 * which routes each one to a centred system card, a sender bubble or a receiver bubble by its type
 * and by comparing its sender id with the user's id. Image bubbles ask the caller for a signed URL
 * when the attachment uri has no query string, then read a refreshed copy back from a shared
 * LiveData, matched to the bubble by message id. LoadMoreListener watches the list scroll and
 * calls loadMoreData with the oldest message once the top of the history comes into view.
 */
package com.quadevel.madura.ui.chat.compose.view

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.lifecycle.LiveData

import coil.compose.AsyncImage

import com.quadevel.androidcommons.utils.MarkdownTextView
import com.quadevel.madura.core.chat.data.models.ChatImageContent
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatMessageDeliveryStatus
import com.quadevel.madura.core.chat.data.models.ChatType
import com.quadevel.madura.core.chat.data.models.ChatUser
import com.quadevel.madura.core.chat.utils.getAttachmentUri
import com.quadevel.madura.ui.R
import com.quadevel.madura.ui.chat.compose.data.ChatScreenParams
import com.quadevel.madura.ui.chat.compose.mimetypeimplementations.messageviews.GenericSystemMessageTemplate

import java.text.SimpleDateFormat
import java.util.Locale

import timber.log.Timber

/**
 * Codes returned by getChatTypeCode. Only SYSTEM_EVENT_CHAT_TYPE is tested in this file, where it
 * sends a message to the system card instead of a bubble, so the values only need to differ from
 * each other.
 */
private const val CUSTOM_CHAT_TYPE = 1
private const val SYSTEM_EVENT_CHAT_TYPE = 2
private const val TEXT_AND_IMAGE_CHAT_TYPE = 3

/**
 * Full-screen centred spinner that ChatScreen shows while isLoaded is false; it takes no input and
 * has no callbacks.
 */
@Composable
private fun ChatLoadingView() {
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_50dp)),
            color = colorResource(id = R.color.chat_red),
            trackColor = MaterialTheme.colorScheme.surfaceVariant
        )
    }
}

/**
 * Draws the message list inside a column that fills whatever height the caller's weight grants.
 * Because reverseLayout is true, item 0 sits at the bottom, so list must be ordered newest first
 * for the latest message to sit next to the input bar and for LoadMoreListener's last item to be
 * the oldest. Every bubble gets the same LiveData and decides for itself whether its value belongs
 * to it.
 */
@Composable
private fun ChatMessagesView(
    list: List<ChatMessage>,
    state: LazyListState,
    user: ChatUser?,
    data: LiveData<ChatMessage>,
    params: ChatScreenParams,
    modifier: Modifier
) {
    Column(
        modifier = modifier.background(colorResource(id = R.color.background_line_grey)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f, false) lets the list take up to all the height left in the column but shrink
        // to its content when there are few messages, so a short chat is not stretched.
        LazyColumn(
            // Messages from bottom
            modifier = Modifier
                .weight(1f, false)
                .background(colorResource(id = R.color.background_line_grey)),
            state = state,
            reverseLayout = true
        ) {
            // Branch order matters: the system-event test runs before the sender test, so a system
            // event is never drawn as a bubble even when its sender id matches the user. CUSTOM
            // and every other type fall through to a sender or receiver bubble, which shows plain
            // text unless the type is IMAGE.
            items(list) { message ->
                when {
                    getChatTypeCode(message) == SYSTEM_EVENT_CHAT_TYPE -> {
                        // Only the content's text is passed on, so no other content fields are
                        // shown for system events.
                        SystemEventBubble(text = message.chatContent.text)
                    }

                    // Decided by isSameUser, so when the sender id and the user id are both null
                    // (for example a null user and a sender with no id) the message is treated as
                    // the user's own and drawn on the right.
                    isSameUser(message, user) -> {
                        // user is sender
                        SenderChatBubble(
                            message,
                            user,
                            params.fetchSignedUrl,
                            data,
                            params.onImageClick
                        )
                    }

                    else -> {
                        // user is receiver
                        ReceiverChatBubble(
                            message,
                            user,
                            params.fetchSignedUrl,
                            data,
                            params.onImageClick
                        )
                    }
                }
            }
        }
    }
}

/**
 * A system event in the message list: its text in the centred system-message card.
 */
@Composable
private fun SystemEventBubble(text: String) {
    GenericSystemMessageTemplate(message = text)
}

/**
 * Public entry point. A null list is shown as empty; loadMoreData receives the oldest message when
 * paging is needed; data carries single refreshed messages that image bubbles match by id.
 * activeTill controls the nudge under the top bar, and null or empty hides it.
 */
@Composable
fun ChatScreen(
    isChatActive: Boolean,
    list: List<ChatMessage>?,
    isLoaded: Boolean,
    user: ChatUser?,
    params: ChatScreenParams,
    loadMoreData: ((ChatMessage) -> Unit),
    data: LiveData<ChatMessage>,
    activeTill: String? = ""
) {
    // Pads by the system bar insets so the top bar and the input bar do not sit under the status
    // and navigation bars.
    Box(
        modifier = Modifier.padding(WindowInsets.systemBars.asPaddingValues())
    ) {
        // ChatScreenContent is composed only in the loaded branch, so its remembered draft text
        // and last-loaded message id are discarded whenever isLoaded goes back to false, and they
        // start fresh when it returns to true.
        if (!isLoaded) {
            ChatLoadingView()
        } else {
            // Main chat display when loaded
            ChatScreenContent(isChatActive, list, user, params, loadMoreData, data, activeTill)
        }
    }
}

/**
 * Holds the screen's local state and lays out the top bar, divider, optional nudge, message list
 * and input bar from top to bottom.
 */
@Composable
private fun ChatScreenContent(
    isChatActive: Boolean,
    list: List<ChatMessage>?,
    user: ChatUser?,
    params: ChatScreenParams,
    loadMoreData: ((ChatMessage) -> Unit),
    data: LiveData<ChatMessage>,
    activeTill: String?
) {
    // The draft lives here rather than in ChatInputBar so that the send handler below can read it
    // and clear it.
    var inputValue by remember { mutableStateOf(TextFieldValue()) }
    val listState = rememberLazyListState()
    // Id of the oldest message already handed to loadMoreData. It is kept here and passed to
    // LoadMoreListener so the same page is not requested twice, and because it is an effect key
    // there, changing it restarts that listener.
    var lastLoadedMessageId by remember { mutableStateOf<String?>(null) }
    val messages = list ?: emptyList()
    // Nudge colours are chosen by activity: active chats get the green-tinted pair, inactive ones
    // the grey pair. Both are resource ids; bgColor is resolved with colorResource, while
    // textColor is handed to MarkdownTextView as the raw id.
    val bgColor = if (isChatActive) {
        R.color.color_E2EFEB
    } else {
        R.color.chat_disabled_nudge_grey
    }
    val textColor = if (isChatActive) {
        R.color.chat_nudge_green_shadow
    } else {
        R.color.text_color_gray_light
    }
    // Called before the layout so its effect watches the same listState that the message list
    // below uses; it draws nothing itself.
    LoadMoreListener(
        listState = listState,
        messages = messages,
        lastLoadedMessageId = lastLoadedMessageId,
        loadMoreData = loadMoreData,
        updateLastLoadedId = { messageId -> lastLoadedMessageId = messageId }
    )
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // chat Title view with title,subtitle and toolbar
        ChatTopBar(params)
        // line between title bar and chat items
        Divider(
            thickness = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_1dp),
            color = Color.Black.copy(alpha = 0.1f) // Set the line color
        )

        // The nudge appears only when activeTill has text. For an inactive chat it shows the
        // chat-ended string instead of the time, so an ended chat shows no nudge at all when
        // activeTill is null or empty.
        if (!activeTill.isNullOrEmpty()) {
            // Only the bottom corners are rounded, because corners left unset in
            // RoundedCornerShape default to zero, so the nudge hangs from the divider like a tab.
            val nudgeShape = RoundedCornerShape(
                bottomEnd = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_12dp),
                bottomStart = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_12dp)
            )
            // Active till nudge
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(nudgeShape)
            ) {
                // The same shape is used for clip, background and border, so the fill and the
                // outline both follow the rounded bottom edge.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(nudgeShape)
                        .background(color = colorResource(id = bgColor))
                        .border(
                            width = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_1dp),
                            color = colorResource(id = R.color.chat_nudge_grey_border),
                            shape = nudgeShape
                        )
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center
                    ) {
                        // The clock icon is shown only for an active chat; the ended text stands
                        // alone.
                        if (isChatActive) {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_chat_time),
                                contentDescription = "",
                                modifier = Modifier.padding(
                                    top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_7dp),
                                    end = dimensionResource(id = com.quadevel.androidcommons.R.dimen.dp_2)
                                ),
                                tint = colorResource(id = R.color.chat_nudge_green_shadow)
                            )
                        }
                        val text = if (isChatActive) {
                            // activeTill is inserted into the chat_active_till string as a format
                            // argument, and the result is rendered as markdown, so markup in
                            // either the resource or activeTill is interpreted.
                            stringResource(R.string.chat_active_till, activeTill)
                        } else {
                            stringResource(R.string.chat_ended)
                        }
                        MarkdownTextView(
                            markdown = text,
                            modifier = Modifier.padding(
                                horizontal = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_4dp),
                                vertical = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_6dp)
                            ),
                            textColor = textColor,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
        // weight(87f / 100, false) and the input bar's weight(13f / 100, false) split the column's
        // leftover height 87 to 13. With 1000 px left after the top bar and nudge, the list may
        // take up to 870 px and the bar 130 px. When the chat is inactive the bar is absent, the
        // list is the only weighted child, and it may take all of the leftover height.
        ChatMessagesView(
            messages,
            listState,
            user,
            data,
            params,
            Modifier.weight(87f / 100, false)
        )
        // The input bar is only shown while the chat is active
        if (isChatActive) {
            ChatInputBar(
                inputValue,
                onValueChange = { inputValue = it },
                onSend = {
                    if (inputValue.text.isNotBlank()) {
                        // Only reached for text with at least one non-whitespace character. The
                        // raw text, including leading or trailing spaces, is passed with two null
                        // arguments.
                        params.sendMessageOnClick?.invoke(inputValue.text, null, null)
                        // Replacing the value resets both the text and the cursor. This runs
                        // whether or not sendMessageOnClick was set, so with a null callback the
                        // typed text is discarded.
                        inputValue = TextFieldValue() // Clear field
                    }
                },
                onAttach = params.itemAttachmentOnClick,
                modifier = Modifier.weight(13f / 100, false)
            )
        }
    }
}

/**
 * Top bar with the back arrow, an optional title icon, the title and the subtitle on the left, and
 * the navigation action's title on the right, pushed apart by SpaceBetween. A null title, subtitle
 * or action title shows as empty text, and a null titleImage or subtitleImage removes that icon.
 * The action title is plain text with no click handler.
 */
@Composable
private fun ChatTopBar(params: ChatScreenParams) {
    // chat Title view with title,subtitle and toolbar
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // icon,title view and subtitle
        Row(
            modifier = Modifier.padding(
                top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_3dp),
                bottom = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_3dp)
            ),
            horizontalArrangement = Arrangement.Start
        ) {
            // back arrow
            Icon(
                imageVector = Icons.Filled.ArrowBack,
                contentDescription = "Back",
                modifier = Modifier
                    .padding(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_8dp)) // Add padding
                    .align(Alignment.CenterVertically)
                    .clickable { params.onBackClick.invoke() }, // Add click handling
                tint = colorResource(id = R.color.back_button_color)
            )
            // title image
            params.titleImage?.let { titleImage ->
                Icon(
                    painter = painterResource(id = titleImage),
                    contentDescription = "title",
                    modifier = Modifier
                        .padding(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_8dp))
                        .size(
                            dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_36dp)
                        ), // Add padding
                    tint = Color.Unspecified
                )
            }
            // toolbar title and subtitle
            Column(
                modifier = Modifier.padding(
                    start = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_4dp),
                    top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_6dp),
                    end = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_2dp)
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // dimensionResource returns Dp, so each text size here is converted through the
                // current density into the TextUnit that fontSize expects.
                Text(
                    text = params.title ?: "",
                    color = colorResource(id = R.color.title_black),
                    fontSize = with(LocalDensity.current) { dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_16sp).toSp() },
                    fontFamily = FontFamily(
                        Font(com.quadevel.androidcommons.R.font.nunito_bold)
                    )
                )
                // The optional subtitle icon sits before the subtitle text on the same line.
                Row(
                    horizontalArrangement = Arrangement.Start
                ) {
                    // size is applied before padding, so the padding is taken from inside the 18dp
                    // box and shrinks the drawn icon rather than adding space around it.
                    params.subtitleImage?.let { subtitleImage ->
                        Icon(
                            painter = painterResource(id = subtitleImage),
                            contentDescription = "subtitle",
                            modifier = Modifier
                                .size(
                                    dimensionResource(id = R.dimen.dp_18)
                                )
                                .padding(
                                    top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_3dp),
                                    end = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_3dp)
                                ),
                            tint = Color.Unspecified
                        )
                    }
                    Text(
                        text = params.subtitle ?: "",
                        color = colorResource(id = R.color.title_black),
                        fontSize = with(LocalDensity.current) { dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_15sp).toSp() },
                        fontFamily = FontFamily(
                            Font(com.quadevel.designsystem.R.font.nunito)
                        )
                    )
                }
            }
        }
        // toolbar action item
        Text(
            text = params.navigationActions?.title ?: "",
            modifier = Modifier
                .padding(
                    start = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_2dp),
                    top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_8dp),
                    end = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_4dp)
                ),
            color = colorResource(id = com.quadevel.androidcommons.R.color.color_999999),
            fontSize = with(LocalDensity.current) { dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_14sp).toSp() },
            fontFamily = FontFamily(
                Font(com.quadevel.designsystem.R.font.nunito)
            )
        )
    }
}

/**
 * Draws nothing and only runs the paging effect. The effect is keyed on listState, messages.size
 * and lastLoadedMessageId, so a new page (which changes the size) or a recorded load restarts the
 * collector with the new threshold and list.
 */
@Composable
private fun LoadMoreListener(
    listState: LazyListState,
    messages: List<ChatMessage>,
    lastLoadedMessageId: String?,
    loadMoreData: ((ChatMessage) -> Unit),
    updateLastLoadedId: (String) -> Unit
) {
    // Track messages to avoid duplicate loading
    LaunchedEffect(listState, messages.size, lastLoadedMessageId) {
        // The flow re-emits whenever the highest visible index changes. Because the list uses
        // reverseLayout, the highest index is the oldest message, drawn at the top. The load fires
        // once the highest visible index reaches the last position. For example, with 20 messages
        // it fires when that index is 19. With a single message it fires at once, since 0 >= 0.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
            .collect { firstVisibleItem ->
                // Load more once the oldest message is reached
                if (firstVisibleItem != null &&
                    firstVisibleItem >= messages.size - 1 &&
                    messages.isNotEmpty()
                ) {
                    // Given the reverse layout, the last element is the oldest message. The
                    // isNotEmpty test above keeps last() from throwing NoSuchElementException,
                    // since with no messages size - 1 is -1 and the index test alone would pass
                    // for any index.
                    val oldestMessage = messages.last()
                    // Ids are compared as strings. Recording the id through updateLastLoadedId
                    // before calling loadMoreData changes an effect key, so the collector
                    // restarts, re-reads the current index at once and, finding the same id, does
                    // nothing until a new page arrives.
                    val oldestMessageId = oldestMessage.id.toString()

                    // Only load if we have a different message ID (to avoid duplicates)
                    if (oldestMessageId != lastLoadedMessageId) {
                        // Update tracking state
                        updateLastLoadedId(oldestMessageId)

                        // Load more content
                        loadMoreData.invoke(oldestMessage)
                    }
                }
            }
    }
}

/**
 * Bubble for another participant's message, left-aligned in a white card. Every bubble observes
 * the same LiveData, which holds one message at a time; its value is used only for IMAGE messages,
 * and only when its id equals this message's id.
 */
@Composable
fun ReceiverChatBubble(
    message: ChatMessage,
    user: ChatUser?,
    fetchSignedUrl: ((ChatMessage) -> Unit)?,
    data: LiveData<ChatMessage>,
    imageClick: ((Uri, String) -> Unit)? = null
) {
    // observeAsState starts from the LiveData's current value, which is null if none is set. It
    // recomposes this bubble whenever any message is posted, even one for another id.
    val receiverMsgValue = data.observeAsState()
    // Three corners are rounded and bottomStart is left square, which points the bubble toward the
    // left edge where received messages sit.
    val bubbleShape =
        RoundedCornerShape(
            topStart = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_25dp),
            topEnd = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_25dp),
            bottomEnd = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_25dp)
        )

    // Row padding plus card padding give the receiver card a 15dp gap on the left (5 + 10) and at
    // least 65dp on the right (35 + 30), so a long message never spans the full width. The card is
    // at least 80dp wide.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_5dp),
                top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_10dp),
                end = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_35dp)
            ),
        horizontalArrangement = Arrangement.Start
    ) {
        // Receiver chat bubble
        Card(
            modifier = Modifier
                .padding(
                    start = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_10dp),
                    top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_10dp),
                    end = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_30dp),
                    bottom = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_10dp)
                )
                .defaultMinSize(
                    minWidth = dimensionResource(
                        id =
                            com.quadevel.androidcommons.R.dimen.margin_80dp
                    )
                ),
            shape = bubbleShape,
            colors = CardColors(
                containerColor = Color.White,
                contentColor = Color.Unspecified,
                disabledContainerColor = Color.Unspecified,
                disabledContentColor = Color.Unspecified
            ),
            elevation = CardDefaults.cardElevation(
                defaultElevation = dimensionResource(
                    id = com.quadevel.androidcommons.R.dimen.dp_2
                )
            )
        ) {
            // Example: if data holds the message with id 42 and this bubble shows id 42, the image
            // body gets that newer copy. Every other bubble gets null and keeps its list message.
            if (message.messageType == ChatType.IMAGE) {
                val latestUpdate =
                    if (receiverMsgValue.value?.id == message.id) {
                        receiverMsgValue.value
                    } else {
                        null
                    }
                ReceiverImageTextChatBubble(
                    message,
                    user,
                    fetchSignedUrl,
                    latestUpdate,
                    imageClick
                )
            } else {
                // Text messages use the list message directly and ignore the LiveData value. The
                // alignment below yields End only when the sender matches the user, which the list
                // dispatch never routes here, although another caller could.
                Text(
                    text = message.chatContent.text,
                    modifier = Modifier.padding(
                        start = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_10dp),
                        top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_10dp),
                        end = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_10dp),
                        bottom = dimensionResource(id = com.quadevel.androidcommons.R.dimen.dp_2)
                    ),
                    fontSize = with(LocalDensity.current) { dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_16sp).toSp() },
                    textAlign = if (isSameUser(message, user)) TextAlign.End else TextAlign.Start
                )
                // Creation time in 24-hour HH:mm, pinned to the card's end edge under the text.
                Text(
                    text = formatTime(message),
                    modifier = Modifier
                        .align(Alignment.End)
                        .padding(
                            end = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_10dp),
                            bottom = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_5dp)
                        ),
                    fontSize = with(LocalDensity.current) { dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_10sp).toSp() }
                )
            }
        }
    }
}

/**
 * Image message body. It requests a signed URL if the attachment uri looks unsigned, shows the
 * image, caption and time, and opens the image through imageClick. chatContent must be
 * ChatImageContent, because the caption Text below uses a hard cast that throws ClassCastException
 * for any other content.
 */
@Composable
fun ReceiverImageTextChatBubble(
    message: ChatMessage,
    user: ChatUser?,
    fetchSignedUrl: ((ChatMessage) -> Unit)?,
    receiverMsgValue: ChatMessage?,
    imageClick: ((Uri, String) -> Unit)? = null
) {
    // Remembered per message id, so a composition that switches to another message starts again at
    // false. While this composition lives, it stops a second request if the effect below is
    // launched again for the same id.
    var hasRequestedUrl by remember(message.id) { mutableStateOf(false) }

    // A uri with no '?' is treated as not yet signed. Once a query string is present, the effect
    // below is no longer composed, and an effect that is still running is cancelled.
    val uri = message.getAttachmentUri()
    // Request signed URL for messages whose uri is not signed yet
    if (!uri.toString().contains("?")) {
        // Keyed on message.id, so it runs when this block enters composition or the id changes. A
        // request is made only when the content is ChatImageContent with a non-null localPath;
        // otherwise nothing is requested and the flag stays false. Nothing is returned here, and
        // any refreshed copy reaches this composable only as receiverMsgValue.
        LaunchedEffect(message.id) {
            if (!hasRequestedUrl) {
                val chatImageContent = message.chatContent as? ChatImageContent
                if (chatImageContent?.localPath != null) {
                    fetchSignedUrl?.invoke(message)
                    hasRequestedUrl = true
                }
            }
        }
    }
    // Use the most up-to-date message from data
    val currentMessage =
        if (receiverMsgValue != null && receiverMsgValue.id == message.id) receiverMsgValue else message
    // currentMessage is the LiveData copy when its id matches, or else the list message. It drives
    // the caption, the time and the click, while the image itself loads from uri, which comes from
    // the list message. The column is at least 180dp tall.
    Column(
        modifier = Modifier.defaultMinSize(minHeight = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_180dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val imageModifier =
            Modifier
                .padding(
                    horizontal = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_4dp),
                    vertical = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_5dp)
                )
                .height(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_240dp))
        // Coil's AsyncImage loads uri at a fixed 240dp height. A tap passes currentMessage's
        // attachment uri and its caption (or an empty string) to imageClick, and does nothing when
        // imageClick is null.
        AsyncImage(
            model = uri,
            contentDescription = null,
            modifier = imageModifier
                .clickable {
                    imageClick?.invoke(
                        currentMessage.getAttachmentUri(),
                        (currentMessage.chatContent as? ChatImageContent)?.caption ?: ""
                    )
                }
        )
        // This is a hard cast, unlike the as? in the click handler above: content that is not
        // ChatImageContent throws ClassCastException here. A null caption shows as empty text.
        Text(
            text = (currentMessage.chatContent as ChatImageContent).caption ?: "",
            modifier = Modifier.padding(
                start = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_10dp),
                top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_10dp),
                end = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_10dp),
                bottom = dimensionResource(id = com.quadevel.androidcommons.R.dimen.dp_2)
            ),
            fontSize = with(LocalDensity.current) { dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_16sp).toSp() },
            textAlign = TextAlign.Start,
            softWrap = true
        )
        // The time comes from currentMessage, so an updated copy from data can change what is
        // shown.
        Text(
            text = formatTime(currentMessage),
            modifier = Modifier
                .align(Alignment.End)
                .padding(
                    end = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_10dp),
                    bottom = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_5dp)
                ),
            fontSize = with(LocalDensity.current) { dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_10sp).toSp() }
        )
    }
}

/**
 * Bubble for the user's own message, right-aligned. It uses the shared LiveData the same way
 * ReceiverChatBubble does and adds a delivery-status icon beside the time for text messages.
 */
@Composable
fun SenderChatBubble(
    message: ChatMessage,
    user: ChatUser?,
    fetchSignedUrl: ((ChatMessage) -> Unit)?,
    data: LiveData<ChatMessage>,
    imageClick: ((Uri, String) -> Unit)? = null
) {
    val senderMsgValue = data.observeAsState()
    // bottomEnd is left square, which points the bubble toward the right edge.
    val bubbleShape =
        RoundedCornerShape(
            topStart = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_25dp),
            topEnd = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_25dp),
            bottomStart = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_25dp)
        )

    // Row padding plus card padding give the sender card at least 47dp on the left (35 + 12) and
    // 35dp on the right (5 + 30). The card is at least 80dp wide.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_35dp),
                top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_10dp),
                end = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_5dp)
            ),
        horizontalArrangement = Arrangement.End
    ) {
        // sender chat bubble
        Card(
            modifier = Modifier
                .padding(
                    start = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_12dp),
                    top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_12dp),
                    end = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_30dp),
                    bottom = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_12dp)
                )
                .defaultMinSize(
                    minWidth = dimensionResource(
                        id =
                            com.quadevel.androidcommons.R.dimen.margin_80dp
                    )
                ),
            shape = bubbleShape,
            colors = CardColors(
                containerColor = colorResource(id = R.color.receiver_chat_color),
                contentColor = Color.Unspecified,
                disabledContainerColor = Color.Unspecified,
                disabledContentColor = Color.Unspecified
            ),
            elevation = CardDefaults.cardElevation(
                defaultElevation = dimensionResource(
                    id = com.quadevel.androidcommons.R.dimen.dp_2
                )
            )
        ) {
            // Same id match as the receiver bubble: only an IMAGE message whose id equals the
            // LiveData value's id gets the newer copy.
            if (message.messageType == ChatType.IMAGE) {
                val latestUpdate =
                    if (senderMsgValue.value?.id == message.id) {
                        senderMsgValue.value
                    } else {
                        null
                    }
                SenderImageTextChatBubble(message, user, fetchSignedUrl, latestUpdate, imageClick)
            } else {
                // Text messages render the list message's text; the LiveData value is not
                // consulted, so their status icon below also comes from the list message.
                Text(
                    text = message.chatContent.text,
                    modifier = Modifier.padding(
                        start = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_10dp),
                        top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_10dp),
                        end = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_10dp),
                        bottom = dimensionResource(id = com.quadevel.androidcommons.R.dimen.dp_2)
                    ),
                    fontSize = with(LocalDensity.current) { dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_16sp).toSp() },
                    textAlign = TextAlign.Start
                )
                // The time and the status icon share one row aligned to the card's end.
                Row(
                    modifier = Modifier.align(Alignment.End),
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        text = formatTime(message),
                        modifier = Modifier
                            .padding(
                                start = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_5dp),
                                top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.dp_2),
                                end = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_4dp),
                                bottom = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_5dp)
                            ),
                        fontSize = with(LocalDensity.current) { dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_10sp).toSp() }
                    )
                    // DELIVERED and READ share one drawable, so the blue tint, applied only for
                    // READ, is what tells them apart. size comes before padding, so the padding is
                    // taken out of the 22dp box and shrinks the drawn icon.
                    Icon(
                        painter = painterResource(id = getDeliveryStatusIcon(message)),
                        contentDescription = null,
                        modifier = Modifier
                            .size(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_22dp))
                            .padding(
                                end = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_5dp),
                                bottom = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_5dp)
                            ),
                        tint = if (message.deliveryStatus == ChatMessageDeliveryStatus.READ) {
                            Color.Blue
                        } else {
                            Color.Unspecified
                        }
                    )
                }
            }
        }
    }
}

/**
 * Sender-side image body with the same signed-URL request and id matching as
 * ReceiverImageTextChatBubble, plus a time and delivery-status row. The caption here uses as?, so
 * content that is not ChatImageContent shows an empty caption rather than throwing, and a tap
 * passes the list message's uri rather than currentMessage's.
 */
@Composable
fun SenderImageTextChatBubble(
    message: ChatMessage,
    user: ChatUser?,
    fetchSignedUrl: ((ChatMessage) -> Unit)?,
    senderMsgValue: ChatMessage?,
    imageClick: ((Uri, String) -> Unit)? = null
) {
    // Track if we've requested a signed URL for this message
    var hasRequestedUrl by remember(message.id) { mutableStateOf(false) }

    // Same rule as the receiver body: a uri without '?' counts as unsigned and triggers the
    // one-time request below.
    val uri = message.getAttachmentUri()
    // Request signed URL for messages whose uri is not signed yet
    if (!uri.toString().contains("?")) {
        LaunchedEffect(message.id) {
            // Only request if we haven't already
            if (!hasRequestedUrl) {
                val chatImageContent =
                    message.chatContent as? ChatImageContent
                if (chatImageContent?.localPath != null) {
                    fetchSignedUrl?.invoke(message)
                    hasRequestedUrl = true
                }
            }
        }
    }
    // Use the most up-to-date message from data
    val currentMessage =
        if (senderMsgValue != null && senderMsgValue.id == message.id) senderMsgValue else message
    Column(
        modifier = Modifier.defaultMinSize(minHeight = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_180dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Logs the image uri with clearQuery applied, so a signed uri's query string is not
        // written to the log. It runs on every recomposition of this column.
        Timber.d("imagedebug image url for asyncimage ${uri.buildUpon().clearQuery().build()} step 1")
        val imageModifier =
            Modifier
                .padding(
                    horizontal = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_4dp),
                    vertical = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_5dp)
                )
                .height(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_240dp))
        // Loads from the list message's uri. A tap hands imageClick that same uri together with
        // currentMessage's caption, or an empty string.
        AsyncImage(
            model = uri,
            contentDescription = null,
            modifier = imageModifier
                .clickable {
                    imageClick?.invoke(
                        uri,
                        (currentMessage.chatContent as? ChatImageContent)?.caption ?: ""
                    )
                }
        )
        Text(
            text = (currentMessage.chatContent as? ChatImageContent)?.caption ?: "",
            modifier = Modifier.padding(
                start = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_12dp)
            ),
            fontSize = with(LocalDensity.current) { dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_16sp).toSp() },
            textAlign = TextAlign.Start
        )
        // Time and status row, right-aligned in the card. Both the status and the tint come from
        // currentMessage, so an updated delivery status carried by data shows here.
        Row(
            modifier = Modifier
                .padding(
                    horizontal = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_8dp),
                    vertical = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_4dp)
                )
                .align(Alignment.End),
            horizontalArrangement = Arrangement.Absolute.Right,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = formatTime(currentMessage),
                modifier = Modifier
                    .padding(end = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_4dp)),
                fontSize = with(LocalDensity.current) { dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_10sp).toSp() }
            )
            // 16dp status icon, tinted blue only for READ. That tint is the only visible
            // difference from DELIVERED, which uses the same drawable.
            Icon(
                painter =
                    painterResource(
                        id = getDeliveryStatusIcon(
                            currentMessage
                        )
                    ),
                contentDescription = null,
                modifier = Modifier.size(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_16dp)),
                tint = if (currentMessage.deliveryStatus == ChatMessageDeliveryStatus.READ) {
                    Color.Blue
                } else {
                    Color.Unspecified
                }
            )
        }
    }
}

/**
 * Maps message types to the codes above: CUSTOM to 1, SYSTEM_EVENT to 2, and every other type,
 * text and image included, to 3.
 */
fun getChatTypeCode(chatMessage: ChatMessage): Int {
    return when (chatMessage.messageType) {
        ChatType.CUSTOM -> CUSTOM_CHAT_TYPE
        ChatType.SYSTEM_EVENT -> SYSTEM_EVENT_CHAT_TYPE
        else -> TEXT_AND_IMAGE_CHAT_TYPE
    }
}

/**
 * Builds a new SimpleDateFormat on each call in the default locale and time zone and gives 24-hour
 * hours and minutes, so a message created at 2:05 pm local time shows 14:05. createdAt must be
 * something DateFormat can format, such as a Date or a Number of epoch milliseconds, or format
 * throws IllegalArgumentException.
 */
fun formatTime(chatMessage: ChatMessage): String {
    return SimpleDateFormat("HH:mm", Locale.getDefault()).format(chatMessage.createdAt)
}

/**
 * READ and DELIVERED map to the same drawable, PENDING and SENDING share one icon, and SENT has
 * its own. Any other status falls through to the failed icon.
 */
fun getDeliveryStatusIcon(chatMessage: ChatMessage): Int {
    return when (chatMessage.deliveryStatus) {
        ChatMessageDeliveryStatus.READ -> R.drawable.ic_chat_read
        ChatMessageDeliveryStatus.PENDING, ChatMessageDeliveryStatus.SENDING -> R.drawable.ic_chat_info_time
        ChatMessageDeliveryStatus.SENT -> R.drawable.ic_chat_sending
        ChatMessageDeliveryStatus.DELIVERED -> R.drawable.ic_chat_read
        else -> {
            R.drawable.ic_chat_sending_failed
        }
    }
}

/**
 * A rounded white field with a placeholder and an attach button, followed by a send button. The
 * divider is emitted before the Row, so in the caller's column it is a separate child outside the
 * weighted area that modifier gives the Row.
 */
@Composable
private fun ChatInputBar(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    onSend: () -> Unit,
    onAttach: (() -> Unit)?,
    modifier: Modifier = Modifier
) {
    Divider(
        thickness = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_1dp),
        color = colorResource(id = R.color.line_smooth_grey) // Set the line color
    )
    // The caller's modifier, carrying the 13% weight, is applied first, then the grey background,
    // then 18dp of padding inside it.
    Row(
        modifier = modifier
            .background(
                color = colorResource(
                    id =
                        com.quadevel.androidcommons.R.color.grey_background
                )
            )
            .padding(dimensionResource(id = R.dimen.dp_18)),
        horizontalArrangement = Arrangement.Start
    ) {
        val roundedCorners =
            RoundedCornerShape(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_28dp)) // Define rounded corners

        // As the only weighted child of its row, weight(0.8f, false) lets the field take up to all
        // the width left after the send button, rather than exactly 80%; the 0.8 has no
        // proportional effect while no other child is weighted.
        Row(
            modifier = Modifier
                .height(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_46dp))
                .border(
                    width = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_1dp), // Border thickness
                    color = colorResource(id = R.color.textbox_border_color_D9D9D9),
                    shape = roundedCorners
                )
                .weight(0.8f, false)
                .background(color = Color.White, shape = roundedCorners),
            horizontalArrangement = Arrangement.Start
        ) {
            // weight(1f, false) gives the text box only the room left after the attach button,
            // which keeps the button visible however long the text grows.
            Box(
                modifier = Modifier
                    .weight(1f, false)
                    .align(Alignment.CenterVertically)
            ) {
                // A controlled field: it shows value and reports each edit through onValueChange,
                // and typed text appears only after the caller stores the new value.
                BasicTextField(
                    value = value,
                    onValueChange = onValueChange,
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            color = Color.White,
                            shape = roundedCorners
                        )
                        .padding(
                            start = dimensionResource(
                                id = com.quadevel.androidcommons.R.dimen
                                    .margin_10dp
                            ),
                            top = dimensionResource(
                                id = com.quadevel.androidcommons.R.dimen
                                    .margin_10dp
                            )
                        ),
                    textStyle = TextStyle(
                        color = Color.Black,
                        fontSize =
                            with(LocalDensity.current) { dimensionResource(
                                id = com.quadevel.androidcommons.R.dimen
                                    .textsize_16sp
                            ).toSp() },
                        fontFamily = FontFamily(
                            Font(
                                com
                                    .quadevel.androidcommons.R.font.nunito
                            )
                        )
                    ),
                    decorationBox = { innerTextField ->
                        // Only show the placeholder while the text is empty
                        if (value.text.isEmpty()) {
                            // The placeholder is drawn only while the text is empty.
                            // innerTextField is called after it in every case, so the field keeps
                            // accepting input and draws above the placeholder.
                            Text(
                                stringResource(id = R.string.chat_type_here),
                                modifier = Modifier
                                    .padding(start = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_10dp))
                                    .align(Alignment.CenterStart)
                                    .background(Color.White),
                                color = colorResource(id = com.quadevel.androidcommons.R.color.color_999999),
                                fontSize = with(LocalDensity.current) { dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_16sp).toSp() },
                                fontFamily = FontFamily(
                                    Font(com.quadevel.androidcommons.R.font.nunito)
                                )
                            )
                        }
                        innerTextField()
                    }
                )
            }

            // Attach button
            IconButton(
                onClick = { onAttach?.invoke() },
                modifier = Modifier
                    .padding(
                        start = dimensionResource(
                            id =
                                com.quadevel.androidcommons.R.dimen.margin_6dp
                        )
                    )
            ) {
                // onAttach may be null; the button still appears, but a tap then does nothing.
                ChatAttachmentIcon()
            }
        }
        // Send button
        IconButton(
            onClick = onSend,
            modifier = Modifier
                .padding(
                    start = dimensionResource(
                        id =
                            com.quadevel.androidcommons.R.dimen.margin_2dp
                    )
                )
        ) { ChatSendIcon() }
    }
}

/**
 * Compares the sender id with the user id using ==, so null on both sides counts as a match: a
 * null message with a null user, or a sender without an id when the user is null, returns true. A
 * null user against a sender that has an id returns false.
 */
fun isSameUser(
    message: ChatMessage?,
    user: ChatUser?
): Boolean {
    return message?.sender?.id == user?.id
}
