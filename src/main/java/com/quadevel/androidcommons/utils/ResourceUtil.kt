package com.quadevel.androidcommons.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * Utility functions to help in getting multiple resources
 */
class ResourceUtil {
    /**
     * Companion functions let callers call ResourceUtil.getColor without creating an instance.
     */
    companion object {
        /**
         * Get color resource specific [colorRes].
         */
        @ColorInt
        fun getColor(context: Context, @ColorRes colorRes: Int): Int {
            // Returns the resolved ARGB value, not the id. An unknown id throws
            // Resources.NotFoundException.
            return ContextCompat.getColor(context, colorRes)
        }

        /**
         * Get drawable resource specific [drawableRes].
         */
        fun getDrawable(context: Context, @DrawableRes drawableRes: Int): Drawable? {
            return ContextCompat.getDrawable(context, drawableRes)
        }
    }
}
