/*
 * Recommendation content for a follow-up after a period in a unit, with notes.
 */
package com.quadevel.eprescription.domain.model

class FollowUp(
    val period: Int,
    val notes: String,
    val unit: String
) : RecommendationContent()
