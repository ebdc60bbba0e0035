package com.quadevel.androidcommons.widget.wheelPicker

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.quadevel.androidcommons.R
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Vertical wheel of text items. The selected item sits in the middle row with VISIBLE_ITEM_COUNT / 2
 * neighbours above and below, drawn fainter. Dragging moves the wheel; on release it settles on
 * the nearest item and reports it to the OnItemSelectedListener.
 */
open class WheelPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var items: List<String> = emptyList()

    /**
     * The items shown, top to bottom.
     */
    val data: List<String>
        get() = items

    /**
     * Position in data of the item in the middle row.
     */
    var currentItemPosition: Int = 0
        private set

    private var onItemSelectedListener: OnItemSelectedListener? = null

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = resources.getDimension(R.dimen.WheelItemTextSize)
        color = ContextCompat.getColor(context, R.color.wheel_item_text_color)
    }
    private val itemHeight: Int = resources.getDimensionPixelSize(R.dimen.wheel_compose_item_height)

    private var downY = 0f
    private var dragOffset = 0f

    interface OnItemSelectedListener {
        fun onItemSelected(picker: WheelPicker, data: Any?, position: Int)
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        onItemSelectedListener = listener
    }

    /**
     * Replaces the items; the selection is kept where it still fits, else moves to the last item.
     */
    fun setData(data: List<String>) {
        items = ArrayList(data)
        currentItemPosition = currentItemPosition.coerceIn(0, (items.size - 1).coerceAtLeast(0))
        requestLayout()
        invalidate()
    }

    /**
     * Moves the wheel to the item at position (clamped to the data) without reporting it.
     */
    fun setSelectedItemPosition(position: Int) {
        currentItemPosition = position.coerceIn(0, (items.size - 1).coerceAtLeast(0))
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val textWidth = items.maxOfOrNull { paint.measureText(it) } ?: 0f
        val desiredWidth = textWidth.toInt() + paddingLeft + paddingRight
        val desiredHeight = itemHeight * VISIBLE_ITEM_COUNT + paddingTop + paddingBottom
        setMeasuredDimension(
            resolveSize(desiredWidth, widthMeasureSpec),
            resolveSize(desiredHeight, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (items.isEmpty()) return
        val centerX = (paddingLeft + width - paddingRight) / 2f
        val centerY = (paddingTop + height - paddingBottom) / 2f
        val textOffset = (paint.descent() + paint.ascent()) / 2f
        val half = VISIBLE_ITEM_COUNT / 2 + 1
        val baseAlpha = paint.alpha
        for (row in -half..half) {
            val position = currentItemPosition + row
            if (position !in items.indices) continue
            val y = centerY + row * itemHeight + dragOffset
            // Rows fade with their distance from the middle row.
            val distance = abs(y - centerY) / itemHeight
            paint.alpha = (baseAlpha * (1f - distance / (half + 1))).toInt().coerceIn(0, 255)
            canvas.drawText(items[position], centerX, y - textOffset, paint)
        }
        paint.alpha = baseAlpha
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (items.isEmpty()) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                downY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                dragOffset = event.y - downY
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Dragging up by one row height moves the selection one item down the list.
                val shift = -(dragOffset / itemHeight).roundToInt()
                dragOffset = 0f
                val position = (currentItemPosition + shift).coerceIn(0, items.size - 1)
                val changed = position != currentItemPosition
                currentItemPosition = position
                invalidate()
                if (changed) {
                    onItemSelectedListener?.onItemSelected(this, items[position], position)
                }
            }
        }
        return true
    }

    private companion object {
        const val VISIBLE_ITEM_COUNT = 5
    }
}
