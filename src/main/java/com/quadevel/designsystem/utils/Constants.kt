package com.quadevel.designsystem.utils

/**
 * Shared limits live in the companion object so callers reach them as Constants.NAME.
 */
class Constants {
    companion object {
        /**
         * Maximum number of characters allowed for Content Switcher titles.
         */
        const val CONTENT_SWITCHER_TITLE_MAX_CHAR = 30
    }
}
