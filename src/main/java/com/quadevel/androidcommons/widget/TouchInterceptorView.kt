/*
 * A FrameLayout that watches touch events on their way to its children and reports down, move and
 * up to one registered listener, without taking the gesture from the children.
 */
package com.quadevel.androidcommons.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * A View which is used to intercept TouchEvent and notify the listener when it occurs.
 */
class TouchInterceptorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private var onTouchListner: OnTouchListener? = null

    interface OnTouchListener {
        fun onTouchUp()
        fun onTouchDown()
        fun onTouchMove()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_MOVE -> onTouchListner?.onTouchMove()
            MotionEvent.ACTION_DOWN -> onTouchListner?.onTouchDown()
            MotionEvent.ACTION_UP -> onTouchListner?.onTouchUp()
        }
        // Returning false lets each event continue to the children, so the listener only observes.
        return false
    }

    fun setOnTouchListener(touchListener: OnTouchListener) {
        onTouchListner = touchListener
    }

}
