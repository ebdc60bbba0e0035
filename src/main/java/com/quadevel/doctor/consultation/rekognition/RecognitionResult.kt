package com.quadevel.doctor.consultation.rekognition

/**
 * Only SAFE and NOT_SAFE reach disk. NO_INFERENCE is never cached, and the rest are kept for the
 * session only.
 */
enum class RecognitionResult {
    SAFE, // Not NSFW
    NOT_SAFE, // Is NSFW
    NOT_SAFE_CONSENT, // Is NSFW but the user gave consent
    NO_INFERENCE, // No result yet, don't cache
    INVALID_INPUT,
    PENDING, // Backend status is still pending
    CHECK_FAILED, // Backend returned 404 for the check
    UNMODERATED, // Response has no inference for this URL
}
