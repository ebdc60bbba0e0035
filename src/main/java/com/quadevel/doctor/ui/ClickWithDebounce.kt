/*
 * Runs the click action only if debounceTime milliseconds have passed since the last accepted
 * click.
 */
package com.quadevel.doctor.ui

import android.os.SystemClock
import android.view.View

fun View.clickWithDebounce(debounceTime: Long = 600L, action: (view: View) -> Unit) {
    this.setOnClickListener(object : View.OnClickListener {
        private var lastClickTime: Long = 0

        override fun onClick(v: View) {

            if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime) {
                return
            }

            action(v)

            // Set after the action returns, so the window starts when the action finishes.
            lastClickTime = SystemClock.elapsedRealtime()
        }

    })
}
