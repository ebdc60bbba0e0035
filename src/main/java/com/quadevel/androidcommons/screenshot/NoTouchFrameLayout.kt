package com.quadevel.androidcommons.screenshot

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * A [FrameLayout] that does not dispatch any touch events to its children.
 */
internal class NoTouchFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /**
     * Returning false leaves every touch unhandled, so the hidden capture layer never swallows
     * input.
     */
    override fun dispatchTouchEvent(event: MotionEvent?) = false
}
