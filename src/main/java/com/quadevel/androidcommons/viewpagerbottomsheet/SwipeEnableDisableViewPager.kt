/*
 * ViewPager whose touch paging depends on swipeEnable. While it is off, every touch hook returns
 * false, so the pager neither takes nor handles gestures, and it reports that it cannot scroll
 * horizontally.
 */
package com.quadevel.androidcommons.viewpagerbottomsheet

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class SwipeEnableDisableViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {
    /**
     * Starts false, so swiping stays off until a caller sets this; each override defers to
     * ViewPager only while it is true.
     */
    var swipeEnable: Boolean = false

    override fun canScrollHorizontally(direction: Int): Boolean {
        return swipeEnable && super.canScrollHorizontally(direction)
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return swipeEnable && super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return swipeEnable && super.onTouchEvent(event)
    }

}
