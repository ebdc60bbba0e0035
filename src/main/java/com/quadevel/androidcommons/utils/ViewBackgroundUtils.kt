package com.quadevel.androidcommons.utils

import android.app.Activity
import android.view.View
import androidx.annotation.ColorInt

/**
 * Gives a screen one background colour: its root [view] and the activity's status bar above it.
 */
fun setViewBackgroundColor(activity: Activity, view: View, @ColorInt color: Int) {
    view.setBackgroundColor(color)
    setStatusBarColor(activity, color)
}
