package com.quadevel.niasplugin.clevertap

import android.content.Context

import com.clevertap.android.sdk.CleverTapAPI

/**
 * Factory class to get an instance of CleverTap.
 */
class CleverTapFactory {
    /**
     * The result is nullable, and every caller in this package stores it in a nullable field and
     * uses safe calls.
     */
    companion object {

        /**
         * Constructs an instance of CleverTapAPI using the specified context object.
         * */
        fun getInstance(context: Context): CleverTapAPI? {
            return CleverTapAPI.getDefaultInstance(context)
        }
    }
}
