/*
 * Extras key constants that createIntent writes and loadIntentExtras reads; each value must stay
 * the same on both sides.
 */
package com.quadevel.androidcommons.image

internal const val EXTRA_IMAGE_DIGITAL_CLINIC = "extra_image_is_digital_clinic"

internal const val EXTRA_IMAGE_TOOLBAR_TITLE = "extra_image_toolbar_title"

internal const val EXTRA_IMAGE_TOOLBAR_SUBTITLE = "extra_image_toolbar_subtitle"

internal const val EXTRA_IMAGE_TIMELINE_LIST = "extra_image_timeline_list"

internal const val EXTRA_IMAGE_SOURCE = "extra_image_source"
