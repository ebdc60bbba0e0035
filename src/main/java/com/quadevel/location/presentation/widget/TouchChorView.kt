/*
 * Watches touches passing through a RelativeLayout and reports them to a PinchListener without
 * taking them from its children. onInterceptTouchEvent counts pointers on each down and up, keeps
 * a VelocityTracker from a down until the next up or cancel, and on each move decides whether to
 * call onPinchDetected.
 */
package com.quadevel.location.presentation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.widget.RelativeLayout
import kotlin.math.abs

/**
 * Milliseconds after the latest down after which a move counts, compared against the wall-clock
 * gap in onInterceptTouchEvent.
 */
private const val PINCH_DETECTOR_TIME = 30

class TouchChorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    var listener: PinchListener? = null

    private var mPtrCount = 0
    private var downTimeStamp = 0L
    private var tracker: VelocityTracker? = null
    private val scaledMinimumFlingVelocity = ViewConfiguration
        .get(context)
        .scaledMinimumFlingVelocity

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                downTimeStamp = System.currentTimeMillis()
                listener?.onTouchStart()
                mPtrCount++
                if (tracker == null) tracker = VelocityTracker.obtain()
                tracker?.addMovement(event)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                mPtrCount--
                tracker?.recycle()
                tracker = null
            }

            MotionEvent.ACTION_CANCEL -> {
                mPtrCount = 0
                tracker?.recycle()
                tracker = null
            }

            MotionEvent.ACTION_MOVE -> {
                tracker?.addMovement(event)
                // Units of 1000 give velocities in pixels per second, the same units as
                // scaledMinimumFlingVelocity.
                tracker?.computeCurrentVelocity(1000)
                val isFast = tracker?.let {
                    abs(it.xVelocity) > scaledMinimumFlingVelocity &&
                            abs(it.yVelocity) > scaledMinimumFlingVelocity
                } ?: false
                // Fires with fewer than two pointers counted once 30 ms have passed since the last
                // down, or sooner if the move is fast; for example, a move 40 ms after a single
                // down fires even at low speed.
                if (mPtrCount < 2 && (System.currentTimeMillis() - downTimeStamp > PINCH_DETECTOR_TIME || isFast))
                    listener?.onPinchDetected()
            }
        }
        // Returning false leaves every event with the children, so this view only observes.
        return false
    }

    interface PinchListener {
        fun onTouchStart()
        fun onPinchDetected()
    }

}
