/*
 * Fixed attribute values for analytics events.
 */
package com.quadevel.h4ccommons.analytics

object AttrValue {
    const val HOME_MODULE_NAME = "popular categories"
    const val PROMO_DETAILS_SCREEN_VALUE = "promo_details_screen"
    /**
     * Logged both as module name and as screen name.
     */
    const val MODULE_NAME_VALUE = "ongoing promos"
    const val APPLICATION_CONTEXT_NULL  = "Application Context is null"
    const val APPLY_TYPE_CARD = "card"
    const val APPLY_TYPE_MANUAL = "manual"
}
