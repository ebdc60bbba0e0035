/*
 * Shows an automated chat message as either an incoming or an outgoing bubble. bindMessage builds
 * the payload from the message extras, reads the signed-in account from ChatUIConfig, and compares
 * the payload sender id with the account's user id to pick which container to show. The overridden
 * lookups give the base class the date, time, read icon and background views from this layout. If
 * building the payload or binding fails, both containers are hidden.
 */
package com.quadevel.doctor.consultation.chat.automatedmessage

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.databinding.ItemAutomatedMessageBinding
import com.quadevel.madura.chat.messagetypes.toAutomatedMessagePayload
import com.quadevel.madura.core.chat.data.models.ChatAccount
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseMessageViewHolder
import com.quadevel.madura.ui.chat.utils.ChatUIConfig
import timber.log.Timber

class AutomatedMessageViewHolder(
    private val binding: ItemAutomatedMessageBinding,
    listener: OnItemClickListener?,
    longClickListener: OnLongItemClickListener?
) : BaseMessageViewHolder<ChatMessage>(
    binding.root.rootView,
    listener!!,
    longClickListener
) {
    /**
     * Refreshed from ChatUIConfig on every bind, so it reflects the account at bind time.
     */
    private var chatAccount: ChatAccount? = null

    override fun bindMessage(message: ChatMessage) {
        try {
            val payload =
                message.toAutomatedMessagePayload(message.extras)
            chatAccount = ChatUIConfig.chatServiceProtocol?.account
            // Hiding both containers first clears whatever a previously bound message left
            // visible, since RecyclerView reuses holders.
            binding.doctorMessageContainer.visibility = View.GONE
            binding.myMessageContainer.visibility = View.GONE

            // With no account or user, the right side is null, so any non-null senderId lands on
            // the doctor side; a null senderId with no account equals null and lands on the "my"
            // side.
            if (payload.senderId != chatAccount?.user?.id) {
                binding.doctorMessageContainer.visibility = View.VISIBLE
                binding.myMessageContainer.visibility = View.GONE
                binding.doctorSenderName.visibility = View.VISIBLE
                binding.doctorSenderName.text = payload.senderName
                binding.doctorContents.text = message.chatContent.text
            } else {
                binding.myMessageContainer.visibility = View.VISIBLE
                binding.doctorMessageContainer.visibility = View.GONE
                binding.mySenderName.visibility = View.VISIBLE
                binding.mySenderName.text = payload.senderName
                binding.myContents.text = message.chatContent.text
            }
        } catch (exception: Exception) {
            Timber.e(exception, "Exception occurred while parsing form recap")
            // Leaves the row empty rather than showing a half-filled bubble.
            binding.doctorMessageContainer.visibility = View.GONE
            binding.myMessageContainer.visibility = View.GONE
        }
    }

    override fun rebindMessage(message: ChatMessage) {}

    override fun getDateView(itemView: View): TextView? {
        return itemView.findViewById(R.id.date)
    }

    override fun getDeliveryStatusImageView(itemView: View): ImageView? {
        // This row type has no delivery status image.
        return null
    }

    override fun getMessageBackground(itemView: View): View {
        return itemView.findViewById(R.id.automatedMessageContainer)
    }

    override fun getReadStatusImage(itemView: View): ImageView? {
        return itemView.findViewById(R.id.icon_read)
    }

    override fun getTimeView(itemView: View): TextView? {
        return itemView.findViewById(R.id.time)
    }
}
