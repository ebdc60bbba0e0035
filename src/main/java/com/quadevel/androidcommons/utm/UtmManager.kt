/*
 * Holds a late-initialized Context plus two constants: 30 days per month and a name string.
 */
package com.quadevel.androidcommons.utm

import android.content.Context

class UtmManager {
    private lateinit var context: Context

    companion object {
        const val DAYS_IN_MONTH = 30L
        const val UTM_MANAGER = "utm_manager"
    }
}
