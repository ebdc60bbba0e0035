/*
 * Holds the shimmer angle, animation duration, color resource and auto-start flag that
 * LoadingLayout and SkeletonAdapter apply.
 */
package com.quadevel.androidcommons.loadingSection

import androidx.annotation.ColorRes
import com.quadevel.androidcommons.R

data class ShimmerConfig(
    val shimmerAngle: Int,
    val shimmerAnimationDuration: Int,
    @ColorRes val shimmerColor: Int,
    val autoStart: Boolean
) {
    companion object {
        /**
         * Builds a new instance on each call, with angle 0, duration 1800, the shimmer_color
         * resource and auto-start off.
         */
        fun defaultConfig(): ShimmerConfig {
            return ShimmerConfig(
                shimmerAngle = 0,
                shimmerAnimationDuration = 1800,
                shimmerColor = R.color.shimmer_color,
                autoStart = false
            )
        }
    }
}
