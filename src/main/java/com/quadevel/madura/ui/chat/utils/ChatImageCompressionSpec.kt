/*
 * Holds the default image compression bounds, 1440 wide by 900 high, and a quality of 80.
 */
package com.quadevel.madura.ui.chat.utils

data class ChatImageCompressionSpec(
    val maxHeight: Float = 900f,
    val maxWidth: Float = 1440f,
    val quality: Int = 80
)
