package com.quadevel.flores.activity

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import com.quadevel.flores.R
import com.quadevel.flores.databinding.ToastLayoutBinding

/**
 * An in-screen toast (toast_layout) that slides down with a message and slides back up after
 * [DISPLAY_TIME_MS]. It stays hidden until [show]; android:text sets a message to start with.
 */
class CustomToast @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ToastLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    private val hideRunnable = Runnable { hide() }

    init {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.CustomToast)
        binding.toastText.text = attributes.getText(R.styleable.CustomToast_android_text)
        attributes.recycle()
        visibility = View.GONE
    }

    /**
     * The message on screen, or the last one shown.
     */
    val message: CharSequence
        get() = binding.toastText.text

    /**
     * Shows [message], replacing any message on screen, and hides it after [DISPLAY_TIME_MS].
     */
    fun show(message: CharSequence) {
        binding.toastText.text = message
        removeCallbacks(hideRunnable)
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
            startAnimation(AnimationUtils.loadAnimation(context, R.anim.toast_slide_top_bottom))
        }
        postDelayed(hideRunnable, DISPLAY_TIME_MS)
    }

    fun hide() {
        removeCallbacks(hideRunnable)
        if (visibility == View.VISIBLE) {
            startAnimation(AnimationUtils.loadAnimation(context, R.anim.toast_slide_bottom_top))
            visibility = View.GONE
        }
    }

    private companion object {
        const val DISPLAY_TIME_MS = 3000L
    }
}
