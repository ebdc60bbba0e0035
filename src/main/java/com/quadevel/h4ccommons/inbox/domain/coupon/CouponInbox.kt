/*
 * Filters coupon messages from a shared notification inbox by service and user categories, and
 * passes availability, refresh and click calls straight to that inbox. getFilteredMessages keeps
 * messages carrying the configured tag, then applies the service check, then the category check. A
 * message's prefixed tags decide each check, and when they are absent or do not match, its total
 * tag count decides instead.
 */
package com.quadevel.h4ccommons.inbox.domain.coupon

import com.quadevel.h4ccommons.inbox.NotificationInboxAPI
import com.quadevel.h4ccommons.inbox.domain.ClickType
import com.quadevel.h4ccommons.inbox.domain.InboxMessage
import org.json.JSONException

class CouponInbox(private val tag:String = "coupon", private val notificationInboxAPI: NotificationInboxAPI) :
    CouponInboxAPI {

    /**
     * Each of these helpers returns only the first tag with its prefix, so a message with several
     * such tags is judged on the first one alone.
     */
    private fun getCategoryTag(message: InboxMessage): String? {
        return message.tags.find { it.startsWith("c_") }
    }

    private fun getProductTag(message: InboxMessage): String? {
        return message.tags.find { it.startsWith("p_") }
    }

    private fun getServiceTag(message: InboxMessage): String? {
        return message.tags.find { it.startsWith("s_") }
    }

    private fun getStoreTag(message: InboxMessage): String? {
        return message.tags.find { it.startsWith("store_") }
    }

    @Throws(JSONException::class)
    fun getTaggedMessages(): List<InboxMessage> {
        // The check is exact, case-sensitive membership of the configured tag (coupon by default),
        // and the whole inbox is fetched on every call.
        return notificationInboxAPI.getMessages().filter { it.tags.contains(tag) }
    }

    /**
     * Membership is exact, checked as category, then product, then store. With no hit, a message
     * of one or two tags in all still passes: tags coupon and s_food pass any list, but three
     * unmatched tags fail.
     */
    private fun matchesCategories(message: InboxMessage, userCategories: List<String>): Boolean {
        val categoryTag = getCategoryTag(message)
        if(categoryTag != null && categoryTag in userCategories) return true
        val productTag = getProductTag(message)
        if(productTag != null && productTag in userCategories) return true
        val storeTag = getStoreTag(message)
        if(storeTag != null && storeTag in userCategories) return true
        // for coupons that don't have category tags
        return message.tags.size == 1 || message.tags.size == 2
    }

    /**
     * The whole service tag, prefix included, is compared ignoring case, so service must carry s_
     * to match. With no service tag, only a message holding a single tag passes.
     */
    private fun matchesService(message: InboxMessage, service: String): Boolean {
        val serviceTag = getServiceTag(message)
        if(serviceTag!=null)
            return serviceTag.equals(service, ignoreCase = true)
        // for coupons that don't have service tags
        return message.tags.size == 1
    }

    override fun isAvailable(): Boolean {
        return notificationInboxAPI.isAvailable()
    }

    override fun refresh() {
        notificationInboxAPI.refresh()
    }

    override fun onMessageClick(message: InboxMessage, type: ClickType) {
        notificationInboxAPI.onMessageClicked(message, type)
    }

    @Throws(JSONException::class)
    override fun getFilteredMessages(service: String, categories: List<String>): List<InboxMessage> {
        return getTaggedMessages()
            .filter { matchesService(it, service) }
            .filter { matchesCategories(it, categories) }
    }

}
