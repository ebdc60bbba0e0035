/*
 * Tells DiffUtil how inbox messages compare: two entries are the same item when their messageId
 * values match.
 */
package com.quadevel.h4ccommons.coupondiscovery.presentation.ui.adapter.differ

import androidx.recyclerview.widget.DiffUtil
import com.quadevel.h4ccommons.inbox.domain.InboxMessage

object InboxMessageItemDiffer : DiffUtil.ItemCallback<InboxMessage>() {
    override fun areItemsTheSame(
        oldItem: InboxMessage,
        newItem: InboxMessage,
    ): Boolean = oldItem.messageId == newItem.messageId

    /**
     * Contents count as unchanged only for the very same instance, so an equal but newly built
     * message is rebound.
     */
    override fun areContentsTheSame(
        oldItem: InboxMessage,
        newItem: InboxMessage,
    ): Boolean = oldItem === newItem
}
