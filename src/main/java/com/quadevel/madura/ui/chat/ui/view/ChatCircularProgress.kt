/*
 * Reads colours, range, starting progress and label text from styled attributes once at
 * construction, then redraws whenever progress or colour changes. setProgress and setFinishedColor
 * only store the value and call invalidate. onDraw rebuilds the ring geometry from the current
 * width and height on every frame. The arc sweep and the centred label both come from the same
 * progress and max pair, so the two always agree.
 */
package com.quadevel.madura.ui.chat.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.quadevel.madura.ui.R

/**
 * Circular upload/download progress of a chat attachment: a finished arc over an unfinished ring,
 * with the progress as text (prefix + value + suffix) in the middle. Attributes: ChatCircularProgress
 * styleable.
 */
open class ChatCircularProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), ChatProgressView {

    /**
     * Shared by both arcs and the text step; onDraw sets its colour and style before each use, so
     * nothing else should rely on what it holds.
     */
    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    protected var textPaint: TextPaint? = TextPaint(Paint.ANTI_ALIAS_FLAG)
    protected val rectF = RectF()

    var finishedColor: Int = Color.WHITE
        private set
    var unfinishedColor: Int = Color.argb(128, 255, 255, 255)
    var max: Int = 100
    private var progress: Int = 0
    private var prefixText: String = ""
    private var suffixText: String = "%"

    /** The text drawn in the middle: prefix, progress and suffix. */
    protected val drawText: String?
        get() = prefixText + progress + suffixText

    /**
     * The TypedArray is recycled in finally so it is released even when a lookup throws. Unset
     * attributes keep the field defaults above, and the text size falls back to 10sp converted to
     * pixels for this display.
     */
    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.ChatCircularProgress, defStyleAttr, 0)
        try {
            finishedColor = a.getColor(R.styleable.ChatCircularProgress_circle_finished_color, finishedColor)
            unfinishedColor = a.getColor(R.styleable.ChatCircularProgress_circle_unfinished_color, unfinishedColor)
            max = a.getInt(R.styleable.ChatCircularProgress_circle_max, max)
            progress = a.getInt(R.styleable.ChatCircularProgress_circle_progress, 0)
            prefixText = a.getString(R.styleable.ChatCircularProgress_circle_prefix_text) ?: prefixText
            suffixText = a.getString(R.styleable.ChatCircularProgress_circle_suffix_text) ?: suffixText
            textPaint?.color = a.getColor(R.styleable.ChatCircularProgress_circle_text_color, Color.WHITE)
            textPaint?.textSize = a.getDimension(
                R.styleable.ChatCircularProgress_circle_text_size,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, resources.displayMetrics)
            )
        } finally {
            a.recycle()
        }
    }

    override fun setProgress(progress: Int) {
        // Clamps to the current max before redrawing. For example, setProgress(150) with max 100
        // stores 100, and setProgress(-5) stores 0.
        this.progress = progress.coerceIn(0, max)
        invalidate()
    }

    fun getProgress(): Int = progress

    override fun setFinishedColor(finishedColor: Int) {
        this.finishedColor = finishedColor
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        rectF.set(0f, 0f, w.toFloat(), h.toFloat())
    }

    override fun onDraw(canvas: Canvas) {
        // Ring thickness scales with the view: an 80px-wide view gets an 8px stroke. Insetting the
        // oval by half of it (4px) keeps the whole stroke inside the bounds.
        val stroke = width / 10f
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = stroke
        val ring = RectF(stroke / 2, stroke / 2, width - stroke / 2, height - stroke / 2)
        paint.color = unfinishedColor
        // The full unfinished ring is drawn first so the finished arc paints over it.
        canvas.drawArc(ring, 0f, 360f, false, paint)
        paint.color = finishedColor
        // Starts at 12 o'clock (-90°) and sweeps clockwise. The Float times Int product keeps the
        // division fractional, so progress 25 of 100 gives a 90° sweep.
        canvas.drawArc(ring, -90f, 360f * progress / max, false, paint)
        paint.style = Paint.Style.FILL
        val text = drawText
        val tp = textPaint
        if (!TextUtils.isEmpty(text) && tp != null) {
            // Centres the text vertically. Ascent is negative, so with height 100, ascent -30 and
            // descent 8 the baseline is (100 + 22) / 2 = 61.
            val baseLineY = (height - (tp.descent() + tp.ascent())) / 2
            canvas.drawText(text!!, (width - tp.measureText(text)) / 2, baseLineY, tp)
        }
    }
}
