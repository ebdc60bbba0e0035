/*
 * Handles link taps like LinkMovementMethod, but when no activity can open the tapped link it logs
 * the ActivityNotFoundException and treats the touch as handled. getInstance lazily creates one
 * shared instance and returns it on later calls.
 */
package com.quadevel.doctor.consultation.util

import android.content.ActivityNotFoundException
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.widget.TextView
import timber.log.Timber

/**
 * LinkMovementMethod that does not crash when no app can open a tapped link.
 */
class SafeLinkMovementMethod : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        return try {
            super.onTouchEvent(widget, buffer, event)
        } catch (e: ActivityNotFoundException) {
            Timber.e(e, "No activity found to open the link")
            // Returning true consumes the event, so the TextView does nothing more with it.
            true
        }
    }

    companion object {
        private var instance: SafeLinkMovementMethod? = null

        @JvmStatic
        fun getInstance(): SafeLinkMovementMethod =
            instance ?: SafeLinkMovementMethod().also { instance = it }
    }
}
