/*
 * Call-to-action kinds, each paired with a public contentType string.
 */
package com.quadevel.h4ccommons.inbox.domain

enum class InboxMessageCtaType(val contentType: String) {

    OPEN_URL("openUrl"),
    COPY("copy"),
    VIEW_TNC("viewTNC"),
    APPLY_COUPON("applyCoupon"),
}
