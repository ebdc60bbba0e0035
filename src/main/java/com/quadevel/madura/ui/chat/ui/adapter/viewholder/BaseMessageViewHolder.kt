/*
 * Holds the per-row state every message row shares (sender side, room members, resolved colors)
 * and the shared view references, and drives them from the adapter's setters and bind. Colors are
 * resolved from ChatColorConfig once per holder, on the first setSentByMe or bind. setSentByMe
 * then tints the bubble for its side, and bind ends by coloring the time. Shared views are found
 * lazily through chains of overridable lookups, where the first non-null wins, so a subclass
 * overrides only the names its layout uses. By default the delivery icon and read marker show only
 * on outgoing rows.
 */
package com.quadevel.madura.ui.chat.ui.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.data.models.ChatMessageDeliveryStatus
import com.quadevel.madura.core.chat.data.models.ChatRoomMember
import com.quadevel.madura.ui.R
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.utils.ChatColorConfig
import com.quadevel.madura.ui.chat.utils.ChatDateUtil
import java.util.Date

/**
 * Base of every chat message row. The adapter sets who sent the message (setSentByMe), whether the
 * date and sender separators show, and binds the message; bind runs the row's hooks in order:
 * onMessageBound, bindVisibility, bindSenderName, bindContent, bindMessage, showMessage,
 * bindLinkMessage, bindVoiceNote, the extras hooks, bindFooter, then time, date and delivery status,
 * then applyColors. A row finds its views through
 * the find and get lookups it overrides; a lookup left alone finds nothing. Taps on the row reach
 * the item click listener, long presses the long click listener, with the adapter position.
 */
abstract class BaseMessageViewHolder<E : ChatMessage>(
    itemView: View,
    protected val itemClickListener: OnItemClickListener?,
    protected val longItemClickListener: OnLongItemClickListener?,
) : RecyclerView.ViewHolder(itemView), View.OnClickListener, View.OnLongClickListener {

    /**
     * Starts empty and is replaced whole by setMembers. The private setter keeps rows from
     * reassigning it.
     */
    protected var members: Map<String, ChatRoomMember> = emptyMap()
        private set

    /** True when the bound message was sent by the signed-in user (shown on the right). */
    var isOutgoing: Boolean = false
        /**
         * Changed only by setSentByMe, which also refreshes the side colors.
         * setShowSenderSeparator, bindStatusIcon and applyColors all read it, so setSentByMe must
         * run before them.
         */
        private set

    val isRightAligned: Boolean
        get() = isOutgoing

    /** A row that always shows its sender label overrides this with true. */
    open val isSenderSeparatorForced: Boolean = false

    /**
     * These hold resolved color ints, not resource ids, and stay 0 until initColors runs. The
     * outgoing and incoming pair start as copies of the right and left values.
     */
    protected var rightTextColor: Int = 0
    protected var leftTextColor: Int = 0
    protected var outgoingTextColor: Int = 0
    protected var incomingTextColor: Int = 0
    protected var rightColorFilter: Int = 0
    protected var leftColorFilter: Int = 0
    private var rightLinkTextColor: Int = 0
    private var leftLinkTextColor: Int = 0
    /**
     * Set before initColors runs, so initColors and loadColors run only once per holder, even if a
     * call inside them leads back to ensureColors.
     */
    private var colorsLoaded = false

    /**
     * Lazy, so the overridable lookups run on first use, after the subclass is constructed; an
     * open call made from this class's init would see the subclass fields unset. It falls back to
     * itemView, so it is never null.
     */
    protected val bubbleView: View by lazy { findBubbleView(itemView) ?: getBubbleView(itemView) ?: itemView }
    protected val avatarView: ImageView? by lazy { findAvatarView(itemView) ?: getAvatarView(itemView) ?: getAvatarImageView(itemView) }
    private val dateView: TextView? by lazy { findDateView(itemView) ?: getDateView(itemView) }
    private val timeView: TextView? by lazy { findTimeView(itemView) ?: getTimeView(itemView) ?: getTimeTextView(itemView) }
    /**
     * The lookups are tried in order and the first non-null wins. When all of them return null,
     * the name is neither set nor shown.
     */
    private val senderNameView: TextView? by lazy {
        getNameView(itemView) ?: getNameTextView(itemView) ?: getSenderNameTextView(itemView) ?: findTitleView(itemView)
    }
    /**
     * Six lookups are tried in turn. Null means the row has no delivery status view, and
     * bindStatusIcon then does nothing.
     */
    private val statusIconView: ImageView? by lazy {
        findStatusIcon(itemView) ?: findStateView(itemView) ?: getStatusImageView(itemView) ?: getStatusIconView(itemView)
            ?: getStatusIcon(itemView) ?: getDeliveryStatusImageView(itemView)
    }
    private val readIconView: ImageView? by lazy {
        findReadIconView(itemView) ?: getReadIcon(itemView) ?: getReadIconView(itemView) ?: getReadIndicatorView(itemView)
            ?: getReadStatusImage(itemView)
    }

    /** The view whose taps open the message: the bubble when the row has one. */
    protected open val clickableView: View
        get() = bubbleView

    /**
     * Clicks and long presses are taken on the whole row, not on clickableView.
     */
    init {
        itemView.setOnClickListener(this)
        itemView.setOnLongClickListener(this)
    }

    /**
     * Falls back to bubbleView, which is never null, so this always returns a view.
     */
    fun getBubbleContainer(): View = findBubbleContainer(itemView) ?: bubbleView

    fun setMembers(members: Map<String, ChatRoomMember>) {
        this.members = members
    }

    /**
     * ensureColors must run first, because updateColors tints with rightColorFilter or
     * leftColorFilter, and both are 0 until loaded.
     */
    fun setSentByMe(sentByMe: Boolean) {
        isOutgoing = sentByMe
        ensureColors()
        updateColors()
    }

    fun setShowDateSeparator(show: Boolean) {
        dateView?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Outgoing rows keep the name view as it is, so this depends on setSentByMe having run for the
     * same message.
     */
    fun setShowSenderSeparator(show: Boolean) {
        if (!isOutgoing) {
            senderNameView?.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    private fun ensureColors() {
        if (!colorsLoaded) {
            colorsLoaded = true
            initColors()
            loadColors()
        }
    }

    /**
     * ensureColors comes first so every hook can use the colors, and applyColors comes last so the
     * time color matches the side after all hooks have run. A row that overrides bind keeps
     * working only if it keeps this order.
     */
    open fun bind(message: E) {
        ensureColors()
        onMessageBound(message)
        bindVisibility(message)
        bindSenderName(message)
        bindContent(message)
        bindMessage(message)
        showMessage(message)
        bindLinkMessage(message)
        bindVoiceNote(message)
        bindExtras(message)
        bindMessageExtras(message)
        bindChatMessageExtras(message)
        bindChatMessage(message)
        bindAdditional(message)
        bindAdditionalContent(message)
        bindFooter(message)
        bindTime(message)
        bindStatusIcon(message)
        applyColors()
    }

    /**
     * createdAt is taken as epoch milliseconds, as Date(long) expects. The date text is set even
     * when the date view is hidden.
     */
    private fun bindTime(message: E) {
        timeView?.text = ChatDateUtil.formatHourMinute(message.createdAt)
        dateView?.text = ChatDateUtil.getDisplayDate(Date(message.createdAt))
    }

    /** The message's content; rows override it (or a finer hook). */
    open fun bindMessage(message: E) {}

    open fun onMessageBound(message: E) {}

    open fun onMessageUnbound(message: E) {}

    /**
     * By default, rebindMessage and updateMessage both run the full bind.
     */
    open fun rebindMessage(message: E) {
        bind(message)
    }

    open fun updateMessage(message: E) {
        bind(message)
    }

    open fun clearMessage(message: E) {}

    open fun showMessage(message: E) {}

    open fun bindVisibility(message: E) {}

    /**
     * The name is set for outgoing rows too; only setShowSenderSeparator decides whether it is
     * shown.
     */
    open fun bindSenderName(message: E) {
        senderNameView?.text = message.sender.name
    }

    open fun bindContent(message: E) {}

    open fun bindLinkMessage(message: E) {}

    open fun bindVoiceNote(message: E) {}

    open fun bindExtras(message: E) {}

    open fun bindMessageExtras(message: E) {}

    open fun bindChatMessageExtras(message: E) {}

    open fun bindChatMessage(message: E) {}

    open fun bindAdditional(message: E) {}

    open fun bindAdditionalContent(message: E) {}

    open fun bindFooter(message: E) {}

    /** Delivery status of an outgoing message: sending, sent, delivered, read or failed. */
    open fun bindStatusIcon(message: E) {
        // Without a status view, the read marker is also left as it is.
        val icon = statusIconView ?: return
        if (!isOutgoing) {
            icon.visibility = View.GONE
            readIconView?.visibility = View.GONE
            return
        }
        icon.visibility = View.VISIBLE
        val read = message.deliveryStatus == ChatMessageDeliveryStatus.READ
        // PENDING and SENDING show the sending icon and FAILED the failed icon. Every other status
        // shows the same read icon, told apart by tint and by the read marker. For example,
        // DELIVERED gives the read icon tinted rightBubbleTimeColor with the marker hidden, and
        // READ gives the readIconColor tint with the marker shown.
        icon.setImageResource(
            when (message.deliveryStatus) {
                ChatMessageDeliveryStatus.PENDING, ChatMessageDeliveryStatus.SENDING -> R.drawable.ic_chat_sending
                ChatMessageDeliveryStatus.FAILED -> R.drawable.ic_chat_sending_failed
                else -> R.drawable.ic_chat_read
            }
        )
        val color = when {
            message.deliveryStatus == ChatMessageDeliveryStatus.FAILED -> ChatColorConfig.readIconColorRed
            read -> ChatColorConfig.readIconColor
            else -> ChatColorConfig.rightBubbleTimeColor
        }
        // ChatColorConfig holds color resource ids, which ContextCompat.getColor resolves against
        // the row's context.
        icon.setColorFilter(ContextCompat.getColor(itemView.context, color))
        readIconView?.visibility = if (read) View.VISIBLE else View.GONE
    }

    /** Reads the row's colors from ChatColorConfig; rows add their own and call super. */
    open fun initColors() {
        val context = itemView.context
        rightTextColor = ContextCompat.getColor(context, ChatColorConfig.rightBubbleTextColor)
        leftTextColor = ContextCompat.getColor(context, ChatColorConfig.leftBubbleTextColor)
        outgoingTextColor = rightTextColor
        incomingTextColor = leftTextColor
        rightLinkTextColor = ContextCompat.getColor(context, ChatColorConfig.rightLinkTextColor)
        leftLinkTextColor = ContextCompat.getColor(context, ChatColorConfig.leftLinkTextColor)
        rightColorFilter = ContextCompat.getColor(context, ChatColorConfig.rightBubbleColor)
        leftColorFilter = ContextCompat.getColor(context, ChatColorConfig.leftBubbleColor)
    }

    open fun loadColors() {}

    /** Colors that depend on the side the message is on. */
    open fun updateColors() {
        // mutate gives this view its own drawable state, so the tint does not spread to other
        // views sharing the same background. A null background gets no tint.
        bubbleView.background?.mutate()?.setTint(if (isOutgoing) rightColorFilter else leftColorFilter)
        updateLinkColors()
    }

    open fun updateLinkColors() {}

    open fun applyColors() {
        // The time text takes the bubble text color of the row's side.
        timeView?.setTextColor(if (isOutgoing) rightTextColor else leftTextColor)
    }

    protected fun rightLinkColor(): Int = rightLinkTextColor

    protected fun leftLinkColor(): Int = leftLinkTextColor

    override fun onClick(v: View) {
        // adapterPosition is RecyclerView.NO_POSITION (-1) while the row is being removed or is
        // not yet laid out, and it is passed on unchanged.
        itemClickListener?.onItemClick(v, adapterPosition)
    }

    override fun onLongClick(v: View): Boolean {
        longItemClickListener?.onItemLongClick(v, adapterPosition)
        // The long press is consumed only when a listener exists; otherwise it stays unhandled.
        return longItemClickListener != null
    }

    // View lookups: each row overrides the ones its layout has.
    open fun findBubbleView(itemView: View): View? = null
    open fun getBubbleView(itemView: View): View? = null
    open fun findBubbleContainer(itemView: View): View? = null
    open fun findContainerView(itemView: View): View? = null
    open fun getContainerView(itemView: View): View? = null
    open fun getMessageContainerView(itemView: View): View? = null
    open fun getMessageBackground(itemView: View): View? = null
    open fun findContentView(itemView: View): View? = null
    open fun getContentView(itemView: View): View? = null
    open fun getPrescriptionView(itemView: View): View? = null
    open fun getProductRecommendationView(itemView: View): View? = null
    open fun getProgressNotesView(itemView: View): View? = null
    open fun findAvatarView(itemView: View): ImageView? = null
    open fun getAvatarView(itemView: View): ImageView? = null
    open fun getAvatarImageView(itemView: View): ImageView? = null
    open fun findDateView(itemView: View): TextView? = null
    open fun getDateView(itemView: View): TextView? = null
    open fun findTimeView(itemView: View): TextView? = null
    open fun getTimeView(itemView: View): TextView? = null
    open fun getTimeTextView(itemView: View): TextView? = null
    open fun findTitleView(itemView: View): TextView? = null
    open fun getNameView(itemView: View): TextView? = null
    open fun getNameTextView(itemView: View): TextView? = null
    open fun getSenderNameTextView(itemView: View): TextView? = null
    open fun getStatusTextView(itemView: View): TextView? = null
    open fun findStatusIcon(itemView: View): ImageView? = null
    open fun findStateView(itemView: View): ImageView? = null
    open fun getStatusImageView(itemView: View): ImageView? = null
    open fun getStatusIconView(itemView: View): ImageView? = null
    open fun getStatusIcon(itemView: View): ImageView? = null
    open fun getDeliveryStatusImageView(itemView: View): ImageView? = null
    open fun findReadIconView(itemView: View): ImageView? = null
    open fun getReadIcon(itemView: View): ImageView? = null
    open fun getReadIconView(itemView: View): ImageView? = null
    open fun getReadIndicatorView(itemView: View): ImageView? = null
    open fun getReadStatusImage(itemView: View): ImageView? = null
}
