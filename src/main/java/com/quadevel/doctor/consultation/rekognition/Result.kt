package com.quadevel.doctor.consultation.rekognition

/**
 * The recognition service's answer to an image check: one item per requested URL.
 */
data class Result(val items: List<ResultItem>)
