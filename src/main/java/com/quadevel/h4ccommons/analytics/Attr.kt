/*
 * Attribute keys that AnalyticsLogger writes into each event's data map before sending it.
 */
package com.quadevel.h4ccommons.analytics

object Attr {
    const val VIEW_TYPE = "view_type"
    /**
     * Null positions are logged under this key as 0.
     */
    const val BANNER_POSITION = "position"
    const val MODULE_NAME = "module_name"
    const val BANNER_ID = "banner_id"
    const val BANNER_TITLE = "banner_title"
    const val ICON_NAME = "icon_name"

    const val PAGESCREEN_NAME = "pagescreen_name"
    const val SERVICE_TYPE = "service_type"
    const val COUPON = "coupon"
    /**
     * Paired with AttrValue apply types.
     */
    const val APPLY_TYPE = "apply_type"
    const val CAMPAIGN_ID = "campaign_id"
    const val CAMPAIGN_NAME = "campaign_name"

}
