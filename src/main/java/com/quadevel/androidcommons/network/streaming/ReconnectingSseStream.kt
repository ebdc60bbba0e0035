package com.quadevel.androidcommons.network.streaming

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import okhttp3.Response
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener

/**
 * Generic reconnecting SSE stream builder.
 *
 * Manages the OkHttp [EventSourceListener] lifecycle (open, failure, reconnect-with-exponential-backoff,
 * total timeout) over a Kotlin [Flow], so callers don't reimplement the observe→reconnect pattern per
 * domain. Callers supply domain vocabulary via two callbacks:
 *
 * - [mapEvent]: maps raw SSE payloads to a domain item `T`, or null to ignore (unknown type, malformed).
 * - [isTerminal]: true when a mapped item signals the stream has successfully completed.
 *
 * @param openEventSource builds and opens an [EventSource] for an optional Last-Event-Id.
 * @param maxReconnectAttempts cap on consecutive SSE reconnects (resets when a connection opens).
 * @param backoffBaseMs base for exponential backoff: `min(base shl attempt, cap)` (power-of-2 intervals).
 * @param backoffCapMs maximum backoff before bounding.
 * @param totalTimeoutMs overall reconnect-loop deadline measured from flow collection start; exhaustion emits
 *   via [buildTimeoutError].
 * @param isFailFastHttpCode predicate for HTTP codes that bypass retry logic and terminate immediately.
 * @param buildTimeoutError builds the terminal error emitted on out-of-retries with the failure code or cause.
 * @param T the domain item type emitted by the stream (e.g., a wrapper over a generated streaming event).
 */
class ReconnectingSseStream<T>(
    private val openEventSource: (lastEventId: String?, listener: EventSourceListener) -> EventSource,
    private val mapEvent: (type: String?, data: String) -> T?,
    private val isTerminal: (T) -> Boolean,
    private val maxReconnectAttempts: Int = DEFAULT_MAX_RECONNECT_ATTEMPTS,
    private val backoffBaseMs: Long = DEFAULT_BACKOFF_BASE_MS,
    private val backoffCapMs: Long = DEFAULT_BACKOFF_CAP_MS,
    private val totalTimeoutMs: Long,
    private val isFailFastHttpCode: (Int) -> Boolean = DEFAULT_IS_FAIL_FAST_HTTP_CODE,
    private val buildTimeoutError: (responseCode: Int?, throwable: Throwable?) -> T
) {

    /**
     * With defaults (base 1000, cap 8000), attempts 0..3 give 1000, 2000, 4000 and 8000 ms;
     * attempt 4 and later stay at 8000.
     */
    private fun computeBackoffMs(attempt: Int): Long {
        // Shift by attempt; coerceIn to avoid shift overflow for large values
        val shift = attempt.coerceIn(0, 16)
        return minOf(backoffBaseMs shl shift, backoffCapMs)
    }

    /**
     * Per-collection session holding mutable SSE state and the OkHttp [EventSourceListener].
     */
    inner class StreamSession(
        private val scope: ProducerScope<T>
    ) {
        /**
         * OkHttp listener callbacks and the reconnect coroutine reach these fields from different
         * threads, hence atomics.
         */
        private val terminated = AtomicBoolean(false)
        private val attempt = AtomicInteger(0)
        private val lastEventId = AtomicReference<String?>(null)
        private val currentSource = AtomicReference<EventSource?>(null)
        // Record start time at collection to implement total timeout deadline
        private val deadlineMs = System.currentTimeMillis() + totalTimeoutMs

        private val listener = object : EventSourceListener() {
            override fun onOpen(eventSource: EventSource, response: Response) {
                // The count resets here, so maxReconnectAttempts limits failures in a row, not
                // failures over the stream's life.
                attempt.set(0)
            }

            override fun onEvent(eventSource: EventSource, id: String?, type: String?, data: String) {
                // Blank ids are skipped so a reconnect resumes from the last real id instead of
                // losing it.
                if (!id.isNullOrBlank()) {
                    lastEventId.set(id)
                }

                val item = mapEvent(type, data) ?: return // Unknown/malformed: ignore

                // The terminal item goes out through terminateWithValue, not the send below, so
                // it is sent once and followed by close.
                if (isTerminal(item)) {
                    terminateWithValue(item)
                    return
                }

                // trySendBlocking is used because this callback is not a coroutine and cannot suspend;
                // it waits for buffer space rather than dropping the item.
                scope.trySendBlocking(item)
            }

            override fun onFailure(eventSource: EventSource, t: Throwable?, response: Response?) {
                handleFailure(t, response)
            }

            override fun onClosed(eventSource: EventSource) {
                // A close without a terminal event is handled like a failure: reconnect or terminate.
                handleFailure(null, null)
            }
        }

        /**
         * Terminate stream with a value emission and completion.
         */
        private fun terminateWithValue(item: T) {
            // Only the first terminal path wins, even when a terminal event and a failure race;
            // later calls do nothing.
            if (terminated.compareAndSet(false, true)) {
                scope.trySendBlocking(item)
                // Any failure callback this cancel triggers finds terminated set and returns
                // early.
                currentSource.get()?.cancel()
                scope.close()
            }
        }

        /**
         * Terminate stream and close flow when opening the connection throws.
         */
        private fun terminateWithError(throwable: Exception) {
            if (terminated.compareAndSet(false, true)) {
                // An open error carries no HTTP code; the exception is passed as the cause.
                scope.trySend(buildTimeoutError(null, throwable))
                scope.close()
            }
        }

        /**
         * Check if retry budget or deadline is exhausted.
         */
        private fun isExhausted(): Boolean {
            // This check runs only on failure, so a healthy open stream is not cut off when the
            // deadline passes.
            return System.currentTimeMillis() >= deadlineMs ||
                    attempt.get() >= maxReconnectAttempts
        }

        /**
         * Check if HTTP response code warrants immediate termination without retry (fail-fast).
         */
        private fun isFailFastCode(code: Int?): Boolean {
            return code != null && isFailFastHttpCode(code)
        }

        /**
         * Common failure handler: terminate or schedule reconnect.
         */
        private fun handleFailure(t: Throwable?, response: Response?) {
            if (terminated.get()) return // Already terminated

            val code = response?.code
            // Exhaustion emits the timeout item and then closes normally; the flow does not fail
            // with an exception.
            if (isFailFastCode(code) || isExhausted()) {
                terminateWithValue(buildTimeoutError(code, t))
                return
            }

            // Schedule reconnect with exponential backoff
            val backoffMs = computeBackoffMs(attempt.getAndIncrement())
            scheduleReconnect(backoffMs)
        }

        /**
         * Schedule a reconnection attempt after backoff delay.
         * Uses this scope to respect consumer cancellation via [awaitClose].
         */
        private fun scheduleReconnect(backoffMs: Long) {
            // Launching in the producer scope cancels a pending delay when collection stops.
            scope.launch {
                delay(backoffMs)
                connect()
            }
        }

        /**
         * Attempt to open or re-establish the SSE connection.
         */
        fun connect() {
            // A reconnect scheduled before cancel or termination can still reach here, so it must
            // stop.
            if (terminated.get()) return

            try {
                // lastEventId is null on the first connect and holds the newest non-blank id after
                // that.
                val es = openEventSource(lastEventId.get(), listener)
                currentSource.set(es)
            } catch (e: Exception) {
                // Synchronous exception during request build or open
                terminateWithError(e)
            }
        }

        fun cancel() {
            // This ends the session without emitting anything, and later callbacks are ignored.
            terminated.set(true)
            currentSource.get()?.cancel()
        }
    }

    /**
     * Creates a [Flow] that wraps the SSE stream with automatic reconnection and timeout handling.
     *
     * Each collection of the returned flow owns a separate [StreamSession], so it is safe to
     * collect it more than once. The `awaitClose` block ensures the [EventSource] is cancelled
     * when the consumer stops collecting (e.g., via `take()` or cancellation).
     */
    fun stream(): Flow<T> = channelFlow {
        val session = StreamSession(this)
        session.connect()
        // awaitClose fires when the channel closes or the collector is cancelled; cancels the OkHttp EventSource to release the connection.
        awaitClose { session.cancel() }
    }

    companion object {
        const val DEFAULT_MAX_RECONNECT_ATTEMPTS = 5
        const val DEFAULT_BACKOFF_BASE_MS = 1_000L
        const val DEFAULT_BACKOFF_CAP_MS = 8_000L

        // 4xx non-408 + 5xx: fail-fast, no retry. Caller-defined per their terminal error vocab.
        private val DEFAULT_IS_FAIL_FAST_HTTP_CODE: (Int) -> Boolean = { code ->
            code in 400..599 && code != 408
        }
    }
}
