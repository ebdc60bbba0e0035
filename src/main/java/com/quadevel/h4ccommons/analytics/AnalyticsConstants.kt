/*
 * String keys and values for analytics events: attribute keys, a source value, banner types and
 * event names passed to Nias.trackNamedEvent.
 */
package com.quadevel.h4ccommons.analytics

/**
 * Same string as Attr.BANNER_ID, so either constant yields the same attribute key.
 */
const val ATTR_BANNER_ID = "banner_id"
const val ATTR_BANNER_TYPE = "banner_type"
const val ATTR_CATEGORY = "category"
const val ATTR_DATA_SOURCE_ID = "data_source_identifier"
const val ATTR_SERVICE = "service"
const val ATTR_SOURCE = "source"

const val SOURCE_MANUAL = "manual"

const val BANNER_TYPE_POCKET = "pocket_banner"
const val BANNER_TYPE_WIDE = "wide_banner"

/*======================================List of Event Name=========================================*/
const val EVENT_BANNER_TAP = "banner_tap"
/**
 * Shared by module and pocket banner clicks; only their attributes differ.
 */
const val MODULE_CLICK = "module_click"
const val EVENT_VIEW_COUPONS = "view_coupons"
/**
 * Used for two screens, told apart by Attr.PAGESCREEN_NAME.
 */
const val PAGESCREEN_VIEW = "pagescreen_view"
const val COUPON_ATTEMPT = "coupon_attempt"
const val EVENT_VIEW_COUPON_TNC = "coupon_tnc_viewed"
const val INBOX_CAMPAIGN_CTA_CLICK = "inbox_campaign_cta_click"
const val SEE_ALL_VIEW = "see_all_view"
