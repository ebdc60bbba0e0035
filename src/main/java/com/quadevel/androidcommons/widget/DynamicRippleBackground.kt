/*
 * Builds its ripple circles once, in the constructor. It reads the styled attributes, creates one
 * RippleView per ripple centred in the layout, and queues three infinitely repeating animators per
 * view (scaleX, scaleY and alpha) into one AnimatorSet that plays them together. The views stay
 * invisible until startRippleAnimation shows them and starts the set. The animationRunning flag
 * records that start, so detaching from the window cancels the set and attaching again restarts
 * it.
 */
package com.quadevel.androidcommons.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.quadevel.androidcommons.R

/**
 * Layout that draws rb_rippleAmount circles of rb_radius centred behind its children. Each circle
 * grows to rb_scale times its size and fades out over rb_duration, the circles starting one after
 * another, while the ripple animation runs. rb_type picks filled (fillRipple) or stroked
 * (strokeRipple) circles.
 */
class DynamicRippleBackground @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Every circle view added in the constructor, kept so that startRippleAnimation can make them
     * all visible at once.
     */
    private val rippleViewList = ArrayList<RippleView>()
    private val animatorSet = AnimatorSet()
    /**
     * Set by the first startRippleAnimation and never cleared in this class. onAttachedToWindow
     * relies on it to restart the ripples after a detach.
     */
    private var animationRunning = false

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RippleBackground)
        val rippleColor = typedArray.getColor(
            R.styleable.RippleBackground_rb_color,
            ContextCompat.getColor(context, R.color.rippelColor)
        )
        var rippleStrokeWidth = typedArray.getDimension(
            R.styleable.RippleBackground_rb_strokeWidth,
            resources.getDimension(R.dimen.rippleStrokeWidth)
        )
        val rippleRadius = typedArray.getDimension(
            R.styleable.RippleBackground_rb_radius,
            resources.getDimension(R.dimen.rippleRadius)
        )
        val rippleDurationTime = typedArray.getInt(R.styleable.RippleBackground_rb_duration, DEFAULT_DURATION_TIME)
        val rippleAmount = typedArray.getInt(R.styleable.RippleBackground_rb_rippleAmount, DEFAULT_RIPPLE_COUNT)
        val rippleScale = typedArray.getFloat(R.styleable.RippleBackground_rb_scale, DEFAULT_SCALE)
        val rippleType = typedArray.getInt(R.styleable.RippleBackground_rb_type, DEFAULT_FILL_TYPE)
        typedArray.recycle()

        // A filled circle has no outline, so its stroke width is zeroed. This keeps the stroke
        // from adding to the view size computed below.
        if (rippleType == DEFAULT_FILL_TYPE) {
            rippleStrokeWidth = 0f
        }
        // Example: a 3000 ms duration and 6 ripples start one ripple every 500 ms.
        val rippleDelay = rippleDurationTime / rippleAmount
        // Each view is a square of the circle's diameter plus the stroke on both sides. For
        // example, a 10 px radius with a 2 px stroke gives 24 px. All the circles share these
        // centred params.
        val size = (2 * (rippleRadius + rippleStrokeWidth)).toInt()
        val rippleParams = LayoutParams(size, size).apply { addRule(CENTER_IN_PARENT, TRUE) }

        val animatorList = ArrayList<Animator>()
        for (i in 0 until rippleAmount) {
            val rippleView = RippleView(context)
            rippleView.paint.apply {
                isAntiAlias = true
                color = rippleColor
                // rb_type 0 gives FILL; any other value gives STROKE.
                style = if (rippleType == DEFAULT_FILL_TYPE) Paint.Style.FILL else Paint.Style.STROKE
                strokeWidth = rippleStrokeWidth
            }
            rippleView.visibility = View.INVISIBLE
            addView(rippleView, rippleParams)
            rippleViewList.add(rippleView)
            // Ripple i waits i * rippleDelay before its first cycle. With 6 ripples over 3000 ms,
            // ripple index 4 starts at 2000 ms. The start delay is not applied again on repeats,
            // so the ripples keep their stagger while each one restarts every duration.
            animatorList.add(rippleAnimator(rippleView, "scaleX", 1f, rippleScale, i * rippleDelay, rippleDurationTime))
            animatorList.add(rippleAnimator(rippleView, "scaleY", 1f, rippleScale, i * rippleDelay, rippleDurationTime))
            animatorList.add(rippleAnimator(rippleView, "alpha", 1f, 0f, i * rippleDelay, rippleDurationTime))
        }
        // An interpolator set on the AnimatorSet is applied to every child animator, so each
        // ripple speeds up and then slows down within its own cycle.
        animatorSet.interpolator = AccelerateDecelerateInterpolator()
        // The delays set per animator, not sequencing in the set, stagger the ripples;
        // playTogether starts all of them at once.
        animatorSet.playTogether(animatorList)
    }

    private fun rippleAnimator(
        target: View,
        property: String,
        from: Float,
        to: Float,
        delay: Int,
        duration: Int
    ): ObjectAnimator = ObjectAnimator.ofFloat(target, property, from, to).apply {
        repeatCount = ValueAnimator.INFINITE
        repeatMode = ValueAnimator.RESTART
        startDelay = delay.toLong()
        this.duration = duration.toLong()
    }

    /**
     * Shows the circles and starts them; a second call while running does nothing.
     */
    fun startRippleAnimation() {
        // A second call while the ripples are running does nothing, so the set is never started
        // twice.
        if (!animationRunning) {
            rippleViewList.forEach { it.visibility = View.VISIBLE }
            animatorSet.start()
            animationRunning = true
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // After the cancel in onDetachedFromWindow, isStarted is false. A view that was started
        // and then re-attached therefore runs its ripples again from the beginning.
        if (animationRunning && !animatorSet.isStarted) {
            animatorSet.start()
        }
    }

    override fun onDetachedFromWindow() {
        // Cancels the infinitely repeating animators before the view leaves the window, so they do
        // not keep running while detached.
        animatorSet.cancel()
        super.onDetachedFromWindow()
    }

    private companion object {
        const val DEFAULT_RIPPLE_COUNT = 6
        const val DEFAULT_DURATION_TIME = 3000
        const val DEFAULT_SCALE = 6.0f
        /**
         * The rb_type value that means filled circles; it is also the default when the attribute
         * is absent.
         */
        const val DEFAULT_FILL_TYPE = 0
    }
}
