package com.quadevel.h4ccommons.inbox.domain

/**
 * const vals are inlined into callers when compiled. Changing a value means recompiling every
 * module that uses it.
 */
object InboxAPIHelper {
    /**
     * prefixes for tags
     * */
    /** prefix for service */
    const val PREFIX_SERVICE_TAG = "s_"

    /** prefix for category */
    const val PREFIX_CATEGORY_TAG = "c_"

    /** prefix for product */
    const val PREFIX_PRODUCT_TAG = "p_"

    /** prefix for Store tag */
    const val PREFIX_STORE_TAG = "store_"

    /**
     * Predefined tags
     */
    /** tag for coupon */
    const val TAG_COUPON = "coupon"

    /** tag for halo coins */
    const val TAG_HALO_COINS = "halocoins"

    /** tag for marketing */
    const val TAG_MARKETING = "marketing"
}
