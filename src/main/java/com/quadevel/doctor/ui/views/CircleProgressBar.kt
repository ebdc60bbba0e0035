/*
 * Draws a circular progress ring inside the view's padding. Setting strokeWidth, max, min or
 * progress, or calling setColors, redraws the view. Each draw paints the full track oval first,
 * then an arc whose sweep is the clamped progress over max. XML attributes are applied in init
 * through the same setters, and the default arc colour is dark grey over a light grey track.
 */
package com.quadevel.doctor.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.quadevel.doctor.R

/**
 * A ring with a progress arc drawn clockwise from the top: [progress] out of [max] of the full
 * circle, over a track in the background colour. [min] is the lowest progress shown.
 * Attributes: circleProgress, max, min, progressBarThickness, progressbarColor.
 */
class CircleProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // Round caps put rounded ends on the arc.
        strokeCap = Paint.Cap.ROUND
    }
    /**
     * Reused by every draw rather than allocated in onDraw.
     */
    private val arcBounds = RectF()

    var strokeWidth: Float = 4f
        set(value) {
            field = value
            // Both paints share the width, so the arc lies exactly on the track.
            trackPaint.strokeWidth = value
            progressPaint.strokeWidth = value
            invalidate()
        }

    var max: Int = 100
        set(value) {
            field = value
            invalidate()
        }

    var min: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    var progress: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    init {
        var progressColor = Color.DKGRAY
        context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar, defStyleAttr, 0).apply {
            try {
                // Each attribute defaults to the property's current value when it is missing from
                // XML.
                progress = getInt(R.styleable.CircleProgressBar_circleProgress, progress)
                max = getInt(R.styleable.CircleProgressBar_max, max)
                min = getInt(R.styleable.CircleProgressBar_min, min)
                strokeWidth = getDimension(R.styleable.CircleProgressBar_progressBarThickness, strokeWidth)
                progressColor = getColor(R.styleable.CircleProgressBar_progressbarColor, progressColor)
            } finally {
                // Recycled in finally, so the typed array is released even if reading an attribute
                // throws.
                recycle()
            }
        }
        setColors(progressColor, Color.LTGRAY)
    }

    /** The arc colour and the colour of the track under it. */
    fun setColors(progressColor: Int, backgroundColor: Int) {
        progressPaint.color = progressColor
        trackPaint.color = backgroundColor
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke is centred on the oval's edge, so moving the edge in by half the width keeps
        // the whole stroke inside the padding; a 4px stroke moves it in by 2px.
        val inset = strokeWidth / 2
        arcBounds.set(
            paddingLeft + inset, paddingTop + inset,
            width - paddingRight - inset, height - paddingBottom - inset
        )
        canvas.drawOval(arcBounds, trackPaint)
        // The track is drawn even with no usable max; returning here avoids dividing by zero
        // below.
        if (max <= 0) return
        // Progress is clamped to the range min to max. With min 5, max 100 and progress 0, shown
        // is 5, and a progress of 250 shows as 100.
        val shown = minOf(maxOf(progress, min), max)
        // The sweep starts at -90 degrees, the top of the circle, and runs clockwise. With a shown
        // value of 25 out of 100, the sweep is 90 degrees, a quarter circle.
        canvas.drawArc(arcBounds, -90f, 360f * shown / max, false, progressPaint)
    }
}
