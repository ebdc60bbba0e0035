/*
 * onMeasure groups the visible children into Line objects stored in lines, and onLayout positions
 * children from that list. A layout pass therefore relies on the lines built by the measure pass
 * before it. Measurement works in orientation-neutral terms, with length running along a line and
 * thickness across it, and maps them back to width and height only when sizing the view or placing
 * children. Weights are applied only at layout time, by widening children into the spare length of
 * their line. Layout direction only mirrors horizontal positions.
 */
package com.quadevel.madura.ui.chat.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.quadevel.madura.ui.R

/**
 * Lays its children out in lines, wrapping to a new line when the next child does not fit (or a
 * child asks for one with layout_newLine): horizontally left to right by default, or vertically /
 * right to left (android:orientation, chatLayoutDirection). Spare space in a line goes to children
 * by layout_weight (weightDefault for children without one).
 */
class ChatFlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ViewGroup(context, attrs, defStyleAttr) {

    private val config = LayoutConfiguration(context, attrs)

    /**
     * One row, or one column when vertical. Length is the sum of its children's margin-inclusive
     * lengths, and thickness is the largest margin-inclusive thickness among them.
     */
    private class Line {
        val views = ArrayList<View>()
        var length = 0
        var thickness = 0
    }

    /**
     * Rebuilt from scratch on each onMeasure; onLayout only reads it.
     */
    private val lines = ArrayList<Line>()

    private val horizontal: Boolean
        get() = config.orientation == LinearLayout.HORIZONTAL

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val sizeWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val sizeHeight = MeasureSpec.getSize(heightMeasureSpec) - paddingTop - paddingBottom
        // Only the spec along the line decides wrapping. An UNSPECIFIED spec there means no limit,
        // so lines then break only on layout_newLine.
        val modeLength = MeasureSpec.getMode(if (horizontal) widthMeasureSpec else heightMeasureSpec)
        val maxLength = if (horizontal) sizeWidth else sizeHeight
        lines.clear()
        var line = Line()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams as LayoutParams
            // Children are measured with the parent's full specs and no used space, so each is
            // sized as if it were alone in the layout.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val childLength = (if (horizontal) child.measuredWidth + lp.leftMargin + lp.rightMargin
            else child.measuredHeight + lp.topMargin + lp.bottomMargin)
            val childThickness = (if (horizontal) child.measuredHeight + lp.topMargin + lp.bottomMargin
            else child.measuredWidth + lp.leftMargin + lp.rightMargin)
            // Example with maxLength 100 and three children 40 long: the first two fill 80, the
            // third would reach 120, so it starts a second line of 40.
            val wraps = modeLength != MeasureSpec.UNSPECIFIED && line.length + childLength > maxLength
            // A line is never closed while empty. A child longer than maxLength, or one with
            // layout_newLine at the start, still lands in a line of its own with no empty line
            // before it.
            if (line.views.isNotEmpty() && (lp.newLine || wraps)) {
                lines += line
                line = Line()
            }
            line.views += child
            line.length += childLength
            line.thickness = maxOf(line.thickness, childThickness)
        }
        if (line.views.isNotEmpty()) lines += line
        // The longest line sets the content length, and the lines stack across so their
        // thicknesses add up. resolveSize then fits each dimension to its spec.
        val contentLength = lines.maxOfOrNull { it.length } ?: 0
        val contentThickness = lines.sumOf { it.thickness }
        val width = (if (horizontal) contentLength else contentThickness) + paddingLeft + paddingRight
        val height = (if (horizontal) contentThickness else contentLength) + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val available = if (horizontal) width - paddingLeft - paddingRight else height - paddingTop - paddingBottom
        // Mirroring applies only when the configured direction equals alternateLayoutDirection,
        // which is 1.
        val rtl = config.layoutDirection == alternateLayoutDirection()
        var across = if (horizontal) paddingTop else paddingLeft
        for (line in lines) {
            val spare = maxOf(0, available - line.length)
            // Children without a weight of their own count with config.weightDefault. A default of
            // 0 therefore leaves spare space unused unless weights are set.
            val weights = line.views.sumOf { weightOf(it).toDouble() }.toFloat()
            var along = if (horizontal) paddingLeft else paddingTop
            for (child in line.views) {
                val lp = child.layoutParams as LayoutParams
                // Spare space is split by weight: spare 20 with weights 1 and 3 gives extras of 5
                // and 15. Truncation to Int can leave a pixel or two unassigned.
                val extra = if (weights > 0f) (spare * weightOf(child) / weights).toInt() else 0
                val childWidth = child.measuredWidth + if (horizontal) extra else 0
                val childHeight = child.measuredHeight + if (horizontal) 0 else extra
                var left: Int
                var top: Int
                if (horizontal) {
                    left = along + lp.leftMargin
                    top = across + lp.topMargin
                    along += childWidth + lp.leftMargin + lp.rightMargin
                    // Mirrors the box around the view's width: left 10 with a width of 30 in a
                    // 200-wide view becomes 160.
                    if (rtl) left = width - left - childWidth
                } else {
                    left = across + lp.leftMargin
                    top = along + lp.topMargin
                    along += childHeight + lp.topMargin + lp.bottomMargin
                    if (rtl) left = width - left - childWidth
                }
                child.layout(left, top, left + childWidth, top + childHeight)
            }
            // The next line starts after this line's full thickness, margins included.
            across += line.thickness
        }
    }

    private fun weightOf(child: View): Float {
        val lp = child.layoutParams as LayoutParams
        // A negative weight marks an unset layout_weight, since -1 is the default in LayoutParams.
        return if (lp.weight >= 0f) lp.weight else config.weightDefault
    }

    /**
     * Only this LayoutParams type passes, so any other is converted through generateLayoutParams
     * and the casts in measure and layout hold.
     */
    override fun checkLayoutParams(p: ViewGroup.LayoutParams?): Boolean = p is LayoutParams

    override fun generateDefaultLayoutParams(): LayoutParams =
        LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = LayoutParams(context, attrs)

    override fun generateLayoutParams(p: ViewGroup.LayoutParams?): LayoutParams = LayoutParams(p)

    class LayoutParams : MarginLayoutParams {
        var newLine = false
        var gravity = Gravity.NO_GRAVITY
        var weight = -1f

        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.ChatFlowLayout_LayoutParams)
            try {
                newLine = a.getBoolean(R.styleable.ChatFlowLayout_LayoutParams_layout_newLine, false)
                gravity = a.getInt(R.styleable.ChatFlowLayout_LayoutParams_android_layout_gravity, Gravity.NO_GRAVITY)
                weight = a.getFloat(R.styleable.ChatFlowLayout_LayoutParams_layout_weight, -1f)
            } finally {
                a.recycle()
            }
        }

        constructor(width: Int, height: Int) : super(width, height)

        constructor(source: ViewGroup.LayoutParams?) : super(source)
    }

    companion object {
        fun defaultOrientation(): Int = LinearLayout.HORIZONTAL

        fun alternateOrientation(): Int = LinearLayout.VERTICAL

        /** chatLayoutDirection values: 0 ltr, 1 rtl. */
        fun defaultLayoutDirection(): Int = 0

        fun alternateLayoutDirection(): Int = 1
    }
}
