package com.quadevel.doctor.consultation.rekognition

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.CoroutineContextProvider
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.R
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Shows or hides the NSFW cover over a chat video bubble from the recognition result of the bound
 * video URL, requesting recognition when none exists yet and polling while the result is pending.
 */
class NsfwVideoOverlayBinder(
    private val recognition: () -> RecognitionManager = { RecognitionManager.getInstance() },
    private val isInferenceEnabled: () -> Boolean = {
        DoctorConsultationConfig.requireInstance().isNsfwImageInferenceEnabled()
    },
    contextProvider: CoroutineContextProvider = AppCoroutineContextProvider,
    // Process-wide by default, so re-query counts and in-flight requests are shared between
    // binder instances.
    private val requeryCounts: MutableMap<String, Int> = sharedRequeryCounts,
    private val inFlight: MutableSet<String> = sharedInFlight,
) {

    // SupervisorJob keeps one failed poll from cancelling later ones; the main context lets the
    // jobs touch views directly.
    private val scope = CoroutineScope(SupervisorJob() + contextProvider.mainContext)

    private var target: Target? = null
    private var cover: View? = null
    private var host: View? = null
    private var onCoverChanged: ((NsfwVideoCover) -> Unit)? = null
    private var attached = false
    private var pollJob: Job? = null
    private var idWaits = 0

    /**
     * What this binder is bound to.
     *
     * [consultationId] is a function, not a value: it is read again on every use, since the id
     * may still be empty when the bubble is bound.
     */
    class Target(
        val url: String,
        val consultationId: () -> String?,
        val peldavikCommentId: String,
    )

    /**
     * Requests recognition for the target's video once its consultation id is known, at most one
     * request per URL at a time; otherwise waits for the id.
     */
    private fun requestRecognition(target: Target) {
        val consultationId = target.consultationId()
        if (consultationId.isNullOrEmpty()) {
            Timber.w("video recognition waiting: no consultation id")
            waitForConsultationId(target)
            return
        }
        /**
         * add() returns false when the URL is already in flight, so binders sharing the set send
         * one request per URL.
         */
        if (!inFlight.add(target.url)) {
            // The request may belong to a binder that has since moved on, so retry until it clears.
            waitForConsultationId(target)
            return
        }
        recognition().recognizeVideo(
            target.url,
            consultationId,
            target.peldavikCommentId,
            object : RecognitionManager.Callback<RecognitionResult> {
                override fun onSuccess(type: RecognitionResult?) {
                    handleRecognitionResult(target)
                }

                override fun onError(ucError: UCError) {
                    handleRecognitionResult(target)
                }
            }
        )
    }

    private fun handleRecognitionResult(target: Target) {
        // Cleared before the stale check, otherwise a rebound binder would leave the URL blocked
        // for every binder.
        inFlight.remove(target.url)
        // The view may have been rebound to another URL while the request ran; a late result must
        // not change its cover.
        if (this.target?.url != target.url) return
        applyCover(NsfwVideoCover.fromResult(recognition().getResult(target.url)))
        schedulePoll()
    }

    private fun applyCover(result: NsfwVideoCover) {
        val coverRoot = cover ?: return
        // The host always takes the same visibility as the cover.
        val visibility = if (result == NsfwVideoCover.HIDDEN) View.GONE else View.VISIBLE
        coverRoot.visibility = visibility
        host?.visibility = visibility
        onCoverChanged?.invoke(result)
        if (result != NsfwVideoCover.HIDDEN) {
            result.messageRes?.let { coverRoot.findViewById<TextView>(R.id.message)?.setText(it) }
            result.iconRes?.let { coverRoot.findViewById<ImageView>(R.id.img_warning)?.setImageResource(it) }
            val affordance = if (result.showTapToView) View.VISIBLE else View.GONE
            coverRoot.findViewById<View>(R.id.msg_action)?.visibility = affordance
            coverRoot.findViewById<View>(R.id.img_view)?.visibility = affordance
        }
    }

    /**
     * While attached: re-requests recognition every [REQUERY_INTERVAL_MS] while the result is
     * `PENDING`, at most [MAX_REQUERIES] times per URL, and waits for the consultation id when
     * there is no inference yet and no id to ask with.
     */
    private fun schedulePoll() {
        // Cancelled before any early return, so a poll from an earlier state never outlives a
        // change of target or attach state.
        pollJob?.cancel()
        val current = target ?: return
        if (!attached) return
        when (recognition().getResult(current.url)) {
            RecognitionResult.NO_INFERENCE -> {
                if (current.consultationId().isNullOrEmpty()) waitForConsultationId(current)
                return
            }
            RecognitionResult.PENDING -> {
                val attempts = requeryCounts[current.url] ?: 0
                if (attempts >= MAX_REQUERIES) return
                pollJob = scope.launch {
                    delay(REQUERY_INTERVAL_MS)
                    // Counted only once the delay has passed, so a cancelled poll uses up no
                    // attempt. The cap of 6 attempts every 10 s gives about a minute of PENDING
                    // re-queries per URL. This class never removes counts.
                    requeryCounts[current.url] = attempts + 1
                    requestRecognition(current)
                }
            }
            else -> Unit
        }
    }

    /**
     * Retries [requestRecognition] after [ID_RETRY_INTERVAL_MS] while attached and still bound to
     * the same URL, at most [MAX_ID_WAITS] times per bind.
     */
    private fun waitForConsultationId(target: Target) {
        pollJob?.cancel()
        // The cap of 30 waits every 2 s gives about a minute per bind. bind() resets the count.
        if (!attached || idWaits >= MAX_ID_WAITS) return
        pollJob = scope.launch {
            delay(ID_RETRY_INTERVAL_MS)
            idWaits++
            if (this@NsfwVideoOverlayBinder.target?.url != target.url) return@launch
            requestRecognition(target)
        }
    }

    fun bind(
        cover: View,
        host: View?,
        url: String,
        consultationId: () -> String?,
        peldavikCommentId: String,
    ) {
        pollJob?.cancel()
        idWaits = 0
        this.cover = cover
        this.host = host
        if (!isInferenceEnabled()) {
            // With no target, late callbacks and polls find no matching URL and change nothing.
            target = null
            applyCover(NsfwVideoCover.HIDDEN)
            return
        }
        val t = Target(url, consultationId, peldavikCommentId)
        target = t
        val existing = recognition().getResult(url)
        // Shows any stored result at once, before a new request or poll starts.
        applyCover(NsfwVideoCover.fromResult(existing))
        when (existing) {
            RecognitionResult.NO_INFERENCE -> requestRecognition(t)
            RecognitionResult.PENDING -> schedulePoll()
            else -> Unit
        }
    }

    fun unbind(cover: View, host: View?) {
        pollJob?.cancel()
        target = null
        // Takes the views again so the cover being released is the one that gets hidden.
        this.cover = cover
        this.host = host
        applyCover(NsfwVideoCover.HIDDEN)
    }

    fun onAttach() {
        // Set first because schedulePoll() and waitForConsultationId() do nothing while detached.
        attached = true
        // Ask on scroll-in only when nothing has come back yet; requestRecognition waits while the
        // URL is in flight, so it is never asked twice.
        val current = target
        if (
            current != null &&
            !current.consultationId().isNullOrEmpty() &&
            recognition().getResult(current.url) == RecognitionResult.NO_INFERENCE
        ) {
            requestRecognition(current)
        } else {
            schedulePoll()
        }
    }

    fun onDetach() {
        attached = false
        // Counts and waits are kept, so polling resumes within the same limits on re-attach.
        pollJob?.cancel()
    }

    internal fun setOnCoverChanged(onCoverChanged: ((NsfwVideoCover) -> Unit)?) {
        this.onCoverChanged = onCoverChanged
    }

    companion object {

        const val REQUERY_INTERVAL_MS = 10_000L

        const val MAX_ID_WAITS = 30

        const val ID_RETRY_INTERVAL_MS = 2_000L

        const val MAX_REQUERIES = 6

        const val COVER_TAG = "chat_video_nsfw_cover"

        private val sharedRequeryCounts: MutableMap<String, Int> = ConcurrentHashMap()

        private val sharedInFlight: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap())
    }
}
