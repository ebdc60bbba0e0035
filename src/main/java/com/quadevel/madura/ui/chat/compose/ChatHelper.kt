/*
 * Groups the string keys under which chat screen values are put into and read from intents, such
 * as the title, subtitle, reference ID and room type.
 */
package com.quadevel.madura.ui.chat.compose

object ChatHelper {
    object IntentKeys {

        const val CHAT_TITLE = "chatTitle"
        const val CHAT_SUBTITLE = "chatSubtitle"
        const val REFERENCE_ID = "referenceID"
        const val IS_CHAT_ACTIVE = "isChatActive"
        const val CHAT_TITLE_IMAGE_RES = "chatTitleImageRes"
        const val CHAT_SUBTITLE_IMAGE_RES = "chatSubtitleImageRes"
        const val CHAT_NAVIGATION_TITLE = "chatNavigationTitle"
        const val ROOM_TYPE = "roomType"
    }
}
