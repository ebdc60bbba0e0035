/*
 * Static text helpers: an emptiness check that treats null as empty, and a setter that writes a
 * timestamp as day, month, year and time into a TextView.
 */
package com.quadevel.doctor.util

import com.quadevel.androidcommons.datetime.TimeUtil
import android.content.Context
import android.widget.TextView

/**
 * The class contains utility methods for [android.widget.TextView]
 */
object TextUtil {

    @JvmStatic
    fun isNullOrEmpty(value: CharSequence?): Boolean {
        return value == null || value.isEmpty()
    }

    @JvmStatic
    fun setTimeText(tvTime: TextView, timestamp: Long, context: Context?) {
        tvTime.text = TimeUtil.formatDate(timestamp, TimeUtil.DATE_FORMAT_DD_MMMM_YYYY_HH_MM)
    }
}
