package com.quadevel.doctor.util

import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * This transformation scales down the page when swiping occurs.
 */
class ZoomOutPageTransformer : ViewPager.PageTransformer {
    /**
     * Position 0 is the centered page; -1 and 1 are one page width left and right.
     */
    override fun transformPage(view: View, position: Float) {
        val pageWidth = view.width
        val pageHeight = view.height
        when {
            // Pages outside [-1,1] are only hidden; their scale and translation keep their last
            // values.
            position < -1 -> // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.alpha = 0f
            // Scale is 1 - |position| floored at 0.85, e.g. position 0.1 gives 0.9 and 0.5 gives
            // 0.85.
            position <= 1 -> { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                val scaleFactor =
                    MIN_SCALE.coerceAtLeast(1 - Math.abs(position))
                // Shifts the shrunken page back toward the center so the gap between pages does
                // not widen.
                val vertMargin = pageHeight * (1 - scaleFactor) / 2
                val horzMargin = pageWidth * (1 - scaleFactor) / 2
                if (position < 0) {
                    view.translationX = horzMargin - vertMargin / 2
                } else {
                    view.translationX = -horzMargin + vertMargin / 2
                }

                // Scale the page down (between MIN_SCALE and 1)
                view.scaleX = scaleFactor
                // The fade below maps scale 0.85 to alpha 0.5 and scale 1 to alpha 1, e.g. 0.925
                // gives 0.75.
                view.scaleY = scaleFactor

                // Fade the page relative to its size.
                view.alpha = MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                        (1 - MIN_SCALE) * (1 - MIN_ALPHA)
            }
            else -> // (1,+Infinity]
                // This page is way off-screen to the right.
                view.alpha = 0f
        }
    }

    companion object {
        private const val MIN_SCALE = 0.85f
        private const val MIN_ALPHA = 0.5f
    }
}
