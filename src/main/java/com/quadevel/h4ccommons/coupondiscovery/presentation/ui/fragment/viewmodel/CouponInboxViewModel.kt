/*
 * Exposes filtered coupon inbox messages to the UI as LiveData and passes click tracking and
 * refresh calls to a CouponInboxAPI, which is the shared provider's instance unless one is
 * injected.
 */
package com.quadevel.h4ccommons.coupondiscovery.presentation.ui.fragment.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.clevertap.android.sdk.inbox.CTInboxMessageType
import com.quadevel.h4ccommons.inbox.NotificationInboxProvider
import com.quadevel.h4ccommons.inbox.domain.ClickType
import com.quadevel.h4ccommons.inbox.domain.InboxMessage
import com.quadevel.h4ccommons.inbox.domain.coupon.CouponInboxAPI

class CouponInboxViewModel constructor(private val couponInboxAPI: CouponInboxAPI = NotificationInboxProvider.couponInbox) : ViewModel() {
    val inboxItems = MutableLiveData<List<InboxMessage>>()

    fun fetchInboxItems(service: String, category: List<String>) {
        // Keeps only simple and icon messages; other inbox message types are dropped.
        val items = couponInboxAPI.getFilteredMessages(service, category).filter {
            it.ctMessageType == CTInboxMessageType.SimpleMessage || it.ctMessageType == CTInboxMessageType.IconMessage
        }
        // Uses setValue, so this must run on the main thread.
        inboxItems.value = items
    }

    fun trackMessageClick(message: InboxMessage, type: ClickType) {
        couponInboxAPI.onMessageClick(message, type)
    }

    fun clearInbox() = couponInboxAPI.refresh()
}
