/*
 * A shimmer container that swaps its own children for a placeholder view while loading. The
 * placeholder is inflated in init from the placeholder attribute, then added as a child and hidden
 * once XML inflation finishes. showLoading hides every child, shows the placeholder and starts the
 * shimmer; hideLoading reverses each step.
 */
package com.quadevel.androidcommons.loadingSection

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import com.quadevel.androidcommons.R

class LoadingLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ShimmerLayout(context, attrs, defStyleAttr), LoadingSection {
    lateinit var progressView: View

    init {
        // A view built in code without attrs gets its placeholder only through setProgressView.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.LoadingLayout, 0, 0)

            val progressViewId = typedArray.getResourceId(
                R.styleable.LoadingLayout_placeholder, -1)
            val xmlLayout = resources.getLayout(progressViewId)
            progressView = LayoutInflater.from(context).inflate(
                xmlLayout, this, false)

            typedArray.recycle()
        }

        // Applies the shared default shimmer settings; the color field is a resource id that is
        // resolved to an actual color here.
        ShimmerConfig.defaultConfig().apply {
            this@LoadingLayout.setShimmerAngle(shimmerAngle)
            this@LoadingLayout.setShimmerColor(ContextCompat.getColor(context, shimmerColor))
            this@LoadingLayout.setShimmerAnimationDuration(shimmerAnimationDuration)
            this@LoadingLayout.setAutoStart(autoStart)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        addView(progressView)
        progressView.visibility = View.GONE
    }

    override fun showLoading() {
        // progressView is itself a child, so this loop hides it too, and the next line shows it
        // again.
        for(i in 0 until childCount)
            getChildAt(i).visibility = View.GONE
        progressView.visibility = View.VISIBLE
        enableShimmer()
    }

    override fun hideLoading() {
        // This loop also makes progressView visible, which is why the next line hides it again.
        for(i in 0 until childCount)
            getChildAt(i).visibility = View.VISIBLE
        progressView.visibility = View.GONE
        disableShimmer()
    }

    /**
     * Removes any current placeholder and adds one inflated from the given layout resource; unlike
     * in onFinishInflate, the new one is left visible.
     */
    fun setProgressView(layout: Int) {
        if (this::progressView.isInitialized) removeView(progressView)
        progressView = LayoutInflater.from(context).inflate(layout, this, false)
        addView(progressView)
    }
}
