/*
 * Shared constants for the coupon inbox UI: string keys naming coupon fields and CTA labels and
 * URLs (some with an _EN variant beside the unsuffixed key), keys for feed parameters, the
 * preference key for impressed card ids, log tags, a 45-character promo length limit and the
 * pattern used for expiry dates. Only APPLY_COUPON_CTA_LABEL is public; every other constant is
 * internal to the module.
 */
package com.quadevel.h4ccommons.coupondiscovery.presentation.ui

internal const val MAX_LENGTH_CHAR_PROMO = 45
internal const val COUPON_EXPIRY_DATE_FORMAT = "dd MMM yyyy"
internal const val SPACE = " "
internal const val APPLY_COUPON_CTA_LABEL_EN = "apply_coupon_cta_label_EN"
internal const val COUPON_TITLE_EN = "coupon_title_EN"
internal const val COUPON_DESCRIPTION_EN = "coupon_description_EN"
internal const val COUPON_TITLE = "coupon_title"
internal const val COUPON_CODE = "coupon_code"
internal const val COUPON_DESCRIPTION = "coupon_description"
internal const val IMAGE_CTA_URL = "image_cta_URL"
internal const val APPLY_COUPON_CODE = "apply_coupon"
const val APPLY_COUPON_CTA_LABEL = "apply_coupon_cta_label"
internal const val PRIMARY_CTA_URL = "primary_cta_URL"
internal const val PRIMARY_CTA_LABEL = "primary_cta_label"
internal const val MARKETING_CTA_TITLE = "marketing_cta_title"
internal const val VIEW_TNC = "view_tnc"
internal const val COUPON_DETAILS_CTA_URL = "coupon_details_cta_URL"
internal const val COUPON_DETAILS_CTA_LABEL_EN = "coupon_details_cta_label_EN"
internal const val COUPON_DETAILS_CTA_LABEL = "coupon_details_cta_label"


// Feed Constants
internal const val FEED_CATEGORY_ID = "feed_category_id"
internal const val FEED_PRODUCT_ID = "feed_product_id"
internal const val FEED_SERVICE_TYPE = "feed_service_type"
internal const val FEED_STORE_ID= "feed_store_id"
internal const val FEED_TYPE = "feed_type"
/**
 * CouponInboxController reads and writes the set of impressed card ids under this key in its
 * preferences.
 */
internal const val COUPON_IMPRESSIONS_KEY = "COUPON_IMPRESSIONS_KEY"

internal const val INBOX_FEATURE_TAG = "Inbox Feature Tag"
internal const val COUPON_CRASH_TAG = "Coupon Crash Tag"
