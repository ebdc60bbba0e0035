package com.quadevel.androidcommons.utils

import android.app.Activity
import android.view.View
import android.view.ViewGroup

/**
 * Enables, or with isEnabled = false disables, every view of the screen's content tree.
 */
fun Activity.enabledDisabledAllChild(isEnabled: Boolean = true) {
    findViewById<View>(android.R.id.content)?.setEnabledWithChildren(isEnabled)
}

private fun View.setEnabledWithChildren(isEnabled: Boolean) {
    this.isEnabled = isEnabled
    if (this is ViewGroup) {
        for (index in 0 until childCount) {
            getChildAt(index).setEnabledWithChildren(isEnabled)
        }
    }
}
