/*
 * Custom-data keys that the mapper and the adapter read from CleverTap inbox messages.
 */
package com.quadevel.h4ccommons.inbox.adapter.clevertap

object CTConstants {
    const val isPinned = "is_pinned"

    /**
     * The pinned check compares strings, because toStringMap turns a boolean true into "true".
     */
    const val TRUE = "true"

    const val primaryCTATitle = "primary_cta_title"

    const val primaryCTAType = "primary_cta_type"

    const val primaryCTAValue = "primary_cta_value"

    const val secondaryCTATitle = "secondary_cta_title"

    const val secondaryCTAType = "secondary_cta_type"

    const val secondaryCTAValue = "secondary_cta_value"

    const val expiryDate = "expiry_date"
}
