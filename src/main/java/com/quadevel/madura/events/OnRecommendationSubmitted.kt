/*
 * Carries which of two recommendation kinds were submitted; anyRecommendationSubmitted is computed
 * once at construction and cannot change afterwards.
 */
package com.quadevel.madura.events

class OnRecommendationSubmitted(isMRSubmitted: Boolean, isDNSubmitted: Boolean)
    {
    val isMRSubmitted: Boolean
    val isDNSubmitted: Boolean
    init {
        this.isMRSubmitted = isMRSubmitted
        this.isDNSubmitted = isDNSubmitted
    }

    var anyRecommendationSubmitted: Boolean = isDNSubmitted || isMRSubmitted
        private set
}
