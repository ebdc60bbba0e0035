/*
 * Lists the actions a coupon card can trigger: showing terms, opening a web page, applying a code,
 * copying text and opening a URL. CouponInboxController implements all five.
 */
package com.quadevel.h4ccommons.coupondiscovery.presentation.ui.fragment

import com.quadevel.h4ccommons.inbox.domain.InboxMessage
import com.quadevel.h4ccommons.inbox.domain.InboxMessageCtaType

interface CouponActionsClickHandler {
    fun onTncClicked(tncUrl: String, message: InboxMessage)

    /**
     * The CTA type lets the implementer pick the page title.
     */
    fun openWebPage(urlString: String, message: InboxMessage, inboxMessageCtaType: InboxMessageCtaType)

    fun onApplyButtonClicked(couponCode: String, message: InboxMessage)

    fun onCopyToClipboard(clipText: String)

    fun onOpenUrl(url: String, message: InboxMessage)
}
