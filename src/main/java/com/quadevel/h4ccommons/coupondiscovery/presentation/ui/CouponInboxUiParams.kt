/*
 * Bundles what the coupon inbox UI takes in: the coupon messages, a title, the card action
 * handler, and callbacks for apply, back press and card impressions.
 */
package com.quadevel.h4ccommons.coupondiscovery.presentation.ui

import com.quadevel.h4ccommons.coupondiscovery.presentation.ui.fragment.CouponActionsClickHandler
import com.quadevel.h4ccommons.inbox.domain.InboxMessage

data class CouponInboxUiParams(
    var onApplyClick: (String) -> Unit,
    var onBackPress: () -> Unit,
    var couponList: List<InboxMessage>,
    var clickHandler: CouponActionsClickHandler,
    var logCardImpression: (InboxMessage) -> Unit,
    var titleText: String,
)
