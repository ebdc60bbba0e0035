/*
 * Tracks whether the dropdown was opened by a click and reports opening and closing to one
 * optional listener. performClick sets the flag and notifies before the base class shows the
 * popup. closeSpinner clears the flag and notifies, either when called directly or when the window
 * regains focus while the flag is set.
 */
package com.quadevel.androidcommons.spinner

import android.content.Context
import android.util.AttributeSet
import android.widget.Spinner
import androidx.appcompat.widget.AppCompatSpinner

open class CustomSpinner(
    context: Context,
    attrs: AttributeSet?
) : AppCompatSpinner(context, attrs) {
    private var mOpenInitiated = false
    private var mListener: OnSpinnerEventsListener? = null

    fun detachSpinner() {
        this.onDetachedFromWindow()
    }

    fun isOpenInitiated(): Boolean {
        return this.mOpenInitiated
    }

    fun closeSpinner() {
        mOpenInitiated = false
        mListener?.onSpinnerClosed(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Regaining focus counts as the popup being dismissed.
        if (isOpenInitiated() && hasFocus) {
            closeSpinner()
        }
    }

    override fun performClick(): Boolean {
        mOpenInitiated = true
        mListener?.onSpinnerOpened(this)
        return super.performClick()
    }

    @Suppress("unused")
    fun setSpinnerEventsListener(onSpinnerEventsListener: OnSpinnerEventsListener) {
        mListener = onSpinnerEventsListener
    }

    interface OnSpinnerEventsListener {
        fun onSpinnerOpened(spinner: Spinner)
        fun onSpinnerClosed(spinner: Spinner)
    }
}
