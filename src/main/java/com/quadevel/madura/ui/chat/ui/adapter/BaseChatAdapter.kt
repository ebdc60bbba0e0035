/*
 * Backs a RecyclerView of chat messages with a SortedList kept newest first, with messages that
 * have no id (-1) ahead of the rest. Subclasses supply the message class, view types and layouts.
 * Binding sets each holder's ownership and its date and sender separators by comparing a message
 * with its older neighbour at position + 1. addOrUpdateMessage(s) and mergeMessages replace an
 * equal message in place, keeping its selection flag, or insert it. The SortedList callback only
 * notifies the view for moves, so the adapter's own methods send insert, change and remove
 * notifications; inserts and changes also run a chaining check. Read and delivered watermarks
 * rewrite delivery statuses and refresh the whole list.
 */
package com.quadevel.madura.ui.chat.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import com.quadevel.madura.core.chat.data.models.ChatAccount
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatMessageDeliveryStatus
import com.quadevel.madura.core.chat.data.models.ChatRoom
import com.quadevel.madura.core.chat.data.models.ChatRoomMember
import com.quadevel.madura.core.chat.data.models.ChatType
import com.quadevel.madura.core.chat.utils.isSentBy
import com.quadevel.madura.core.chat.utils.resetTransientState
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseMessageViewHolder
import com.quadevel.madura.ui.chat.utils.ChatDateUtil
import com.quadevel.madura.ui.chat.utils.ChatUIConfig
import com.quadevel.madura.ui.chat.utils.MaduraUiTransporterLogger
import java.util.Date

/**
 * Holders must extend BaseMessageViewHolder for the same message type, since the adapter calls
 * setMembers, setSentByMe and the separator setters on them.
 */
abstract class BaseChatAdapter<E : ChatMessage, H : BaseMessageViewHolder<E>>(private var context: Context) :
    RecyclerView.Adapter<H>() {
    /**
     * Taken from ChatUIConfig's protocol account at construction when one exists; otherwise it
     * must be assigned before any item is bound or typed, because getItemViewType and
     * bindMessageOwnership read it.
     */
    lateinit var chatAccount: ChatAccount
    private lateinit var chatRoom: ChatRoom
    lateinit var itemClickListener: OnItemClickListener
    var uploadIconClickListener: OnUploadIconClickListener? = null
    var longItemClickListener: OnLongItemClickListener? = null
    var replyItemClickListener: ReplyItemClickListener? = null
    var messageChainingListener: MessageChainingListener? = null
    /**
     * Walks from the last index down, so selected messages come back oldest first under the
     * newest-first sort.
     */
    fun getSelectedMessages(): List<E> {
        val ret: MutableList<E> = ArrayList()
        for (i in data.size() - 1 downTo 0) {
            if (data[i].isSelected) ret.add(data[i])
        }
        return ret
    }

    /**
     * Created empty in init and handed, as the same instance, to every holder on bind.
     */
    private val members: MutableMap<String, ChatRoomMember>
    /**
     * Watermarks for updateMessageStatuses: a message whose id is at or below one is marked read
     * or delivered.
     */
    private var lastReadMessageId: Long = 0
    private var lastDeliveredMessageId: Long = 0

    lateinit var data : SortedList<E>

    init {
        // getMessageClass is called here from the superclass constructor, before subclass fields
        // are set, so overrides must not depend on them.
        data = SortedList(getMessageClass(), object : SortedList.Callback<E>() {
            override fun compare(lhs: E, rhs: E): Int {
                return compareMessages(lhs, rhs)
            }

            // Inserts and changes are not forwarded to the RecyclerView here; insertMessage,
            // updateMessage and the batch methods notify it themselves.
            override fun onInserted(position: Int, count: Int) {
                checkMessageChaining(position)
            }

            override fun onRemoved(position: Int, count: Int) {
            }

            override fun onMoved(fromPosition: Int, toPosition: Int) {
                // Both indices are checked against the current size before notifying, and the
                // moved item is then rebound because its separators depend on its new neighbour.
                if (fromPosition in 0 until data.size() && toPosition >= 0 && toPosition < data.size()) {
                    notifyItemMoved(fromPosition, toPosition)
                    safeNotifyItemChanged(toPosition)
                }
            }

            override fun onChanged(position: Int, count: Int) {
                checkMessageChaining(position)
            }

            // Identity and content both fall back to E's equals, the same test indexOfMessage
            // uses.
            override fun areContentsTheSame(oldE: E, newE: E): Boolean = oldE == newE

            override fun areItemsTheSame(oldE: E, newE: E): Boolean = oldE == newE
        })
        members = HashMap()
        ChatUIConfig.chatServiceProtocol?.account?.let { chatAccount = it }
    }

    /**
     * Notifies the chaining listener when two adjacent delivered or read messages
     * are not linked through previousMessageId.
     */
    private fun checkMessageChaining(position: Int) {
        // Index position holds the newer message and position + 1 the older one under the
        // newest-first order; only the first index of a range is checked, and the last item has no
        // older neighbour.
        if(position < (data.size()-1)){
            val earlierMessage: ChatMessage = data[position]
            val laterMessage: ChatMessage = data[position + 1]
            if (earlierMessage.deliveryStatus === ChatMessageDeliveryStatus.DELIVERED
                    || earlierMessage.deliveryStatus === ChatMessageDeliveryStatus.READ
            ) {
                if (laterMessage.deliveryStatus === ChatMessageDeliveryStatus.DELIVERED
                        || laterMessage.deliveryStatus === ChatMessageDeliveryStatus.READ
                ) {
                    // Example: newer id 8 and older id 7, with previousMessageId 6 on id 8, are
                    // reported.
                    if (earlierMessage.previousMessageId != laterMessage.id) {
                        if (messageChainingListener != null) {
                            messageChainingListener!!.onMessageChained(earlierMessage, laterMessage)
                        }
                    }
                }
            }
        }

    }

    fun isEmpty(): Boolean {
        return data.size() <  1
    }

    /**
     * Out-of-range positions are logged instead of being passed to notifyItemChanged.
     */
    private fun safeNotifyItemChanged(position: Int) {
        if (position >= 0 && position < data.size()) {
            notifyItemChanged(position)
        } else {
            MaduraUiTransporterLogger.getInstance().logEvent("CHAT_SCREEN", 0, "Error while Adapter safeNotifyItemChanged:position" + position)
        }
    }

    /**
     * Rebuilds the list from a new page: cached messages from the page's oldest timestamp onwards
     * are kept, the page is added, and everything is reinserted through addOrUpdateMessages, which
     * collapses equal entries.
     */
    fun mergeMessages(newMessages: List<E>?) {
         if (newMessages.isNullOrEmpty()) return

        if (data.size() == 0) {
            addOrUpdateMessages(newMessages)
            return
        }

        // The time span covered by the new page.
        var minDate =  newMessages[0].createdAt
        var maxDate =  newMessages[0].createdAt


        for (message in newMessages) {
            if (maxDate.compareTo(message.createdAt) < 0) maxDate =  message.createdAt
            if (minDate.compareTo(message.createdAt) > 0) minDate = message.createdAt
        }

        val tempMessages: MutableList<E> = ArrayList()
        for (currentMessage in 0 until data.size()) {
            // keeps messages without an id that are not older than the newest new message
            if (data[currentMessage].id == -1L && data[currentMessage].createdAt
                    .compareTo(maxDate) >= 0
            ) tempMessages.add(
                data[currentMessage]
            )
            // keeps messages not older than the oldest new message
            if (data[currentMessage].createdAt.compareTo(minDate) >= 0) tempMessages.add(
                data[currentMessage]
            )
        }

        // Pads a page shorter than 20 with cached messages missing from it.
        if (newMessages.size < 20) {
            // Example: a page of 15 gives i = 5, so up to five cached messages absent from the
            // page are appended, scanning from the oldest cached entry towards the newest;
            // newMessages must be a mutable list here because of the cast.
            var i = 20 - newMessages.size
            var currentPos = data.size() - 1
            while (currentPos >= 0 && i > 0) {
                if (!newMessages.contains(data[currentPos])) {
                    (newMessages as MutableList<E>).add(data[currentPos])
                    i--
                }
                currentPos--
            }
        }

        // Clearing sends no view notification; the notifyDataSetChanged in addOrUpdateMessages
        // refreshes everything afterwards.
        data.clear()
        tempMessages.addAll(newMessages)

        addOrUpdateMessages(tempMessages)
    }

    /**
     * Holder flags are set first, then holder.bind receives the message.
     */
    override fun onBindViewHolder(holder: H, position: Int) {
        holder.setMembers(members)
        bindDateSeparator(holder, position)
        bindMessageOwnership(holder, position)
        bindSenderSeparator(holder, position)
        val item: E = data[position]
        holder.bind(item)
    }

    protected fun bindMessageOwnership(holder: H, position: Int) {
        val item: E = data[position]
        holder.setSentByMe(item.isSentBy(chatAccount.user))
    }

    protected fun bindDateSeparator(holder: H, position: Int) {
        // Position itemCount - 1 holds the oldest message.
        if (position == itemCount - 1) {
            // The last item always shows a date separator
            holder.setShowDateSeparator(true)
        } else {
            val currMessage: E = data[position]
            val nextMessage: E = data[position + 1]
            if (currMessage == null || nextMessage == null) {
                holder.setShowDateSeparator(false)
            } else {
                // Show a date divider only when the next message is on a different day.
                val currDate = Date(currMessage.createdAt)
                val nextDate = Date(nextMessage.createdAt)
                val shouldShowDateDivider = !ChatDateUtil.isSameDay(currDate, nextDate)
                holder.setShowDateSeparator(shouldShowDateDivider)
            }
        }
    }

    protected fun bindSenderSeparator(holder: H, position: Int) {
        if (holder.isSenderSeparatorForced) {
            // The holder forces the sender separator to be shown
            holder.setShowSenderSeparator(true)
        } else {
            // Compare with the next item in the data-set and show the sender
            // label only when the sender changes
            if (data.size() > position + 1) {
                val previousMessage: ChatMessage = data[position]
                val currentMessage: ChatMessage = data[position + 1]
                // Compares the sender ids of the message at position and its older neighbour; the
                // oldest item gets no sender separator unless forced.
                val shouldShowSenderLabel =
                    !(previousMessage.sender.id == currentMessage.sender.id)
                holder.setShowSenderSeparator(shouldShowSenderLabel)
            } else {
                holder.setShowSenderSeparator(false)
            }
        }
    }

    /**
     * Positions outside the list are ignored, which covers the -1 from indexOfMessage.
     */
    fun removeItemAt(position: Int) {
        synchronized(data) {
            try {
                if (position >= 0 && position < data.size()) {
                    data.removeItemAt(position)
                    notifyItemRemoved(position)
                }
            }catch(e:Exception){
                MaduraUiTransporterLogger.getInstance().logEvent("CHAT_SCREEN", 0, "Error while remove : "+e.message)
            }
        }
    }

    fun removeMessage(message: E) {
        synchronized(data) { removeItemAt(indexOfMessage(message)) }
    }

    override fun getItemViewType(position: Int): Int {
        val message: E = data[position]

        // CUSTOM messages take the custom type whoever sent them; the rest split on whether
        // chatAccount.user sent them.
        return if ( message.messageType === ChatType.CUSTOM) {
            getCustomViewType(message, position)
        } else {
            if (message.isSentBy(chatAccount.user)) {
                getOutgoingViewType(message, position)
            } else {
                getIncomingViewType(message, position)
            }
        }
    }

    /**
     * A message not in the list is ignored. When present, the stored one is replaced only if
     * isSameAs says they differ, and the new one inherits its isSelected flag; the row is rebound
     * either way.
     */
    fun updateMessage(message: E) {
        synchronized(data) {
            val curItemPos = indexOfMessage(message)
            if (curItemPos >= 0) {
                val msg: E = data[curItemPos]
                if (!message.isSameAs(msg))  {
                        message.isSelected = data[curItemPos].isSelected
                        data.updateItemAt(curItemPos, message)
                    }
                safeNotifyItemChanged(curItemPos)
            }
        }
    }

    fun updateLastDeliveredMessage(messageId: Long) {
        try {
            // The whole list is refreshed because updateMessageStatuses may change any row.
            lastDeliveredMessageId = messageId
            updateMessageStatuses()
            notifyDataSetChanged()
        } catch (e: Exception) {
           MaduraUiTransporterLogger.getInstance().logEvent("CHAT_SCREEN", 0, "Error while updateLastDeliveredMessage: "+e.message)
        }

    }


    /**
     * Walks newest to oldest, skipping PENDING, SENDING and FAILED messages, and stops at the
     * first message already at its target status, leaving older ones untouched. Example: with
     * lastRead 50 and lastDelivered 60, ids 60, 50, 40 (40 already READ) become DELIVERED and
     * READ, and the loop stops at 40.
     */
    private fun updateMessageStatuses() {
        for (i in 0 until data.size()) {
            if (data[i].deliveryStatus !== ChatMessageDeliveryStatus.PENDING && data[i].deliveryStatus !== ChatMessageDeliveryStatus.SENDING && data[i].deliveryStatus !== ChatMessageDeliveryStatus.FAILED) {
                if (data[i].id <= lastReadMessageId) {
                    if (data[i].deliveryStatus === ChatMessageDeliveryStatus.READ) break
                    data[i].deliveryStatus = ChatMessageDeliveryStatus.READ
                } else if (data[i].id <= lastDeliveredMessageId) {
                    if (data[i].deliveryStatus === ChatMessageDeliveryStatus.DELIVERED
                    ) break
                    data[i].deliveryStatus = ChatMessageDeliveryStatus.DELIVERED
                }
            }
        }
    }

    /**
     * A read message is also delivered, so the delivered mark is raised to it when lower.
     */
    fun updateLastReadMessage(messageId: Long) {
        try {
            lastReadMessageId = messageId
            lastDeliveredMessageId = maxOf(lastDeliveredMessageId, messageId)
            updateMessageStatuses()
            notifyDataSetChanged()
        } catch (e: Exception) {
           MaduraUiTransporterLogger.getInstance().logEvent("CHAT_SCREEN", 0, "Error while updateLastReadMessage: "+e.message)
        }

    }

    /**
     * Scans from index 0, so this returns the newest DELIVERED message, or null when there is
     * none.
     */
    fun findFirstDeliveredMessage(): ChatMessage? {
        for (i in 0 until data.size()) {
            if (data[i].deliveryStatus === ChatMessageDeliveryStatus.DELIVERED) {
                return data[i]
            }
        }
        return null
    }


    override fun getItemCount():Int{
        // Any exception from the list reports zero items.
        return try {
            data.size()
        }catch (e: Exception){
            0
        }
    }

    override fun getItemId(position: Int): Long {
        // The position serves as id, so an item's id shifts when messages are inserted before it.
        return position.toLong()
    }

    /**
     * SortedList.add returns the sorted index where the message landed, and that index is both
     * notified and returned.
     */
    fun insertMessage(message:E): Int {
        val index = data.add(message)
        notifyItemInserted(index)
        return index
    }

    /**
     * Replaces an equal message in place as updateMessage does, or inserts it when absent.
     */
    fun addOrUpdateMessage(message: E) {
        synchronized(data) {
            val curItemPos = indexOfMessage(message)
            if (curItemPos >= 0) {
                try {
                    val msg: E = data[curItemPos]
                    if (!message.isSameAs(msg)) {
                        message.isSelected = data[curItemPos].isSelected
                        data.updateItemAt(curItemPos, message)
                    }
                    safeNotifyItemChanged(curItemPos)
                } catch (e: Exception) {
                    MaduraUiTransporterLogger.getInstance().logEvent("CHAT_SCREEN", data[curItemPos].roomId, "Error while addOrUpdate message: "+e.message)
                }
            } else {
                insertMessage(message)
            }
        }
    }

    /**
     * Applies every message, then refreshes the whole list once; an exception part way is logged
     * and leaves the earlier messages applied.
     */
    fun addOrUpdateMessages(messages: List<E>) {
        synchronized(data) {
            try {
                for (message in messages) {
                    val curItemPos = indexOfMessage(message)
                    if (curItemPos >= 0) {
                        val msg: E = data[curItemPos]
                        if (!message.isSameAs(msg)) {
                            message.isSelected = data[curItemPos].isSelected
                            data.updateItemAt(curItemPos, message)
                        }
                    } else {
                        data.add(message)
                    }
                }
                notifyDataSetChanged()
            } catch (e: Exception) {
               MaduraUiTransporterLogger.getInstance().logEvent("CHAT_SCREEN", 0, "Error while addOrUpdate list: "+e.message)
            }
        }
    }

    /**
     * Only rows whose flag was set are rebound.
     */
    fun clearSelection() {
        synchronized(data) {
            for (i in data.size() - 1 downTo 0) {
                if (data[i].isSelected) {
                    data[i].isSelected = false
                    safeNotifyItemChanged(i)
                }
            }
        }
    }
    lateinit var oldRecommendationClickListener: OldRecommendationClickListener

    // Newest first; messages without an id (-1) come before the others.
    protected fun compareMessages(lhs: E, rhs: E): Int {
        // Example: id 5 at time 200 and id 4 at time 100 give 100.compareTo(200) < 0, so time 200
        // sorts first; a message with id -1 sorts ahead of both whatever its time.
        return if (rhs == lhs) 0 else if (rhs.id == -1L && lhs.id == -1L) rhs.createdAt
            .compareTo(lhs.createdAt) else if (rhs.id != -1L && lhs.id != -1L) rhs.createdAt
            .compareTo(lhs.createdAt) else if (rhs.id == -1L) 1 else if (lhs.id == -1L) -1 else rhs.createdAt
            .compareTo(lhs.createdAt)
    }

    protected abstract fun getCustomViewType(message: E, position: Int): Int

    protected abstract fun getOutgoingViewType(message: E, position: Int): Int

    protected abstract fun getIncomingViewType(message: E, position: Int): Int

    protected abstract fun getLayoutRes(viewType: Int): Int

    protected abstract fun getMessageClass(): Class<E>

    /**
     * attachToRoot is false because RecyclerView attaches the view itself.
     */
    protected fun inflateView(parent: ViewGroup, viewType: Int): View {
        return LayoutInflater.from(context).inflate(getLayoutRes(viewType), parent, false)
    }

    /**
     * No notification is sent, since onRemoved is empty; callers refresh the view.
     */
    fun clearMessages() {
        data.clear()
    }

    /**
     * Resets transient state on every message in place without notifying the view.
     */
    fun prepareMessages() {
        for (message in 0 until data.size()) {
           data.get(message).resetTransientState()
        }
    }

    /**
     * A linear scan by equals, not by sort order; it returns -1 when the message is absent.
     */
    fun indexOfMessage(message: E): Int {
        for (n in 0 until data.size()) if (data.get(n) == message) return n

        return -1
    }
}
