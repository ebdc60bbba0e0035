/*
 * Reveals texts progressively, each under a string key, calling onReveal with the key, the full
 * target text and the revealed length after every step. Per-key progress sits in state and running
 * coroutines in jobs. runLoop drives one key until its text is fully shown. For a terminal entry
 * it then removes both map entries and runs onDrained; otherwise it drops only the job, so the
 * kept progress can resume with longer text.
 */
package com.quadevel.androidcommons.text.reveal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.yield
import kotlin.math.min

class TypewriterReveal(
    scope: CoroutineScope,
    onReveal: (String, String, Int) -> Unit,
    tickMs: Long,
    charsPerTick: Int,
    nanoTime: () -> Long = System::nanoTime
) {
    private var scope: CoroutineScope
    private var onReveal: (String, String, Int) -> Unit
    private var tickMs: Long
    private var charsPerTick: Int
    private var nanoTime: () -> Long
    private var state: MutableMap<String, State> = HashMap()
    private var jobs: MutableMap<String, Job> = HashMap()

    init {
        this.scope = scope
        this.onReveal = onReveal
        this.tickMs = tickMs
        this.charsPerTick = charsPerTick
        this.nanoTime = nanoTime
    }

    // Reveals the text for the key tick by tick, catching up on ticks missed since the last pass.
    private suspend fun runLoop(key: String) {
        val startNanos = nanoTime()
        var lastNanos = startNanos
        while (true) {
            // Cancelling the scope ends the loop on its next pass with no further callbacks.
            if (scope.isActive) {
                val entry = state[key] ?: return
                if (entry.revealedLength < entry.targetText.length) {
                    val charsToReveal: Int
                    if (tickMs > 0L) {
                        val now = nanoTime()
                        val elapsed = now - lastNanos
                        // Counts the ticks passed since the last pass, so a late resume catches
                        // up. With tickMs 50 and 120 ms elapsed this gives 2 ticks, and with
                        // charsPerTick 3 it reveals 6 characters.
                        val elapsedTicks = elapsed / (tickMs * NANOS_PER_MS)
                        // At least one tick, so each pass reveals something even if delay resumed
                        // early.
                        val elapsedSafe = elapsedTicks.coerceAtLeast(1L)
                        val raw = elapsedSafe * charsPerTick.coerceAtLeast(1)
                        // Clamped so that a long pause cannot overflow Int.
                        charsToReveal = raw.coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
                        lastNanos = now
                    } else {
                        // A zero or negative tickMs shows the whole text in one pass and yields
                        // instead of delaying.
                        charsToReveal = entry.targetText.length
                    }
                    val capped = charsToReveal.coerceAtMost(entry.targetText.length)
                    entry.revealedLength = min(entry.revealedLength + capped, entry.targetText.length)
                    onReveal(key, entry.targetText, entry.revealedLength)
                    if (tickMs > 0L) {
                        delay(tickMs)
                    } else {
                        yield()
                    }
                } else if (entry.isTerminal) {
                    state.remove(key)
                    jobs.remove(key)
                    entry.onDrained?.invoke()
                    return
                } else {
                    jobs.remove(key)
                    return
                }
            } else {
                return
            }
        }
    }

    private class State {
        var targetText = ""
        var revealedLength = 0
        var isTerminal = false
        var onDrained: (() -> Unit)? = null
    }

    private companion object {
        const val NANOS_PER_MS = 1_000_000L
    }
}
