package com.quadevel.androidcommons.utils

import android.view.View
import androidx.viewpager.widget.ViewPager

class ScalePageTransformer : ViewPager.PageTransformer {

    /**
     * Pages outside -1..1 keep whatever scaleY they last had.
     */
    override fun transformPage(page: View, position: Float) {
        // Scales the view simultaneously to the viewpager drag and
        // relative to how close it is to the center of the screen.

        if (position > 0 && position <= 1) { // moving to the right
            // For example, position 0.5 gives about 0.889 and position 1 gives about 0.778.
            page.scaleY = 1 - position * 0.2222f
        } else if (position >= -1 && position <= 0) { // moving to the left
            page.scaleY = 1 + position * 0.2222f
        }
    }
}
