/*
 * Draws a circular outline inset from the view's edge and, while animating, a filled ring that
 * grows outward from that outline while it fades. The outline radius comes from the view size in
 * onSizeChanged, and the ring's growth range comes from the expandDistance attribute.
 * startConnectingRipple builds an AnimatorSet that drives the ring's progress through a custom
 * Property and its alpha through an update listener. Each change invalidates the view, and onDraw
 * combines the two values. stopConnectionAnimationSet ends the ring and redraws only the outline.
 */
package com.quadevel.androidcommons.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Region
import android.util.AttributeSet
import android.util.Property
import android.view.View
import android.view.animation.LinearInterpolator
import com.quadevel.androidcommons.R

class ImageRippleAnimation @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint()
    private val solidPaint = Paint()
    private val path = Path()

    /**
     * Overwritten in init by the rippleStrokeWidth attribute, which falls back to 0 rather than to
     * 12 when it is absent.
     */
    private var strokeWidth: Float = 12f
    private var solidStrokeWidth: Int = 3
    private var circleRadius: Float = 0f
    private var parentCenter: Float = 0f
    /**
     * The solid ring's alpha; the connecting animator moves it from MAX_ALPHA down to 0.
     */
    private var rippleAlpha: Int = 255
    private var rejectedColor = Color.parseColor("#e0004d")
    private var connectingColor = Color.parseColor("#00e092")
    private var isAnimating: Boolean = false
    private val MAX_ALPHA = 100
    private var expandRadius = 0f
    private var outerCircleRadiusProgress = 0f
        set(value) {
            field = value
            postInvalidate()
        }

    var hideOutline: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    var connectionAnimatorSet = AnimatorSet()
    var rejectedAnimatorSet = AnimatorSet()

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.ImageRippleAnimation)
        try {
            // Half the attribute value is stored, so the outline sits half the expand distance in
            // from the edge and the ring can grow that far outward.
            expandRadius = array.getDimension(R.styleable.ImageRippleAnimation_expandDistance, 0f) / 2
            strokeWidth = array.getDimension(R.styleable.ImageRippleAnimation_rippleStrokeWidth, 0f)
        } finally {
            array.recycle()
        }
        initPaints()
    }

    /**
     * Lets ObjectAnimator write outerCircleRadiusProgress through its setter, which triggers a
     * redraw on every frame.
     */
    val OUTER_CIRCLE_RADIUS_PROGRESS: Property<ImageRippleAnimation, Float> =
        object : Property<ImageRippleAnimation, Float>(Float::class.java, "outerCircleRadiusProgress") {
            override fun get(`object`: ImageRippleAnimation): Float = `object`.outerCircleRadiusProgress

            override fun set(`object`: ImageRippleAnimation, value: Float) {
                `object`.outerCircleRadiusProgress = value
            }
        }

    /**
     * Runs from init and onFinishInflate, after init has read strokeWidth from the attributes.
     */
    private fun initPaints() {
        paint.isAntiAlias = true
        paint.color = connectingColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth

        solidPaint.isAntiAlias = true
        solidPaint.color = connectingColor
        solidPaint.style = Paint.Style.FILL
        solidPaint.strokeWidth = solidStrokeWidth.toFloat()
    }

    /**
     * Animated values are Ints because the animator is built with ValueAnimator.ofInt.
     */
    private fun updateConnectingAlpha(valueAnimator: ValueAnimator) {
        rippleAlpha = valueAnimator.animatedValue as Int
        invalidate()
    }

    fun startConnectingRipple() {
        startConnectingRipple(1000L)
    }

    fun startConnectingRipple(duration: Long) {
        isAnimating = true
        // Fades linearly from 100 to 0 over each cycle, after a 500 ms start delay, and restarts
        // forever.
        val availableColorAlphaAnimation = ValueAnimator.ofInt(MAX_ALPHA, 0)
        availableColorAlphaAnimation.interpolator = LinearInterpolator()
        availableColorAlphaAnimation.duration = duration
        availableColorAlphaAnimation.startDelay = 500
        availableColorAlphaAnimation.repeatCount = ValueAnimator.INFINITE
        availableColorAlphaAnimation.repeatMode = ValueAnimator.RESTART
        availableColorAlphaAnimation.addUpdateListener {
            updateConnectingAlpha(it)
        }

        val outerCircleAnimator =
            ObjectAnimator.ofFloat(this, OUTER_CIRCLE_RADIUS_PROGRESS, 0.1f, 1f)
        outerCircleAnimator.startDelay = 500
        outerCircleAnimator.duration = duration
        outerCircleAnimator.repeatCount = ValueAnimator.INFINITE
        outerCircleAnimator.repeatMode = ValueAnimator.RESTART
        outerCircleAnimator.interpolator = LinearInterpolator()

        // Stops any running rejected animation so that two animator sets never drive this view at
        // once.
        if (rejectedAnimatorSet.isRunning) {
            rejectedAnimatorSet.cancel()
        }

        // The previous connection set is cancelled and replaced, so calling this again restarts
        // the ripple instead of stacking a second one.
        connectionAnimatorSet.cancel()
        connectionAnimatorSet = AnimatorSet()
        connectionAnimatorSet.playTogether(outerCircleAnimator, availableColorAlphaAnimation)
        connectionAnimatorSet.start()

        connectionAnimatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                paint.color = connectingColor
                solidPaint.color = connectingColor
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
    }

    fun stopConnectionAnimationSet() {
        if (connectionAnimatorSet.isRunning) {
            connectionAnimatorSet.cancel()
        }
        if (rejectedAnimatorSet.isRunning) {
            rejectedAnimatorSet.cancel()
        }
        // Clearing the flag makes onDraw skip the ring, and invalidate redraws with the outline
        // alone.
        isAnimating = false
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // When hideOutline is true, nothing is drawn, not even the ring.
        if (hideOutline) {
            return
        }
        canvas.drawPath(path, paint)
        if (isAnimating) {
            // Clipping out the outline's interior means the filled circle shows only as a band
            // outside the outline.
            canvas.clipPath(path, Region.Op.DIFFERENCE)
            // Example: width 200 and expandDistance 40 give expandRadius 20, a center at 100 and
            // circleRadius 80. Progress 0.1 gives 82 - 3 = 79, all inside the clip, while progress
            // 1 gives 100 - 3 = 97.
            val outerCircleRadius = circleRadius + outerCircleRadiusProgress * expandRadius
            solidPaint.alpha = rippleAlpha
            canvas.drawCircle(parentCenter, parentCenter, outerCircleRadius - solidPaint.strokeWidth, solidPaint)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        initPaints()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Only the width is used, for both the x and the y of the center.
        parentCenter = (w / 2).toFloat()
        circleRadius = parentCenter - expandRadius
        path.reset()
        path.addCircle(parentCenter, parentCenter, circleRadius, Path.Direction.CW)
    }
}
