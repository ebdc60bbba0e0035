/*
 * Produces random translucent colors (alpha fixed at 100 of 255) from one shared generator.
 */
package com.quadevel.madura.ui.chat.utils

import android.graphics.Color
import java.util.Random

object ChatColorUtil {
    private val random = Random()
    fun generateRandomColor() = Color.argb(100, random.nextInt(256), random.nextInt(256), random.nextInt(256))
}
