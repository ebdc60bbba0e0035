/*
 * Filters and enriches events, then hands them to a recorder on one background thread. enqueue
 * runs the filters and the device-info enricher on the caller's thread. It then posts the
 * recording to a single-thread executor, so events are recorded one at a time in submission order.
 * configure swaps the lists, and shutdown stops the executor; the next enqueue replaces it.
 */
package com.quadevel.transporter

import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import com.quadevel.transporter.enricher.DeviceInfoEnricher
import com.quadevel.transporter.enricher.Enricher
import com.quadevel.transporter.filter.Filter
import com.quadevel.transporter.filter.FilterPipe
import com.quadevel.transporter.recorder.Recorder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import timber.log.Timber

/**
 * Internal class that runs the event `record` in [EventPipeline.enqueue] method in
 * a single thread and isolated
 *
 */
internal class EventPipeline(
    private var recorder: Recorder,
) {
    private var filters: List<Filter> = listOf()
    private var enrichers: List<Enricher> = listOf()
    private var executor: ExecutorService = Executors.newSingleThreadExecutor()

    fun configure(filters: List<Filter>, enrichers: List<Enricher>): EventPipeline {
        this.filters = filters
        this.enrichers = enrichers
        return this
    }

    @GeneratedAliasExcludeFromTestCoverage
    fun enqueue(ev: Event) {
        val filterPipe = FilterPipe(filters)
        // Rejected events are dropped before any enrichment or thread hop.
        if (!filterPipe.matches(ev)) return

        // Only the first DeviceInfoEnricher in the list is applied here.
        val enricher = enrichers.find { it is DeviceInfoEnricher }
        val enrichedEvent = enricher?.enrich(ev)

        // Locking on this keeps the shutdown check, the executor replacement and the submit atomic
        // against shutdown.
        synchronized(this) {
            if (executor.isShutdown) {
                executor = Executors.newSingleThreadExecutor()
            }
            try {
                executor.execute {
                    synchronized(recorder) {
                        println(Thread.currentThread())
                        // This falls back to the original event when no enricher was found or it
                        // returned null.
                        recorder.record(enrichedEvent ?: ev)
                    }
                }
            } catch (e: RejectedExecutionException) {
                Timber.w(e, "EventPipeline: dropped event, executor rejected task during shutdown")
            }
        }
    }

    fun shutdown() {
        synchronized(this) {
            if (!executor.isShutdown) {
                executor.shutdown()
            }
        }
    }

}
