package com.quadevel.androidcommons.compose.view

/**
 * Visual variants of the page indicator of an image carousel: a count text or a row of dots.
 */
enum class ImageCarouselType {
    /** Overlay shows a “page/total” count. */
    COUNT_TEXT,

    /** Overlay shows one dot per page. */
    INDICATOR,
}
