/*
 * Mutable holder for a revised recommendation's type and mini-consultation flag, with added and
 * removed product counts that start at zero.
 */
package com.quadevel.eprescription.domain.model

import com.quadevel.eprescription.constants.RecommendationType

class SubmitRevisedRecommendation(
    var recommendationType: RecommendationType,
    var isMiniConsultation: Boolean,
    var productsAdded: Int = 0,
    var productsRemoved: Int = 0
)
