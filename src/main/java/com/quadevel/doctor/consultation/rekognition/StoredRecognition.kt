/*
 * One disk entry: the nsfw flag as text, plus consent.
 */
package com.quadevel.doctor.consultation.rekognition

data class StoredRecognition(
    val nsfw: String,
    val consent: Boolean,
)
