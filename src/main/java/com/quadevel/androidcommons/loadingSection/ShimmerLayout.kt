/*
 * Runs a shimmer sweep over the layout's children, with isShimmering as the switch and
 * maskAnimator as the running sweep. enableShimmer sets the flag and, once the layout has a width,
 * startMaskAnimator builds the gradient shader and an endless animator. Each animator frame stores
 * maskOffsetX and invalidates, and dispatchDraw then paints the band at that offset over the
 * children. The setters for angle, colour and duration restart a running sweep so the new value is
 * used. Attaching with autoStart starts the sweep, and detaching always stops it.
 */
package com.quadevel.androidcommons.loadingSection

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.quadevel.androidcommons.R

/**
 * Layout that, while its shimmer is enabled, sweeps a band of shimmer_color across what its
 * children draw. The band is shimmer_mask_width of the layout wide, tilted by shimmer_angle
 * degrees, fully coloured over its middle shimmer_gradient_center_color_width, and crosses the
 * layout once every shimmer_animation_duration ms (back and forth with shimmer_reverse_animation).
 * With shimmer_auto_start it starts as soon as the layout is attached.
 */
open class ShimmerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var shimmerAngle: Int
    private var shimmerColor: Int
    private var shimmerAnimationDuration: Int
    private var autoStart: Boolean
    private val maskWidth: Float
    private val gradientCenterColorWidth: Float
    private val reverseAnimation: Boolean

    /**
     * Its shader is rebuilt in each startMaskAnimator, so colour and width changes reach the
     * drawing only through a restart.
     */
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
    }
    /**
     * Left edge of the band along the tilted x axis, running from -bandWidth to width.
     */
    private var maskOffsetX = 0f
    private var maskAnimator: ValueAnimator? = null
    private var isShimmering = false

    init {
        setWillNotDraw(false)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShimmerLayout, defStyleAttr, 0)
        shimmerAngle = typedArray.getInteger(R.styleable.ShimmerLayout_shimmer_angle, DEFAULT_ANGLE)
        shimmerAnimationDuration = typedArray.getInteger(
            R.styleable.ShimmerLayout_shimmer_animation_duration, DEFAULT_ANIMATION_DURATION
        )
        shimmerColor = typedArray.getColor(
            R.styleable.ShimmerLayout_shimmer_color,
            ContextCompat.getColor(context, R.color.shimmer_color)
        )
        autoStart = typedArray.getBoolean(R.styleable.ShimmerLayout_shimmer_auto_start, false)
        maskWidth = typedArray.getFloat(R.styleable.ShimmerLayout_shimmer_mask_width, DEFAULT_MASK_WIDTH)
        gradientCenterColorWidth = typedArray.getFloat(
            R.styleable.ShimmerLayout_shimmer_gradient_center_color_width,
            DEFAULT_GRADIENT_CENTER_COLOR_WIDTH
        )
        reverseAnimation = typedArray.getBoolean(R.styleable.ShimmerLayout_shimmer_reverse_animation, false)
        typedArray.recycle()
    }

    fun setShimmerAngle(angle: Int) {
        shimmerAngle = angle
        // When the shimmer is stopped, the value is only stored and is used at the next
        // enableShimmer.
        restartIfRunning()
    }

    fun setShimmerColor(color: Int) {
        shimmerColor = color
        restartIfRunning()
    }

    fun setShimmerAnimationDuration(duration: Int) {
        shimmerAnimationDuration = duration
        restartIfRunning()
    }

    fun setAutoStart(autoStart: Boolean) {
        this.autoStart = autoStart
        // When the layout is not attached, onAttachedToWindow starts the shimmer later.
        if (autoStart && isAttachedToWindow) {
            enableShimmer()
        }
    }

    /**
     * Starts the sweep; it runs until disableShimmer. Calling it while running does nothing.
     */
    fun enableShimmer() {
        // This guard keeps at most one animator alive.
        if (isShimmering) return
        isShimmering = true
        if (width == 0) {
            // Not laid out yet: the band needs the width, so the sweep starts after layout.
            post { if (isShimmering && maskAnimator == null) startMaskAnimator() }
        } else {
            startMaskAnimator()
        }
    }

    fun disableShimmer() {
        isShimmering = false
        maskAnimator?.cancel()
        maskAnimator = null
        // Redraws once without the band, because dispatchDraw falls back to a plain draw when the
        // flag is off.
        invalidate()
    }

    private fun restartIfRunning() {
        if (isShimmering) {
            disableShimmer()
            enableShimmer()
        }
    }

    private fun startMaskAnimator() {
        // For example, width 400 and maskWidth 0.5 give bandWidth 200, and the default centre
        // width 0.1 gives centerStart 0.45, so the band is fully coloured from x 90 to x 110.
        val bandWidth = width * maskWidth
        val centerStart = (1f - gradientCenterColorWidth) / 2f
        // The edges use the same RGB at alpha 0, so the band fades out in alpha only instead of
        // blending towards black.
        val transparent = Color.argb(0, Color.red(shimmerColor), Color.green(shimmerColor), Color.blue(shimmerColor))
        maskPaint.shader = LinearGradient(
            0f, 0f, bandWidth, 0f,
            intArrayOf(transparent, shimmerColor, shimmerColor, transparent),
            floatArrayOf(0f, centerStart, centerStart + gradientCenterColorWidth, 1f),
            Shader.TileMode.CLAMP
        )
        // Going from -bandWidth to width, the band enters fully hidden at the left and leaves
        // fully past the right; with width 400 that is -200 to 400.
        maskAnimator = ValueAnimator.ofFloat(-bandWidth, width.toFloat()).apply {
            duration = shimmerAnimationDuration.toLong()
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            // REVERSE sends every second pass back from right to left.
            repeatMode = if (reverseAnimation) ValueAnimator.REVERSE else ValueAnimator.RESTART
            addUpdateListener {
                maskOffsetX = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // This path also covers a pending post, where the flag is on but no animator exists yet.
        if (!isShimmering || maskAnimator == null) {
            super.dispatchDraw(canvas)
            return
        }
        // The offscreen layer makes SRC_ATOP blend only with the children's pixels, not with
        // whatever lies behind this layout.
        val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        super.dispatchDraw(canvas)
        // SRC_ATOP keeps the band to the pixels the children drew.
        canvas.rotate(shimmerAngle.toFloat(), width / 2f, height / 2f)
        canvas.translate(maskOffsetX, 0f)
        // The rect runs from -height to 2×height so the rotated band still reaches the layout's
        // corners.
        canvas.drawRect(0f, -height.toFloat(), width * maskWidth, 2f * height, maskPaint)
        // Restoring composites the layer and also undoes the rotate and translate.
        canvas.restoreToCount(layer)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (autoStart) {
            enableShimmer()
        }
    }

    override fun onDetachedFromWindow() {
        // Cancelling the animator here ends the frame updates; if autoStart is set, reattaching
        // starts the sweep again.
        disableShimmer()
        super.onDetachedFromWindow()
    }

    private companion object {
        /**
         * These defaults apply when the layout XML omits the attribute.
         */
        const val DEFAULT_ANGLE = 20
        const val DEFAULT_ANIMATION_DURATION = 1500
        const val DEFAULT_MASK_WIDTH = 0.5f
        const val DEFAULT_GRADIENT_CENTER_COLOR_WIDTH = 0.1f
    }
}
