/*
 * Classifies media URLs as NSFW or not through the consultation API and remembers the outcome for
 * each URL. Each request is enqueued asynchronously, opens a tracker session, and closes it in
 * whichever Retrofit callback fires. Definitive answers, an nsfw flag plus a consent flag, go to
 * the disk store. Pending, failed or unmoderated states and consent that has not been persisted
 * stay in sessionResults. getResult reads disk first and then memory, and both request paths read
 * existing consent before storing a new classification.
 */
package com.quadevel.doctor.consultation.rekognition

import androidx.annotation.VisibleForTesting
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.misc.SimpleDiskCache
import com.quadevel.androidcommons.utils.ErrorUtils
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.doctor.DoctorConsultationService
import retrofit2.Call
import retrofit2.Response
import timber.log.Timber
import java.util.concurrent.ConcurrentHashMap

/**
 * NSFW recognition + per-URL result cache for media.
 *
 * Stores definitive NSFW results persistently on disk (via RecognitionDiskStore). Transient results
 * (PENDING, CHECK_FAILED, UNMODERATED) are held in memory only for the current session.
 */
class RecognitionManager @VisibleForTesting internal constructor(
    private val diskStore: RecognitionDiskStore,
    private val apiService: () -> DoctorConsultationService.APIService =
        { DoctorConsultationService.apiService },
    private val tracker: NsfwSessionTracker = NiasNsfwSessionTracker,
) {
    // Both request paths call onSuccess with a non-null value; the `in` projection lets a callback
    // typed for a supertype receive it.
    interface Callback<T> {
        fun onSuccess(result: T?)
        fun onError(error: UCError)
    }

    // In-memory cache for transient results during the current session only.
    private val sessionResults = ConcurrentHashMap<String, RecognitionResult>()

    companion object {
        private const val HTTP_NOT_FOUND = 404
        const val STATUS_PENDING = "pending"
        const val MEDIA_TYPE_VIDEO = "video"
        // Assigned only under the lock in getInstance; @Volatile publishes the instance to other
        // threads without locking.
        @Volatile private var INSTANCE: RecognitionManager? = null

        // Double-checked locking: the unlocked null test skips the lock once an instance exists,
        // and the re-check inside synchronized stops two racing threads from each building one.
        // The first call needs DoctorConsultationConfig initialised, because the no-arg
        // constructor reads its application context.
        fun getInstance(): RecognitionManager {
            if (INSTANCE == null) {
                synchronized(this) {
                    INSTANCE = INSTANCE ?: RecognitionManager()
                }
            }
            return INSTANCE as RecognitionManager
        }
    }

    constructor() : this(
        SimpleDiskRecognitionStore(
            SimpleDiskCache.open(
                getCacheDirectory(DoctorConsultationConfig.requireInstance().applicationContext),
                1,
                1024L,
            ),
        ),
    )

    // Maps a video response to a result. A 404 gives CHECK_FAILED and a 500 gives NO_INFERENCE. A
    // 200 whose matching item has status "pending" gives PENDING even when nsfw is true, because
    // the pending test runs first.
    private fun resultFromResponse(
        response: Response<List<ResultItem>>,
        requestedUrl: String,
    ): RecognitionResult {
        if (!response.isSuccessful) {
            if (response.code() == HTTP_NOT_FOUND) {
                return RecognitionResult.CHECK_FAILED
            }
            return RecognitionResult.NO_INFERENCE
        }
        // A null body or no item whose requested_url equals the sent URL ends up as UNMODERATED.
        val item = response.body()?.find { it.requested_url == requestedUrl }
        return when {
            item == null -> RecognitionResult.UNMODERATED
            item.status == STATUS_PENDING -> RecognitionResult.PENDING
            item.nsfw -> RecognitionResult.NOT_SAFE
            else -> RecognitionResult.SAFE
        }
    }

    /** Definitive results are persisted to disk (survive restart), transient results live in memory only. */
    private fun recordResult(
        url: String,
        result: RecognitionResult,
    ): RecognitionResult {
        // Preserve the user's consent decision
        val hasUserConsent = sessionResults[url] == RecognitionResult.NOT_SAFE_CONSENT
        // Consent is read from the memory entry only, before that entry is removed below.
        when (result) {
            // The memory entry is dropped and "true" or "false" goes to disk with that consent, so
            // an earlier markNsfwConsent reads back as NOT_SAFE_CONSENT.
            RecognitionResult.SAFE, RecognitionResult.NOT_SAFE -> {
                sessionResults.remove(url)
                diskStore.store(url, (result == RecognitionResult.NOT_SAFE).toString(), hasUserConsent)
            }

            // Because nothing is stored here, getResult keeps returning whatever was known before.
            RecognitionResult.NO_INFERENCE -> { /* don't cache */ }

            else -> {
                // PENDING, CHECK_FAILED, UNMODERATED and INVALID_INPUT stay in memory, but never
                // over a consent marker, which would otherwise be lost.
                if (!hasUserConsent) {
                    sessionResults[url] = result
                }
            }
        }
        // The result is read back through getResult, so a NOT_SAFE result with a memory consent
        // marker returns NOT_SAFE_CONSENT.
        return getResult(url)
    }

    // Cuts at the first '?', so "a/b.mp4?sig=1" becomes "a/b.mp4"; a URL without '?' comes back
    // unchanged, fragment included.
    private fun stripQuery(url: String): String {
        // Drop the URL's query string
        val idx = url.indexOf('?')
        return if (idx != -1) url.substring(0, idx) else url
    }

    /** Lookup order: disk (persisted inferences) → memory (transient results). */
    fun getResult(url: String): RecognitionResult {
        // Check disk first — survives restart, the source of truth for definitive inferences
        val stored = diskStore.load(url)
        // toBoolean is true only for "true", ignoring case, so any other stored text yields SAFE
        // regardless of consent; consent only splits NSFW answers.
        if (stored != null) {
            return when {
                stored.nsfw.toBoolean().not() -> RecognitionResult.SAFE
                stored.consent -> RecognitionResult.NOT_SAFE_CONSENT
                else -> RecognitionResult.NOT_SAFE
            }
        }
        // Fall back to in-memory (transient results from current session)
        return sessionResults[url] ?: RecognitionResult.NO_INFERENCE
    }

    /** Persist SAFE to disk, with consent. */
    fun markSafe(url: String) {
        // Overwrites any stored entry, so the URL reads back as SAFE even if it was classified
        // NSFW.
        diskStore.store(url, "false", true)
    }

    /**
     *  - If disk already has an inference, persist the consent flag.
     *  - Otherwise hold it in memory only.
     */
    fun markNsfwConsent(url: String) {
        // Keeps the stored nsfw text and only sets consent; without a disk entry the marker waits
        // in memory for the next stored classification.
        val stored = diskStore.load(url)
        if (stored != null) {
            diskStore.store(url, stored.nsfw, true)
        } else {
            sessionResults[url] = RecognitionResult.NOT_SAFE_CONSENT
        }
    }

    /** Image classification; the result is persisted to disk. */
    fun checkNsfwUrl(
        url: String,
        callback: Callback<in Result>,
    ) {
        // Only the stripped URL is sent, while the disk entries below are keyed by url as passed
        // in.
        val cleanUrl = stripQuery(url)
        // The id goes back to trackSession in both callbacks, so each request closes its session.
        val sessionId = tracker.start()
        val urls = listOf(cleanUrl).map { RecognistionUrlObject(it) }
        val apiService = apiService()
        apiService.recognizeImages(urls).enqueue(
            object : retrofit2.Callback<List<ResultItem>> {
                override fun onFailure(
                    call: Call<List<ResultItem>>,
                    t: Throwable,
                ) {
                    tracker.trackSession(sessionId)
                    val error = ErrorUtils.serverError(t)
                    callback.onError(error)
                }

                override fun onResponse(
                    call: Call<List<ResultItem>>,
                    response: Response<List<ResultItem>>,
                ) {
                    tracker.trackSession(sessionId)
                    if (response.isSuccessful) {
                        // Consent from disk or memory is carried into the new entry.
                        val hasUserConsent = diskStore.load(url)?.consent == true ||
                            sessionResults[url] == RecognitionResult.NOT_SAFE_CONSENT
                        // An empty list is stored as not NSFW; otherwise the first item's flag is
                        // stored without checking its requested_url.
                        if (response.body() != null && response.body()!!.isEmpty()) {
                            diskStore.store(url, "false", hasUserConsent)
                        } else {
                            val resultItem = response.body()?.get(0)
                            diskStore.store(url, resultItem?.nsfw.toString(), hasUserConsent)
                        }
                        // The caller receives every returned item wrapped in Result, not a
                        // RecognitionResult.
                        val result = Result(response.body() ?: emptyList())
                        callback.onSuccess(result)
                    } else {
                        // A non-2xx response stores nothing.
                        callback.onError(ErrorUtils.serverError(retrofit2.HttpException(response)))
                    }
                }
            },
        )
    }

    /**
     * Single-URL classification for videos.
     *
     * - HTTP 404 → CHECK_FAILED
     * - other non-2xx → NO_INFERENCE
     * - no item for the requested URL → UNMODERATED
     * - status "pending" → PENDING
     * - nsfw → NOT_SAFE, otherwise SAFE
     * - network error → Callback.onError
     */
    fun recognizeVideo(
        url: String,
        consultationId: String,
        peldavikCommentId: String,
        callback: Callback<in RecognitionResult>,
    ) {
        val cleanUrl = stripQuery(url)
        val sessionId = tracker.start()
        // The media type is the literal "video", and the consultation and comment ids travel with
        // the URL.
        val urlObject = RecognistionUrlObject(cleanUrl, "video", consultationId, peldavikCommentId)
        apiService().recognizeImages(listOf(urlObject)).enqueue(
            object : retrofit2.Callback<List<ResultItem>> {
                override fun onFailure(call: Call<List<ResultItem>>, t: Throwable) {
                    tracker.trackSession(sessionId)
                    Timber.w("video recognition failed: %s", t::class.java.simpleName)
                    callback.onError(ErrorUtils.serverError(t))
                }

                override fun onResponse(
                    call: Call<List<ResultItem>>,
                    response: Response<List<ResultItem>>,
                ) {
                    tracker.trackSession(sessionId)
                    // The response is matched on the stripped URL, but the result is recorded
                    // under the original url, which is also the key getResult needs.
                    val result = resultFromResponse(response, cleanUrl)
                    callback.onSuccess(recordResult(url, result))
                }
            },
        )
    }
}
