/*
 * Declares what callers use from the coupon inbox: an availability check, refresh, click reporting
 * and filtering by service and categories, which may throw JSONException.
 */
package com.quadevel.h4ccommons.inbox.domain.coupon

import com.quadevel.h4ccommons.inbox.domain.ClickType
import com.quadevel.h4ccommons.inbox.domain.InboxMessage
import org.json.JSONException

interface CouponInboxAPI {
    fun isAvailable(): Boolean
    fun refresh()
    fun onMessageClick(message: InboxMessage, type: ClickType)
    @Throws(JSONException::class)
    fun getFilteredMessages(service: String, categories: List<String>): List<InboxMessage>
}
