package com.quadevel.eprescription.domain.model

/**
 * Root class for recommendation content.
 * */
open class RecommendationContent
