package com.quadevel.doctor.consultation.rekognition

/**
 * Stores recognition results keyed by URL.
 */
interface RecognitionDiskStore {
    /** @return cached payload, or null when absent. */
    fun load(url: String): StoredRecognition?

    fun store(url: String, nsfw: String, consent: Boolean)
}
