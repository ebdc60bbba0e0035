/*
 * Implements RecognitionDiskStore on SimpleDiskCache. The nsfw text is the cached string for the
 * URL key, and consent rides in metadata under CONSENT. load rebuilds both, treating missing
 * metadata as no consent.
 */
package com.quadevel.doctor.consultation.rekognition

import com.quadevel.androidcommons.misc.SimpleDiskCache

class SimpleDiskRecognitionStore(
    private val cache: SimpleDiskCache,
) : RecognitionDiskStore {
    private companion object {
        const val KEY_CONSENT = "CONSENT"
    }

    override fun store(
        url: String,
        nsfw: String,
        consent: Boolean,
    ) {
        cache.put(url, nsfw, mapOf(KEY_CONSENT to consent))
    }

    override fun load(url: String): StoredRecognition? {
        val snapshot = cache.getString(url) ?: return null
        val nsfw = snapshot.string
        val isConsent = snapshot.metadata?.get(KEY_CONSENT) == true
        return StoredRecognition(nsfw = nsfw, consent = isConsent)
    }
}
