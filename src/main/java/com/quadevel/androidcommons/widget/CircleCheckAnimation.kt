/*
 * Draws a circular check badge in a square view, either as a static dark disc with a white tick or
 * as an animated frame of an arc and two filled discs whose radii follow two progress values.
 * onSizeChanged derives the centre and radius from the width, then builds the paints, the arc
 * bounds and the tick path in that order. The two Property objects let an animator write the
 * progress values, whose setters turn on the animated branch and schedule a redraw. setDraw
 * selects the static branch, which onDraw checks first.
 */
package com.quadevel.androidcommons.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.Property
import android.view.View
import androidx.core.content.ContextCompat
import com.quadevel.androidcommons.R
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

class CircleCheckAnimation(context: Context) : View(context) {
    private var paint = Paint()
    /**
     * Null until updateOval runs in onSizeChanged; drawArcAndCircles reads it with !!.
     */
    private var oval: RectF? = null
    private var parentCenter = 0f
    private var circleRadius = 0f
    private var strokeWidth = 0
    /**
     * Sweep in degrees; it stays 0 until the static branch of onDraw sets it to 360.
     */
    private var arcAngle = 0f
    /**
     * Set by either progress setter; until one of them runs, the animated branch of onDraw draws
     * nothing.
     */
    private var autoRun = false
    private var solidCirclePaint = Paint()
    private var solidDarkCirclePaint = Paint()
    private var draw = false
    private var checkpath = Path()
    private var checkMarkPaint = Paint()
    private var shouldAnimate = false
    private var reverse = false
    private var scaling = false
    /**
     * Lets an ObjectAnimator get and set the outer disc's progress; the private setter keeps
     * callers from replacing it.
     */
    var OUTER_CIRCLE_RADIUS_PROGRESS: Property<CircleCheckAnimation, Float> =
        object : Property<CircleCheckAnimation, Float>(null, null) {
            override operator fun get(`object`: CircleCheckAnimation): Float {
                return `object`.outerCircleRadiusProgress
            }

            override operator fun set(`object`: CircleCheckAnimation, value: Float) {
                `object`.outerCircleRadiusProgress = value
            }
        }
        private set
    var INNER_CIRCLE_RADIUS_PROGRESS: Property<CircleCheckAnimation, Float> =
        object : Property<CircleCheckAnimation, Float>(null, null) {
            override operator fun get(`object`: CircleCheckAnimation): Float {
                return `object`.innerCircleRadiusProgress
            }

            override operator fun set(`object`: CircleCheckAnimation, value: Float) {
                `object`.innerCircleRadiusProgress = value
            }
        }
        private set
    private var innerCircleRadiusProgress = 0f
        set(value) {
            field = value
            autoRun = true
            postInvalidate()
        }

    private var outerCircleRadiusProgress = 0f
        set(value) {
            field = value
            autoRun = true
            postInvalidate()
        }

    /**
     * Draws the arc clockwise from the top (270°), then the dark inner disc, then the arc-coloured
     * outer disc over it. Each radius is progress × circleRadius minus the stroke width: r = 100,
     * stroke 0 and progress 0.5 give 50.
     */
    private fun drawArcAndCircles(canvas: Canvas) {
        if (reverse) {
            arcAngle *= -1f
        }
        canvas.drawArc(oval!!, 270f, arcAngle, false, paint)
        canvas.drawCircle(
            parentCenter,
            parentCenter,
            innerCircleRadiusProgress * circleRadius - paint.strokeWidth,
            solidDarkCirclePaint
        )
        canvas.drawCircle(
            parentCenter,
            parentCenter,
            outerCircleRadiusProgress * circleRadius - paint.strokeWidth,
            solidCirclePaint
        )
    }

    /**
     * Must run before updateOval, which reads the stroke width set here.
     */
    private fun configurePaints() {
        paint.color = ContextCompat.getColor(context, R.color.tick_arc_color)
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeWidth = strokeWidth.toFloat() //set stroke width

        //An inner circle does not create any arcs , so it needs to be filled
        solidCirclePaint.color = paint.color
        solidCirclePaint.style = Paint.Style.FILL
        solidCirclePaint.isAntiAlias = true

        //Solid Dark Paint style
        solidDarkCirclePaint.color = ContextCompat.getColor(context, R.color.tick_dark_color)
        solidDarkCirclePaint.style = Paint.Style.FILL
        solidDarkCirclePaint.isAntiAlias = true

        //paint style for check mark
        checkMarkPaint.color = ContextCompat.getColor(context, android.R.color.white)
        checkMarkPaint.style = Paint.Style.STROKE
        checkMarkPaint.strokeCap = Paint.Cap.ROUND
        checkMarkPaint.strokeJoin = Paint.Join.ROUND
        checkMarkPaint.isAntiAlias = true
        checkMarkPaint.strokeWidth = strokeWidth.toFloat()
    }

    /**
     * Insets the bounds by half the stroke so the stroke stays inside the view: w = 200 and a
     * stroke of 10 give (5, 5, 195, 195).
     */
    private fun updateOval() {
        val strokeLineHalfWidth = paint.strokeWidth / 2
        oval = RectF()
        oval!!.set(
            parentCenter - circleRadius + strokeLineHalfWidth,
            strokeLineHalfWidth,
            parentCenter + circleRadius - strokeLineHalfWidth,
            circleRadius + parentCenter - strokeLineHalfWidth
        )
    }

    /**
     * The tick starts half a radius left of centre and goes down-right at 45° by r/2.55. It then
     * goes up-right to half a radius right of centre. For w = 200 the points are (50, 100), about
     * (77.7, 127.7), and (150, about 72.3).
     */
    private fun buildCheckPath() {
        checkpath.reset()
        val startX = (parentCenter - circleRadius / 2).toDouble()
        val startY = parentCenter.toDouble()
        checkpath.moveTo(startX.toFloat(), startY.toFloat())
        val firstChunk = circleRadius / 2.55
        val midX = startX + cos(Math.toRadians(45.0)) * firstChunk
        val midY = startY + sin(Math.toRadians(45.0)) * firstChunk
        checkpath.lineTo(midX.toFloat(), midY.toFloat())
        val endX = parentCenter + circleRadius / 2
        val endY = midY + sin(Math.toRadians(315.0)) * firstChunk * 2
        checkpath.lineTo(endX.toFloat(), endY.toFloat())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (draw) {
            arcAngle = 360f
            canvas.drawCircle(
                parentCenter,
                parentCenter,
                circleRadius - paint.strokeWidth,
                solidDarkCirclePaint
            )
            canvas.drawPath(checkpath, checkMarkPaint)
        } else if (autoRun) {
            drawArcAndCircles(canvas)
            if (shouldAnimate) canvas.drawPath(checkpath, checkMarkPaint)
        }
    }

    /**
     * Squares the view to the smaller side, so 300 × 200 becomes 200 × 200 and onSizeChanged can
     * use the width alone.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val minDimension = min(measuredHeight, measuredWidth)
        setMeasuredDimension(minDimension, minDimension)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Integer division floors odd widths: a width of 201 gives 100.
        parentCenter = (w / 2).toFloat()
        circleRadius = parentCenter
        configurePaints()
        updateOval()
        buildCheckPath()
    }

    /**
     * Uses invalidate, so call it on the UI thread.
     */
    fun setDraw(draw: Boolean) {
        this.draw = draw
        invalidate()
    }
}
